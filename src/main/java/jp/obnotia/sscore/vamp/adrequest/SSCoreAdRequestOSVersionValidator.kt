/*
 * Acts as a deprecated validation step that parses the device's osVersion string as a Double and
 * fails with HTTP_ERROR when the number is below zero. SSCoreAdRequestAPILevelValidator is named
 * as its replacement.
 */
package jp.obnotia.sscore.vamp.adrequest

import jp.obnotia.sscore.vamp.type.Result

/**
 * OSのサポート対応バージョンかどうかを判断するクラス。
 */
@Deprecated(
    message = "osVersion(String)での比較は不正確。SSCoreAdRequestAPILevelValidator を使用してください。",
    replaceWith = ReplaceWith("SSCoreAdRequestAPILevelValidator(minimumAPILevel)")
)
internal class SSCoreAdRequestOSVersionValidator() : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result {
        adRequest.device?.let { device ->
            // 数値に変換できないバージョンは 0.0 として扱う
            val version = device.osVersion.toDoubleOrNull() ?: 0.0
            // Because of the fallback above, a multi-part version such as "13.1.2" does not parse,
            // becomes 0.0 and passes, whereas "-1" fails. A null device skips the check.
            if (version < 0.0) {
                return Result.failure(
                    SSCoreAdRequestError.AdRequestException(
                        SSCoreAdRequestError.ErrorCode.HTTP_ERROR,
                        "Android version is lower than minimum supported version (Android 0.0)."
                    )
                )
            }
        }
        return Result.success()
    }
}
