/*
 * Helpers the VAST parsers use to read attributes of the current start tag without a namespace and
 * to collect an element's text.
 */
package jp.obnotia.sscore.vamp.vast.parser

import org.xmlpull.v1.XmlPullParser

/**
 * 要素の属性を安全に取得する関数。
 *
 * @param name 属性の名前
 * @return 属性の値。存在しない場合は空文字。
 */
fun XmlPullParser.getAttributeOrEmpty(name: String): String {
    return getAttributeValue(null, name) ?: ""
}

/**
 * 整数型の属性を安全に取得する関数。
 *
 * @param name 属性の名前
 * @return 整数型属性の値。解析できない場合はnull。
 */
fun XmlPullParser.getIntAttribute(name: String): Int? {
    return getAttributeValue(null, name)?.toIntOrNull()
}

/**
 * 真偽判定型の属性を安全に取得・解析する関数。
 *
 * @param attributeName 属性の名前
 * @return 真偽判定型の属性値。解析できない場合はnull。
 */
fun XmlPullParser.getBooleanAttribute(attributeName: String): Boolean? {
    val value = getAttributeValue(null, attributeName)
    // The match ignores case: "TRUE" gives true, while "no" or an absent attribute gives null.
    return when {
        "true".equals(value, ignoreCase = true) -> true
        "false".equals(value, ignoreCase = true) -> false
        else -> null
    }
}

/**
 * 現在の開始タグ内のテキストコンテンツを読み取る関数。
 *
 * @param tagName 対象のタグ名
 * @return タグ内のテキストコンテンツ。
 */
internal fun XmlPullParser.readElementText(tagName: String): String {
    // Precondition: the cursor is on the start tag of tagName, and it returns on the matching end
    // tag. Text and CDATA inside nested children are appended too. For example, "\n  " plus CDATA
    // "abc" plus "\n" yields "abc".
    val text = StringBuilder()
    var eventType = next()

    while (!(eventType == XmlPullParser.END_TAG && name == tagName)) {
        if (eventType == XmlPullParser.TEXT || eventType == XmlPullParser.CDSECT) {
            text.append(this.text)
        }
        eventType = next()
    }
    // XMLのインデントなどによる余分な空白を削除
    return text.toString().trim()
}
