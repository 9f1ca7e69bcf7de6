/*
 * Builds a Linear creative from a VAST Linear element, reading the skip offset from its start tag
 * and then dispatching each child. Duration is taken as raw text, Icons, TrackingEvents and
 * MediaFiles go to their parsers, and VideoClicks is read through an inline nested loop. The walk
 * stops at the first END_TAG named Linear.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Icons
import jp.obnotia.sscore.vamp.vast.model.Linear
import jp.obnotia.sscore.vamp.vast.model.MediaFile
import jp.obnotia.sscore.vamp.vast.model.TrackingEvent
import jp.obnotia.sscore.vamp.vast.model.VideoClicks
import org.xmlpull.v1.XmlPullParser

class LinearParser(
    private val iconsParser: IconsParser = IconsParser(),
    private val mediaFilesParser: MediaFilesParser = MediaFilesParser(),
    private val videoClicksParser: VideoClicksParser = VideoClicksParser(),
    private val trackingEventsParser: TrackingEventsParser = TrackingEventsParser()
) : Parser<Linear> {

    fun parseLinear(parser: XmlPullParser): Linear {
        var duration: String? = null
        // Read before the first next(), while the Linear start tag is current. The lookup is
        // case-sensitive, so only the lowercase skipoffset name matches, and a missing attribute
        // stays null.
        val skipOffset = parser.getAttributeValue(null, "skipoffset")
        val trackingEvents = mutableListOf<TrackingEvent>()
        val mediaFiles = mutableListOf<MediaFile>()
        var videoClicks: VideoClicks? = null
        var icons: Icons? = null

        var event = parser.next()

        while (event != XmlPullParser.END_TAG || parser.name != "Linear") {
            if (event == XmlPullParser.START_TAG) {
                val originalDepth = parser.depth
                when (parser.name) {
                    "Duration" -> {
                        // Duration is kept as the element's text and is not parsed into a time
                        // value.
                        duration = parser.readElementText("Duration")
                    }
                    "Icons" -> {
                        icons = iconsParser.parseIcons(parser)
                    }
                    "TrackingEvents" -> {
                        // Tracking events and media files from repeated blocks are appended, while
                        // a second Icons block replaces the first.
                        trackingEvents.addAll(trackingEventsParser.parseTrackingEvents(parser))
                    }
                    "MediaFiles" -> {
                        mediaFiles.addAll(mediaFilesParser.parseMediaFiles(parser))
                    }
                    "VideoClicks" -> {
                        var clickThrough: String? = null
                        val clickTracking = mutableListOf<String>()
                        val customClicks = mutableListOf<String>()

                        var videoClickEvent = parser.next()
                        // Ends on the VideoClicks END_TAG, which leaves the depth equal to the
                        // outer originalDepth, so the outer drain loop below reads nothing.
                        while (videoClickEvent != XmlPullParser.END_TAG || parser.name != "VideoClicks") {
                            if (videoClickEvent == XmlPullParser.START_TAG) {
                                // Shadows the outer value with the depth of the current child of
                                // VideoClicks, one level below VideoClicks itself.
                                val originalDepth = parser.depth
                                when (parser.name) {
                                    "ClickThrough" -> {
                                        // A repeated ClickThrough overwrites the earlier one,
                                        // while ClickTracking and CustomClick entries accumulate
                                        // in document order.
                                        clickThrough = parser.readElementText("ClickThrough")
                                    }
                                    "ClickTracking" -> {
                                        clickTracking.add(parser.readElementText("ClickTracking"))
                                    }
                                    "CustomClick" -> {
                                        customClicks.add(parser.readElementText("CustomClick"))
                                    }
                                }
                                while (parser.depth > originalDepth) {
                                    parser.next()
                                }
                            }
                            videoClickEvent = parser.next()
                        }
                        // Created whenever a VideoClicks element is present, even an empty one,
                        // which gives a null clickThrough and two empty lists.
                        videoClicks = VideoClicks(clickThrough, clickTracking, customClicks)
                    }
                }
                while (parser.depth > originalDepth) {
                    parser.next()
                }
            }
            event = parser.next()
        }

        return Linear(duration, skipOffset, trackingEvents, videoClicks, mediaFiles, icons)
    }
}
