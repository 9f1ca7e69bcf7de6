/*
 * Extension subtype holding end cards, a landing page URL, service and adnw.
 */
package jp.obnotia.sscore.vamp.vast.model

data class APCExtension(
    val endCards: List<EndCard> = emptyList(),
    val lpUrl: String? = null,
    val service: String? = null,
    val adnw: String? = null,
) : Extension()
