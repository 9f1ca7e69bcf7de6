/*
 * Builds an Ad from an Ad element. The id and sequence come from its attributes, and InLine or
 * Wrapper children are handed to their own parsers. The loop starts just past the Ad start tag and
 * ends on the Ad end tag, leaving the parser there for the caller.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Ad
import jp.obnotia.sscore.vamp.vast.model.InLine
import jp.obnotia.sscore.vamp.vast.model.Wrapper
import org.xmlpull.v1.XmlPullParser

class AdParser(
    private val inLineParser: InLineParser = InLineParser(),
    private val wrapperParser: WrapperParser = WrapperParser(),
) : Parser<Ad> {
    fun parseAd(parser: XmlPullParser): Ad {
        val id = parser.getAttributeValue(null, "id")
        val sequence = parser.getIntAttribute("sequence")
        var inLine: InLine? = null
        var wrapper: Wrapper? = null

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Ad")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "InLine" -> inLine = inLineParser.parseInLine(parser)
                    "Wrapper" -> wrapper = wrapperParser.parseWrapper(parser)
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        // Wrapper comes before inLine in the constructor. Both are passed as found, so either can
        // be null, and a repeated child keeps its last occurrence.
        return Ad(id, sequence, wrapper, inLine)
    }
}
