/*
 * Builds a Wrapper model from one Wrapper element, with the parser entering on its start tag and
 * leaving on its end tag. Text-only children are read directly through readElementText, while
 * Creatives and Extensions are handed to their own parsers. The skip loop afterwards returns the
 * cursor to the child's depth if a delegate stops further inside.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.AdSystem
import jp.obnotia.sscore.vamp.vast.model.Creative
import jp.obnotia.sscore.vamp.vast.model.ErrorTracking
import jp.obnotia.sscore.vamp.vast.model.Extensions
import jp.obnotia.sscore.vamp.vast.model.Impression
import jp.obnotia.sscore.vamp.vast.model.Wrapper
import org.xmlpull.v1.XmlPullParser

/**
 * [Wrapper]要素およびその子要素の解析を担当するクラス。
 */
internal class WrapperParser(
    private val creativesParser: CreativesParser = CreativesParser(),
    private val extensionsParser: ExtensionsParser = ExtensionsParser(),
    private val adSystemParser: AdSystemParser = AdSystemParser(),
    private val impressionParser: ImpressionParser = ImpressionParser(),
    private val errorTrackingParser: ErrorTrackingParser = ErrorTrackingParser(),
) : Parser<Wrapper> {
    fun parseWrapper(parser: XmlPullParser): Wrapper {
        var adSystem: AdSystem? = null
        var vastAdTagUri: String? = null
        val creatives = mutableListOf<Creative>()
        // Impressions, errors and creatives accumulate in document order across repeated elements,
        // so two Creatives blocks merge into one list. Empty URLs are kept, unlike in
        // TrackingEventsParser, which drops them.
        val impressions = mutableListOf<Impression>()
        val errors = mutableListOf<ErrorTracking>()
        var extensions: Extensions? = null

        var eventType = parser.next()

        while (!(eventType == XmlPullParser.END_TAG && parser.name == "Wrapper")) {
            if (eventType == XmlPullParser.START_TAG) {
                val startDepth = parser.depth
                when (parser.name) {
                    "AdSystem" -> {
                        val version = parser.getAttributeValue(null, "version")
                        val name = parser.readElementText("AdSystem")
                        // The version attribute must be read before readElementText moves past the
                        // start tag. It stays null when absent, and the name is the trimmed text.
                        adSystem = AdSystem(name, version)
                    }

                    "VASTAdTagURI" -> vastAdTagUri = parser.readElementText("VASTAdTagURI")

                    "Impression" -> {
                        val id = parser.getAttributeValue(null, "id")
                        val url = parser.readElementText("Impression")
                        impressions.add(Impression(url, id))
                    }

                    "Error" -> {
                        val url = parser.readElementText("Error")
                        errors.add(ErrorTracking(url))
                    }

                    "Creatives" -> creatives.addAll(creativesParser.parseCreatives(parser))

                    "Extensions" -> extensions = extensionsParser.parseExtensions(parser)
                }
                // 子要素の解析が終わるまで、現在のサブツリーを進める
                // readElementText が期待通りに動作している場合、このwhileループは1回も実行されないはずです
                while (parser.depth > startDepth) {
                    eventType = parser.next()
                }
            }
            eventType = parser.next() // 次のイベントに進む
        }

        return Wrapper(
            adSystem = adSystem,
            vastAdTagUri = vastAdTagUri,
            impressions = impressions,
            errors = errors,
            extensions = extensions,
            creatives = creatives,
        )
    }
}
