/*
 * Holds one pending wrapper load: its URL and the ad index that receives the result.
 */
package jp.obnotia.sscore.vamp.vast

import jp.obnotia.sscore.vamp.vast.model.Wrapper

internal class WrapperToResolve(
    val adIndex: Int,
    val wrapper: Wrapper,
    val url: String
)
