/*
 * Hosts the engine view and wires native modules to it: the web view overlay, plus the movie,
 * purchase, location, storage, audio, AdGeneration, Firebase and local-notification modules.
 * onCreate builds each module and saves any incoming VIEW URI under the "intentUri" storage key.
 * onNewIntent saves the URI the same way and also hands it to the engine. onDestroy releases each
 * module it holds. Lifecycle, activity-result and permission callbacks go to the modules that need
 * them, and each module's runOnGLThread callback is routed to the engine's GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import jp.co.pelvimex.lib.AdGeneration;
import jp.co.pelvimex.lib.AdGenerationInterface;
import jp.co.pelvimex.lib.FWMisc;
import jp.co.pelvimex.lib.FWMiscInterface;
import jp.co.pelvimex.lib.FWMovie;
import jp.co.pelvimex.lib.FWMovieInterface;
import jp.co.pelvimex.lib.FWPurchaseMyCard;
import jp.co.pelvimex.lib.FWPurchaseMyCardInterface;
import jp.co.pelvimex.lib.Firebase;
import jp.co.pelvimex.lib.LocationService;
import jp.co.pelvimex.lib.LocationServiceInterface;
import jp.co.pelvimex.lib.PermanentStorage;
import jp.co.pelvimex.lib.PermanentStorageInterface;
import jp.co.pelvimex.lib.cricketaudio.FWCricketAudio;
import jp.co.pelvimex.webview.FwWebViewInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
* アクティビティ
*/
public class StrikersActivity extends Cocos2dxActivity implements FwWebViewInterface, FWMovieInterface, FWPurchaseMyCardInterface, LocationServiceInterface, FWMiscInterface, PermanentStorageInterface, ActivityCompat.OnRequestPermissionsResultCallback, AdGenerationInterface
{
	private LocalNotification	_localNotification = null;
	private PermanentStorage	_permanentStorage = null;
	private LocationService		_locationService = null;
	private StrikersWebView		_webView = null;
	private FWMisc				_misc = null;
	private Uri					_uri = null;
	private FWMovie				_movie = null;
	private FWPurchaseMyCard	_purchaseMyCard = null;
	private AdGeneration		_adGeneration = null;
	private Firebase			_firebase = null;

    protected static final String MOBILE_APP_TRACKING_ADVERTISER_ID = "YOUR_ADVERTISER_ID";
    protected static final String MOBILE_APP_TRACKING_CONVERSION_KEY = "YOUR_CONVERSION_KEY";
	/**
	 * All of these flags are true and none is changed here, so onCreate creates every optional
	 * module. Setting one false leaves its field null, and the null checks in the other callbacks
	 * then skip it.
	 */
	private boolean				_purchaseEnable = true;
	private boolean             _locationEnable = true;
	private boolean             _ckAudioEnable  = true;
	private boolean				_adGenerationEnable = true;
	private boolean				_firebaseEnable = true;

	//================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The web view is added to the frame layout before the movie view, so the movie view is
		// drawn on top of it.
		_webView = new StrikersWebView(this, this);
		_webView.initialize();
		mFrameLayout.addView(_webView);

		_misc	= new FWMisc(this, this);
		// Built on the main thread, so the static notification calls get a handler that runs
		// there.
		_localNotification = new LocalNotification(this);

		_movie	= new FWMovie(this, this);
		_movie.initialize(this.getWindowManager().getDefaultDisplay());
        mFrameLayout.addView(_movie);

		_permanentStorage = new PermanentStorage(this, this);
		_permanentStorage.initialize();

		if(_purchaseEnable) {
			_purchaseMyCard = new FWPurchaseMyCard(this, this);
		}

		if(_locationEnable) {
			_locationService  = new LocationService(this, this);
			_locationService.initialize();
		}

		if(_ckAudioEnable) {
			FWCricketAudio.init(getApplicationContext());
		}

		if(_adGenerationEnable) {
			_adGeneration = new AdGeneration(this, this);
		}

		if(_firebaseEnable) {
			_firebase = new Firebase(this);
		}

		// Intentに渡ってきたデータを取得
		Intent intent = getIntent();
		// getAction may return null; calling equals on the constant below handles that case.
		String action = intent.getAction();

		//以前の到達情報をクリア
		_permanentStorage.setBinaryStringForKey("", "intentUri");

		if (Intent.ACTION_VIEW.equals(action)) {

			final Uri uri = intent.getData();
			if (uri != null) {
				_permanentStorage.setBinaryStringForKey(uri.toString(), "intentUri");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The base class tears down first, and the modules are released after it.
		super.onDestroy();

		if(_webView != null) {
			_webView.release();
            _webView = null;
        }

		if(_misc != null) {
			_misc.release();
            _misc = null;
        }

		if(_localNotification != null) {
			_localNotification.release();
            _localNotification = null;
        }

		if (_movie != null) {
	        _movie.release();
            _movie = null;
		}

		if(_purchaseMyCard != null) {
			_purchaseMyCard.release();
			_purchaseMyCard = null;
		}

		if (_permanentStorage != null) {
			_permanentStorage.release();
			_permanentStorage = null;
		}

		if (_locationService != null) {
			_locationService.release();
			_locationService = null;
		}

		if (_adGeneration != null) {
			_adGeneration.release();
			_adGeneration = null;
		}

		if (_firebase != null) {
			_firebase.release();
			_firebase = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != _locationService) {
			_locationService.onPause();
		}
		// _webView needs no null check because onCreate always creates it. The location service is
		// paused before the web view and resumed after it, so the two calls mirror each other.
		_webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_webView.onResume();
		if (null != _locationService) {
			_locationService.onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase module sees each result before the base class, and the others see it after.
		// Every module is handed every result, not only results for its own request codes.
		if(_purchaseMyCard != null) {
			_purchaseMyCard.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);

		if (null != _locationService) {
			_locationService.onActivityResult(requestCode, resultCode, data);
		}

		if (null != _permanentStorage) {
			_permanentStorage.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An already running activity receives later VIEW intents here instead of through
		// onCreate.
		String action = intent.getAction();

		//以前の到達情報をクリア
		_permanentStorage.setBinaryStringForKey("", "intentUri");

		if (Intent.ACTION_VIEW.equals(action)) {

			// The runnable keeps the URI it was posted with, so a later intent cannot replace it.
			_uri = intent.getData();
			if (_uri != null) {
				final Uri uri = _uri;
				// The URI is saved for later reads and also passed at once to the misc module's
				// browser callback, queued on the GL thread.
				_permanentStorage.setBinaryStringForKey(_uri.toString(), "intentUri");
				// 受け取ったデータを使ってゴニョゴニョする
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						_misc.callOnBrowserCallback(uri.toString());
					}
				});
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.d("Lifecycle", "onSaveInstanceState");
	}

	//================================================
	// KeyDownをフック
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled, so it never closes the activity, and it
		// reaches the web view only while that view is showing. Other keys are reported unhandled
		// without being passed to the base class.
		boolean ret = true;

		switch (keyCode) {                  // キーで処理を振り分ける

		case KeyEvent.KEYCODE_BACK:         // BACKキー

			// webviewが表示されていたら消す
			if (_webView.getVisibility() == View.VISIBLE) {
				_webView.pushBackKey();
			}
			// バックキーを処理済みとする。
			break;

		default:                            // その他のキー
			ret = false;
			break;
		}
		return ret;
	}

	//================================================
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565、深度16bit、ステンシル8bit
		glSurfaceView.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 8));

		return glSurfaceView;
	}

	/**
	 * FWPurchaseMyCard からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromPurchaseMyCard(Runnable pRunnable) {
		// Each runGLThreadFrom method forwards to runOnGLThread, so a module's callback runs on
		// the engine's GL thread rather than on the thread that produced it.
		this.runOnGLThread(pRunnable);
	}

	/**
	 * LocationService からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromLocationService(Runnable pRunnable) {
	    this.runOnGLThread(pRunnable);
	}

	/**
	 * StrikersWebView からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromWebView(Runnable pRunnable) {
	    this.runOnGLThread(pRunnable);
	}

	/**
	 * FWMisc からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromMisc(Runnable pRunnable) {
	    this.runOnGLThread(pRunnable);
	}

	/**
	 * FWMovie からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromMovie(Runnable pRunnable) {
	    this.runOnGLThread(pRunnable);
	}

	/**
	 * PermanentStorage からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromPermanentStorage(Runnable pRunnable) {
	    this.runOnGLThread(pRunnable);
	}

	/**
	 * AdGeneration からの、runOnGLThread のコールバックメソッド。
	 */
	@Override
	public void runGLThreadFromAdGeneration(Runnable pRunnable) {
		this.runOnGLThread(pRunnable);
	}

	/**
	 * permission許可時のコールバック
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 位置情報のpermission要求
		if( LocationService.PERMISSION_REQUEST_CODE == requestCode ){
			// Each module's own request code picks the module. Results with any other code are
			// dropped.
			if (_locationService != null) {
				// This null check drops a result that arrives while the module does not exist.
				_locationService.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
		// ストレージのpermission要求
		else if( PermanentStorage.PERMISSION_REQUEST_CODE == requestCode ){
			if (_permanentStorage != null) {
				_permanentStorage.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
