/*
 * Plays one video URL through a MediaPlayer drawn onto a child TextureView, sizes itself to the
 * video's aspect ratio, and reports events to an attached BasePlayerView. load() stores the URL
 * and sets PREPARING, but the player is built only once a SurfaceTexture exists: either at once,
 * or later from onSurfaceTextureAvailable through the pendingLoad flag. Asynchronous preparation
 * ends in PREPARED, and then play(), pause(), seekToEnd() and release() change state, while
 * targetState holds the intended state for the seek callback. While PLAYING, a main-thread
 * runnable reports position and duration every 100 ms. Losing the surface releases everything and
 * returns to IDLE.
 */
package jp.obnotia.sscore.vamp.video.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout

import java.io.IOException

import jp.obnotia.sscore.vamp.logger.SSCoreLogger

/**
 * VideoView - SurfaceTextureベースの動画再生View
 */
class VideoView(context: Context) : FrameLayout(context), TextureView.SurfaceTextureListener {

    /**
     * The handler is bound to the main looper, so progress reports run on the UI thread and
     * removeCallbacks can cancel them.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Focus is requested by play() and by unmuting while PLAYING, and abandoned by pause, mute,
     * completion, playback error, seekToEnd and release.
     */
    private val audioFocusManager: AudioFocusManager

    interface Listener {}

    // UI components
    private val textureView: TextureView

    // MediaPlayer
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Wraps the current SurfaceTexture for the player; release() frees it together with the
     * MediaPlayer.
     */
    private var surface: Surface? = null

    // State management
    private var state: PlayerState = PlayerState.IDLE
    /**
     * Intended state, set together with state by play, pause, completion, error and release; the
     * seek-complete callback restarts playback only when it is PLAYING.
     */
    private var targetState: PlayerState = PlayerState.IDLE
    /**
     * Receives the buffering, prepared, error, progress and capture callbacks; every call is
     * null-safe, so events are dropped while no view is set.
     */
    private var playerView: BasePlayerView? = null

    // Media properties
    private var videoUrl: Uri? = null
    /**
     * Video size in pixels, zero until the player reports it; onMeasure keeps the aspect ratio
     * only when both values are positive, and captureFrame sizes its bitmap from them.
     */
    var videoWidth: Int = 0
        private set
    var videoHeight: Int = 0
        private set
    /**
     * Kept across loads; play() skips requesting audio focus while this is true.
     */
    private var muted: Boolean = false

    // Pending load flag
    private var pendingLoad = false

    // Progress update runnable
    private val progressRunnable = object : Runnable {
        override fun run() {
            // Reposts itself every 100 ms only while PLAYING, so any change of state ends the loop
            // at its next tick even without removeCallbacks.
            if (state == PlayerState.PLAYING) {
                val listener = getListener()
                // The listener is playerView returned as a Listener and cast back; it receives the
                // current position and the duration, in milliseconds, through onVideoSizeChanged.
                if (listener != null) {
                    (listener as BasePlayerView).onVideoSizeChanged(getCurrentPosition(), getDuration())
                }
                handler.postDelayed(this, 100)
            }
        }
    }

    init {
        val logger = SSCoreLogger.shared
        // Every time a VideoView is constructed, the shared logger's level is set to DEBUG.
        logger.logLevel = SSCoreLogger.LogLevel.DEBUG
        logger.log("VideoView init: context=$context")

        audioFocusManager = AudioFocusManager(context, object : AudioFocusManager.AudioFocusListener {})

        // Enable hardware acceleration
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // The frame takes focus itself instead of the TextureView, matching the isFocusable
        // settings set below.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        // Initialize TextureView
        textureView = TextureView(context).apply {
            // Surface lifecycle callbacks come back to this view, where deferred loads start and
            // where destruction releases the player.
            surfaceTextureListener = this@VideoView
        }

        // Add TextureView
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(textureView, params)

        isFocusable = true
        isFocusableInTouchMode = true

        logger.log("TextureView created and added")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SSCoreLogger.shared.log("onAttachedToWindow")
    }

    /**
     * Adds no layout logic; it only logs the view and TextureView sizes after FrameLayout has
     * placed the child.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val logger = SSCoreLogger.shared
        logger.log("onLayout: changed=$changed, width=${right - left}, height=${bottom - top}")

        val surfaceWidth = textureView.width
        val surfaceHeight = textureView.height
        logger.log("onLayout: TextureView size after layout: width=$surfaceWidth, height=$surfaceHeight")
    }

    /**
     * アスペクト比を維持するonMeasure
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before the video size is known, getDefaultSize gives the spec size for AT_MOST or
        // EXACTLY and zero for UNSPECIFIED, and those values are measured unchanged.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)

        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // width, height共にExactlyのとき
                width = widthSpecSize
                height = heightSpecSize

                // Compares aspect ratios by cross-multiplying instead of dividing. A 1920x1080
                // video in a 1000x1000 box gives 1,920,000 against 1,080,000, so height becomes
                // 1000*1080/1920 = 562 after integer truncation. Equal ratios change nothing.
                if (videoWidth * height < width * videoHeight) {
                    // The box is wider than the video, so width shrinks to match the fixed height.
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }

            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // widthのみExactlyのとき
                width = widthSpecSize
                // Height follows the fixed width; a width of 720 with a 1920x1080 video gives 405.
                // An AT_MOST height then only caps it, and width is left as it is.
                height = videoHeight * width / videoWidth

                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize
                }

            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // heightのみExactlyのとき
                height = heightSpecSize
                // Mirrors the width-only case: width follows the fixed height and is only capped
                // by an AT_MOST width, without recomputing height.
                width = videoWidth * height / videoHeight

                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                }

            } else {
                // 共にExactlyでないとき
                width = videoWidth
                // Starts at the video's native size and scales down in proportion to fit each
                // AT_MOST limit, height first and then width, so the width pass can shrink height
                // further.
                height = videoHeight

                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize
                    width = videoWidth * height / videoHeight
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                    height = videoHeight * width / videoWidth
                }
            }
        }

        setMeasuredDimension(width, height)

        // super.onMeasure is never called, so the TextureView is measured here directly, at
        // exactly the computed size.
        val textureWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val textureHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        textureView.measure(textureWidthMeasureSpec, textureHeightMeasureSpec)

        SSCoreLogger.shared.log("onMeasure: VideoView=$width x $height, " +
                   "TextureView measured=${textureView.measuredWidth} x ${textureView.measuredHeight}")
    }

    /**
     * SurfaceTextureListener - Surface作成時
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val logger = SSCoreLogger.shared
        logger.log("onSurfaceTextureAvailable: width=$width, height=$height, currentState=$state, pendingLoad=$pendingLoad")

        // 既にMediaPlayerが存在する場合は、Surfaceだけ設定
        val existingPlayer = mediaPlayer
        // A surface that arrives while a player exists only rebinds that player to a new Surface,
        // without preparing it again.
        if (existingPlayer != null) {
            logger.log("MediaPlayer already exists, setting Surface")
            surface = Surface(surfaceTexture)
            existingPlayer.setSurface(surface)
            return
        }

        val currentState = state
        // Preparation starts here only for a load() that came before the surface. The flag is
        // cleared first, so it is used only once.
        val shouldRetry = pendingLoad

        // Surface作成時にStateがPREPARINGならprepare
        if (currentState == PlayerState.PREPARING && shouldRetry) {
            logger.log("State is PREPARING and pendingLoad=true, calling prepareMediaPlayer")
            pendingLoad = false  // ← ここでフラグを解除
            prepareMediaPlayer(surfaceTexture)
        } else {
            logger.log("Not loading: state=$currentState, pendingLoad=$shouldRetry")
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val logger = SSCoreLogger.shared
        logger.log("onSurfaceTextureSizeChanged: width=$width, height=$height")

        val player = mediaPlayer
        if (player != null && targetState == PlayerState.PLAYING) {
            // サイズ変更時も再生を継続
            if (videoWidth == width && videoHeight == height) {
                logger.log("Surface size changed, maintaining playback state")
            }
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Tearing down returns to IDLE, so a later surface will not restart playback; load() must
        // run again to set PREPARING.
        release()
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // Surface updated
    }

    /**
     * setDataSource()をここで呼ぶのではなく、SurfaceTexture準備完了時に呼ぶ
     */
    fun load(url: Uri) {
        val logger = SSCoreLogger.shared
        logger.log("load() called: url=$url")

        // Any state other than IDLE releases the old player and surface first.
        if (state != PlayerState.IDLE) {
            logger.log("Releasing previous player")
            release()
        }

        videoUrl = url
        // PREPARING is set before the surface check, so onSurfaceTextureAvailable can recognise a
        // deferred load by state plus pendingLoad.
        state = PlayerState.PREPARING

        // SurfaceTextureが準備完了しているかチェック
        val surfaceTexture = textureView.surfaceTexture
        if (surfaceTexture != null) {
            // load()内で即座にprepare
            logger.log("SurfaceTexture already available, calling prepareMediaPlayer immediately")
            pendingLoad = false  // ← ここでフラグを解除
            prepareMediaPlayer(surfaceTexture)
        } else {
            // まだSurfaceTextureが準備できていない場合はフラグを設定
            logger.log("SurfaceTexture not available yet, waiting for onSurfaceTextureAvailable")
            pendingLoad = true
        }
    }

    private fun prepareMediaPlayer(texture: SurfaceTexture) {
        val logger = SSCoreLogger.shared
        logger.log("prepareMediaPlayer() called: videoUrl=$videoUrl")
        try {
            // A missing URL only logs and returns; state stays PREPARING and no error callback
            // fires.
            val url = videoUrl
            if (url == null) {
                SSCoreLogger.error("prepareMediaPlayer: videoUrl is null!")
                return
            }

            val mp = MediaPlayer()
            mp.setDataSource(context, url)
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            // A muted view stays muted across loads.
            val volume = if (muted) 0.0f else 1.0f
            mp.setVolume(volume, volume)

            // Surface作成
            surface = Surface(texture)
            mp.setSurface(surface)

            mp.setOnBufferingUpdateListener { _, percent ->
                logger.log("Buffering: $percent%")
                playerView?.onBuffering(percent)

                // バッファリングが完了したらリスナーを削除
                if (percent >= 100) {
                    // The listener removes itself once buffering reaches 100%, so playerView gets
                    // no later buffering updates.
                    mp.setOnBufferingUpdateListener(null)
                }
            }

            mp.setOnPreparedListener {
                // The reported size is stored for onMeasure, and requestLayout triggers the
                // re-measure. Only then does state become PREPARED, which play() requires;
                // playback does not start here.
                logger.log("MediaPlayer prepared: videoWidth=${it.videoWidth}, videoHeight=${it.videoHeight}")

                // ビデオサイズを適用
                videoWidth = it.videoWidth
                videoHeight = it.videoHeight

                // ここでレイアウトを強制的に更新
                requestLayout()

                // 即座にstateを更新
                state = PlayerState.PREPARED

                // リスナーに通知
                playerView?.onPrepared(mp.duration)
            }

            mp.setOnCompletionListener {
                // The guard keeps an ERROR from being overwritten and makes completion run once,
                // including after seekToEnd has already marked COMPLETED.
                if (state != PlayerState.ERROR && state != PlayerState.COMPLETED) {
                    state = PlayerState.COMPLETED
                    targetState = PlayerState.COMPLETED
                    handler.removeCallbacks(progressRunnable)
                    audioFocusManager.abandonFocus()
                    playerView?.setCaptureImage()
                }
            }

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. The failure is reported as MEDIA_PLAYBACK_FAILED, with what and
            // extra in the message.
            mp.setOnErrorListener { _, what, extra ->
                logger.logError("MediaPlayer error: what=$what, extra=$extra")
                state = PlayerState.ERROR
                targetState = PlayerState.ERROR
                handler.removeCallbacks(progressRunnable)
                audioFocusManager.abandonFocus()
                val error = SSCorePlayerError(
                    code = SSCorePlayerError.ErrorCode.MEDIA_PLAYBACK_FAILED,
                    message = "MediaPlayer error: what=$what, extra=$extra",
                    cause = null
                )
                playerView?.onError(error)
                true
            }

            // MediaPlayer reports zero sizes when the size is unknown or there is no video; these
            // are ignored, so measuring keeps the last known aspect ratio.
            mp.setOnVideoSizeChangedListener { _, width, height ->
                if (width > 0 && height > 0) {
                    videoWidth = width
                    videoHeight = height
                    requestLayout()
                }
            }

            // Resumes playback after any completed seek when the intended state is PLAYING; play()
            // itself acts only from PREPARED or PAUSED.
            mp.setOnSeekCompleteListener {
                logger.log("onSeekComplete: targetState=$targetState")
                if (targetState == PlayerState.PLAYING) {
                    play()
                }
            }

            logger.log("Calling prepareAsync()")
            mp.prepareAsync()
            // The player is stored only after prepareAsync returns, so an exception during setup
            // leaves mediaPlayer as it was.
            mediaPlayer = mp

            logger.log("MediaPlayer setup complete, waiting for onPrepared callback")

        } catch (e: IOException) {
            // Both kinds of setup failure, I/O or otherwise, move to ERROR and report
            // MEDIA_LOAD_FAILED with the exception as cause; they differ only in the log text.
            SSCoreLogger.error("IOException in prepareMediaPlayer", e)
            state = PlayerState.ERROR
            targetState = PlayerState.ERROR
            val error = SSCorePlayerError(
                code = SSCorePlayerError.ErrorCode.MEDIA_LOAD_FAILED,
                message = "Failed to load video: ${e.message}",
                cause = e
            )
            playerView?.onError(error)
        } catch (e: Exception) {
            SSCoreLogger.error("Unexpected exception in prepareMediaPlayer", e)
            state = PlayerState.ERROR
            targetState = PlayerState.ERROR
            val error = SSCorePlayerError(
                code = SSCorePlayerError.ErrorCode.MEDIA_LOAD_FAILED,
                message = "Failed to load video: ${e.message}",
                cause = e
            )
            playerView?.onError(error)
        }
    }

    /**
     * PLAYモード(再生)
     */
    fun play() {
        // Ignored unless PREPARED or PAUSED, so calls during PREPARING, after COMPLETED or in
        // ERROR do nothing.
        if (state == PlayerState.PREPARED || state == PlayerState.PAUSED) {
            // ミュート状態では音声フォーカスを取得しない
            if (!muted) {
                audioFocusManager.requestFocus()
            }
            mediaPlayer?.start()
            state = PlayerState.PLAYING
            targetState = PlayerState.PLAYING
            // Removing the callback before posting keeps a single progress loop even if play() is
            // called again.
            handler.removeCallbacks(progressRunnable)
            handler.post(progressRunnable)
        }
    }

    /**
     * PAUSEモード(一時停止)
     */
    fun pause() {
        // Only a PLAYING player pauses; the progress loop is cancelled at once instead of at its
        // next tick.
        if (state == PlayerState.PLAYING) {
            mediaPlayer?.pause()
            audioFocusManager.abandonFocus()
            state = PlayerState.PAUSED
            targetState = PlayerState.PAUSED
            handler.removeCallbacks(progressRunnable)
        }
    }

    /**
     * STOPモード(停止)
     */
    fun release() {
        handler.removeCallbacks(progressRunnable)
        audioFocusManager.abandonFocus()

        // stop() is called only while playing; reset and release then free the native player, and
        // both the player and Surface references are cleared so later calls see null.
        mediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            reset()
            release()
        }
        mediaPlayer = null

        surface?.release()
        surface = null

        // Returning to IDLE makes onSurfaceTextureAvailable skip loading and lets load() skip
        // another release.
        state = PlayerState.IDLE
        targetState = PlayerState.IDLE
    }

    /**
     * SEEKモード(END)
     */
    fun seekToEnd() {
        val logger = SSCoreLogger.shared
        logger.log("seekToEnd() called")
        // Does nothing without a player. Otherwise it does not seek: it pauses, reports the
        // duration as both position and duration, and handles completion the same way the
        // completion listener does.
        mediaPlayer?.let { mp ->
            // 再生中なら一時停止
            if (mp.isPlaying) {
                mp.pause()
                logger.log("seekToEnd: MediaPlayer paused")
            }

            playerView?.onVideoSizeChanged(mp.duration, mp.duration)
            state = PlayerState.COMPLETED
            targetState = PlayerState.COMPLETED

            // 状態更新後に残りの処理
            handler.removeCallbacks(progressRunnable)
            audioFocusManager.abandonFocus()
            playerView?.setCaptureImage()
        }
    }

    /**
     * Seeks to the given position; the seek-complete listener resumes playback when PLAYING is
     * intended.
     */
    fun seekTo(positionMs: Int) {
        mediaPlayer?.seekTo(positionMs)
    }

    /**
     * ミュート状態のゲッター
     */
    fun isMuted(): Boolean = muted

    /**
     * ミュート状態の設定
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        val volume = if (muted) 0.0f else 1.0f
        mediaPlayer?.setVolume(volume, volume)

        // 再生中の状態でミュートを切り替えた場合の処理
        if (state == PlayerState.PLAYING) {
            // Focus follows mute only while PLAYING; in other states play() decides, and it
            // requests focus only when unmuted.
            if (muted) {
                // ミュート設定時は音声フォーカスを放棄
                audioFocusManager.abandonFocus()
            } else {
                // ミュート解除時は音声フォーカスを取得
                audioFocusManager.requestFocus()
            }
        }
    }

    /**
     * 現在の再生位置を取得（ミリ秒）
     */
    fun getCurrentPosition(): Int {
        // Zero when there is no player, so progress reads zero before load() and after release().
        return mediaPlayer?.currentPosition ?: 0
    }

    /**
     * 動画の全長を取得（ミリ秒）
     */
    fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }

    /**
     * 現在の最新フレームをBitmapとして取得
     * TextureView.getBitmap()を使用して取得
     *
     * @return 取得したBitmap、失敗した場合はnull
     */
    fun captureFrame(): Bitmap? {
        return try {
            // TextureView.getBitmap()で最新フレームを取得
            textureView.getBitmap(videoWidth, videoHeight)
        } catch (e: Exception) {
            SSCoreLogger.error("Failed to capture frame", e)
            null
        }
    }

    fun setPlayerView(view: BasePlayerView?) {
        // Replaces the receiver of all player callbacks; null stops notifications without
        // affecting playback.
        playerView = view
    }

    fun getListener(): Listener? {
        // Returns the player view as a Listener; progressRunnable casts it back to BasePlayerView.
        return playerView
    }

    companion object {}

}
