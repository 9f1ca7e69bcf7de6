/*
 * Holds two fixed mediation durations, a 15000 ms timeout and a 3300000 ms expiration, and gives
 * the pair value semantics. Both fields are private and set only at construction, so every
 * instance made by the no-argument constructor equals every other and shares one hash code.
 */
package jp.obnotia.sscore.vamp.rewardedad

class SSCoreRewardedAdMediationOptions {

    /**
     * Mediation timeout, default value 15 sec
     */
    private val mediationTimeout = SSCoreRewardedAdMediationTimeout(millis = 15000)

    /**
     * Expiration time, default value 3300 sec
     */
    private val expirationTime = SSCoreRewardedAdExpirationTime(millis = 3300000)

    constructor() {}

    /**
     * Each value prints its bare millis, giving text such as mediationTimeout 15000 and
     * expirationTime 3300000.
     */
    override fun toString(): String {
        return """
            {
              "mediationTimeout": $mediationTimeout,
              "expirationTime": $expirationTime
            }
            """.trimIndent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SSCoreRewardedAdMediationOptions) return false

        if (mediationTimeout != other.mediationTimeout) return false
        if (expirationTime != other.expirationTime) return false

        return true
    }

    /**
     * Folds the second field's hash into the first's with the usual multiplier 31.
     */
    override fun hashCode(): Int {
        var result = mediationTimeout.hashCode()
        result = 31 * result + expirationTime.hashCode()
        return result
    }
}
