/*
 * Acts as a composite validator that runs its list in order and returns the first failed Result,
 * or success when all of them pass.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * SSCoreAdRequest 構造体を受けて適切なバリデーションを行うクラス。
 *
 * @property validators バリデータの配列
 */
internal class SSCoreAdRequestValidator(
    private val validators: List<SSCoreAdRequestValidation>
) : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result {
        // Validators after a failure are not run, so list order decides which error is reported.
        // An empty list always succeeds.
        validators.forEach {
            val result = it.validate(adRequest)
            if (!result.status.isSuccess()) {
                return result
            }
        }
        return Result.success()
    }
}
