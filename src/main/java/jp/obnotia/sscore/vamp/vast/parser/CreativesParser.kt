/*
 * Gathers every Creative child of a Creatives element into an ArrayList, in document order, via
 * CreativeParser, and stops on the Creatives end tag. An empty Creatives element yields an empty
 * list, and non-Creative children add nothing.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Creative
import org.xmlpull.v1.XmlPullParser

class CreativesParser(
    private val creativeParser: CreativeParser = CreativeParser(),
) : Parser<List<Creative>> {
    fun parseCreatives(parser: XmlPullParser): ArrayList<Creative> {
        val creatives = arrayListOf<Creative>()

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Creatives")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "Creative" -> creatives.add(creativeParser.parseCreative(parser))
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return creatives
    }
}
