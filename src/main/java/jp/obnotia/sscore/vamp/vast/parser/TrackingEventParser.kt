package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.TrackingEvent

/**
 * [TrackingEvent]の解析を担当するクラス。
 */
internal class TrackingEventParser : Parser<TrackingEvent>
