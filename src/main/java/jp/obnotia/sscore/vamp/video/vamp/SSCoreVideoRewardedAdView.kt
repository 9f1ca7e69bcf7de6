/*
 * Runs a rewarded video ad inside a FrameLayout that holds a BasePlayerView plus overlays: sound,
 * iMark, countdown and skip, close, link text and an optional install button. Player events reach
 * a BasePlayerViewListener built in the playerView initializer. That listener calls private
 * companion helpers, which update the container's position, duration, skip offset and completed
 * flag and pass events on to the outward listener. The completed flag gates clicks: before
 * completion, taps resume playback or are ignored, and afterwards they forward landing-page URLs.
 * Instances come from create, which wires the end card's close handler, and the video loads from a
 * callback posted at the end of init.
 */
package jp.obnotia.sscore.vamp.video.vamp

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.video.base.BasePlayerView
import jp.obnotia.sscore.vamp.video.base.BasePlayerViewListener
import jp.obnotia.sscore.vamp.video.base.ExternalAppLauncher
import jp.obnotia.sscore.vamp.video.base.IMarkButton
import jp.obnotia.sscore.vamp.video.base.LandingPage
import jp.obnotia.sscore.vamp.video.base.SSCoreAdContext
import jp.obnotia.sscore.vamp.video.base.SSCoreEndCardContent
import jp.obnotia.sscore.vamp.video.base.SSCoreEndCardContext
import jp.obnotia.sscore.vamp.video.base.SSCoreInfoContext
import jp.obnotia.sscore.vamp.video.base.SSCoreObstructionViewType
import jp.obnotia.sscore.vamp.video.base.SSCorePlayerError

import kotlin.math.floor
import kotlin.math.min

/**
 * Container View for rendering and playing rewarded video ads.
 *
 * @param videoUri Video URL to load
 * @param endCardContent EndCard content, or null if there is no EndCard
 * @param infoContext Creative information (enables the iMark button)
 * @param adContext Ad content (used for the install button and the link text button)
 * @param isEndCardClickable EndCard clickable state
 * @param initialSkipOffset Initial skip offset (milliseconds)
 */
internal class SSCoreVideoRewardedAdView private constructor(
    context: Context,
    private val videoUri: Uri,
    private val endCardContent: SSCoreEndCardContent?,
    private val infoContext: SSCoreInfoContext?,
    private val adContext: SSCoreAdContext?,
    private val isEndCardClickable: Boolean,
    private val initialSkipOffset: Int,
) : FrameLayout(context) {

    /**
     * Companion object.
     */
    companion object {

        /**
         * Creates a [SSCoreVideoRewardedAdView].
         */
        @JvmStatic
        fun create(
            context: Context,
            videoUri: Uri,
            endCardContext: SSCoreEndCardContext,
            infoContext: SSCoreInfoContext?,
            adContext: SSCoreAdContext?,
            isEndCardClickable: Boolean,
            initialSkipOffset: Int,
        ): SSCoreVideoRewardedAdView {

            // End-card content is built only when the context asks for a web view or an image.
            // Otherwise it stays null, and on completion showEndCard is told the end card is not
            // clickable.
            val hasEndCard = endCardContext.shouldShowWebView() || endCardContext.shouldShowImage()

            val endCardContent = if (hasEndCard) {
                VAMPEndCardContent(endCardContext)
            } else {
                null
            }

            val containerView = SSCoreVideoRewardedAdView(
                context = context,
                videoUri = videoUri,
                endCardContent = endCardContent,
                infoContext = infoContext,
                adContext = adContext,
                isEndCardClickable = isEndCardClickable,
                initialSkipOffset = initialSkipOffset,
            )

            // This is registered after construction because the handler needs the finished
            // container. It takes the same path as the close button, so the listener is notified
            // and then player resources are released.
            endCardContent?.setOnCloseListener {
                onCloseClicked(containerView)
            }

            return containerView
        }

        /**
         * Handles the "click" area. Before completion a tap only resumes playback. After
         * completion the ad context's click-through URL goes to the listener, and a null or empty
         * URL is dropped without notice.
         */
        private fun onAdClick(view: SSCoreVideoRewardedAdView) {
            val logger = SSCoreLogger
            logger.log("onAdClick: called, isCompleted=${view.completed}")

            val completed = view.completed

            if (completed.not()) {
                logger.log("onAdClick: not completed, resuming playback")
                view.playerView.resumePlayback()
                return
            }

            val url = view.adContext?.clickThroughUrl

            if (url.isNullOrEmpty()) {
                return
            }

            view.listener?.onAdClicked(url)
        }

        /**
         * Handles the "install" area. Taps before completion are ignored. After completion only a
         * non-empty landing page URL from installButtonConfig reaches onInstallClicked.
         */
        private fun onInstallAreaClick(view: SSCoreVideoRewardedAdView) {
            val logger = SSCoreLogger
            logger.log("onInstallAreaClick: called, isCompleted=${view.completed}")

            val completed = view.completed

            if (completed.not()) {
                logger.log("onInstallAreaClick: not completed, ignoring")
                return
            }

            val url = view.adContext?.installButtonConfig?.landingPageUrl

            if (url.isNullOrEmpty()) {
                return
            }

            view.listener?.onInstallClicked(url)
        }

        /**
         * The listener is called before releaseResources, so anything it does runs while the
         * player has not yet been released.
         */
        private fun onCloseClicked(view: SSCoreVideoRewardedAdView) {
            view.listener?.onCloseClicked()

            view.playerView.releaseResources()
        }

        /**
         * Reached from the countdown's skip button: playback stops first, and only then does the
         * listener get onPlaybackStopped.
         */
        private fun onEndCardDismissed(view: SSCoreVideoRewardedAdView) {
            view.playerView.stopPlayback()

            view.listener?.onPlaybackStopped()
        }

        /**
         * Runs from the runnable posted in init, so it executes on a later main-thread pass after
         * construction. The URI is loaded with sound left on.
         */
        private fun loadVideo(container: SSCoreVideoRewardedAdView) {
            SSCoreLogger.log("Now loading video")

            container.playerView.loadUrl(container.videoUri)

            val muted = false
            container.playerView.setMuted(muted)
        }

        /**
         * Forwards link-text taps to the listener without any completed check, unlike the ad-click
         * and install paths.
         */
        private fun onLinkTextClicked(container: SSCoreVideoRewardedAdView, view: View) {
            container.listener?.onLinkTextClicked()
        }

        /**
         * Uses the same gating as onInstallAreaClick: nothing happens before completion, and
         * afterwards a non-empty landing page URL goes to onInstallClicked. isAutoInstall is only
         * logged here.
         */
        private fun onInstallButtonClicked(
            view: SSCoreVideoRewardedAdView,
            isAutoInstall: Boolean,
        ) {
            val logger = SSCoreLogger
            logger.log("onInstallButtonClicked: isAutoInstall=${isAutoInstall}, isCompleted=${view.completed}")

            if (view.completed.not()) {
                logger.log("onInstallButtonClicked: not completed, toggle only")
                return
            }

            val url = view.adContext?.installButtonConfig?.landingPageUrl

            if (url.isNullOrEmpty()) {
                return
            }

            view.listener?.onInstallClicked(url)
        }

        /**
         * Set only from onPlayerCompleted and never cleared, so from then on every click handler
         * forwards URLs instead of controlling playback.
         */
        private fun markCompleted(view: SSCoreVideoRewardedAdView) {
            view.completed = true
        }

        private fun setDuration(
            view: SSCoreVideoRewardedAdView,
            duration: Int
        ) {
            view.duration = duration
        }

        private fun setSkipOffset(
            view: SSCoreVideoRewardedAdView,
            uncheckedSkipOffset: Int
        ) {
            // The upper bound comes from duration, so setDuration must run first, as
            // onPlayerPrepared does. Example: 500 with duration 30000 becomes 1000. 200000 with
            // duration 150000 becomes 120000, because min(120000, 150000) is 120000.
            val skipOffset = uncheckedSkipOffset.coerceIn(
                minimumValue = 1000,
                maximumValue = min(120000, view.duration)
            )
            view.skipOffset = skipOffset
        }

        private fun setCurrentPosition(
            view: SSCoreVideoRewardedAdView,
            currentPosition: Int
        ) {
            view.currentPosition = currentPosition
        }

        /**
         * Switches the overlays into end-card mode: the countdown and sound button are hidden, and
         * the iMark and close buttons are shown. If the end card is not clickable, the clickable
         * area and link text are hidden and the method stops. Otherwise an existing install button
         * is made visible and the player's install key is set. Without an install button, the link
         * text appears only when it has text.
         */
        private fun showEndCard(
            view: SSCoreVideoRewardedAdView,
            isEndCardClickable: Boolean,
        ) {
            val logger = SSCoreLogger
            logger.log("showEndCard: called (isEndCardClickable=${isEndCardClickable})")

            view.countDownView.visibility = View.GONE

            view.playerView.hideSoundButton()
            view.playerView.showImarkButton()
            view.playerView.showCloseButton()

            if (!isEndCardClickable) {
                view.playerView.hideClickableArea()
                view.linkTextButton.visibility = View.GONE
                logger.log("showEndCard: endcard is not clickable, hiding clickable elements")
                return
            }

            view.installButton?.visibility = View.VISIBLE

            if (view.installButton != null) {
                logger.log("showEndCard: InstallButton exists, switching to KEY_INSTALL")
                view.playerView.setInstallKey()
            } else {
                logger.log("showEndCard: showing LinkTextButton")
                val text = view.linkTextButton.text
                if (!text.isNullOrEmpty()) {
                    view.linkTextButton.visibility = View.VISIBLE
                }
            }

            logger.log("showEndCard: completed")
        }
    }

    /**
     * Both lateinit fields are assigned in setupVAMPComponents during init. Playback callbacks
     * that read them can only start after the posted load, so the fields are assigned by then.
     */
    private lateinit var countDownView: CountDownView

    private lateinit var linkTextButton: LinkTextButton

    /**
     * Stays null unless adContext carries installButtonConfig. Whether it exists decides between
     * install button and link text in showEndCard.
     */
    private var installButton: InstallButton? = null

    /**
     * Every call to it goes through a safe call, so while it is null events are dropped. The skip
     * button is then never revealed, because shouldRevealSkipButton cannot be asked.
     */
    var listener: SSCoreVideoRewardedAdViewListener? = null

    private var completed: Boolean = false

    /**
     * Starts as the raw constructor value and is replaced by the clamped value in
     * onPlayerPrepared.
     */
    var skipOffset = initialSkipOffset
        private set

    var currentPosition: Int = 0
        private set

    var duration: Int = 0
        private set

    /**
     * Built in a property initializer, which runs before the init block because it is declared
     * first; init then adds the view. Turning off motion event splitting keeps all pointers of a
     * multi-touch gesture on the first touched child instead of spreading them across overlays.
     */
    private val playerView: BasePlayerView = run {
        SSCoreLogger.log("Initializing with videoURL=$videoUri")

        setMotionEventSplittingEnabled(false)

        val listener = object : BasePlayerViewListener {

            private val containerView: SSCoreVideoRewardedAdView = this@SSCoreVideoRewardedAdView

            // Stores position and duration, then forwards progress. The countdown is updated only
            // once the position is above zero.
            override fun onPlayerProgress(playerView: BasePlayerView, currentTimeMillis: Int, videoDurationMillis: Int) {
                setCurrentPosition(containerView, currentTimeMillis)
                setDuration(containerView, videoDurationMillis)

                containerView.listener?.onProgress(
                    currentTimeMillis,
                    videoDurationMillis
                )

                if (currentTimeMillis > 0) {
                    // Integer division truncates: with duration 30000 and position 12500, 17500 /
                    // 1000 gives 17. A position past the duration gives a negative value, which is
                    // clamped to 0 below.
                    var secondsLeft = (videoDurationMillis - currentTimeMillis) / 1000

                    secondsLeft = secondsLeft.coerceAtLeast(0)

                    containerView.countDownView.setSecondsLeft(secondsLeft)

                    val skipListener = containerView.listener

                    // Asked on every progress tick, so the skip button appears on the first tick
                    // on which the listener agrees.
                    if (skipListener != null && skipListener.shouldRevealSkipButton(containerView)) {
                        containerView.countDownView.revealSkipButton()
                    }
                }
            }

            // The completed flag is set first, so listener code run from these callbacks already
            // sees the ad as completed. Then the overlays switch, the listener is told, and
            // auto-install fires if configured. The returned content goes to the caller, and null
            // means there is no end card.
            override fun onPlayerCompleted(playerView: BasePlayerView): SSCoreEndCardContent? {
                markCompleted(containerView)

                // True when create built end-card content, that is, when the context asked for a
                // web view or an image, and the ad was created with a clickable end card.
                val isEndCardClickable = (containerView.endCardContent != null && containerView.isEndCardClickable)

                showEndCard(containerView, isEndCardClickable)

                // Video play completion notification
                containerView.listener?.onPlayerCompleted(containerView)

                // Auto-install trigger
                val installButton = containerView.installButton
                // Sends onInstallClicked without any tap. This happens only when the install
                // button reports auto-install and the landing page URL is non-empty, the same URL
                // check a manual install uses.
                if (installButton?.isAutoInstall() == true) {
                    val adContext = containerView.adContext
                    val url = adContext?.installButtonConfig?.landingPageUrl
                    if (!url.isNullOrEmpty()) {
                        SSCoreLogger.log("onPlayerCompleted: autoInstall is ON, notifying listener")
                        containerView.listener?.onInstallClicked(url)
                    }
                }

                return containerView.endCardContent
            }

            override fun onBuffering(playerView: BasePlayerView, percentage: Int) {
                SSCoreLogger.log("Buffering: $percentage%")
                containerView.listener?.onBuffering(
                    containerView,
                    percentage
                )
            }

            // The order matters: duration is set, then the skip offset is clamped against it, then
            // onPrepared is sent, and finally playback starts without waiting for user input.
            override fun onPlayerPrepared(playerView: BasePlayerView) {
                SSCoreLogger.log("onPlayerPrepared called")

                setDuration(containerView, playerView.getDuration())

                setSkipOffset(containerView, containerView.initialSkipOffset)

                SSCoreLogger.log("Adjusted skipOffset: ${containerView.skipOffset}ms")

                containerView.listener?.onPrepared()

                playerView.resumePlayback()
            }

            override fun onPlayerError(playerView: BasePlayerView, reason: SSCorePlayerError) {
                containerView.listener?.onError()
            }

            // Only the "click" and "install" keys do anything; any other key is logged and
            // ignored.
            override fun onClickableAreaTapped(playerView: BasePlayerView, areaKey: String) {
                val logger = SSCoreLogger
                logger.log("onClickableAreaTapped: areaKey=${areaKey}")

                when {
                    areaKey == "click" -> {
                        onAdClick(containerView)
                    }
                    areaKey == "install" -> {
                        onInstallAreaClick(containerView)
                    }
                    else -> {
                        logger.log("onClickableAreaTapped: unknown areaKey=${areaKey}")
                    }
                }
            }

            override fun onPlayerStarted(playerView: BasePlayerView) {
                containerView.listener?.onPlayerStarted(playerView.isPlaybackReady())
            }

            // A callback with isResume false is dropped, so the listener hears only actual
            // resumes.
            override fun onPlaybackResumed(playerView: BasePlayerView, isResume: Boolean) {
                if (isResume) {
                    containerView.listener?.onPlaybackResumed()
                }
            }
        }

        // The BasePlayerView is the result of the run block. It fills the container and gets the
        // listener defined above.
        BasePlayerView(context)
            .also {
                it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                it.setListener(listener)
            }
    }

    /**
     * setupVAMPComponents uses the player's header and footer containers, so the player is added
     * first. post defers loading past construction, and for a detached view until it is attached,
     * which gives create time to attach the end card's close handler.
     */
    init {
        addView(playerView)
        setupVAMPComponents()

        // Load the video without muting
        SSCoreLogger.log("Scheduling video load with muted=false")
        post {
            loadVideo(this)
        }
    }

    // Called from the init block.
    private fun setupVAMPComponents() {
        val logger = SSCoreLogger
        logger.log("setupVAMPComponents: start")

        // ① SoundButton
        logger.log("setupVAMPComponents: adding SoundButton")
        playerView.addSoundButton()

        // ② iMark Button - Add only when infoContext exists.
        logger.log("setupVAMPComponents: adding iMarkButton")
        // The iMark button exists only when infoContext is present, and showEndCard's
        // showImarkButton call is the player's concern.
        if (infoContext != null) {
            playerView.addIMarkButton(
                infoContext,
                object : IMarkButton.Listener {

                    private val containerView: SSCoreVideoRewardedAdView = this@SSCoreVideoRewardedAdView

                    // The listener is told first, then the URL is opened externally. An unparsable
                    // URL is rethrown as NotLaunchException, so both failure kinds end in the same
                    // log line and never propagate out of the click.
                    override fun onUrlClicked(urlString: String) {
                        containerView.listener?.onIMarkClicked(urlString)

                        val context = containerView.context

                        try {
                            try {
                                val landingPage = LandingPage.fromUrl(urlString)

                                ExternalAppLauncher.launch(
                                    context,
                                    landingPage
                                )
                            } catch (e: LandingPage.CanNotInstantiateException) {
                                throw ExternalAppLauncher.NotLaunchException(e.toString())
                            }
                            SSCoreLogger.log("navigateToUrl: successfully launched for url=$urlString")
                        } catch (e: ExternalAppLauncher.NotLaunchException) {
                            SSCoreLogger.log("navigateToUrl: failed to navigate to url=$urlString", e)
                        }
                    }
                }
            )
            logger.log("setupVAMPComponents: addIMarkButton returned")
        } else {
            logger.log("setupVAMPComponents: infoContext is null, skipping iMarkButton")
        }

        // ③ CountDownView
        logger.log("setupVAMPComponents: creating CountDownView")
        val headerContainer = playerView.getHeaderContainer()
        // The countdown receives the constructor's isEndCardClickable flag. Gravity END or TOP
        // anchors it to the trailing top corner of the header.
        val countDownView = CountDownView(
            headerContainer.context,
            isEndCardClickable,
            0
        )
        val countDownLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                gravity = Gravity.END or Gravity.TOP
            }
        headerContainer.addView(countDownView, countDownLayoutParams)

        countDownView.setListener(object : CountDownView.Listener {

            private val containerView: SSCoreVideoRewardedAdView = this@SSCoreVideoRewardedAdView

            // Skipping stops playback through onEndCardDismissed. It does not mark the ad
            // completed, so later clicks remain gated.
            override fun onSkipClicked() {
                onEndCardDismissed(containerView)
            }
        })
        this.countDownView = countDownView
        logger.log("setupVAMPComponents: CountDownView added")

        // CloseButton
        logger.log("setupVAMPComponents: adding CloseButton")
        // The close button takes the same route as the end card's close handler: listener first,
        // then resource release.
        playerView.addCloseButton(object : CloseButton.CloseButtonListener {

            private val containerView: SSCoreVideoRewardedAdView = this@SSCoreVideoRewardedAdView

            override fun onClosed() {
                onCloseClicked(containerView)
            }
        })

        // LinkTextButton.
        logger.log("setupVAMPComponents: creating LinkTextButton")
        val footerContainer = playerView.getFooterContainer()
        val linkTextButton = LinkTextButton(
            footerContainer.context
        )
        val linkTextButtonLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                gravity = Gravity.END or Gravity.BOTTOM

                // Example: scale 1.0 and density 3.0 give floor(1.0 * 15.0) = 15 px, used on all
                // four sides.
                val margin = floor((linkTextButton.scale * (linkTextButton.density * 5f)).toDouble()).toInt()
                setMargins(margin, margin, margin, margin)
            }
        footerContainer.addView(linkTextButton, linkTextButtonLayoutParams)

        linkTextButton.setOnClickListener {
            onLinkTextClicked(this, it)
        }
        this.linkTextButton = linkTextButton

        // Initialization.
        adContext
            ?.linkText
            ?.also {
                // An empty link text hides the button, and any other text shows it.
                linkTextButton.setText(it)
                linkTextButton.visibility = if (it.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                if (installButton != null) {
                    linkTextButton.visibility = View.GONE
                }
            }

        // InstallButton
        adContext
            ?.installButtonConfig
            ?.also { installConfig ->
                logger.log("setupInstallButton: installConfig exists")
                // Text and padding come from pmpConfig when it exists, otherwise from the install
                // config's defaults with padding 5. Example: hSize 2 gives 2 * 6 + 5 = 17.
                val (ctaText, ctaTextExtra, padding) = run {
                    val pmpConfig = adContext?.pmpConfig
                    if (pmpConfig == null) {
                        logger.log("setupInstallButton: using default button text")

                        val buttonText = installConfig.defaultButtonText
                        val buttonTextExtra = installConfig.defaultButtonTextExtra
                        Triple(buttonText, buttonTextExtra, 5)
                    } else {
                        logger.log("setupInstallButton: PMP config exists")

                        val buttonText = pmpConfig.ctaButtonText
                        val buttonTextExtra = pmpConfig.ctaButtonTextExtra
                        Triple(
                            buttonText,
                            buttonTextExtra,
                            (pmpConfig.hSize * 6f + 5f).toInt()
                        )
                    }
                }

                val installButton = InstallButton(
                    context,
                    ctaText,
                    ctaTextExtra,
                    padding,
                    object : InstallButton.InstallButtonListener {

                        private val containerView: SSCoreVideoRewardedAdView = this@SSCoreVideoRewardedAdView

                        override fun onClicked(isAutoInstall: Boolean) {
                            onInstallButtonClicked(containerView, isAutoInstall)
                        }
                    }
                )
                val installButtonLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply {
                        gravity = Gravity.END or Gravity.BOTTOM

                        // 5 dp converted to pixels, for example 15 px at density 3.0, and applied
                        // only to the right and bottom edges.
                        val margin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            5f,
                            resources.displayMetrics
                        ).toInt()
                        setMargins(0, 0, margin, margin)
                    }
                installButton.layoutParams = installButtonLayoutParams
                // Without pmpConfig the button is visible during playback. A pmpConfig reporting
                // false hides it until showEndCard sets it visible.
                val isEnabledInstallButton = (adContext?.pmpConfig?.isEnableOnPlaying() ?: true)
                if (!isEnabledInstallButton) {
                    installButton.visibility = View.GONE
                }
                playerView.getFooterContainer().addView(installButton)

                // Stored so that showEndCard and the auto-install check can find it. The link text
                // is then hidden, since both use the footer's bottom-end corner.
                this@SSCoreVideoRewardedAdView.installButton = installButton

                // Do not display the LinkTextButton.
                this.linkTextButton.visibility = View.GONE

                logger.log("setupInstallButton: InstallButton created and added")
            }

        logger.log("setupVAMPComponents: end")
    }

    /**
     * Footer container of the player view.
     */
    val overlayLayout: FrameLayout
        get() = playerView.getFooterContainer()

    /**
     * Pauses the video.
     */
    fun pausePlayback() {
        playerView.pausePlayback()
    }

    /**
     * Resumes video playback.
     */
    fun resumePlayback() {
        playerView.resumePlayback()
    }

    /**
     * Releases resources.
     */
    fun releasePlayer() {
        // Releases the player the same way the close path does, but without notifying the
        // listener.
        playerView.releaseResources()
    }

    /**
     * Prepares the EndCard, if it is a [VAMPEndCardContent].
     */
    fun prepareEndCard() {
        (endCardContent as? VAMPEndCardContent)?.prepare()
    }

    /**
     * Indicates whether the end card is playable.
     *
     * Returns false when there is no [VAMPEndCardContent].
     */
    val isEndCardPlayable: Boolean
        get() = (endCardContent as? VAMPEndCardContent)?.isPlayable() ?: false

    /**
     * Seeks the player view to the given position, in milliseconds.
     */
    fun seekTo(to: Int) {
        playerView.seekTo(to)
    }

    /**
     * Returns the view for the given friendly obstruction type.
     */
    fun getObstructionView(type: SSCoreObstructionViewType): View {
        // Only the countdown is owned by this container, so every other obstruction type is
        // answered by the player view.
        return when (type) {
            SSCoreObstructionViewType.COUNT_DOWN_VIEW -> {
                countDownView
            }
            else -> {
                playerView.getObstruction(type)
            }
        }
    }

}
