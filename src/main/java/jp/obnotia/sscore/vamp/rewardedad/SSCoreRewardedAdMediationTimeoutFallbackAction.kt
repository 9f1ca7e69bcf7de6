/*
 * Enumerates two fallback choices, and the code shown attaches no behavior to them.
 */
package jp.obnotia.sscore.vamp.rewardedad

enum class SSCoreRewardedAdMediationTimeoutFallbackAction {
    ADVANCE_TO_NEXT_AD_NETWORK, ADVANCE_TO_NEXT_VAST;
}
