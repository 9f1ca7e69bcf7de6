package jp.co.pelvimex.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * ゲーム内ウェブビューの枠組み。配置はサブクラスの initialize() が行う。
 */
public class FwWebView extends LinearLayout implements View.OnClickListener
{
	protected WebView _webView = null;
	protected FwWebViewClient _webViewClient = null;
	protected FwWebViewInterface _webViewInterface = null;

	/**
	 * Static so staticOpenURL can reach the panel built last. A request is dropped silently while it
	 * is null, that is before construction or after release().
	 */
	protected static Handler _messageHandler = null;
	public static final int OPENURL = 0;

	public FwWebView(Activity activity, FwWebViewInterface webViewInterface)
	{
		super(activity);
		_webViewInterface = webViewInterface;
		createMessageHandler();
	}

	// メッセージを処理するハンドラ生成
	protected void createMessageHandler()
	{
		// Bound to the looper of the constructing thread, the UI thread that owns the views.
		_messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case OPENURL:
						openURL((String)msg.obj);
						break;
				}
			}
		};
	}

	/**
	 * ウェブビューの生成
	 */
	public void initialize()
	{
	}

	/**
	 * 表示してページを読み込む
	 */
	public void openURL(String url)
	{
		show();
		_webView.loadUrl(url);
	}

	public static void staticOpenURL(String url)
	{
		if (_messageHandler == null) return;
		Message msg = new Message();
		msg.what = OPENURL;
		msg.obj = url;
		_messageHandler.sendMessage(msg);
	}

	public void show()
	{
		setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		setVisibility(View.GONE);
	}

	// webviewが表示されていたら消す
	public void pushBackKey()
	{
		hide();
	}

	@Override
	public void onClick(View v)
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	/**
	 * リソースの開放
	 */
	public void release()
	{
		_messageHandler = null;
		if (_webView != null) {
			_webView.destroy();
		}
	}
}
