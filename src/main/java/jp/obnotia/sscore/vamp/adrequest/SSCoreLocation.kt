/*
 * Holds location information, but its toString always reports latitude and longitude as 0.0.
 */
package jp.obnotia.sscore.vamp.adrequest

/**
 * ロケーション情報を持つクラス。
 */
internal class SSCoreLocation {

    override fun toString(): String {
        return "{ latitude: 0.0, longitude: 0.0 }"
    }

    companion object
}
