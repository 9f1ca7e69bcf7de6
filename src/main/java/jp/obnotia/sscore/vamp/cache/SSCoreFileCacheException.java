/*
 * An exception tagged with one ErrorCode, whose message joins fixed text for that code with the
 * cause's message when a cause is given. The cause is also chained, so getCause() returns it.
 */
package jp.obnotia.sscore.vamp.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents errors thrown by {@link SSCoreFileCache}.
 */
public final class SSCoreFileCacheException extends Exception {

    /**
     * Specific error codes for cache failures.
     */
    public enum ErrorCode {
        /** The app's caches directory could not be resolved. */
        CACHES_DIRECTORY_NOT_FOUND,
        /** The cache directory could not be created on disk. */
        FAILED_TO_CREATE_CACHE_DIRECTORY,
        /** The SHA-1 hashing algorithm is not available. */
        FAILED_TO_GENERATE_HASHED_KEY,
        /** Writing data to the file system failed. */
        FAILED_TO_WRITE_DATA,
        /** The cache has exceeded its maximum byte limit. */
        EXCEEDED_MAX_BYTES
    }

    /**
     * Constructs a cache exception with the given {@code errorCode}
     * and optional {@code cause}.  A human-readable message is composed
     * automatically from the error code.
     *
     * @param errorCode the specific cache error
     * @param cause     the underlying cause, or {@code null} if none
     */
    public SSCoreFileCacheException(@NonNull ErrorCode errorCode, @Nullable Exception cause) {
        // buildMessage is static because it must run before super, when no instance fields can be
        // used yet.
        super(buildMessage(errorCode, cause), cause);
    }

    private static String buildMessage(ErrorCode code, @Nullable Exception cause) {
        String base;
        switch (code) {
            case CACHES_DIRECTORY_NOT_FOUND:
                base = "Caches directory not found";
                break;
            case FAILED_TO_CREATE_CACHE_DIRECTORY:
                base = "Failed to create cache directory";
                break;
            case FAILED_TO_GENERATE_HASHED_KEY:
                base = "Failed to generate hashed key";
                break;
            case FAILED_TO_WRITE_DATA:
                base = "Failed to write data";
                break;
            case EXCEEDED_MAX_BYTES:
                base = "Exceeded max bytes limit";
                break;
            // Unreachable with the current constants, but without a default base would not be
            // definitely assigned and the method would not compile.
            default:
                base = "Unknown error";
        }
        // FAILED_TO_WRITE_DATA with an IOException whose message is "disk full" becomes "Failed to
        // write data: disk full". A cause with a null message yields "...: null", and a null cause
        // leaves the base text alone.
        return cause != null ? base + ": " + cause.getMessage() : base;
    }
}
