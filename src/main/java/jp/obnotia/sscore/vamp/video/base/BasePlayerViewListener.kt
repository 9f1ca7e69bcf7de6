/*
 * The listener type returned by BasePlayerView.getListener. It declares no members itself.
 */
package jp.obnotia.sscore.vamp.video.base

interface BasePlayerViewListener {
}
