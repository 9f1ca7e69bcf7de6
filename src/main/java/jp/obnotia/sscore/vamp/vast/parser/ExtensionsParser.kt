/*
 * Collects every Extension inside an Extensions element into one list, handing each to
 * ExtensionParser and walking the event stream until the closing Extensions tag.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Extension
import jp.obnotia.sscore.vamp.vast.model.Extensions
import org.xmlpull.v1.XmlPullParser

class ExtensionsParser(
    private val extensionParser: ExtensionParser = ExtensionParser(),
) : Parser<Extensions> {

    fun parseExtensions(parser: XmlPullParser): Extensions {
        val extensions = mutableListOf<Extension>()
        var event = parser.next()

        // Stops at the first END_TAG named Extensions; other elements are not skipped as a whole,
        // so their children are still walked and matched by name.
        while (event != XmlPullParser.END_TAG || parser.name != "Extensions") {
            if (event == XmlPullParser.START_TAG) {
                val originalDepth = parser.depth
                when (parser.name) {
                    "Extension" -> extensions.add(extensionParser.parseExtension(parser))
                }
                while (parser.depth > originalDepth) {
                    parser.next()
                }
            }
            event = parser.next()
        }

        return Extensions(extensions)
    }
}
