/*
 * Selects which query parameters AdClient adds to an ad request URL.
 */
package jp.obnotia.sscore.vamp.adrequest

internal enum class AdFormat {
    NON_REWARD, REWARD
}
