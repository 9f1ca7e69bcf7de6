/*
 * Reads a CreativeExtensions element by parsing each CreativeExtension child inline: first its
 * type attribute, then the CTAButtonText and CTAButtonTextExtra texts found below it. An outer
 * scan stops on the CreativeExtensions end tag and an inner scan stops on each CreativeExtension
 * end tag, so the parser ends on the closing tag it was started for.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.CreativeExtension
import jp.obnotia.sscore.vamp.vast.model.CreativeExtensions
import org.xmlpull.v1.XmlPullParser

class CreativeExtensionsParser(
    private val creativeExtensionParser: CreativeExtensionParser = CreativeExtensionParser(),
) : Parser<CreativeExtensions> {
    fun parseCreativeExtensions(parser: XmlPullParser): CreativeExtensions {
        val extensions = mutableListOf<CreativeExtension>()

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "CreativeExtensions")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "CreativeExtension" -> {
                        // The type attribute must be read here, on the CreativeExtension start
                        // tag, before parser.next() moves away from it.
                        val type = parser.getAttributeValue(null, "type")
                        var ctaButtonText: String? = null
                        var ctaButtonTextExtra: String? = null

                        parser.next()
                        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "CreativeExtension")) {
                            if (parser.eventType == XmlPullParser.START_TAG) {
                                // This depth shadows the outer one and only guards the inner skip
                                // loop.
                                val currentDepth = parser.depth
                                when (parser.name) {
                                    "CTAButtonText" -> ctaButtonText = parser.readElementText("CTAButtonText")
                                    "CTAButtonTextExtra" -> ctaButtonTextExtra = parser.readElementText("CTAButtonTextExtra")
                                }
                                // Skip to the end of the current element
                                while (parser.depth > currentDepth) {
                                    parser.next()
                                }
                            }
                            parser.next()
                        }
                        // One entry is added per CreativeExtension even when it has no CTA
                        // children, in which case both texts stay null. A repeated CTAButtonText
                        // keeps its last value.
                        extensions.add(
                            CreativeExtension(
                                type = type,
                                ctaButtonText = ctaButtonText,
                                ctaButtonTextExtra = ctaButtonTextExtra,
                            ),
                        )
                    }
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return CreativeExtensions(extensions)
    }
}
