/*
 * Declares an empty marker interface for video player view listeners.
 */
package jp.obnotia.sscore.vamp.video.adg

internal interface SSCoreVideoPlayerViewListener
