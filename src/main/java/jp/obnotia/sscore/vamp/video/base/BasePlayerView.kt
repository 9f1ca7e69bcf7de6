/*
 * Stacks a video view, a frame-capture image and a transparent overlay column (header, clickable
 * middle, footer) in one FrameLayout, and forwards player events to a PlayerViewListener with this
 * view as the source. VideoView events such as onPrepared and onBuffering come in here and go
 * straight out to the listener. Sound, close and i-mark buttons exist only after their add calls,
 * so show, hide and mute-icon updates before then do nothing. At completion, setCaptureImage
 * freezes the last frame and inserts the listener's end-card view. releaseResources drops that
 * view, the captured bitmap and the button references.
 */
package jp.obnotia.sscore.vamp.video.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.video.vamp.CloseButton
import jp.obnotia.sscore.vamp.video.vamp.CloseListener
import jp.obnotia.sscore.vamp.video.vamp.IMarkListener
import jp.obnotia.sscore.vamp.video.vamp.PlayerViewListener

import kotlin.math.min

class BasePlayerView(context: Context) : FrameLayout(context), VideoView.Listener {

    private val videoView: VideoView
    private val captureView: ImageView
    private val bottomContainer: LinearLayout
    private val headerContainer: FrameLayout
    private val footerContainer: FrameLayout
    private val clickableArea: ClickableAreaView

    private var soundButton: SoundButton? = null
    private var imarkButton: IMarkButton? = null
    private var closeButton: CloseButton? = null

    /**
     * The end-card view inserted by setCaptureImage. Any earlier one is removed first, so at most
     * one is attached.
     */
    private var contentView: View? = null
    /**
     * Tracks whether captureView holds a captured frame. It decides whether the capture is shown
     * behind an end card.
     */
    private var imageCaptured = false
    private var listener: PlayerViewListener? = null

    init {
        SSCoreLogger.debugLogger.debug("BasePlayerView init")
        // Turning off splitting keeps a multi-touch gesture from being sent to different children.
        setMotionEventSplittingEnabled(false)

        videoView = VideoView(context)
            .apply {
                setPlayerView(this@BasePlayerView)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                // Added first, so the video is the bottom of the z-order.
                this@BasePlayerView.addView(this)
            }
        captureView = ImageView(context)
            .apply {
                setBackgroundColor(Color.BLACK)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Stays invisible until setCaptureImage has a frame to show.
                visibility = INVISIBLE
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(this)
            }

        bottomContainer = LinearLayout(context)
            .apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

        headerContainer = FrameLayout(context)
            .apply {
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            .also { bottomContainer.addView(it) }

        clickableArea = ClickableAreaView(context, ClickableAreaView.Key("click"), ClickableAreaListener(this))
            .apply {
                // Height 0 with weight 1 lets the clickable area fill all the vertical space that
                // the header and footer leave.
                bottomContainer.addView(this, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                    ))
            }

        footerContainer = FrameLayout(context)
            .apply {
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            .also { bottomContainer.addView(it) }

        // Added last, so the overlay column draws above both the video and the capture image.
        this.addView(bottomContainer)

        val gestureDetector = GestureDetector(getContext(), BasePlayerViewGestureListener(this))
        // Returning false leaves the touch unconsumed. The gesture detector only watches, and
        // normal touch handling still runs.
        this.setOnTouchListener { view, motionEvent ->
            gestureDetector.onTouchEvent(motionEvent)
            false
        }
        // Padding follows the orientation at construction time. A later rotation needs another
        // applyPadding call.
        applyPadding(resources.configuration.orientation)
    }


    fun setListener(listener: PlayerViewListener?) {
        this.listener = listener
    }

    /**
     * The stored PlayerViewListener is returned as a BasePlayerViewListener. ClickableAreaView
     * casts it back to PlayerViewListener.
     */
    fun getListener(): BasePlayerViewListener? = listener

    fun onError(error: SSCorePlayerError) {
        this.listener?.onPlayerError(this, error)
    }

    fun onBuffering(percent: Int) {
        SSCoreLogger.debugLogger.debug("onBuffering: $percent%")
        this.listener?.onBuffering(this, percent)
    }

    fun onVideoSizeChanged(width: Int, height: Int) {
        this.listener?.onPlayerProgress(this, width, height)
    }

    fun onPrepared(durationMs: Int) {
        SSCoreLogger.debugLogger.debug("onPrepared: durationMs=$durationMs")
        listener?.onPlayerPrepared(this)
    }

    fun getCurrentPosition(): Int = videoView.getCurrentPosition()

    fun getDuration(): Int = videoView.getDuration()

    fun seekTo(positionMs: Int) {
        videoView.seekTo(positionMs)
    }

    fun getHeaderContainer(): FrameLayout = headerContainer

    fun getFooterContainer(): FrameLayout = footerContainer

    fun isMuted(): Boolean = videoView.isMuted()

    fun loadUrl(url: Uri) {
        SSCoreLogger.debugLogger.debug("load() called: url=$url");
        videoView.load(url)
    }

    fun pausePlayback() {
        videoView.pause()
    }

    fun resumePlayback() {
        this.videoView.play()

       // The button is shown again because setCaptureImage hides it at completion.
       soundButton?.visibility = View.VISIBLE
    }

    fun stopPlayback() {
        videoView.seekToEnd()
    }

    /**
     * The captured bitmap is recycled to free its pixels, then the ImageView is cleared so it
     * never draws a recycled bitmap. The buttons stay inside their containers; only the references
     * are dropped, so later show calls do nothing.
     */
    fun releaseResources() {
        videoView.release()
        contentView?.let {
            removeView(it)
        }
        contentView = null

        captureView.drawable.let {
            if (it is BitmapDrawable) {
                it.bitmap?.recycle()
            }
        }
        captureView.setImageDrawable(null)
        imageCaptured = false

        soundButton = null
        imarkButton = null
        closeButton = null
    }

    /**
     * If captureFrame returns null, imageCaptured keeps its earlier value. If onPlayerCompleted
     * returns null, no end card is added, but the sound button is still hidden.
     */
    fun setCaptureImage() {
        videoView.captureFrame()?.let {
            SSCoreLogger.debugLogger.debug("setCaptureImage: captured frame ${it.width}x${it.height}")
            captureView.setImageBitmap(it)
            imageCaptured = true
        }
        this.listener?.onPlayerCompleted(this)?.let { content ->
            contentView?.let {
                removeView(it)
            }
            captureView.visibility = if (imageCaptured) View.VISIBLE else View.INVISIBLE
            contentView = content.createView(this.getContext()).also {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val hadWebView = containsWebView(it)
                // For a ready card without a WebView, passing indexOfChild(bottomContainer) inserts
                // it just below the overlay column, above the video and capture. The overlay
                // controls stay visible and tappable.
                if (!hadWebView && content.isReady) {
                    addView(it, indexOfChild(bottomContainer), params)
                } else {
                    // Web-based or unready end cards are placed on top and hide the overlay controls
                    addView(it, params)
                    bottomContainer.visibility = View.INVISIBLE
                }
                // Tells the listener whether the inserted card contains a WebView anywhere in its
                // tree.
                this.listener?.onPlaybackResumed(this, hadWebView)
            }
        }

        hideSoundButton()
    }

    fun showImarkButton() {
        imarkButton?.visibility = VISIBLE
    }


    fun showCloseButton() {
        closeButton?.visibility = VISIBLE
    }

    fun addSoundButton() {
        headerContainer.let {
            val button = SoundButton(it.context, BasePlayerViewSoundButtonListener(this), 0)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.TOP
            }

            it.addView(button, params)
            button.requestLayout()

            // A muted video shows the "on" icon and an unmuted one the "off" icon. setMuted uses
            // the same mapping.
            if(videoView.isMuted()){
                button.showOnIcon()
            } else {
                button.showOffIcon()
            }
            soundButton = button
        }
    }

    fun addCloseButton(listener: CloseListener) {
        headerContainer.let {
            val button = CloseButton(it.context, listener, 0)
            // A 30dp square converted to pixels, for example 60 px at density 2.0. toInt truncates
            // any fraction.
            val size = (30.0f * it.resources.displayMetrics.density).toInt()
            val params = FrameLayout.LayoutParams(
                size,
                size
            ).apply{
                gravity = Gravity.END or Gravity.TOP
            }
            it.addView(button, params)
            closeButton = button
        }
    }

    fun addIMarkButton(infoContext: SSCoreInfoContext, listener: IMarkListener) {
        footerContainer.let {
            val button = IMarkButton(it.context, infoContext).apply {
                    setListener(listener)
            }
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply{
                gravity = Gravity.START or Gravity.BOTTOM
            }
            it.addView(button, params)
            imarkButton = button
        }
    }

    fun hideSoundButton() {
        soundButton?.visibility = View.INVISIBLE
    }

    fun setMuted(muted: Boolean) {
        videoView.setMuted(muted)

        soundButton?.let {
            if(muted) {
                it.showOnIcon()
            }else {
                it.showOffIcon()
            }
        }
        // Every call also reports onPlayerStarted, whether or not the mute state changed.
        listener?.onPlayerStarted(this)
    }

    fun hideClickableArea() {
        clickableArea.visibility = INVISIBLE
    }

    /**
     * After this, taps on the clickable area report the name "install" instead of "click".
     */
    fun setInstallKey() {
        clickableArea.setKey(ClickableAreaView.Key("install"))
    }

    /**
     * At density 3.0, landscape gives 45 px at the sides and 54 px at top and bottom, while
     * portrait gives 45 px everywhere. The header never gets bottom padding, and the footer never
     * gets top padding.
     */
    fun applyPadding(orientation: Int) {
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val density: Float = displayMetrics.density
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val horizontal = (15.0f * density).toInt()
            val vertical: Int = (18.0f * density).toInt()
            headerContainer.let {
                it.setPadding(horizontal, vertical, horizontal, 0)
            }
            footerContainer.let {
                it.setPadding(horizontal, 0, horizontal, vertical)
            }
            return
        }
        else
        {
            val dp15:Int = (density * 15.0f).toInt()
            headerContainer.let{
                it.setPadding(dp15, dp15, dp15, 0)
            }

            footerContainer.let{
                it.setPadding(dp15, 0, dp15, dp15)
            }
        }

    }

    /**
     * COUNT_DOWN_VIEW always returns null. Button entries are null until their add call and after
     * releaseResources.
     */
    fun getObstruction(type: SSCoreObstructionViewType): View? {
        return when (type) {
            SSCoreObstructionViewType.HEADER_VIEW -> {
                headerContainer
            }
            SSCoreObstructionViewType.FOOTER_VIEW -> {
                footerContainer
            }
            SSCoreObstructionViewType.COUNT_DOWN_VIEW -> {
                null
            }
            SSCoreObstructionViewType.IMARK_BUTTON -> {
                imarkButton
            }
            SSCoreObstructionViewType.SOUND_BUTTON -> {
                soundButton
            }
            SSCoreObstructionViewType.CLOSE_BUTTON -> {
                closeButton
            }
        }
    }

    /**
     * Example: a 1920x1080 video with width 1080 and an AT_MOST height of 1920 gives
     * min(1080*1080/1920, 1920) = 607 as an exact height, using integer division. If either video
     * dimension is still 0, or the height mode is not AT_MOST, the original height spec is passed
     * through.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
         videoView.let {
            val videoWidth = it.videoWidth
            val videoHeight = it.videoHeight

            // Fit the height to the video's aspect ratio when the height is only bounded
            val videoSize =if (
                videoWidth > 0
                && videoHeight > 0
                && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
                View.MeasureSpec.makeMeasureSpec(
                    min(
                        (View.MeasureSpec.getSize(widthMeasureSpec) * videoHeight) / videoWidth,
                        View.MeasureSpec.getSize(heightMeasureSpec)
                    ),
                    View.MeasureSpec.EXACTLY
                )
            } else {
                heightMeasureSpec
            }

            super.onMeasure(widthMeasureSpec, videoSize)
        }
    }

    /**
     * A depth-first search that returns true as soon as any descendant, or the view itself, is a
     * WebView.
     */
    private fun containsWebView(view: View): Boolean {
        if (view is WebView) {
            return true
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                if (containsWebView(view.getChildAt(i))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Corner placements with pixel margins that default to 0.
     */
    sealed class WidgetPosition {

        data class BottomLeft(
            val marginBottom: Int = 0,
            val marginLeft: Int = 0
        ) : WidgetPosition()

        data class TopLeft(
            val marginTop: Int = 0,
            val marginLeft: Int = 0
        ) : WidgetPosition()
    }

    companion object

}
