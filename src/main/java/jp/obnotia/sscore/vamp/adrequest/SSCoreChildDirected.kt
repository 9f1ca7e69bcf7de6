/*
 * Defines a three-state COPPA flag in which only YES enables child-directed handling; toString
 * gives the lowercase name used in request dumps.
 */
package jp.obnotia.sscore.vamp.adrequest

/**
 * COPPA 対象のユーザかどうかを判断する flag を持つクラス。
 *
 * @property isChildDirectedEnabled COPPA対応が有効かどうか
 */
internal enum class SSCoreChildDirected {

    UNKNOWN, YES, NO;

    val isChildDirectedEnabled: Boolean
        get() = this == YES

    override fun toString(): String {
        return when (this) {
            UNKNOWN -> "unknown"
            YES -> "yes"
            NO -> "no"
        }
    }
}
