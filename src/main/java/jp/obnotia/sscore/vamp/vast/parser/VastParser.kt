/*
 * Reads the VAST root: the version attribute, which is an empty string when absent, and one Ad per
 * Ad child, each delegated to AdParser.parseAd and kept in document order.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Ad
import jp.obnotia.sscore.vamp.vast.model.Vast
import org.xmlpull.v1.XmlPullParser

/**
 * VASTのルート要素の解析を担当するクラス。
 */
class VastParser(
    private val adParser: AdParser = AdParser(),
) : Parser<Vast> {

    fun parseVast(parser: XmlPullParser): Vast {
        val version = parser.getAttributeOrEmpty("version")
        val ads = mutableListOf<Ad>()

        var eventType = parser.next()

        while (!(eventType == XmlPullParser.END_TAG && parser.name == "VAST")) {
            if (eventType == XmlPullParser.START_TAG) {
                // The VAST tag sits at depth 1, so an Ad child starts at depth 2. If parseAd
                // returns deeper than 2, the loop below climbs back out before the next sibling is
                // read.
                val startDepth = parser.depth
                if (parser.name == "Ad") {
                    ads.add(adParser.parseAd(parser))
                }
                // 子要素の解析が終わるまで、現在のサブツリーを進める
                while (parser.depth > startDepth) {
                    eventType = parser.next()
                }
            }
            eventType = parser.next() // 次のイベントに進む
        }

        return Vast(
            version = version,
            ads = ads,
        )
    }
}
