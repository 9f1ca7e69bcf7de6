/*
 * Stores byte arrays as files inside a fixed subfolder of the app cache directory, each named by
 * the SHA-1 hex of its key, through one shared instance. write stages the bytes in a file prefixed
 * sscore_tmp_, moves it into place under the lock, and then trims the oldest entries. exists and
 * getCachePath let callers check for and read the file themselves. The constructor deletes
 * leftover temp files, and eviction never counts or removes them.
 */
package jp.obnotia.sscore.vamp.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import jp.obnotia.sscore.vamp.logger.SSCoreLogger;

/**
 * A disk-based file cache that stores raw byte data.
 * <p>
 * Files are stored in the app's external cache directory
 * (falling back to the internal cache directory if no external
 * storage is available) under a dedicated subdirectory. Cache
 * keys are SHA-1 hashed to produce safe filenames.
 * <p>
 * LRU eviction removes the least-recently-modified files once
 * the number of cached files exceeds {@link #MAX_FILES}.
 * <p>
 * This class is thread-safe.
 */
public final class SSCoreFileCache {

    /**
     * Assigned only inside the synchronized getInstance.
     */
    private static volatile SSCoreFileCache instance;

    /**
     * Returns the singleton instance of the cache, creating it
     * lazily if necessary.
     *
     * @param context an Android context used to resolve the cache directory
     * @return the singleton {@code SSCoreFileCache} instance
     * @throws SSCoreFileCacheException if the cache directory cannot be set up
     */
    public static synchronized SSCoreFileCache getInstance(Context context)
            throws SSCoreFileCacheException {
        if (instance == null) {
            // Only the first call's context matters; later calls return the existing instance and
            // ignore their argument. The context is used to resolve the directory and is not kept.
            instance = new SSCoreFileCache(context.getApplicationContext(), SSCoreLogger.shared);
        }
        return instance;
    }

    /** Hex digit characters used for SHA-1 → hex conversion. */
    private static final char[] HEX_DIGITS =
            "0123456789abcdef".toCharArray();

    /**
     * The default maximum number of files the cache can hold before
     * least-recently-modified files are evicted.
     */
    public static final int MAX_FILES = 50;

    private final File cacheDir;
    private final int maxFiles;
    private final SSCoreLogger logger;
    private final ReentrantLock lock = new ReentrantLock();

    // ------------------------------------------------------------------ //
    // Initialisation
    // ------------------------------------------------------------------ //

    /**
     * Creates a cache rooted in the app's cache directory.
     *
     * @param context the application context
     * @param logger  an optional logger; pass {@code null} to disable logging
     * @throws SSCoreFileCacheException if the cache directory cannot be created
     */
    public SSCoreFileCache(@NonNull Context context, @Nullable SSCoreLogger logger)
            throws SSCoreFileCacheException {
        // maxFiles comes from MAX_FILES, so with the constant at 50 neither guard below runs; they
        // matter only if the constant is set to zero or less.
        int maxFiles = MAX_FILES;
        if (maxFiles <= 0) {
            maxFiles = 50;
        }
        if (maxFiles <= 0) {
            throw new IllegalArgumentException("maxFiles must be greater than 0, but was " + maxFiles);
        }

        this.logger = logger;
        this.maxFiles = maxFiles;

        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        if (base == null) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.CACHES_DIRECTORY_NOT_FOUND, null);
        }

        // The subfolder name is fixed, so every instance, including ones built directly with the
        // public constructor, shares the same directory and eviction pool.
        this.cacheDir = new File(base, "jp.obnotia.sscore.vamp.FileCache");

        if (!this.cacheDir.exists()) {
            if (!this.cacheDir.mkdirs()) {
                throw new SSCoreFileCacheException(
                        SSCoreFileCacheException.ErrorCode.FAILED_TO_CREATE_CACHE_DIRECTORY,
                        new IOException("Failed to create directory: " + this.cacheDir));
            }
        } else if (!this.cacheDir.isDirectory()) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_CREATE_CACHE_DIRECTORY,
                    new IOException("Path exists but is not a directory: " + this.cacheDir));
        }

        // Clean up any temporary files left over from a previous crash / fatal exit.
        // No operations are allowed to be performed while this is running.
        lock.lock();
        try {
            // listFiles returns null if the directory cannot be read, in which case cleanup is
            // skipped. Only regular files with the temp prefix are deleted; real entries have
            // 40-character hex names and never match.
            File[] tmpFiles = this.cacheDir.listFiles();
            if (tmpFiles != null) {
                for (File f : tmpFiles) {
                    if (f.isFile() && f.getName().startsWith("sscore_tmp_")) {
                        f.delete();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    // ------------------------------------------------------------------ //
    // Core operations
    // ------------------------------------------------------------------ //

    /**
     * Returns the absolute path corresponding to {@code key}.
     * <p>
     * This is a lightweight computation (SHA-1 hash + path join) and does
     * not access the filesystem.
     *
     * @param key the cache key
     * @return the absolute file path string
     * @throws SSCoreFileCacheException if the SHA-1 algorithm is unavailable
     */
    @NonNull
    public String getCachePath(String key) throws SSCoreFileCacheException {
        // Does not check existence, and the returned path can be evicted by a later write before
        // the caller opens it.
        return getCacheFile(key).getAbsolutePath();
    }

    /**
     * Returns {@code true} if a cache entry for {@code key} exists on disk.
     * <p>
     * Acquires the lock to guard against renames completing between the
     * existence check and any subsequent access by the caller via {@link #getCachePath(String)}.
     *
     * @param key the cache key
     * @return {@code true} if the file exists, {@code false} otherwise
     */
    public boolean exists(String key) {
        try {
            // Hashing happens outside the lock; only the filesystem check needs it.
            File file = getCacheFile(key);
            lock.lock();
            try {
                return file.exists();
            } finally {
                lock.unlock();
            }
        } catch (SSCoreFileCacheException e) {
            if (logger != null)
                logger.error("Failed to check cached data existence: " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes {@code data} to a temporary file and then renames it to the file for {@code key}.
     * <p>
     * LRU eviction is performed after the rename, or after a copy fallback
     * succeeds if the rename fails.
     *
     * @param data the raw bytes to cache
     * @param key  the cache key
     * @throws SSCoreFileCacheException if the write or rename fails
     */
    public void write(byte[] data, String key) throws SSCoreFileCacheException {
        File tempFile;
        try {
            // Creating the temp file inside cacheDir keeps it on the same filesystem as the
            // target, so the rename is a move within one directory.
            tempFile = File.createTempFile("sscore_tmp_", null, cacheDir);
        } catch (IOException e) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA, e);
        }

        // Phase 1: write to temp file — no lock needed (file not yet visible to others)
        boolean tempConsumed = false;
        // tempConsumed stays false on any failure before the move completes, so the outer finally
        // deletes the staged file instead of leaving it behind.
        try {
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(data);
            } catch (IOException e) {
                throw new SSCoreFileCacheException(
                        SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA, e);
            }

            // If hashing fails here, the exception passes through the outer finally, which removes
            // the temp file.
            File targetFile = getCacheFile(key);

            // Phase 2: rename under the lock — guards against concurrent evictions
            lock.lock();
            try {
                // renameTo reports failure by returning false rather than throwing, so the result
                // must be checked and the copy path below taken.
                if (!tempFile.renameTo(targetFile)) {
                    // File.renameTo() can return false for many reasons (already exists,
                    // cross-filesystem) without throwing. Copy tempFile to a new temp
                    // file, then rename that.
                    File copiedTempFile;
                    try {
                        copiedTempFile = File.createTempFile("sscore_tmp_", null, cacheDir);
                    } catch (IOException e) {
                        throw new SSCoreFileCacheException(
                                SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA, e);
                    }
                    try {
                        copyFile(tempFile, copiedTempFile);
                        if (!copiedTempFile.renameTo(targetFile)) {
                            throw new IOException("Failed to rename the copied temp file to target: " + targetFile);
                        }
                    } catch (IOException e) {
                        // On copy or rename failure the second temp file is removed; the finally
                        // then removes the first one whether or not the copy worked.
                        copiedTempFile.delete();
                        throw new SSCoreFileCacheException(
                                SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA, e);
                    } finally {
                        tempFile.delete();
                    }
                    // Reached only when the copy path succeeded. If an exception left this block,
                    // the flag stays false and the outer finally calls delete on an already
                    // removed file, which just returns false.
                    tempConsumed = true;
                } else {
                    tempConsumed = true;
                }

                // Eviction runs under the same lock as the rename, so exists() never sees the
                // directory part-way through a move or a trim. The just-written path is passed so
                // that it can never be chosen for removal.
                evictOldFiles(targetFile.getAbsolutePath());
            } finally {
                lock.unlock();
            }
        } finally {
            if (!tempConsumed) tempFile.delete();
        }
    }

    // ------------------------------------------------------------------ //
    // Private helpers
    // ------------------------------------------------------------------ //

    /**
     * Copies all bytes from {@code src} into {@code dst}.
     */
    private static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            // read returns -1 at end of stream; each pass writes only the n bytes actually read.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * Evicts least-recently-modified files once the total file count exceeds
     * {@link #maxFiles}.
     */
    private void evictOldFiles(String newFileAbsolutePath) {
        // listFiles yields null on an I/O error, and eviction is then skipped for this write.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            if (logger != null) logger.error("Failed to list cache directory for eviction");
            return;
        }

        // Temp files are excluded from both the count and the candidates, and the new file counts
        // toward the total but is never a candidate. For example, with maxFiles 50 and 52 real
        // files including the new one, toRemove is 2, and the two oldest of the 51 other files are
        // deleted.
        int totalFileCount = 0;
        List<File> eligible = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && !f.getName().startsWith("sscore_tmp_")) {
                totalFileCount++;
                if (!f.getAbsolutePath().equals(newFileAbsolutePath)) {
                    eligible.add(f);
                }
            }
        }

        if (totalFileCount <= maxFiles || eligible.isEmpty()) return;

        // Sort by last-modified time, oldest first
        Collections.sort(eligible, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Orders by modification time, which is set when a file is written; reads do not
                // change it, so the effective order is least recently written. Collections.sort is
                // stable, so files with equal times keep their listing order.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });

        int toRemove = totalFileCount - maxFiles;
        // A failed delete is only logged and still uses up one of the toRemove slots, so the
        // directory can stay above the limit until a later write.
        for (int i = 0; i < toRemove && i < eligible.size(); i++) {
            File f = eligible.get(i);
            if (!f.delete() && logger != null) {
                logger.error("Failed to remove file: " + f.getAbsolutePath());
            }
        }
    }

    /**
     * Computes the target cache file for a given key (SHA-1 hash as filename).
     *
     * @param key the cache key
     * @return a {@link File} object pointing to the expected cache file
     * @throws SSCoreFileCacheException if the SHA-1 algorithm is unavailable
     */
    @NonNull
    private File getCacheFile(String key) throws SSCoreFileCacheException {
        try {
            // A null key makes text.getBytes throw NullPointerException, which is not an
            // SSCoreFileCacheException, so exists() does not catch it either.
            return new File(cacheDir, sha1Hex(key));
        } catch (NoSuchAlgorithmException e) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_GENERATE_HASHED_KEY, e);
        }
    }

    /**
     * Produces a lower-case hex SHA-1 digest of {@code text}.
     */
    @NonNull
    private static String sha1Hex(String text) throws NoSuchAlgorithmException {
        // A SHA-1 digest is 20 bytes, giving a 40-character lower-case name.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The & 0xF undoes sign extension. For the byte 0xA5 (-91), >> 4 gives -6, and -6 &
            // 0xF is 10, which selects 'a'; the low nibble, 0xA5 & 0xF, is 5, which selects '5'.
            hex[i * 2]     = HEX_DIGITS[(digest[i] >> 4) & 0xF];
            hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0xF];
        }
        return new String(hex);
    }
}
