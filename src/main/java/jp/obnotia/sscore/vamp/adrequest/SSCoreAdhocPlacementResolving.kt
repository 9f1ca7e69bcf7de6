package jp.obnotia.sscore.vamp.adrequest

/**
 * 広告に依らないリクエストを送るインタフェース。
 */
internal interface SSCoreAdhocPlacementResolving
