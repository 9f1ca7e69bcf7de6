/*
 * Builds a small horizontal badge of an icon followed by a privacy label, taking the icon path,
 * label text and URL from adContext. The icon is decoded from a file when the path names an
 * existing file; otherwise a gray bold "i" on a rounded translucent background is drawn. The first
 * click shows the label and puts the rounded background on the whole row, animating it in when the
 * text is custom. Every later click passes privacyUrl to the registered Listener. clickCount is
 * the only state kept across clicks and is never reset.
 */
package jp.obnotia.sscore.vamp.video.base

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File

@SuppressLint("ViewConstructor")
class IMarkButton(context: Context, private val adContext: SSCoreInfoContext) : FrameLayout(context), View.OnClickListener {
    private var listener: Listener? = null
    /**
     * Multiplies dp sizes into pixels; at density 2.0 the 20 dp icon becomes 40 px.
     */
    private val density = context.resources.displayMetrics.density

    // True when no privacy text is supplied and the default label is used
    private val isDefaultLabel: Boolean

    private val container: LinearLayout
    private val label: TextView
    /**
     * Counts taps since construction, so the reveal step runs exactly once and every tap after it
     * takes the URL branch.
     */
    private var clickCount = 0

    /**
     * Shared by the icon and the label height so both sit on the same 20 dp line.
     */
    private val iconSize = (20f * density).toInt()

    init {
        val iconPath = adContext.iconPath
        val privacyText = adContext.privacyText ?: "Privacy Policy"
        // Decided by the null check, not by comparing strings, so a supplied text that equals
        // "Privacy Policy" still counts as custom and stays hidden until the first tap.
        isDefaultLabel = adContext.privacyText == null

        container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        addView(container)

        // A null or empty path yields no file and falls through to the text glyph.
        val imageFile = if (!iconPath.isNullOrEmpty()) {
            File(iconPath)
        } else {
            null
        }

        if (imageFile != null && imageFile.exists()) {
            val imageView = ImageView(context)
            val bitmap = BitmapFactory.decodeFile(imageFile.path)
            imageView.setImageBitmap(bitmap)
            imageView.layoutParams = LayoutParams(iconSize, iconSize)
            container.addView(imageView)
        } else {
            val textView = TextView(context)
            textView.text = "i"
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            textView.setTextColor(Color.GRAY)
            textView.textSize = 12f
            textView.gravity = Gravity.CENTER
            textView.layoutParams = LayoutParams(iconSize, iconSize)

            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Packs alpha 0x51 (81 of 255, about 32% opaque) over black, leaving the RGB bits
                // zero.
                setColor((0x51 shl 24) or 0x000000)
                // 100 dp is far more than half the 20 dp height, so the ends render fully rounded.
                cornerRadius = (5f * 20f) * density
                // The stroke width truncates to whole pixels, so at density 1.5 it is 1 px.
                setStroke(density.toInt(), Color.parseColor("#888888"))
            }
            textView.background = bg

            container.addView(textView)
        }

        label = TextView(context)
        label.text = privacyText
        label.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
        label.setTextColor(Color.GRAY)
        label.textSize = 12f
        label.gravity = Gravity.CENTER
        label.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            iconSize
        )
        // Adds 7 dp of space after the icon and 10 dp at the end of the row.
        label.setPadding((7.0 * density).toInt(), 0, (10.0 * density).toInt(), 0)

        container.addView(label)
        // The default label shows at once; a custom label is revealed on the first click
        label.visibility = if (isDefaultLabel) View.VISIBLE else View.GONE

        // The whole badge is the tap target, not only the icon.
        setOnClickListener(this)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onClick(view: View) {
        clickCount++
        when {
            clickCount == 1 -> {
                label.visibility = View.VISIBLE
                // Same pill as the glyph background, now set on the container so it wraps both
                // icon and label.
                val bg = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor((0x51 shl 24) or 0x000000)
                    cornerRadius = (5f * 20f) * density
                    setStroke(density.toInt(), Color.parseColor("#888888"))
                }
                container.background = bg
                // A default label is already visible from init, so only a custom label gets the
                // entrance animation.
                if (!isDefaultLabel) {
                    // The offset is 100 raw pixels, not dp, so the slide distance looks shorter on
                    // denser screens.
                    val slideIn = PropertyValuesHolder.ofFloat("translationX", -100f, 0f)
                    val fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                    val animator = ObjectAnimator.ofPropertyValuesHolder(label, slideIn, fadeIn)
                    animator.duration = 400
                    animator.start()
                    val containerFade = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f)
                    containerFade.duration = 400
                    containerFade.start()
                }
            }

            clickCount >= 2 -> {
                // If privacyUrl is null or no listener is set, the tap has no effect.
                adContext.privacyUrl?.let { url ->
                    listener?.onUrlClicked(url)
                }
            }
        }
    }

    companion object

    interface Listener {
        fun onUrlClicked(url: String)
    }
}
