/*
 * Acts as a validation step that accepts every SSCoreAdRequest, returning success without
 * inspecting it.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * SSCoreAdRequest の Activity の状態を判定するクラス。
 */
internal class SSCoreActivityStateValidator : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result = Result.success()
}
