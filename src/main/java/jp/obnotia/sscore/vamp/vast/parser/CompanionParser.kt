/*
 * Builds a VastCompanion from one Companion element. Attributes are read first, while the parser
 * still sits on the Companion start tag. The loop then walks the children, filling the resource,
 * click and tracking fields until the Companion end tag. Single-valued children overwrite earlier
 * ones, so a repeated StaticResource or CompanionClickThrough keeps its last occurrence, while
 * Tracking and CompanionClickTracking accumulate into lists.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.StaticResource
import jp.obnotia.sscore.vamp.vast.model.TrackingEvent
import jp.obnotia.sscore.vamp.vast.model.VastCompanion
import org.xmlpull.v1.XmlPullParser

class CompanionParser(
    private val staticResourceParser: StaticResourceParser = StaticResourceParser(),
    private val trackingEventParser: TrackingEventParser = TrackingEventParser(),
) : Parser<VastCompanion> {
    fun parseCompanion(parser: XmlPullParser): VastCompanion {
        // Width and height go through getAttributeOrEmpty, while the rest use getAttributeValue,
        // which by the XmlPullParser contract gives null for a missing attribute.
        val width = parser.getAttributeOrEmpty("width")
        val height = parser.getAttributeOrEmpty("height")
        val id = parser.getAttributeValue(null, "id")
        val assetWidth = parser.getAttributeValue(null, "assetWidth")
        val assetHeight = parser.getAttributeValue(null, "assetHeight")
        val expandedWidth = parser.getAttributeValue(null, "expandedWidth")
        val expandedHeight = parser.getAttributeValue(null, "expandedHeight")
        val apiFramework = parser.getAttributeValue(null, "apiFramework")
        val adSlotId = parser.getAttributeValue(null, "adSlotID")
        var iFrameResource: String? = null
        var htmlResource: String? = null
        var staticResource: StaticResource? = null
        val trackingEvents = mutableListOf<TrackingEvent>()
        // Unlike trackingEvents, every CompanionClickTracking text is added without filtering, so
        // empty entries can appear.
        val companionClickTracking = mutableListOf<String?>()
        var companionClickThrough: String? = null

        // The attribute reads above must happen before this call, because attributes belong to the
        // current start tag and are no longer available once the parser advances.
        parser.next()
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Companion")) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val currentDepth = parser.depth
                when (parser.name) {
                    "StaticResource" -> {
                        // The creativeType attribute is read before readElementText because it is only
                        // available while the parser is on the StaticResource start tag.
                        val creativeType = parser.getAttributeOrEmpty("creativeType")
                        staticResource = StaticResource(creativeType, parser.readElementText("StaticResource"))
                    }
                    "IFrameResource" -> iFrameResource = parser.readElementText("IFrameResource")
                    "HTMLResource" -> htmlResource = parser.readElementText("HTMLResource")
                    "Tracking" -> {
                        val event = parser.getAttributeValue(null, "event")
                        val url = parser.readElementText("Tracking")
                        // Only events with a name and a non-empty URL are kept
                        val trackingEvent = if (event != null && url.isNotEmpty()) TrackingEvent(event, url) else null
                        if (trackingEvent != null) {
                            trackingEvents.add(trackingEvent)
                        }
                    }
                    "CompanionClickThrough" -> companionClickThrough = parser.readElementText("CompanionClickThrough")
                    "CompanionClickTracking" -> companionClickTracking.add(parser.readElementText("CompanionClickTracking"))
                }
                // Skip to the end of the current element
                while (parser.depth > currentDepth) {
                    parser.next()
                }
            }
            parser.next()
        }
        // A single StaticResource value, or null, fills staticResource. The tracking lists are
        // empty rather than null when no matching child appears.
        return VastCompanion(
            width = width,
            height = height,
            id = id,
            assetWidth = assetWidth,
            assetHeight = assetHeight,
            expandedWidth = expandedWidth,
            expandedHeight = expandedHeight,
            apiFramework = apiFramework,
            adSlotId = adSlotId,
            staticResource = staticResource,
            iFrameResource = iFrameResource,
            htmlResource = htmlResource,
            trackingEvents = ArrayList(trackingEvents),
            companionClickThrough = companionClickThrough,
            companionClickTracking = ArrayList(companionClickTracking),
        )
    }
}
