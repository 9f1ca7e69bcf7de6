package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.VideoClicks

/**
 * [VideoClicks]要素およびその子要素の解析を担当するクラス。
 */
internal class VideoClicksParser : Parser<VideoClicks>
