/*
 * Declares CreativeExtensionParser as a Parser of CreativeExtension, with no body.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.CreativeExtension

class CreativeExtensionParser : Parser<CreativeExtension>
