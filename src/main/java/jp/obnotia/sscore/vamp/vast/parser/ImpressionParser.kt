/*
 * Declares the parser type for Impression, adding nothing beyond Parser.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.Impression

class ImpressionParser : Parser<Impression>
