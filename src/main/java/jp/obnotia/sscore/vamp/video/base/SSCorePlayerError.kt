/*
 * Describes a player failure with a numbered code, a message and an optional cause; toString shows
 * the code's name and number, such as TIMEOUT(1005).
 */
package jp.obnotia.sscore.vamp.video.base

data class SSCorePlayerError(
    val code: ErrorCode,
    val message: String,
    val cause: Throwable?
) {
    override fun toString(): String {
        return "SSCorePlayerError(code=${code.name}(${code.value}), message='$message', cause=$cause)"
    }

    enum class ErrorCode(val value: Int) {
        MEDIA_LOAD_FAILED(1001),
        MEDIA_PLAYBACK_FAILED(1002),
        UNSUPPORTED_MEDIA_FORMAT(1003),
        NETWORK_ERROR(1004),
        TIMEOUT(1005),
        UNKNOWN(9999);

        companion object
    }
}
