/*
 * Turns raw VAST bytes into a Result. It opens an Android pull parser over the bytes, advances to
 * the first start tag, requires that tag to be VAST and hands the parser to VastParser, which
 * walks the rest of the tree.
 */
package jp.obnotia.sscore.vamp.vast.parser

import android.util.Xml
import java.io.ByteArrayInputStream
import jp.obnotia.sscore.vamp.type.Result
import jp.obnotia.sscore.vamp.vast.VastParserException
import jp.obnotia.sscore.vamp.vast.model.Vast
import org.xmlpull.v1.XmlPullParser

internal sealed interface Parser<T> {
    companion object {
        fun parse(xmlData: ByteArray): Result {
            val inputStream = ByteArrayInputStream(xmlData)
            val adParser = VastParser()

            // Every exception in this block is caught here, including those from parseVast. A
            // VastParserException passes through unchanged; anything else is wrapped with its
            // message prefixed by "VAST parse error:" and kept as the cause.
            return runCatching {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A null encoding lets the parser detect it from the XML declaration or byte order
                // mark. With namespace processing off, a prefixed root keeps its prefix in name
                // and fails the VAST check.
                parser.setInput(inputStream, null)

                var eventType = parser.eventType
                // ルート要素を見つけるまで読み飛ばす
                while (eventType != XmlPullParser.START_TAG &&
                    eventType != XmlPullParser.END_DOCUMENT
                ) {
                    eventType = parser.next()
                }
                // ドキュメントの終わりまでルート要素が見つからなかったかチェック
                if (eventType == XmlPullParser.END_DOCUMENT || parser.name != "VAST") {
                    throw VastParserException("No VAST element found in XML")
                }

                adParser.parseVast(parser)
            }.fold(
                onSuccess = { Result.success(it) },
                onFailure = { exception ->
                    Result.failure(
                        when (exception) {
                            // 例外がVastParserExceptionの場合、そのまま再利用
                            is VastParserException -> exception

                            else ->
                                VastParserException(
                                    "VAST parse error: ${exception.message}",
                                    exception,
                                )
                        },
                    )
                },
            )
        }
    }
}
