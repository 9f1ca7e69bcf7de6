/*
 * Takes JSON data or an error and wraps whichever is present in a Result. An error wins when both
 * arguments are given, and receiving neither throws IllegalStateException.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

import org.json.JSONObject

/**
 * 広告リクエスト用のコールバック。
 */
private class SSCoreAdRequestingRequestAdCallback : (
    data: JSONObject?,
    error: Throwable?
) -> Unit {

    override fun invoke(data: JSONObject?, error: Throwable?) {
        when {
            error != null -> {
                Result.failure(error)
            }
            data != null -> {
                Result.success(data)
            }
            else -> {
                throw IllegalStateException("Both data and error are null")
            }
        }
    }
}
