/*
 * Collects the Tracking children of one TrackingEvents element into TrackingEvent values. It
 * starts on the TrackingEvents start tag and returns on its end tag, which is where callers such
 * as VerificationParser expect the cursor.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.TrackingEvent
import org.xmlpull.v1.XmlPullParser

/**
 * [TrackingEvents]要素およびその子要素の解析を担当するクラス。
 */
internal class TrackingEventsParser(
    private val trackingEventParser: TrackingEventParser = TrackingEventParser(),
) : Parser<List<TrackingEvent>> {
    fun parseTrackingEvents(parser: XmlPullParser): ArrayList<TrackingEvent> {
        val trackingEvents = arrayListOf<TrackingEvent>()
        var eventType = parser.next()
        while (!(eventType == XmlPullParser.END_TAG && parser.name == "TrackingEvents")) {
            if (eventType == XmlPullParser.START_TAG) {
                val startDepth = parser.depth
                if (parser.name == "Tracking") {
                    val event = parser.getAttributeValue(null, "event")
                    val url = parser.readElementText("Tracking")
                    // A Tracking is dropped when it has no event attribute or its trimmed text is
                    // empty. For example, event="start" with only whitespace inside yields
                    // nothing.
                    if (event != null && url.isNotEmpty()) {
                        trackingEvents.add(TrackingEvent(event, url))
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
        return trackingEvents
    }
}
