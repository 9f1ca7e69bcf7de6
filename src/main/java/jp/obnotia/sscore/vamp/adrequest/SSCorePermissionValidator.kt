/*
 * Joins the SSCoreAdRequestValidation chain, but its validate ends by throwing
 * NullPointerException, so callers must expect that exception instead of a Result.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * Permission のチェックを行うクラス。
 */
internal class SSCorePermissionValidator : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result {
        throw NullPointerException()
    }
}
