/*
 * Pairs an ad system value with a nullable version, and is Serializable.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class AdSystem(val value: String, val version: String?) : Serializable
