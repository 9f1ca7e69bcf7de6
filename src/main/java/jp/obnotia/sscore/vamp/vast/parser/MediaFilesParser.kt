/*
 * Turns each MediaFile inside a MediaFiles element into a MediaFile model, reading its attributes
 * and URL text inline, and returns them in document order.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.MediaFile
import org.xmlpull.v1.XmlPullParser

class MediaFilesParser(
    private val mediaFileParser: MediaFileParser = MediaFileParser()
) : Parser<List<MediaFile>> {

    /**
     * Returns an ArrayList even though the declared parser type is a List; LinearParser appends
     * the result with addAll.
     */
    fun parseMediaFiles(parser: XmlPullParser): ArrayList<MediaFile> {
        val mediaFiles = ArrayList<MediaFile>()
        var event = parser.next()

        while (event != XmlPullParser.END_TAG || parser.name != "MediaFiles") {
            if (event == XmlPullParser.START_TAG) {
                val originalDepth = parser.depth
                when (parser.name) {
                    "MediaFile" -> {
                        // Every attribute is read before readElementText because XmlPullParser
                        // exposes attributes only while the MediaFile start tag is current.
                        // delivery and type go through getAttributeOrEmpty, and the rest go
                        // through getAttributeValue, which yields null when the attribute is
                        // absent.
                        val delivery = parser.getAttributeOrEmpty("delivery")
                        val type = parser.getAttributeOrEmpty("type")
                        // Width, height, bitrate and the bitrate bounds stay strings here; this
                        // parser does no numeric conversion.
                        val width = parser.getAttributeValue(null, "width")
                        val height = parser.getAttributeValue(null, "height")
                        val codec = parser.getAttributeValue(null, "codec")
                        val id = parser.getAttributeValue(null, "id")
                        val bitrate = parser.getAttributeValue(null, "bitrate")
                        val minBitrate = parser.getAttributeValue(null, "minBitrate")
                        val maxBitrate = parser.getAttributeValue(null, "maxBitrate")
                        val scalable = parser.getBooleanAttribute("scalable")
                        val maintainAspectRatio = parser.getBooleanAttribute("maintainAspectRatio")
                        val apiFramework = parser.getAttributeValue(null, "apiFramework")
                        val url = parser.readElementText("MediaFile")

                        // The URL is read last but passed third, after delivery and type, to match
                        // the MediaFile constructor order.
                        mediaFiles.add(
                            MediaFile(
                                delivery, type, url, width, height, codec,
                                id, bitrate, minBitrate, maxBitrate, scalable,
                                maintainAspectRatio, apiFramework
                            )
                        )
                    }
                }
                while (parser.depth > originalDepth) {
                    parser.next()
                }
            }
            event = parser.next()
        }

        return mediaFiles
    }
}
