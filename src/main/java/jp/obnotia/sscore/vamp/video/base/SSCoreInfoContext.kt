/*
 * Carries privacy text, an optional privacy URL, and an icon path or URL.
 */
package jp.obnotia.sscore.vamp.video.base

data class SSCoreInfoContext(
    val privacyText: String,
    val privacyUrl: String?,
    val iconPath: String?,
    val iconUrl: String? = null
)
