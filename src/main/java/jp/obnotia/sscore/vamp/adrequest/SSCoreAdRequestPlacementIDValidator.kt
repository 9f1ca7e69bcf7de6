/*
 * Acts as a validation step that fails with INVALID_SERVER_URL when the placement ID is the empty
 * string.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * プレースメント ID の有効性を判断を行うクラス。
 */
internal class SSCoreAdRequestPlacementIDValidator : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result {
        // Only the empty string fails here. An ID made of spaces is not empty and passes.
        if (adRequest.placementID.isEmpty()) {
            return Result.failure(
                SSCoreAdRequestError.AdRequestException(
                    SSCoreAdRequestError.ErrorCode.INVALID_SERVER_URL,
                    "placementID is empty."
                )
            )
        }
        return Result.success()
    }
}
