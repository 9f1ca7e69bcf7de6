/*
 * Reads the children of an Extension element into an APCExtension. The EndCards subtree goes to
 * EndCardsParser and LpUrl is read as text, while service and adnw pass through unchanged from the
 * caller. The caller leaves the parser on the Extension start tag, and the method returns with it
 * on the matching Extension end tag.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.APCExtension
import jp.obnotia.sscore.vamp.vast.model.EndCard
import org.xmlpull.v1.XmlPullParser

class APCExtensionParser(
    private val endCardsParser: EndCardsParser = EndCardsParser(),
) : Parser<APCExtension> {
    fun parseExtension(parser: XmlPullParser, service: String?, adnw: String?): APCExtension {
        // An absent EndCards element yields an empty list, and an absent LpUrl stays null.
        var endCards = emptyList<EndCard>()
        var lpUrl: String? = null

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Extension")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "EndCards" -> endCards = endCardsParser.parseEndCards(parser)
                    "LpUrl" -> lpUrl = parser.readElementText("LpUrl")
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return APCExtension(endCards, lpUrl, service, adnw)
    }
}
