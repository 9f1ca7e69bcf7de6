/*
 * A client implements these callbacks to follow one video's playback: readiness, playback errors,
 * play, pause, completion and close.
 */
package jp.obnotia.vamp.player;

public interface VAMPPlayerListener {
    /**
     * 動画の読み込みが完了し、再生準備が整った場合に呼び出されます。
     */
    void onReady();

    /**
     * 動画の再生に失敗した場合に呼び出されます。
     *
     * @param error 再生エラー
     */
    void onError(VAMPPlayerError error);

    /**
     * 動画の再生が開始された場合に呼び出されます。
     */
    void onPlay();

    /**
     * 動画の再生が一時停止に入った場合に呼び出されます。
     */
    void onPause();

    /**
     * 動画の再生が完了した場合に呼び出されます。
     */
    void onComplete();

    /**
     * 動画の再生が終了した場合に呼び出されます。
     */
    void onClose();
}
