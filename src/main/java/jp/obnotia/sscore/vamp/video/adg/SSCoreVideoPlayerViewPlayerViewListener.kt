package jp.obnotia.sscore.vamp.video.adg

import jp.obnotia.sscore.vamp.video.base.BasePlayerViewListener

/**
 * SSCoreVideoPlayerViewのプレイヤーリスナー
 */
internal class SSCoreVideoPlayerViewPlayerViewListener : BasePlayerViewListener
