package jp.obnotia.sscore.vamp.adrequest

/**
 * 広告レスポンスを取得するための処理を扱うインタフェース。
 */
internal interface SSCoreAdRequesting
