/*
 * Gives ClickableAreaView access to the player view, so a tap can find its listener.
 */
package jp.obnotia.sscore.vamp.video.base

class ClickableAreaListener(val playerView: BasePlayerView): ClickableAreaView.Listener {
}
