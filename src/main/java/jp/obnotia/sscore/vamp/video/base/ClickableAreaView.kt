/*
 * A transparent, full-size clickable frame that reports its current key name to the player view's
 * listener when tapped. The key starts as the one given to the constructor and can be swapped by
 * setKey, so the same area can report "click" and later "install". The listener is looked up at
 * tap time, so a listener set or cleared later takes effect.
 */
package jp.obnotia.sscore.vamp.video.base

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import jp.obnotia.sscore.vamp.video.vamp.PlayerViewListener

class ClickableAreaView(context: Context, private var key:Key,  private val listener:ClickableAreaListener): FrameLayout(context), View.OnClickListener {

    interface Listener {
    }

    /**
     * Two keys are equal exactly when their names are equal, and the hash comes from the name
     * alone.
     */
    data class Key(val name: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Key) {
                return false
            }
            if (!name.equals(other.name)) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
     }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        visibility = View.VISIBLE
        setOnClickListener(this)
    }

    fun setKey(key: Key) {
        this.key = key
    }

    override fun onClick(v: View) {
        val basePlayerViewListener = listener.playerView.getListener()
        // A tap with no listener set is dropped.
        if (basePlayerViewListener != null) {
            val name = key.name

            (basePlayerViewListener as PlayerViewListener).onClickableAreaTapped(listener.playerView, name)
        }
    }

    companion object
}
