/*
 * Models a VAST document whose ads can chain through wrappers to further Vast objects, and reports
 * whether any chain reaches an inline ad.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

/**
 * VAST（Video Ad Serving Template）のルート要素を表すデータクラス。
 *
 * @property version VASTのバージョン
 * @property ads VAST内の広告リスト（InlineまたはWrapper単位のモデルリスト）
 */
data class Vast(
    val version: String,
    val ads: ArrayList<Ad>
) : Serializable {
    /**
     * この VAST にクリエイティブが含まれるかを判定します。
     *
     * 内部的には再帰的に Wrapper をたどっていき、途中の VAST に InLine
     * が含まれるかを検査します。
     */
    fun hasCreatives(): Boolean {
        // Stops at the first ad with an inLine, or with a wrapper whose chained Vast has
        // creatives; an empty ads list or a wrapper with no chained Vast gives false.
        return ads.any { ad ->
            ad.inLine != null ||
            (ad.wrapper?.chainedVast?.hasCreatives() ?: false)
        }
    }

    fun copyWithAds(ads: ArrayList<Ad>): Vast {
        // copy keeps the version and stores the given list itself, so later changes to that list
        // show in the new Vast.
        return this.copy(ads = ads)
    }

    companion object
}
