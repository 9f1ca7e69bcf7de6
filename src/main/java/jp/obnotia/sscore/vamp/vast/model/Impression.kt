/*
 * Pairs an impression URL with a nullable ID, and is Serializable.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Impression(val url: String, val id: String?) : Serializable
