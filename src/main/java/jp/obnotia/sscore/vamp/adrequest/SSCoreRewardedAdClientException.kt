/*
 * Failure reported when the ad client returns neither an ad nor an error.
 */
package jp.obnotia.sscore.vamp.adrequest

class SSCoreRewardedAdClientException: Exception("code: 1, message: No data")
