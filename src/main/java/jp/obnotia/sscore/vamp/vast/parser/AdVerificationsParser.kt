/*
 * Collects Verification entries from AdVerifications elements found among the children of an
 * enclosing Extension, using two nested scans of the same shape. The outer scan runs until an
 * Extension end tag. Inside it, each AdVerifications start tag opens an inner scan that stops on
 * its own end tag and passes every Verification to VerificationParser. All entries go into one
 * list, so several AdVerifications blocks are merged in document order.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.AdVerifications
import jp.obnotia.sscore.vamp.vast.model.Verification
import org.xmlpull.v1.XmlPullParser

class AdVerificationsParser(
    private val verificationParser: VerificationParser = VerificationParser(),
) : Parser<AdVerifications> {
    fun parseAdVerifications(parser: XmlPullParser): AdVerifications {
        val verificationList = mutableListOf<Verification>()

        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Extension")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "AdVerifications" -> {
                        parser.next()
                        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "AdVerifications")) {
                            if (parser.eventType == XmlPullParser.START_TAG) {
                                // This depth shadows the outer one and only guards the inner skip
                                // loop.
                                val currentDepth = parser.depth
                                when (parser.name) {
                                    "Verification" -> verificationList.add(verificationParser.parseVerification(parser))
                                }
                                // Skip to the end of the current element
                                while (parser.depth > currentDepth) {
                                    parser.next()
                                }
                            }
                            parser.next()
                        }
                    }
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        return AdVerifications(verificationList)
    }
}
