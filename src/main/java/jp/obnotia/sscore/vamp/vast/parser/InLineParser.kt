/*
 * Assembles an InLine ad from its child elements. Simple text and attribute values are read
 * inline, while Creatives and Extensions go to their own parsers. Repeatable elements collect into
 * lists, and single-valued ones keep their last occurrence. The walk ends at the first END_TAG
 * named InLine.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.AdSystem
import jp.obnotia.sscore.vamp.vast.model.Creative
import jp.obnotia.sscore.vamp.vast.model.ErrorTracking
import jp.obnotia.sscore.vamp.vast.model.Extensions
import jp.obnotia.sscore.vamp.vast.model.Impression
import jp.obnotia.sscore.vamp.vast.model.InLine
import org.xmlpull.v1.XmlPullParser

class InLineParser(
    private val creativesParser: CreativesParser = CreativesParser(),
    private val extensionsParser: ExtensionsParser = ExtensionsParser(),
    private val adSystemParser: AdSystemParser = AdSystemParser(),
    private val impressionParser: ImpressionParser = ImpressionParser(),
    private val errorTrackingParser: ErrorTrackingParser = ErrorTrackingParser()
) : Parser<InLine> {

    /**
     * Expects the parser on the InLine START_TAG; fields for elements that never appear stay null,
     * and the list fields come back empty rather than null.
     */
    fun parseInLine(parser: XmlPullParser): InLine {
        val creatives = mutableListOf<Creative>()
        val impressions = mutableListOf<Impression>()
        val errors = mutableListOf<ErrorTracking>()
        var adTitle: String? = null
        var description: String? = null
        var advertiser: String? = null
        var adSystem: AdSystem? = null
        var extensions: Extensions? = null
        var event = parser.next()

        while (event != XmlPullParser.END_TAG || parser.name != "InLine") {
            if (event == XmlPullParser.START_TAG) {
                val originalDepth = parser.depth
                // Creatives from several Creatives blocks are appended together, whereas a later
                // Extensions, AdTitle, Description or Advertiser replaces the earlier value.
                when (parser.name) {
                    "AdSystem" -> {
                        // The version attribute is read before readElementText because attributes
                        // are available only while the parser sits on the start tag.
                        val version = parser.getAttributeValue(null, "version")
                        val value = parser.readElementText("AdSystem")
                        adSystem = AdSystem(value, version)
                    }
                    "Error" -> {
                        // Each Error element adds its own ErrorTracking, so two Error URLs yield
                        // two entries in document order.
                        val url = parser.readElementText("Error")
                        errors.add(ErrorTracking(url))
                    }
                    "Creatives" -> creatives.addAll(creativesParser.parseCreatives(parser))
                    "Impression" -> {
                        // Follows the same order as AdSystem: the optional id is taken from the
                        // start tag before the URL text is read.
                        val id = parser.getAttributeValue(null, "id")
                        val url = parser.readElementText("Impression")
                        impressions.add(Impression(url, id))
                    }
                    "Extensions" -> extensions = extensionsParser.parseExtensions(parser)
                    "Description" -> description = parser.readElementText("Description")
                    "Advertiser" -> advertiser = parser.readElementText("Advertiser")
                    "AdTitle" -> adTitle = parser.readElementText("AdTitle")
                }
                while (parser.depth > originalDepth) {
                    parser.next()
                }
            }
            event = parser.next()
        }

        return InLine(
            adSystem,
            adTitle,
            description,
            advertiser,
            creatives,
            impressions,
            errors,
            extensions
        )
    }
}
