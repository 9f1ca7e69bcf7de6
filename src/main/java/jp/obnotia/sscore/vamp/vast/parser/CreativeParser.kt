/*
 * Builds a Creative from a Creative element, reading id and sequence as raw attribute strings and
 * dispatching the Linear, NonLinear, CompanionAds and CreativeExtensions children to their own
 * parsers. Each child parser is entered on its start tag and returns on its end tag. The shared
 * loop then moves on until the Creative end tag.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Creative
import jp.obnotia.sscore.vamp.vast.model.CreativeExtensions
import jp.obnotia.sscore.vamp.vast.model.Linear
import jp.obnotia.sscore.vamp.vast.model.NonLinear
import jp.obnotia.sscore.vamp.vast.model.VastCompanionAds
import org.xmlpull.v1.XmlPullParser

class CreativeParser(
    private val linearParser: LinearParser = LinearParser(),
    private val nonLinearParser: NonLinearParser = NonLinearParser(),
    private val companionAdsParser: CompanionAdsParser = CompanionAdsParser(),
    private val creativeExtensionsParser: CreativeExtensionsParser = CreativeExtensionsParser(),
) : Parser<Creative> {
    fun parseCreative(parser: XmlPullParser): Creative {
        val id = parser.getAttributeValue(null, "id")
        // The sequence stays a nullable string here, whereas AdParser converts its sequence with
        // getIntAttribute.
        val sequence = parser.getAttributeValue(null, "sequence")
        var linear: Linear? = null
        var nonLinear: NonLinear? = null
        var companionAds: VastCompanionAds? = null
        var creativeExtension: CreativeExtensions? = null

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Creative")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                // Example: if the Creative start tag has depth 5, a Linear child starts at depth 6
                // and its end tag also reports 6. After parseLinear returns, the skip loop
                // therefore runs zero times.
                val currentDepth = parser.depth
                when (parser.name) {
                    "Linear" -> linear = linearParser.parseLinear(parser)
                    "NonLinear" -> nonLinear = nonLinearParser.parseNonLinear(parser)
                    "CompanionAds" -> companionAds = companionAdsParser.parseCompanionAds(parser)
                    "CreativeExtensions" -> creativeExtension = creativeExtensionsParser.parseCreativeExtensions(parser)
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return Creative(
            creativeId = id,
            sequence = sequence,
            linear = linear,
            nonLinear = nonLinear,
            companionAds = companionAds,
            creativeExtensions = creativeExtension,
        )
    }
}
