/*
 * Gathers the outcome of one rewarded-ad mediation: an optional sequence id, a network name and a
 * snapshot of per-network response entries. toString renders all of it as indented JSON for
 * logging, reading each entry's getters, including its measured latency. A JSON failure is logged
 * and produces an empty string instead of an exception.
 */
package jp.obnotia.sscore.vamp.rewardedad

import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SSCoreRewardedAdResponseInfo(seqId: String?, adNetworkName: String?, adapterResponseInfos: List<SSCoreRewardedAdMediationResponseInfo>) {

    private val seqId: String?
    private val adNetworkName: String?
    private val adapterResponseInfos: List<SSCoreRewardedAdMediationResponseInfo>

    /**
     * Empty result with no sequence id, no network name and no entries.
     */
    constructor()
            : this(null, null, emptyList()) { }

    init {
        this.seqId = seqId
        this.adNetworkName = adNetworkName
        // toList makes a new list, so later changes to the caller's list do not alter this
        // snapshot.
        this.adapterResponseInfos = adapterResponseInfos.toList()
    }

    fun getAdNetworkName(): String? {
        return adNetworkName
    }

    fun getSeqId(): String? {
        return seqId
    }

    override fun toString(): String {
        try {
            val responseInfoJson = JSONObject()
            // A null network name becomes an empty string so the key is always present, while
            // SeqID is left out entirely when it is null.
            responseInfoJson.put("AdNetworkName", adNetworkName ?: "")
            if (seqId != null) {
                responseInfoJson.put("SeqID", seqId)
            }

            val adapterResponseInfoJsonArray = JSONArray()
            for (adapterResponseInfo in adapterResponseInfos) {
                val adapterResponseInfoJson = JSONObject()
                adapterResponseInfoJson.put("AdID", adapterResponseInfo.getAdId())
                // A null network or class name drops that key from the entry, because
                // JSONObject.put removes a key given null.
                adapterResponseInfoJson.put("AdNetworkName", adapterResponseInfo.getAdNetworkName())
                adapterResponseInfoJson.put("ClassName", adapterResponseInfo.getClassName())
                adapterResponseInfoJson.put("CreativeID", adapterResponseInfo.getCreativeId())
                adapterResponseInfoJson.put("AdNetworkID", adapterResponseInfo.getAdNetworkId())
                adapterResponseInfoJson.put("DSPID", adapterResponseInfo.getDspId())
                adapterResponseInfoJson.put("Seat", adapterResponseInfo.getSeat())
                // Reports 0 for entries whose recordEnd never ran.
                adapterResponseInfoJson.put("LatencyMillis", adapterResponseInfo.getLatencyMillis())
                adapterResponseInfoJsonArray.put(adapterResponseInfoJson)
            }
            responseInfoJson.put("AdapterResponseInfo", adapterResponseInfoJsonArray)

            return responseInfoJson.toString(2)
        } catch (jsonException: JSONException) {
            SSCoreLogger.shared.error("Failed to build JSON: " + jsonException.message)
            return ""
        }
    }

    companion object
}
