/*
 * Wraps a serializable value with the moment it was created and a validity duration, so a cache
 * can tell when it has gone stale. The nested DurationForCacheValidity holds only a count of
 * seconds. The item adds that count, in milliseconds, to its creation time to get the expiry, and
 * getObject hides the value once that instant has passed. Equality includes creationDate, so two
 * items built from the same object a millisecond apart are not equal.
 */
package jp.obnotia.sscore.vamp.cache;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import jp.obnotia.sscore.vamp.cloudconfig.SSCoreCloudConfig;
import jp.obnotia.sscore.vamp.type.Optional;

public final class SSCoreCacheItem implements Serializable {

    /// The duration for which the cached data is valid.
    public static final class DurationForCacheValidity implements Serializable {

        /// The cached data is valid for 30 days.
        @NonNull
        public static DurationForCacheValidity ofThirtyDays() {
            // Computed in int and widened to long: 30*24*60*60 = 2,592,000, well within int range.
            return new DurationForCacheValidity(30 * 24 * 60 * 60); // 30 days
        }

        /// The cached data is valid for 1 year.
        public static final DurationForCacheValidity ONE_YEAR = new DurationForCacheValidity((long) 365 * 24 * 60 * 60); // 1 year

        /// The cached data is valid for a specified number of seconds.
        /// @param seconds The number of seconds for which the cached data is valid.
        /// @return A new instance of `DurationForCacheValidity` representing the specified number of seconds.
        public static DurationForCacheValidity ofSeconds(long seconds) {
            // Any long is accepted. With 0 the expiry equals the creation time, so the value is
            // hidden a millisecond later; a negative count makes the item expired from the start.
            return new DurationForCacheValidity(seconds);
        }

        private DurationForCacheValidity(long seconds) {
            this.seconds = seconds;
        }

        public final long seconds;


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DurationForCacheValidity that = (DurationForCacheValidity) o;
            // Durations compare by seconds alone, so ofSeconds(31536000) equals ONE_YEAR.
            return seconds == that.seconds;
        }

        @Override
        public int hashCode() {
            return Objects.hash(seconds);
        }


        @Override
        @NonNull
        public String toString() {
            return seconds + " sec";
        }
    }

    /// Creates a new `SSCoreCacheItem` for the specified cloud config.
    /// @param object The cloud config to be stored in the cache.
    /// The duration for cache validity defaults to one year.
    public SSCoreCacheItem(@NonNull SSCoreCloudConfig object) {
        this(object, DurationForCacheValidity.ONE_YEAR);
    }

    /// The object stored in the cache.
    @NonNull
    private final Serializable object;
    @NonNull
    public final DurationForCacheValidity validity;

    public final Date creationDate;

    /// Retrieves the cached object.
    /// @return The cached object if it has not expired, an empty `Optional` otherwise.
    @NonNull
    public final Optional getObject() {
        // The test is strictly before, so the value is still returned during the exact expiry
        // millisecond. For example, with creation at 1000 ms and 2 seconds of validity the expiry
        // is 3000 ms: the object is returned at 3000 ms and empty at 3001 ms.
        if (getExpiryDate().before(new Date())) {
            return Optional.empty();
        } else {
            return Optional.of(object);
        }
    }

    @NonNull
    public final Date getExpiryDate() {
        return new Date(creationDate.getTime() + (validity.seconds * 1000L));
    }

    /// Checks if the cached data is expired.
    /// @return `true` if the cached data is expired, `false` otherwise.
    public final boolean isExpired() {
        return getExpiryDate().before(new Date());
    }

    /// Returns the size of the object in bytes.
    /// @return The size of the object in bytes.
    public final int getObjectSize() {
        // Measures the Java-serialized form, so the count includes the stream header and class
        // descriptors, not just the payload. Any IOException during serialization, such as a
        // NotSerializableException from a nested field, makes the result 0.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            return bos.toByteArray().length;
        } catch (IOException e) {
            return 0;
        }
    }

    public SSCoreCacheItem(@NonNull Serializable object, @NonNull DurationForCacheValidity validity) {
        // The creation time is stamped here. Deserialization does not run this constructor, so a
        // restored item keeps its original creationDate and expiry.
        this.creationDate = new Date();
        this.object = object;
        this.validity = validity;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SSCoreCacheItem that = (SSCoreCacheItem) o;
        // deepEquals compares arrays by content rather than by reference.
        return Objects.deepEquals(object, that.object)
                && Objects.equals(validity, that.validity)
                && Objects.equals(creationDate, that.creationDate);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(object, validity, creationDate);
    }

    @Override
    @NonNull
    public final String toString() {
        return "SSCoreCacheItem {\n" +
                "object: " + object + ",\n" +
                "durationForCacheValidity: " + validity + ",\n" +
                "creationDate: " + creationDate + ",\n" +
                "expiryDate: " + getExpiryDate() + ",\n" +
                "}";
    }
}
