/*
 * Request timeout kept in whole seconds and clamped into 30 to 120. Its equality, hash and text
 * depend only on that second count.
 */
package jp.obnotia.sscore.vamp.rewardedad

class SSCoreRewardedAdRequestTimeout(value: Int) {

    val seconds: Int

    init {
        this.seconds = value.coerceIn(MINIMUM_VALUE_SEC, MAXIMUM_VALUE_SEC)
    }

    val millis: Long
        get() {
            // Multiplies by a Long so the product is computed in Long. For example, an input of 10
            // clamps to 30 and gives 30000.
            return seconds * 1000L
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SSCoreRewardedAdRequestTimeout) return false

        if (seconds != other.seconds) return false

        return true
    }

    override fun hashCode(): Int {
        return seconds
    }

    override fun toString(): String {
        return seconds.toString()
    }

    companion object {
        private const val MINIMUM_VALUE_SEC = 30
        private const val MAXIMUM_VALUE_SEC = 120
    }
}
