/*
 * Groups companion ads into one list that defaults to empty.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class VastCompanionAds(val companions: List<VastCompanion> = emptyList()) : Serializable {
    companion object
}
