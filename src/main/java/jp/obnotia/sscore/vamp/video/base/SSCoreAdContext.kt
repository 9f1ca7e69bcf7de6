/*
 * Bundles optional ad settings as immutable data classes: a PMPConfig with call-to-action text, an
 * InstallButtonConfig, a click-through URL and link text. Every top-level field defaults to null,
 * so callers set only what applies, and equality compares all fields.
 */
package jp.obnotia.sscore.vamp.video.base

data class SSCoreAdContext(
    val pmpConfig: PMPConfig? = null,
    val installButtonConfig: InstallButtonConfig? = null,
    val clickThroughUrl: String? = null,
    val linkText: String? = null
) {
    data class PMPConfig(
        val ctaButtonText: String,
        val ctaButtonTextExtra: String?,
        val hSize: Float,
        val enableOnPlaying: Boolean
    )

    data class InstallButtonConfig(
        val landingPageUrl: String,
        val defaultButtonText: String,
        val defaultButtonTextExtra: String,
        val isAutoInstallAvailable: Boolean
    ) {
        companion object
    }
}
