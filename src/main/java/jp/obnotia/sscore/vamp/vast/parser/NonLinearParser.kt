/*
 * Builds a NonLinear model from one NonLinear element of a VAST document. The pull parser enters
 * on that element's start tag and leaves on its matching end tag. Attributes are read first. The
 * child events are then walked in order, and each recognised child is read to its own end tag by
 * readElementText before the cursor moves on.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.NonLinear
import jp.obnotia.sscore.vamp.vast.model.StaticResource
import org.xmlpull.v1.XmlPullParser

internal class NonLinearParser(
    private val staticResourceParser: StaticResourceParser = StaticResourceParser(),
) : Parser<NonLinear> {

    /**
     * Precondition: the parser is on the NonLinear start tag, because getAttributeValue only sees
     * the current start tag's attributes and they are gone after next(). Size and duration stay
     * raw strings, null when absent. scalable and maintainAspectRatio become null unless the value
     * is true or false in any case.
     */
    fun parseNonLinear(parser: XmlPullParser): NonLinear {
        val width = parser.getAttributeValue(null, "width")
        val height = parser.getAttributeValue(null, "height")
        val expandedWidth = parser.getAttributeValue(null, "expandedWidth")
        val expandedHeight = parser.getAttributeValue(null, "expandedHeight")
        val scalable = parser.getBooleanAttribute("scalable")
        val maintainAspectRatio = parser.getBooleanAttribute("maintainAspectRatio")
        val minSuggestedDuration = parser.getAttributeValue(null, "minSuggestedDuration")
        val apiFramework = parser.getAttributeValue(null, "apiFramework")

        var resource: StaticResource? = null
        var htmlResource: String? = null
        var iFrameResource: String? = null
        var nonLinearClickThrough: String? = null
        val nonLinearClickTracking = mutableListOf<String>()

        var eventType = parser.next()

        // Single-valued children overwrite earlier ones, so the last occurrence wins. Each
        // NonLinearClickTracking is appended in document order, even when its text is empty. An
        // unrecognised child is not skipped whole: at its start tag the depth equals startDepth,
        // so its descendants are visited and any with a matching name is parsed.
        while (!(eventType == XmlPullParser.END_TAG && parser.name == "NonLinear")) {
            if (eventType == XmlPullParser.START_TAG) {
                val startDepth = parser.depth
                when (parser.name) {
                    "StaticResource" -> {
                        // A missing creativeType becomes an empty string rather than null.
                        val creativeType = parser.getAttributeOrEmpty("creativeType")
                        val url = parser.readElementText("StaticResource")
                        resource = StaticResource(
                            creativeType = creativeType,
                            url = url,
                        )
                    }

                    "HTMLResource" -> {
                        htmlResource = parser.readElementText("HTMLResource")
                    }

                    "IFrameResource" -> {
                        iFrameResource = parser.readElementText("IFrameResource")
                    }

                    "NonLinearClickThrough" -> {
                        nonLinearClickThrough = parser.readElementText("NonLinearClickThrough")
                    }

                    "NonLinearClickTracking" -> {
                        val url = parser.readElementText("NonLinearClickTracking")
                        nonLinearClickTracking.add(url)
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
        return NonLinear(
            width = width,
            height = height,
            expandedWidth = expandedWidth,
            expandedHeight = expandedHeight,
            scalable = scalable,
            maintainAspectRatio = maintainAspectRatio,
            minSuggestedDuration = minSuggestedDuration,
            apiFramework = apiFramework,
            staticResource = resource,
            iFrameResource = iFrameResource,
            htmlResource = htmlResource,
            nonLinearClickThrough = nonLinearClickThrough,
            nonLinearClickTracking = nonLinearClickTracking,
        )
    }
}
