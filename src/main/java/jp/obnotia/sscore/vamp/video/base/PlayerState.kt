/*
 * Seven player states, from IDLE through PLAYING and PAUSED to COMPLETED or ERROR.
 */
package jp.obnotia.sscore.vamp.video.base

enum class PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
