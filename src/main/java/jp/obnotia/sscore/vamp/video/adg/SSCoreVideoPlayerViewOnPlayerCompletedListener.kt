package jp.obnotia.sscore.vamp.video.adg

/**
 * 再生完了時のADGEndCardContentのリスナー
 */
internal class SSCoreVideoPlayerViewOnPlayerCompletedListener : ADGEndCardContent.Listener
