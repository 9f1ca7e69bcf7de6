/*
 * Acts as a validation step that reads the device's API level and rejects the request with an
 * HTTP_ERROR AdRequestException when that level is below zero.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * API levelのサポート対応バージョンかどうかを判断するクラス。
 */
internal class SSCoreAdRequestAPILevelValidator : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result {
        // If the device or its apiLevel is null, the check is skipped and the request passes.
        adRequest.device?.apiLevel?.let {
            if (it < 0) {
                return Result.failure(
                    SSCoreAdRequestError.AdRequestException(
                        SSCoreAdRequestError.ErrorCode.HTTP_ERROR,
                        "API level $it is lower than minimum supported level (0)."
                    )
                )
            }
        }
        return Result.success()
    }
}
