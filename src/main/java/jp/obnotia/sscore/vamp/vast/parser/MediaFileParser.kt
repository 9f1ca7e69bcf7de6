/*
 * Declares the parser type for MediaFile, adding nothing beyond Parser.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.MediaFile

class MediaFileParser : Parser<MediaFile>
