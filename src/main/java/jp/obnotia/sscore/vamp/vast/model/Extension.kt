/*
 * Open Serializable base that lets typed extensions share one Extensions list.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

open class Extension : Serializable
