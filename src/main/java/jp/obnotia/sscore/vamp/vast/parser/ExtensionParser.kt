/*
 * Turns one VAST Extension element into a model, choosing a dedicated parser by its type attribute
 * and returning an empty Extension for any other type.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Extension
import org.xmlpull.v1.XmlPullParser

class ExtensionParser(
    private val adVerificationsParser: AdVerificationsParser = AdVerificationsParser(),
    private val apcExtensionParser: APCExtensionParser = APCExtensionParser(),
) : Parser<Extension> {

    fun parseExtension(parser: XmlPullParser): Extension {
        val type = parser.getAttributeValue(null, "type")
        val service = parser.getAttributeValue(null, "service")
        val adnw = parser.getAttributeValue(null, "adnw")

        // Matching ignores case, so "APC" also selects the apc branch; a missing type is null,
        // matches neither branch and gives the empty Extension.
        return if (type.equals("AdVerifications", ignoreCase = true)) {
            adVerificationsParser.parseAdVerifications(parser)
        } else if (type.equals("apc", ignoreCase = true)) {
            apcExtensionParser.parseExtension(parser, service, adnw)
        } else {
            Extension()
        }
    }
}
