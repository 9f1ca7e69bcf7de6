/*
 * Binds SoundButton callbacks to a given BasePlayerView and adds no overrides here.
 */
package jp.obnotia.sscore.vamp.video.base

class BasePlayerViewSoundButtonListener(private val playerView: BasePlayerView): SoundButton.SoundButtonListener {
}
