/*
 * Draws a dimmed end-of-playback overlay with a replay button and a link button side by side.
 * Measuring and layout each work out the same button size from the view width. The two methods
 * must keep identical formulas, because onLayout recomputes the sizes and never reads the
 * children's measured sizes. Button clicks are passed, with this view, to companion helpers, which
 * notify the listener.
 */
package jp.obnotia.sscore.vamp.video.adg

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

/**
 * VAMP再生終了時のカスタムビュー
 */
internal class CompletionView(context: Context) : FrameLayout(context) {

    /**
     * VAMP終了時のカスタムビューのリスナー
     */
    internal interface Listener {
        fun onReplayClicked(view: View) {}

        fun onLinkClicked(view: View) {}
    }

    private val replayButton: ReplayButton

    private val linkButton: LinkButton

    /**
     * リスナー
     */
    var listener: Listener? = null

    init {
        // Alpha 128 out of 255 makes the black about half transparent, so whatever lies behind the
        // view still shows through.
        setBackgroundColor(Color.argb(128, 0, 0, 0))

        // リプレイボタンを追加する
        replayButton = ReplayButton(context)
        replayButton.setOnClickListener { v -> CompletionView.notifyReplayClicked(this@CompletionView, v) }
        addView(replayButton)

        // リンクボタンを追加する
        linkButton = LinkButton(context)
        linkButton.setOnClickListener { v -> CompletionView.notifyLinkClicked(this@CompletionView, v) }
        addView(linkButton)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // リンクボタンとリプレイボタンの幅を設定（ビュー幅の28.5％とする）
        val linkAndReplayButtonW = (widthSize * 0.285f).toInt()
        // Buttons keep a 1.3125 width-to-height ratio. For a 1000 px wide view, the button is 285
        // px wide and 217 px tall after truncation.
        val linkAndReplayButtonH = (linkAndReplayButtonW / 1.3125f).toInt()

        val buttonW = View.MeasureSpec.makeMeasureSpec(linkAndReplayButtonW, View.MeasureSpec.EXACTLY)
        val buttonH = View.MeasureSpec.makeMeasureSpec(linkAndReplayButtonH, View.MeasureSpec.EXACTLY)
        replayButton.measure(buttonW, buttonH)
        linkButton.measure(buttonW, buttonH)

        // 幅はビュー幅に、高さは指定がなければリンク＆リプレイボタンの高さとする
        val h = if (heightMode == MeasureSpec.EXACTLY) heightSize else linkAndReplayButtonH
        setMeasuredDimension(widthSize, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val centerX = (r - l) / 2

        // リンクボタンとリプレイボタンを画面の数直線的に見て配置する
        val linkAndReplayButtonW = ((r - l) * 0.285f).toInt()
        val linkAndReplayButtonH = (linkAndReplayButtonW / 1.3125f).toInt()
        // Centers the buttons vertically. With a height of 600 and a button height of 217, the top
        // is (600 - 217) / 2 = 191.
        val buttonT = (b - t - linkAndReplayButtonH) / 2

        // Replay sits just left of center and link just right, so they meet at centerX. A 1000 px
        // view gives replay 215 to 500 and link 500 to 785.
        replayButton.layout(centerX - linkAndReplayButtonW, buttonT, centerX, buttonT + linkAndReplayButtonH)
        linkButton.layout(centerX, buttonT, centerX + linkAndReplayButtonW, buttonT + linkAndReplayButtonH)
    }

    companion object {

        /**
         * リプレイボタンのクリック時の処理
         */
        private fun notifyReplayClicked(completionView: CompletionView, view: View) {
            completionView.listener?.onReplayClicked(view)
        }

        /**
         * リンクボタンのクリック時の処理
         */
        private fun notifyLinkClicked(completionView: CompletionView, view: View) {
            completionView.listener?.onLinkClicked(view)
        }
    }
}
