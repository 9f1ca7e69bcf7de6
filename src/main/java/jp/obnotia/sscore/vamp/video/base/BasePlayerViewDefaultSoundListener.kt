/*
 * A SoundButtonListener with no player view and no overrides of its own.
 */
package jp.obnotia.sscore.vamp.video.base

class BasePlayerViewDefaultSoundListener: SoundButton.SoundButtonListener {
}
