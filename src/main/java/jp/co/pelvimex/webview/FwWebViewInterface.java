package jp.co.pelvimex.webview;

/**
 * FwWebView からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface FwWebViewInterface
{
	void runGLThreadFromWebView(Runnable pRunnable);
}
