/*
 * Base for millisecond durations. It clamps the given value into min to max at construction, then
 * compares, hashes and prints by that clamped number alone.
 */
package jp.obnotia.sscore.vamp.rewardedad

abstract class SSCoreRewardedAdMillisecondsValue(value: Long, min: Long, max: Long) {
    val millis: Long

    init {
        millis = value.coerceIn(minimumValue = min, maximumValue = max)
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so two different subclasses with equal millis are never
        // equal.
        if (javaClass != other?.javaClass) return false

        other as SSCoreRewardedAdMillisecondsValue
        return millis == other.millis
    }

    final override fun hashCode(): Int {
        return millis.hashCode()
    }

    final override fun toString(): String {
        return millis.toString()
    }
}
