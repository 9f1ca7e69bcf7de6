/*
 * Turns a CompanionAds element into a VastCompanionAds by passing each Companion child to
 * CompanionParser and keeping them in document order. Other children are ignored, and with no
 * Companion children the list is empty.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.VastCompanion
import jp.obnotia.sscore.vamp.vast.model.VastCompanionAds
import org.xmlpull.v1.XmlPullParser

class CompanionAdsParser(
    private val companionParser: CompanionParser = CompanionParser(),
) : Parser<VastCompanionAds> {
    fun parseCompanionAds(parser: XmlPullParser): VastCompanionAds {
        val companions = mutableListOf<VastCompanion>()

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "CompanionAds")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                // This is the depth of the child's start tag. parseCompanion returns on the
                // Companion end tag, which reports the same depth, so the skip loop then consumes
                // nothing.
                val currentDepth = parser.depth
                when (parser.name) {
                    "Companion" -> companions.add(companionParser.parseCompanion(parser))
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return VastCompanionAds(companions)
    }
}
