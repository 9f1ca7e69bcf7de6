/*
 * Holds one pending wrapper load: its URL and the ad index that receives the result.
 */
package jp.obnotia.sscore.vamp.vast

import jp.obnotia.sscore.vamp.vast.model.Wrapper

/**
 * Wrapper情報を保持するデータクラス
 * @property adIndex このWrapperが属するAdのインデックス
 * @property wrapper 解析済みのWrapperオブジェクト
 * @property url このWrapperを取得するためのURL
 */
internal data class WrapperToResolve(
    val adIndex: Int,
    val wrapper: Wrapper,
    val url: String
)
