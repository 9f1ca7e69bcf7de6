/*
 * Declares the parser type for JavaScriptResource, adding nothing beyond Parser.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.JavaScriptResource

class JavaScriptResourceParser : Parser<JavaScriptResource>
