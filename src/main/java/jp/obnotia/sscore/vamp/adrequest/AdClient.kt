/*
 * Builds an ad request by filling a shared builder with ad id, device, app info and consent status
 * in a chain of asynchronous steps, then validates the request, turns it into a GET URL and
 * returns the parsed JSON reply. The steps share two pieces of state: the builder, and the
 * isEURegulated flag that the consent step sets and the URL step reads. The URL either points to a
 * per-placement static JSON or to the ad server with query parameters that depend on adFormat.
 * Errors before the HTTP call are reported through runOnMainThread, and the HTTP result is
 * reported from the client's own callback.
 */
package jp.obnotia.sscore.vamp.adrequest

import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.net.MalformedURLException
import java.net.URL
import jp.obnotia.sscore.vamp.adid.SSCoreAdIdProvider
import jp.obnotia.sscore.vamp.device.SSCoreAppInfoProvider
import jp.obnotia.sscore.vamp.device.SSCoreDeviceProvider
import jp.obnotia.sscore.vamp.http.SSCoreHttpClient
import jp.obnotia.sscore.vamp.http.SSCoreHttpRequest
import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.sequence.Sequencer
import jp.obnotia.sscore.vamp.type.Result
import jp.obnotia.sscore.vamp.userconsent.SSCoreUserConsentManager
import jp.obnotia.sscore.vamp.userconsent.SSCoreUserConsentManaging
import jp.obnotia.sscore.vamp.userconsent.SSCoreUserConsentStatus
import jp.obnotia.vamp.AdhocValidator
import jp.obnotia.vamp.core.logging.Logger
import org.json.JSONObject

/**
 * All collaborators are injected, and domain and adFormat are fixed for each instance, so one
 * client always builds one kind of URL against one host.
 */
internal class AdClient(
    private val domain: SSCoreAdServerDomain,
    private val adFormat: AdFormat,
    private val deviceProvider: SSCoreDeviceProvider,
    private val appInfoProvider: SSCoreAppInfoProvider,
    private val adIdProvider: SSCoreAdIdProvider,
    private val validator: SSCoreAdRequestValidation,
    private val httpClient: SSCoreHttpClient,
    private val userConsentManager: SSCoreUserConsentManager,
    private val logger: SSCoreLogger?,
    private val adhocValidator: AdhocValidator
) : SSCoreAdRequesting {
    /**
     * Completion always gets either the reply JSON with a null error or a null JSON with an error,
     * never both at once.
     */
    override fun requestAd(
        requestBuilder: SSCoreAdRequest.Builder,
        completion: (JSONObject?, SSCoreAdRequestError.AdRequestException?) -> Unit
    ) {
        // Only the consent step writes this flag and only the done block reads it; it stays null
        // unless onConsentResult ran, and only a true value can select the adhoc URL.
        var isEURegulated: Boolean? = null

        // Fill the request step by step (ad id, device, app info, consent), then validate and send it.
        Sequencer { completable ->
            adIdProvider.fetchAdId {
                val adIdOpt = adIdProvider.adId()
                if (adIdOpt.isPresent()) {
                    requestBuilder.setAdId(adIdOpt.get().id)
                }
                // Each provider step completes with success even when it provided nothing, so a
                // missing ad id, device or app info only leaves that field unset; only validation
                // can fail the chain.
                completable.complete(Result.success())
            }
        }.then { _, completable ->
            deviceProvider.provideDevice { result ->
                if (result.value.isPresent()) {
                    requestBuilder.setDevice(result.value.get())
                }
                completable.complete(Result.success())
            }
        }.then { _, completable ->
            appInfoProvider.provideAppInfo { appInfo ->
                if (appInfo.error.isEmpty()) {
                    // An empty error is taken to mean the value is present, so get() is called
                    // without a separate check.
                    requestBuilder.setAppInfo(appInfo.value.get())
                }
                completable.complete(Result.success())
            }
        }.then { _, completable ->
            userConsentManager.requestConsent(object : SSCoreUserConsentManaging.Completable {
                override fun onConsentResult(euAccess: Boolean) {
                    isEURegulated = euAccess
                    // EU access maps to DENIED and anything else to UNKNOWN; DENIED later forces
                    // nortb=1 and removes advertising_id from REWARD requests.
                    requestBuilder.setConsentStatus(
                        if (euAccess) SSCoreUserConsentStatus.DENIED else SSCoreUserConsentStatus.UNKNOWN
                    )
                    completable.complete(Result.success())
                }
            })
        }.then { _, completable ->
            val request = requestBuilder.build()
            val result = validator.validate(request)
            if (result.error.isEmpty()) {
                // The built request becomes the chain's value so the done block can read it back;
                // a validation error becomes the chain's failure instead.
                completable.complete(Result.of(request))
            } else if (result.error.isPresent()) {
                completable.complete(Result.failure(result.error.get()))
            }
        }.done { result ->
            if (!result.error.isEmpty()) {
                // A validation failure is delivered on the main thread and returns before any URL
                // is built.
                runOnMainThread {
                    completion(null, result.error.get())
                }
                return@done
            }
            // The chain value is untyped, so it is cast back; any value that is not a request is
            // reported as UNKNOWN_ERROR.
            val request = result.value.get() as? SSCoreAdRequest
            if(request == null) {
                runOnMainThread {
                    completion(
                        null,
                        SSCoreAdRequestError.AdRequestException(
                            SSCoreAdRequestError.ErrorCode.UNKNOWN_ERROR,
                            "Sequencer returned unexpected data type."
                        )
                    )
                }
                return@done
            }
            logger?.log("Ad request parameter: $request")

            // A null from either branch means there is no usable URL, and it is reported as
            // INVALID_SERVER_URL below.
            val urlString = when {
                // EU-regulated access to an adhoc placement loads a static JSON instead of the ad server.
                isEURegulated == true && adhocValidator.isAdhocPlacement(request.placementID) -> {
                    var adhocURL: URL? = null
                    if (adhocValidator.isAdhocPlacement(request.placementID)) {
                        try {
                            adhocURL = URL("https://adhoc.example/adid/${request.placementID}.json")
                        } catch (e: MalformedURLException) {
                            Logger.log("Adhoc URL is malformed. ${e.message}")
                        }
                    }
                    // This is null when the URL fails to parse, which leads to the
                    // INVALID_SERVER_URL report.
                    adhocURL?.toString()
                }

                else -> {
                    val authority = domain.domain.removeSuffix("/")

                    val uriBuilder = Uri.Builder()
                        .scheme("https")
                        .authority(authority)
                        .path("adsv/v1")
                    uriBuilder.appendNonBlankQueryParameter("id", request.placementID)
                    uriBuilder.appendNonBlankQueryParameter("sdktype", "1")
                    uriBuilder.appendNonBlankQueryParameter("sdkver", request.sdkVersion)
                    uriBuilder.appendNonBlankQueryParameter("t", "json3")
                    // The schedule count becomes a prefix only when it is above one: scheduleCount
                    // 3 gives "3SSPLOC", while 1 or 0 gives plain "SSPLOC".
                    uriBuilder.appendNonBlankQueryParameter(
                        "posall",
                        if (request.scheduleCount > 1) "${request.scheduleCount}SSPLOC" else "SSPLOC"
                    )

                    request.appInfo?.let {
                        uriBuilder.appendNonBlankQueryParameter("appname", it.name)
                        uriBuilder.appendNonBlankQueryParameter("appbundle", it.bundleId)
                        uriBuilder.appendNonBlankQueryParameter("appver", it.version)
                    }

                    request.device?.let {
                        uriBuilder.appendNonBlankQueryParameter("lang", it.language)
                        uriBuilder.appendNonBlankQueryParameter("locale", it.locale)
                        uriBuilder.appendNonBlankQueryParameter("tz", it.timeZone)
                        uriBuilder.appendNonBlankQueryParameter("networktype", it.networkType)
                        uriBuilder.appendNonBlankQueryParameter("carrier", it.carrierNumber)
                        uriBuilder.appendNonBlankQueryParameter("model", it.modelName)
                        uriBuilder.appendNonBlankQueryParameter("platform", "Android")
                        uriBuilder.appendNonBlankQueryParameter("platformv", it.osVersion)
                        uriBuilder.appendNonBlankQueryParameter("arch", it.architecture)
                        // bitness is always turned into a string here, while width and height
                        // below are added only when they are positive.
                        uriBuilder.appendNonBlankQueryParameter("bitness", "${it.bitness}")
                        if (it.screenWidthInDp > 0) {
                            uriBuilder.appendNonBlankQueryParameter(
                                "dw",
                                "${it.screenWidthInDp}"
                            )
                        }
                        if (it.screenHeightInDp > 0) {
                            uriBuilder.appendNonBlankQueryParameter(
                                "dh",
                                "${it.screenHeightInDp}"
                            )
                        }
                        // Orientation is optional, and its value field is sent only when the
                        // Optional holds one.
                        if (it.orientation.isPresent()) {
                            uriBuilder.appendNonBlankQueryParameter(
                                "do",
                                it.orientation.get().value
                            )
                        }
                    }

                    when (adFormat) {
                        AdFormat.NON_REWARD -> {
                            uriBuilder.appendNonBlankQueryParameter("imark", "1")
                            uriBuilder.appendNonBlankQueryParameter("vplayer", "1")

                            // Header bidding and label targeting entries become query parameters
                            // under their own keys, so they share one key space with the fixed
                            // parameters above.
                            for (entry in request.headerBiddingParams) {
                                uriBuilder.appendNonBlankQueryParameter(entry.key, entry.value)
                            }

                            for (entry in request.labelTargeting) {
                                uriBuilder.appendNonBlankQueryParameter(entry.key, entry.value)
                            }

                            // Error schedule ids are joined with commas, so ids a and b give
                            // wo-sch-id=a,b, and they are sent only for requests with at most one
                            // schedule.
                            if (request.errorScheduleIDs.isNotEmpty() && request.scheduleCount <= 1) {
                                uriBuilder.appendNonBlankQueryParameter(
                                    "wo-sch-id",
                                    request.errorScheduleIDs.joinToString(",")
                                )
                            }
                        }

                        AdFormat.REWARD -> {
                            // Inside the REWARD branch this always yields the REWARD name; the
                            // when lists both values so that it stays exhaustive.
                            val sdkName = when (adFormat) {
                                AdFormat.NON_REWARD -> "adg_android"
                                AdFormat.REWARD -> "adg_vamp_android"
                            }
                            uriBuilder.appendNonBlankQueryParameter("sdkname", sdkName)

                            // DENIED consent forces nortb=1; otherwise a noRTB of true gives 1,
                            // and false or null gives 0.
                            if (request.consentStatus == SSCoreUserConsentStatus.DENIED) {
                                uriBuilder.appendNonBlankQueryParameter("nortb", "1")
                            } else {
                                uriBuilder.appendNonBlankQueryParameter(
                                    "nortb",
                                    if (request.noRTB == true) "1" else "0"
                                )
                            }
                            // Adapter parameter values of any type are sent through toString under
                            // their own keys.
                            request.adapterParams?.let {
                                for (entry in it) {
                                    uriBuilder.appendNonBlankQueryParameter(
                                        entry.key,
                                        entry.value.toString()
                                    )
                                }
                            }
                        }
                    }
                    // UNKNOWN leaves the parameter out; YES sends 1 and any other value sends 0.
                    if (request.childDirected != SSCoreChildDirected.UNKNOWN) {
                        val childDirectedStr =
                            if (request.childDirected == SSCoreChildDirected.YES) "1" else "0"
                        uriBuilder.appendNonBlankQueryParameter(
                            "child_directed",
                            childDirectedStr
                        )
                    }

                    val adId = request.adId
                    // The ad id is never sent for child-directed requests; REWARD also drops it
                    // when consent is DENIED, while NON_REWARD sends it whatever the consent
                    // status.
                    if (adId != null && request.childDirected != SSCoreChildDirected.YES) {
                        when (adFormat) {
                            AdFormat.NON_REWARD -> {
                                uriBuilder.appendNonBlankQueryParameter("advertising_id", adId)
                            }

                            AdFormat.REWARD -> {
                                if (request.consentStatus != SSCoreUserConsentStatus.DENIED) {
                                    uriBuilder.appendNonBlankQueryParameter("advertising_id", adId)
                                }
                            }
                        }
                    }

                    // The content URL is sent as atp only when it is set.
                    request.contentUrl?.let {
                        uriBuilder.appendNonBlankQueryParameter("atp", it)
                    }

                    // The built Uri is wrapped in AdServerURL, and a null uri there makes
                    // urlString null.
                    AdServerURL(uriBuilder.build()).uri?.toString()
                }
            }
            if (urlString == null) {
                runOnMainThread {
                    completion(
                        null,
                        SSCoreAdRequestError.AdRequestException(
                            SSCoreAdRequestError.ErrorCode.INVALID_SERVER_URL,
                            null
                        )
                    )
                }
                return@done
            }
            logger?.log("Ad request URL: $urlString")
            val httpRequest = SSCoreHttpRequest.Builder(urlString)
                .setMethod(SSCoreHttpRequest.Method.GET)
                .build()
            // The completion is called directly inside this callback, not through runOnMainThread,
            // so it runs on whatever thread the HTTP client uses.
            httpClient.sendRequest(httpRequest) { response ->
                if (!response.error.isEmpty()) {
                    completion(
                        null,
                        SSCoreAdRequestError.AdRequestException(
                            SSCoreAdRequestError.ErrorCode.HTTP_ERROR,
                            null
                        )
                    )
                    return@sendRequest
                }
                // A missing response value, missing JSON, or JSON that is not an object all throw
                // inside runCatching and end as null, which is reported as NO_RESPONSE_DATA.
                val json = kotlin.runCatching {
                    response.value.orElseThrow().json().orElseThrow() as JSONObject
                }.getOrNull()
                if (json != null) {
                    completion(json, null)
                } else {
                    completion(
                        null,
                        SSCoreAdRequestError.AdRequestException(
                            SSCoreAdRequestError.ErrorCode.NO_RESPONSE_DATA,
                            "No response data."
                        )
                    )
                }
            }
        }
    }

    /**
     * When already on the main looper, the block runs at once; otherwise it is posted to a new
     * Handler on the main looper and runs later.
     */
    private fun runOnMainThread(function: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function()
        } else {
            Handler(Looper.getMainLooper()).post { function() }
        }
    }
}
