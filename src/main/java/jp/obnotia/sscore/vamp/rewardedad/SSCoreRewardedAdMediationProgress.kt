/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package jp.obnotia.sscore.vamp.rewardedad

interface SSCoreRewardedAdMediationProgress
