/*
 * Requests and gives up transient audio focus for video playback, and changes the volume of the
 * listener's VideoView player as focus moves. On API 26 and later it builds an AudioFocusRequest
 * and keeps it in focusRequest, so abandonFocus can release that same request. Below API 26 it
 * uses the older stream-based call with focusChangeListener, and abandonFocus passes that listener
 * back. Gaining focus restores full volume unless the view is muted. Every kind of loss silences
 * the player rather than pausing it.
 */
package jp.obnotia.sscore.vamp.video.base

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build

import jp.obnotia.sscore.vamp.logger.SSCoreLogger

class AudioFocusManager(
    context: Context,
    private val audioFocusListener: VideoViewFocusListener
) {
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Set by requestFocus on API 26 and later and cleared by abandonFocus. It stays null below API
     * 26 and before the first request.
     */
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Kept as one instance so the pre-26 request and abandon calls pass the same listener object.
     */
    private val focusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange -> onFocusChanged(focusChange) }

    /**
     * Focus codes not matched below, such as AUDIOFOCUS_GAIN_TRANSIENT, leave the volume alone.
     * When the view has no MediaPlayer, every branch does nothing.
     */
    private fun onFocusChanged(focusChange: Int) {
        SSCoreLogger.debugLogger.debug("Audio focus changed: " + focusChange)
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                SSCoreLogger.debugLogger.debug("Audio focus gained")
                val videoView: VideoView = audioFocusListener.getVideoView()
                // Checking the mute state first keeps a regained focus from undoing a mute the
                // user chose.
                if (!VideoView.peekMuted(videoView)) {
                    val player = VideoView.peekMediaPlayer(videoView)
                    if (player != null) {
                        player.setVolume(1.0f, 1.0f)
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                SSCoreLogger.debugLogger.debug("Audio focus lost")
                val player: MediaPlayer? = VideoView.peekMediaPlayer(audioFocusListener.getVideoView())
                if (player != null) {
                    player.setVolume(0.0f, 0.0f)
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                SSCoreLogger.debugLogger.debug("Audio focus lost transient")
                val player: MediaPlayer? = VideoView.peekMediaPlayer(audioFocusListener.getVideoView())
                if (player != null) {
                    player.setVolume(0.0f, 0.0f)
                }
            }

            // Ducking is handled like a full loss: the volume goes to zero instead of being
            // lowered.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                SSCoreLogger.debugLogger.debug("Audio focus can duck")
                val player: MediaPlayer? = VideoView.peekMediaPlayer(audioFocusListener.getVideoView())

                if (player != null) {
                    player.setVolume(0.0f, 0.0f)
                }
            }
        }
    }

    fun requestFocus() {
        val result: Int
        SSCoreLogger.debugLogger.debug("Requesting audio focus")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
            // Because delayed gain is accepted, the result can be DELAYED, and the later
            // AUDIOFOCUS_GAIN arrives through onFocusChanged. Because the player pauses when
            // ducked, duck events reach onFocusChanged instead of the system lowering the volume.
            val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener { focusChange ->
                    onFocusChanged(
                        focusChange
                    )
                }
            val request = builder.build()
            // The request is stored before it is sent, so abandonFocus can release it even when
            // the result is failed or delayed.
            focusRequest = request
            result = audioManager.requestAudioFocus(request)
            when (result) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    SSCoreLogger.debugLogger.debug("Audio focus request granted")
                }

                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    SSCoreLogger.errorLogger.error("Audio focus request failed")
                }

                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    SSCoreLogger.debugLogger.debug("Audio focus request delayed")
                }

                else -> {
                    SSCoreLogger.errorLogger.error("Unknown audio focus request result: $result")
                }
            }
        } else {
            result = audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            // Any other result is not logged.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                SSCoreLogger.debugLogger.debug("Audio focus request granted")
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                SSCoreLogger.errorLogger.error("Audio focus request failed")
            }
        }
    }

    fun abandonFocus() {
        SSCoreLogger.debugLogger.debug("Abandoning audio focus")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
            // Clearing the request means a second abandonFocus call on API 26 and later makes no
            // system call.
            focusRequest = null
            return
        }
        audioManager.abandonAudioFocus(focusChangeListener)
    }

    interface AudioFocusListener {
    }
}
