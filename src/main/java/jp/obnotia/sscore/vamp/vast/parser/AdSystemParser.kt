/*
 * Declares AdSystemParser as a Parser of AdSystem, with no body.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.AdSystem

class AdSystemParser : Parser<AdSystem>
