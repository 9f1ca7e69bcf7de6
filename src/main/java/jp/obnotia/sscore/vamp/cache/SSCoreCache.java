/*
 * Exposes two process-wide caches: a fixed in-memory LRU cache and a disk cache built lazily from
 * a Context.
 */
package jp.obnotia.sscore.vamp.cache;

import android.content.Context;

import androidx.annotation.NonNull;

public final class SSCoreCache {

    /// Provides a cache for the SSCore SDK.
    @NonNull
    public static final SSCoreCacheIO memoryCache = new InMemoryLruCache(52428800L); // 50 MB

    private static SSCoreCacheIO instance;
    /// Provides a cache for the SSCore SDK.
    public static synchronized SSCoreCacheIO getInstance(@NonNull Context context) {
        try {
            // Synchronized lazy creation keeps a single DiskCache. If its constructor fails, the
            // error is rethrown unchecked, instance stays null, and the next call tries again.
            if (instance == null) {
                instance = new DiskCache(context);
            }
            return instance;
        } catch (SSCoreCacheWritingException e) {
            throw new RuntimeException(e);
        }
    }
}
