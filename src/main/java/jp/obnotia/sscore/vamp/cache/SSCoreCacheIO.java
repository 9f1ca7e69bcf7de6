/*
 * Abstract, serializable cache contract: put stores an item under a string key and may fail with a
 * writing exception, and get returns an Optional for that key.
 */
package jp.obnotia.sscore.vamp.cache;

import androidx.annotation.NonNull;

import java.io.Serializable;

import jp.obnotia.sscore.vamp.type.Optional;

public abstract class SSCoreCacheIO implements Serializable {

    public abstract void put(@NonNull SSCoreCacheItem item, @NonNull String key) throws SSCoreCacheWritingException;

    @NonNull
    public abstract Optional get(@NonNull String key);
}
