package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.StaticResource

/**
 * [StaticResource]要素の解析を担当するクラス。
 */
internal class StaticResourceParser : Parser<StaticResource>
