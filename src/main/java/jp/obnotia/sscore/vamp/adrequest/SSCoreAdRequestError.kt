/*
 * Groups the ad-request error codes with the exception type that validators wrap in a failed
 * Result. Each ErrorCode carries a numeric code and a camel-case name from toString, and
 * AdRequestException puts that name into its message.
 */
package jp.obnotia.sscore.vamp.adrequest

internal object SSCoreAdRequestError {

    /**
     * 広告リクエスト送信時のエラーを表す列挙型。
     *
     * @property code エラーコード
     */
    enum class ErrorCode(val code: Int) {
        UNKNOWN_ERROR(0),
        INVALID_SERVER_URL(1),
        HTTP_ERROR(2),
        NO_RESPONSE_DATA(3);

        /**
         * The exception message is built from this text. HTTP_ERROR with reason "x" gives "code:
         * httpError, reason: x", and a null or empty reason gives just "code: httpError".
         */
        override fun toString(): String = when (this) {
            UNKNOWN_ERROR -> "unknownError"
            INVALID_SERVER_URL -> "invalidServerURL"
            HTTP_ERROR -> "httpError"
            NO_RESPONSE_DATA -> "noResponseData"
        }
    }

    /**
     * バリデーションエラーなどを定数的に保持しておくためのカスタムクラス。
     *
     * @param errorCode エラーコード
     * @param reason エラーの理由(詳細)
     */
    class AdRequestException(errorCode: ErrorCode, reason: String?) :
        Exception(
            if (reason.isNullOrEmpty()) "code: $errorCode"
            else "code: $errorCode, reason: $reason"
        ) {
        companion object
    }
}
