/*
 * Models a VAST wrapper that names another ad tag URI; all fields default to null or empty.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Wrapper(
    val adSystem: AdSystem? = null,
    val vastAdTagUri: String? = null,
    val creatives: List<VastCreative> = emptyList(),
    val impressions: List<Impression> = emptyList(),
    val errors: List<Error> = emptyList(),
    val extensions: Extensions? = null,
    val chainedVast: Vast? = null,
) : Serializable {
    companion object
}
