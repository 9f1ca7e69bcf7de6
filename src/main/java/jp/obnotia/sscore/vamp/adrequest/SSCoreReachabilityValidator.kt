/*
 * Joins the SSCoreAdRequestValidation chain, and its validate throws NullPointerException on every
 * call instead of returning a Result.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * 到達性を検証するバリデーションクラス。
 */
internal class SSCoreReachabilityValidator : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result {
        throw NullPointerException()
    }
}
