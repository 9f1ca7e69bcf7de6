/*
 * Describes one ad network's answer within a mediation and measures how long that answer took. The
 * constructor turns null ad, creative, DSP and network ids and a null seat into empty strings,
 * while the network and class names stay nullable. Latency comes from calling recordStart and then
 * recordEnd against the wall clock, and only the first recordEnd result is kept.
 */
package jp.obnotia.sscore.vamp.rewardedad

import org.json.JSONObject

/**
 * @suppress
 */
class SSCoreRewardedAdMediationResponseInfo(adNetworkName: String?, className: String?, adId: String?,
                                             creativeId: String?, dspId: String?, adNetworkId: String?,
                                             seat: String?) {
    /**
     * Wall-clock source in epoch milliseconds, read by recordStart and recordEnd.
     */
    private val clock: () -> Long
    private var startTimeMillis: Long = 0

    /**
     * Stays null until recordEnd first runs, and getLatencyMillis reports 0 until then.
     */
    private var latencyMillis: Long? = null

    private val adNetworkName: String?
    private val className: String?
    private val adId: String
    private val creativeId: String
    private val dspId: String
    private val adNetworkId: String
    private val seat: String

    init {
        this.adNetworkName = adNetworkName
        this.className = className
        this.adId = adId ?: ""
        this.creativeId = creativeId ?: ""
        this.dspId = dspId ?: ""
        this.adNetworkId = adNetworkId ?: ""
        this.seat = seat ?: ""

        this.clock = {
            System.currentTimeMillis()
        }
    }

    fun getAdId(): String {
        return adId
    }

    fun getAdNetworkId(): String {
        return adNetworkId
    }

    fun getAdNetworkName(): String? {
        return adNetworkName
    }

    fun getClassName(): String? {
        return className
    }

    fun getCreativeId(): String {
        return creativeId
    }

    fun getDspId(): String {
        return dspId
    }

    fun getLatencyMillis(): Long {
        return latencyMillis ?: 0
    }

    fun getSeat(): String {
        return seat
    }

    /**
     * A second call returns early, so the first measurement sticks. For example, a start at 1000
     * and an end at 1250 store 250. If recordStart never ran, the start is 0.
     */
    fun recordEnd() {
        if (latencyMillis != null) {
            return
        }
        this.latencyMillis = clock.invoke() - startTimeMillis
    }

    /**
     * Calling this again before recordEnd moves the start forward, and calls after recordEnd have
     * no effect on the stored latency.
     */
    fun recordStart() {
        this.startTimeMillis = clock.invoke()
    }

    /**
     * Pretty-prints with a two-space indent and leaves latency out. JSONObject.put drops the key
     * when the network or class name is null.
     */
    override fun toString(): String {
        return JSONObject()
                .put("adNetworkName", adNetworkName)
                .put("className", className)
                .put("adID", adId)
                .put("creativeID", creativeId)
                .put("dspID", dspId)
                .put("adNetworkID", adNetworkId)
                .put("seat", seat)
                .toString(2)
    }

    companion object
}
