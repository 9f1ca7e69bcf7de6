/*
 * Defines the contract every validator shares: inspect one request and report the outcome as a
 * Result.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * SSCoreAdRequest に対しバリデーションを行うインタフェース。
 */
internal interface SSCoreAdRequestValidation {

    fun validate(adRequest: SSCoreAdRequest): Result
}
