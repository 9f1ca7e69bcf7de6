/*
 * Declares the parser type for IconClicks, adding nothing beyond Parser.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.IconClicks

class IconClicksParser : Parser<IconClicks>
