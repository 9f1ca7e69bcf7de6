/*
 * Builds an Icon model from a VAST Icon element. Attributes come from the start tag, and then a
 * loop walks child events until the closing Icon tag. StaticResource is read directly, and
 * IconClicks is handled by a nested loop of the same shape that gathers the tracking URLs and the
 * click-through URL. Children that never appear leave their fields null.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Icon
import jp.obnotia.sscore.vamp.vast.model.IconClicks
import jp.obnotia.sscore.vamp.vast.model.StaticResource
import org.xmlpull.v1.XmlPullParser

class IconParser(
    private val staticResourceParser: StaticResourceParser = StaticResourceParser(),
    private val iconClicksParser: IconClicksParser = IconClicksParser()
) : Parser<Icon> {

    /**
     * Expects the parser on the Icon START_TAG, because XmlPullParser exposes attributes only
     * there, so all six are read before the first next().
     */
    fun parseIcon(parser: XmlPullParser): Icon {
        val program = parser.getAttributeValue(null, "program")
        val width = parser.getIntAttribute("width")
        val height = parser.getIntAttribute("height")
        val xPosition = parser.getAttributeValue(null, "xPosition")
        val yPosition = parser.getAttributeValue(null, "yPosition")
        val apiFramework = parser.getAttributeValue(null, "apiFramework")
        var staticResource: StaticResource? = null
        var iconClick: IconClicks? = null

        var event = parser.next()
        while (event != XmlPullParser.END_TAG || parser.name != "Icon") {
            if (event == XmlPullParser.START_TAG) {
                val originalDepth = parser.depth
                when (parser.name) {
                    "StaticResource" -> {
                        // creativeType is read before the text while the StaticResource start tag
                        // is still current; a repeated StaticResource replaces the earlier one.
                        val creativeType = parser.getAttributeOrEmpty("creativeType")
                        val url = parser.readElementText("StaticResource")
                        staticResource = StaticResource(creativeType, url)
                    }
                    "IconClicks" -> {
                        var iconClickThrough: String? = null
                        val clickTrackings: MutableList<String> = mutableListOf()

                        var iconsClickEvent = parser.next()
                        // This inner loop ends on the IconClicks END_TAG, whose depth equals the
                        // outer originalDepth, so the outer drain loop afterwards reads nothing.
                        while (iconsClickEvent != XmlPullParser.END_TAG || parser.name != "IconClicks") {
                            if (iconsClickEvent == XmlPullParser.START_TAG) {
                                // Shadows the outer originalDepth: for an Icon at depth d,
                                // IconClicks is at d+1 and its children at d+2, which is the depth
                                // compared here. Trackings keep document order, and a repeated
                                // IconClickThrough overwrites the earlier one.
                                val originalDepth = parser.depth
                                when (parser.name) {
                                    "IconClickThrough" -> iconClickThrough = parser.readElementText("IconClickThrough")
                                    "IconClickTracking" -> clickTrackings.add(parser.readElementText("IconClickTracking"))
                                }
                                while (parser.depth > originalDepth) {
                                    parser.next()
                                }
                            }
                            iconsClickEvent = parser.next()
                        }
                        iconClick = IconClicks(clickTrackings, iconClickThrough)
                    }
                }
                while (parser.depth > originalDepth) {
                    parser.next()
                }
            }
            event = parser.next()
        }

        return Icon(program, width, height, xPosition, yPosition, apiFramework, staticResource, iconClick)
    }
}
