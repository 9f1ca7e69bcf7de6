/*
 * Collects EndCard values from an EndCards element. Each one is built directly from the url, width
 * and height attributes of an EndCard start tag, with no child content read. Entries keep document
 * order, and the loop ends on the EndCards end tag.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.EndCard
import org.xmlpull.v1.XmlPullParser

class EndCardsParser(
    private val endCardParser: EndCardParser = EndCardParser(),
) : Parser<List<EndCard>> {
    fun parseEndCards(parser: XmlPullParser): ArrayList<EndCard> {
        val endCards = arrayListOf<EndCard>()

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "EndCards")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "EndCard" -> {
                        // All three attributes are read while the parser is still on the EndCard
                        // start tag.
                        val url = parser.getAttributeOrEmpty("url")
                        val width = parser.getIntAttribute("width")
                        val height = parser.getIntAttribute("height")
                        endCards.add(EndCard(url, width, height))
                    }
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return endCards
    }
}
