/*
 * Declares an empty class with no members or behavior.
 */
package jp.obnotia.sscore.vamp.rewardedad

class SSCoreRewardedAdMediationParameter
