/*
 * Defines the exception type for failures in non-rewarded ad requests, created with no message or
 * cause.
 */
package jp.obnotia.sscore.vamp.adrequest

/**
 * 非報酬型のリクエスト処理で発生した例外を扱うクラス。
 */
internal class SSCoreNonRewardedAdClientException : Exception() {

    companion object
}
