/*
 * Holds end-card sources and chooses one: a non-empty web-view URL wins when useWebView is set,
 * otherwise a non-empty image URL.
 */
package jp.obnotia.sscore.vamp.video.base

data class SSCoreEndCardContext(
    val imageUrl: String?,
    val webViewUrl: String?,
    val linkText: String?,
    val useWebView: Boolean
) {
    constructor() : this(null, null, null, false)

    fun shouldShowWebView(): Boolean {
        return useWebView && !webViewUrl.isNullOrEmpty()
    }

    fun shouldShowImage(): Boolean {
        return !shouldShowWebView() && !imageUrl.isNullOrEmpty()
    }
}
