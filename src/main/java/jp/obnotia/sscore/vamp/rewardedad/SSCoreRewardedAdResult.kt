/*
 * Holds tracking event names and two compiled patterns. The first finds img tags
 * case-insensitively and captures their src value in group 2, and the second captures a seqid
 * value made of letters, digits and hyphens.
 */
package jp.obnotia.sscore.vamp.rewardedad

import java.util.regex.Pattern

class SSCoreRewardedAdResult {

    /**
     * rawValue holds the lowercase event name, reachable only within the module.
     */
    enum class TrackingEvent(internal val rawValue: String) {

        IMPRESSION("impression"),
        START("start"),
        COMPLETE("complete");
    }

    companion object {
        private val URL_PATTERN = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?", Pattern.CASE_INSENSITIVE)
        private val PATTERN_FOR_SEQ_ID = Pattern.compile(".*seqid=([A-Za-z0-9-]*).*")
    }
}
