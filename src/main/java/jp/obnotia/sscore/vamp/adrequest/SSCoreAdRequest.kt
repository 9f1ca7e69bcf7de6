/*
 * Holds the data for one ad request and builds it through a nested Builder. The Builder starts
 * from a placement ID and an SDK version, fills optional fields through setters, and copies them
 * into a new object in build(). The companion's validateContentUrl classifies a URL as Empty,
 * ExceededMaxLength or Valid, and the Builder keeps only the trimmed Valid value. The finished
 * object is what the SSCoreAdRequestValidation implementations inspect, and its toString gives a
 * readable dump of every field.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.device.SSCoreAppInfo
import jp.obnotia.sscore.vamp.device.SSCoreDevice
import jp.obnotia.sscore.vamp.userconsent.SSCoreUserConsentStatus

/**
 * 広告リクエスト単位のデータを持つクラス。
 */
internal class SSCoreAdRequest(
    /** プレースメント ID */
    val placementID: String,

    /** SDK のバージョン番号 */
    val sdkVersion: String,

    /** スケジュールの件数 */
    val scheduleCount: Int,

    /** アプリ情報 */
    val appInfo: SSCoreAppInfo?,

    /** デバイス情報 */
    val device: SSCoreDevice?,

    /**
     * ヘッダービディングで利用される subParam 情報 (必要なものだけセットする想定)
     */
    val headerBiddingParams: Map<*, *>?,

    /**
     * 広告レスポンス情報における label ターゲティングで利用される情報 (必要なものだけセットする想定)
     */
    val labelTargeting: Map<*, *>?,

    /** COPPA 対象のユーザかどうかを判断する Flag */
    val childDirected: SSCoreChildDirected,

    /** ユーザの EU での同意情報 */
    val consentStatus: SSCoreUserConsentStatus,

    /** Advertising Identifier  */
    val adId: String?,

    /** リトライ処理に使う広告レスポンスがなかったスケジュール ID の配列 */
    val errorScheduleIDs: List<*>?,

    /** 強制的に RTB を無効にする flag */
    val noRTB: Boolean?,

    /** SSCoreAdapter に渡す追加情報を保持する key-value マップ */
    val adapterParams: Map<*, *>?,

    /** 広告リクエストの時に通知するURL 情報 */
    val contentUrl: String?
) {

    /**
     * Result of validateContentUrl: Valid carries the trimmed URL, and the two objects carry no
     * data.
     */
    sealed class ContentUrlValidation {

        object Empty : ContentUrlValidation()
        object ExceededMaxLength : ContentUrlValidation()
        data class Valid(val value: String) : ContentUrlValidation()
    }

    companion object {

        /**
         * 広告リクエストの時に通知する URL 情報の検証を行う。
         * 最大 512 字まで扱うこと、半角スペースのみの場合はバリデーションエラーにはせず、空文字を返すこと。
         *
         * @param url URL 情報
         */
        fun validateContentUrl(url: String?): ContentUrlValidation {
            // Null and blank input are treated the same, so callers never have to tell them apart.
            if (url == null) { return ContentUrlValidation.Empty }
            val trimmed = url.trim()
            if (trimmed.isEmpty()) { return ContentUrlValidation.Empty }
            // The limit applies to the trimmed text, so 512 characters is Valid and 513 is
            // ExceededMaxLength.
            return if (trimmed.length > 512) {
                ContentUrlValidation.ExceededMaxLength
            } else {
                ContentUrlValidation.Valid(trimmed)
            }
        }
    }

    /**
     * Produces a multi-line dump where trimIndent strips the shared indentation. A null appInfo or
     * device prints as empty text, while the other nullable fields print as "null".
     */
    override fun toString(): String {
        return """
        ${SSCoreAdRequest::class.simpleName} {
            placementID: $placementID,
            sdkVersion: $sdkVersion,
            scheduleCount: $scheduleCount,
            appInfo: ${appInfo ?: ""},
            device: ${device ?: ""},
            isMraidEnabled: false,
            headerBiddingParams: $headerBiddingParams,
            labelTargeting: $labelTargeting,
            childDirected: $childDirected,
            consentStatus: $consentStatus,
            adId: $adId,
            errorScheduleIDs: $errorScheduleIDs,
            location: ,
            noRTB: $noRTB,
            adapterParams: $adapterParams,
            contentUrl: $contentUrl,
        }
        """.trimIndent()
    }

    /**
     * SSCoreAdRequest の構築を担うクラス。
     *
     * @property placementID プレースメントID
     * @property sdkVersion SDKのバージョン
     */
    internal class Builder(
        private val placementID: String,
        private val sdkVersion: String
    ) {

        // Optional
        private var scheduleCount = 1
        /**
         * A field that no setter touches keeps this default in every request the Builder builds.
         */
        private var appInfo: SSCoreAppInfo? = null
        private var device: SSCoreDevice? = null
        /**
         * These three are fixed empty collections with no setter, so a built request always
         * carries an empty headerBiddingParams, labelTargeting and errorScheduleIDs.
         */
        private val headerBiddingParams = emptyMap<Any?, Any?>()
        private val labelTargeting = emptyMap<Any?, Any?>()
        private var childDirected: SSCoreChildDirected = SSCoreChildDirected.UNKNOWN
        private var consentStatus: SSCoreUserConsentStatus = SSCoreUserConsentStatus.UNKNOWN
        private val errorScheduleIDs = emptyList<Any?>()
        private var adId: String? = null
        private var noRTB: Boolean? = null
        private var adapterParams: Map<*, *>? = null
        private var contentUrl: String? = null

        fun setAppInfo(appInfo: SSCoreAppInfo?) {
            this.appInfo = appInfo
        }

        /**
         * Sets scheduleCount to 99, since maxOf(99, 1) is 99. Only this method and setNoRTB return
         * the Builder, so only these two can be chained.
         */
        fun withMaxScheduleCount(): Builder {
            scheduleCount = maxOf(99, 1)
            return this
        }

        fun setDevice(device: SSCoreDevice?) {
            this.device = device
        }

        fun setContentUrl(contentUrl: String?) {
            // Both Empty and ExceededMaxLength map to null. A 600-character URL is dropped
            // entirely, not truncated, and a later call with null clears an earlier value.
            this.contentUrl = when (val validation = SSCoreAdRequest.validateContentUrl(contentUrl)) {
                is SSCoreAdRequest.ContentUrlValidation.Valid -> {
                    validation.value
                }
                else -> {
                    null
                }
            }
        }

        fun setChildDirected(childDirected: SSCoreChildDirected) {
            this.childDirected = childDirected
        }

        fun setConsentStatus(consentStatus: SSCoreUserConsentStatus) {
            this.consentStatus = consentStatus
        }

        fun setAdId(adId: String?) {
            this.adId = adId
        }

        fun setNoRTB(noRTB: Boolean?): Builder {
            this.noRTB = noRTB
            return this
        }

        /**
         * toMap() copies the entries into a new read-only map, so changing the caller's HashMap
         * afterwards does not change this Builder or its requests.
         */
        fun setAdapterParams(params: HashMap<String, Any?>) {
            this.adapterParams = params.toMap()
        }

        /**
         * Each call creates a new request from the current settings, so the Builder can keep being
         * changed and reused after build().
         */
        fun build(): SSCoreAdRequest {
            return SSCoreAdRequest(
                placementID = placementID,
                sdkVersion = sdkVersion,
                scheduleCount = scheduleCount,
                appInfo = appInfo,
                device = device,
                headerBiddingParams = headerBiddingParams,
                labelTargeting = labelTargeting,
                childDirected = childDirected,
                consentStatus = consentStatus,
                adId = adId,
                errorScheduleIDs = errorScheduleIDs,
                noRTB = noRTB,
                adapterParams = adapterParams,
                contentUrl = contentUrl
            )
        }
    }
}
