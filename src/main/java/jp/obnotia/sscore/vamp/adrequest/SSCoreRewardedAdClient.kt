/*
 * Builds an SSCoreAdRequest from the rewarded-ad parameters, hands it to the injected AdClient,
 * and reports the outcome through an optional Completable as a Result. The AdClient callback is
 * resolved by precedence: an error wins over an ad, and a callback carrying neither becomes
 * SSCoreRewardedAdClientException. An over-long content URL is only logged, and the same URL is
 * still passed to the builder.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.type.Result
import jp.obnotia.sscore.vamp.userconsent.SSCoreUnderAgeOfConsent
import org.json.JSONObject

class SSCoreRewardedAdClient(
    private val adRequest: AdClient,
    private val logger: SSCoreLogger?,
) {
    fun requestRewardedAd(
        placementID: String,
        sdkVersion: String,
        noRtb: Boolean,
        childDirected: SSCoreChildDirected,
        underAgeOfConsent: SSCoreUnderAgeOfConsent,
        adapterParams: HashMap<String, Any?>?,
        contentUrl: String?,
        completable: Completable?,
    ) {
        // Turns the ad/error pair into a single Result; when completable is null the outcome is
        // dropped.
        val completion = { ad: JSONObject?, error: Throwable? ->
            when {
                error != null -> completable?.onResult(Result.failure(error))
                ad != null -> completable?.onResult(Result.success(ad))
                else -> completable?.onResult(Result.failure(SSCoreRewardedAdClientException()))
            }
        }

        val request = SSCoreAdRequest.Builder(placementID, sdkVersion)
            .withMaxScheduleCount()
            .setNoRTB(noRtb)
        request.setChildDirected(
            if (childDirected == SSCoreChildDirected.YES || underAgeOfConsent == SSCoreUnderAgeOfConsent.CHILD_APPROPRIATE) {
                SSCoreChildDirected.YES
            } else {
                SSCoreChildDirected.NO
            }
        )
        request.setAdapterParams(adapterParams)
        // The validation result only decides whether to log; it does not change the value set on
        // the request.
        if (SSCoreAdRequest.validateContentUrl(contentUrl) is SSCoreAdRequest.ContentUrlValidation.ExceededMaxLength) {
            logger?.log("contentUrl exceeds CONTENT_URL_MAX_LENGTH (512 UTF-16 code units); atp is omitted")
        }
        request.setContentUrl(contentUrl)
        adRequest.requestAd(request) { ad, error ->
            when {
                error != null -> completion(null, error)
                ad != null -> completion(ad, null)
                else -> completion(null, SSCoreRewardedAdClientException())
            }
        }
    }

    interface Completable {
        fun onResult(result: Result)
    }

    companion object
}
