/*
 * Gathers each Icon inside an Icons element into a list in document order, handing every Icon to
 * IconParser until the closing Icons tag.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Icon
import jp.obnotia.sscore.vamp.vast.model.Icons
import org.xmlpull.v1.XmlPullParser

class IconsParser(
    private val iconParser: IconParser = IconParser(),
) : Parser<Icons> {

    fun parseIcons(parser: XmlPullParser): Icons {
        val icons = mutableListOf<Icon>()
        var event = parser.next()

        while (event != XmlPullParser.END_TAG || parser.name != "Icons") {
            if (event == XmlPullParser.START_TAG) {
                val originalDepth = parser.depth
                when (parser.name) {
                    "Icon" -> icons.add(iconParser.parseIcon(parser))
                }
                // Drains events left deeper than the Icon start depth; when a child ended on its
                // own end tag, the depth already matches and nothing is read.
                while (parser.depth > originalDepth) {
                    parser.next()
                }
            }
            event = parser.next()
        }

        return Icons(icons)
    }
}
