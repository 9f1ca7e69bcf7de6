/*
 * Builds a VerificationExtension from one Verification element, starting on its start tag and
 * ending on its end tag. It reads the vendor attribute and then walks the children, reading text
 * elements itself. TrackingEvents is handed to TrackingEventsParser, which returns with the cursor
 * on the TrackingEvents end tag so this loop continues from there.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.JavaScriptResource
import jp.obnotia.sscore.vamp.vast.model.TrackingEvent
import jp.obnotia.sscore.vamp.vast.model.VerificationExtension
import org.xmlpull.v1.XmlPullParser

/**
 * [VerificationExtension]要素およびその子要素を解析するクラス。
 */
internal class VerificationParser(
    private val javaScriptResourceParser: JavaScriptResourceParser = JavaScriptResourceParser(),
    private val trackingEventsParser: TrackingEventsParser = TrackingEventsParser(),
) : Parser<VerificationExtension> {
    fun parseVerification(parser: XmlPullParser): VerificationExtension {
        val vendor = parser.getAttributeValue(null, "vendor")

        var resource: JavaScriptResource? = null
        var parameters: String? = null
        // Starts empty, so a Verification without TrackingEvents yields an empty list. A second
        // TrackingEvents element replaces the first rather than adding to it, and likewise the
        // last JavaScriptResource and VerificationParameters win.
        var trackingEvents: List<TrackingEvent> = emptyList()

        var eventType = parser.next()
        while (!(eventType == XmlPullParser.END_TAG && parser.name == "Verification")) {
            if (eventType == XmlPullParser.START_TAG) {
                val startDepth = parser.depth
                when (parser.name) {
                    "JavaScriptResource" -> {
                        val apiFramework = parser.getAttributeValue(null, "apiFramework")
                        // Unlike getBooleanAttribute, a missing or unrecognised value gives false,
                        // not null: toBoolean is true only for "true" in any case, so "1" reads as
                        // false.
                        val browserOptional =
                            parser
                                .getAttributeValue(null, "browserOptional")
                                ?.toBoolean() ?: false
                        val url = parser.readElementText("JavaScriptResource")
                        resource = JavaScriptResource(url, apiFramework, browserOptional)
                    }

                    "VerificationParameters" -> {
                        parameters = parser.readElementText("VerificationParameters")
                    }

                    "TrackingEvents" -> {
                        trackingEvents = trackingEventsParser.parseTrackingEvents(parser)
                    }
                }
                // 子要素の解析が終わるまで、現在のサブツリーを進める
                // readElementText が期待通りに動作している場合、このwhileループは1回も実行されないはずです
                while (parser.depth > startDepth) {
                    eventType = parser.next()
                }
            }
            eventType = parser.next() // 次のイベントに進む
        }

        return VerificationExtension(
            vendor = vendor,
            javaScriptResource = resource,
            verificationParameters = parameters,
            trackings = trackingEvents,
        )
    }
}
