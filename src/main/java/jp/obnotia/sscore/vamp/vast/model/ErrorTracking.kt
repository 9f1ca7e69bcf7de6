/*
 * Wraps one error tracking URL as a Serializable value.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class ErrorTracking(val url: String) : Serializable
