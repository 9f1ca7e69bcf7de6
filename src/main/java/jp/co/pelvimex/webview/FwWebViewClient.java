/*
 * Forwards page load events from a WebView to native code. Each callback first runs the default
 * WebViewClient behaviour, then copies the values it needs into finals and queues the native call
 * on the GL thread through the interface, rather than calling native code on the thread that
 * delivered the event. Errors are reported only for the main frame, with the description turned
 * into a string.
 */
package jp.co.pelvimex.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * ページの読み込みイベントを GL スレッドでネイティブへ渡す。
 */
public class FwWebViewClient extends WebViewClient
{
	protected FwWebViewInterface _webViewInterface = null;

	public FwWebViewClient(FwWebViewInterface webViewInterface)
	{
		_webViewInterface = webViewInterface;
	}

	@Override
	public void onPageStarted(WebView view, final String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		_webViewInterface.runGLThreadFromWebView(new Runnable() {
			@Override
			public void run() {
				onPageStartedCallback(url);
			}
		});
	}

	@Override
	public void onPageFinished(WebView view, final String url)
	{
		super.onPageFinished(view, url);
		_webViewInterface.runGLThreadFromWebView(new Runnable() {
			@Override
			public void run() {
				onPageFinishedCallback(url);
			}
		});
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);
		// Only the page itself counts; a failed image or script inside it is not reported.
		if (!request.isForMainFrame()) {
			return;
		}
		final int errorCode = error.getErrorCode();
		// String.valueOf turns the CharSequence into a String, and a null description into the
		// text "null".
		final String description = String.valueOf(error.getDescription());
		final String failingUrl = request.getUrl().toString();
		_webViewInterface.runGLThreadFromWebView(new Runnable() {
			@Override
			public void run() {
				onReceivedErrorCallback(errorCode, description, failingUrl);
			}
		});
	}

	public static native void onPageStartedCallback(String url);
	public static native void onPageFinishedCallback(String url);
	public static native void onReceivedErrorCallback(int errorCode, String description, String failingUrl);
}
