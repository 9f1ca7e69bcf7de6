/*
 * Millisecond mediation timeout whose value is clamped to at least 1 ms, with no upper bound below
 * Long.MAX_VALUE.
 */
package jp.obnotia.sscore.vamp.rewardedad

class SSCoreRewardedAdMediationTimeout(millis: Long) : SSCoreRewardedAdMillisecondsValue(millis, 1, Long.MAX_VALUE) {
    companion object
}
