/*
 * Builds an in-app browser panel on the inherited FwWebView layout: a black vertical stack with a
 * row of close and reload buttons above a WebView that fills the rest. initialize must run before
 * the pause and resume forwarding, because it creates the WebView those methods use. The panel
 * ends initialize hidden, and onClick handles the two buttons, which hide the panel or reload the
 * page.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.pelvimex.webview.FwWebView;
import jp.co.pelvimex.webview.FwWebViewClient;
import jp.co.pelvimex.webview.FwWebViewInterface;
import jp.co.atm.strikers_mycard.R;

/**
* jp/co/pelvimex/webviewに対する配置クラス。
*/
public class StrikersWebView extends FwWebView
{
	protected ImageButton _closeBtn		= null;
	protected ImageButton _reloadBtn		= null;

	//================================================
	public StrikersWebView(Activity activity, FwWebViewInterface webViewInterface)
	{
		super(activity, webViewInterface);
	}

	//================================================
	/**
	* ウェブビューの生成
	*/
	@Override
	public void initialize()
	{
		Context	context = getContext();

		// 貫通を防ぐ
		setClickable(true);
		// 縦に配置
		setOrientation(LinearLayout.VERTICAL);

		// 黒背景
		setBackgroundColor(Color.parseColor("#FF000000"));

		// ボタン用を横に配置するためのビュー生成
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setBackgroundColor(Color.parseColor("#FF000000"));

		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

		// The button row is added first, so it sits above the WebView in the vertical stack.
		addView(itemLayout, itemLayoutParams);

		// 閉じるボタンの作成
		_closeBtn = new ImageButton(context);
		_closeBtn.setImageResource(R.drawable.info_btn_close);
		_closeBtn.setBackgroundColor(Color.parseColor("#FF000000"));
		_closeBtn.setOnClickListener(this);

		LinearLayout.LayoutParams closeBtnParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

		itemLayout.addView(_closeBtn, closeBtnParams);

		// リロードボタンの作成
		_reloadBtn = new ImageButton(context);
		_reloadBtn.setImageResource(R.drawable.info_btn_reload);
		_reloadBtn.setBackgroundColor(Color.parseColor("#FF000000"));
		_reloadBtn.setOnClickListener(this);

		LinearLayout.LayoutParams reloadBtnParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

		itemLayout.addView(_reloadBtn, reloadBtnParams);

		// webviewの作成
		_webView = new WebView(context);
		_webView.getSettings().setJavaScriptEnabled(true);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

		// Added last with MATCH_PARENT, so the WebView takes the space left below the button row.
		addView(_webView, layoutParams);
		// WebViewClientクラスのインスタンス
		_webViewClient = new FwWebViewClient(_webViewInterface);
		_webView.setWebViewClient(_webViewClient);

		// The panel starts hidden, so it covers nothing until it is shown.
		hide();
	}

	//================================================
	/**
	* クリックを感知した時に呼ばれるメソッド。クリックされたボタンによって処理を振り分ける。
	* @param v
	*/
	@Override
	public void onClick(View v)
	{
		// Buttons are matched by reference, because this view is the click listener for both.
		if (v == _closeBtn) {
			hide();
		}
		else if (v == _reloadBtn){
			_webView.reload();

		}
	}

	//================================================
	@Override
	public void onPause() {
		// The inherited pause runs first, then the WebView's own pause.
		super.onPause();
		_webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		_webView.onResume();
	}
}
