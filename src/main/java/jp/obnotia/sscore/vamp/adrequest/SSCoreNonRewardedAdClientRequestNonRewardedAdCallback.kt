/*
 * Receives JSON data or an error for a non-rewarded ad request, and its invoke does nothing with
 * either argument.
 */
package jp.obnotia.sscore.vamp.adrequest

import org.json.JSONObject

/**
 * 広告リクエスト用のコールバック。
 */
private class SSCoreNonRewardedAdClientRequestNonRewardedAdCallback : (
    JSONObject?,
    Throwable?
) -> Unit {

    override fun invoke(data: JSONObject?, error: Throwable?) {}
}
