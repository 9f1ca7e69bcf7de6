/*
 * Lists the header, footer, countdown and button view kinds.
 */
package jp.obnotia.sscore.vamp.video.base

enum class SSCoreObstructionViewType {
    HEADER_VIEW,
    FOOTER_VIEW,
    COUNT_DOWN_VIEW,
    IMARK_BUTTON,
    SOUND_BUTTON,
    CLOSE_BUTTON
}
