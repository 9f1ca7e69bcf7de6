/*
 * Declares the non-rewarded ad client with an empty companion and a nested Completable marker
 * interface.
 */
package jp.obnotia.sscore.vamp.adrequest

/**
 * 非報酬型広告のリクエストを担うクラス。
 */
internal class SSCoreNonRewardedAdClient {

    companion object

    internal interface Completable
}
