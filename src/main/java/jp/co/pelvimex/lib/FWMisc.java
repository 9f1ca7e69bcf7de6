/*
 * Gives native code access to device and locale details, advertising and app-set identifiers, the
 * clipboard, other apps and a listing of the app's files directory. The constructor stores the
 * context and interface in static fields that the static methods read, so an instance must exist
 * before any of them is called. Clipboard requests are posted to a Handler bound to the
 * constructing thread's looper. Asynchronous results, including the identifier lookups that each
 * run on a new thread, reach the native callbacks as Runnables posted through runGLThreadFromMisc.
 */
package jp.co.pelvimex.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 各種Utility系関数
public class FWMisc {
	/**
	 * Shared by all static methods and overwritten by each new instance; release clears it.
	 */
	protected static Context _context = null;
	protected static FWMiscInterface _miscInterface= null;

	/**
	 * Handler message codes; any other msg.what is ignored by the switch.
	 */
	public static final int GETTEXTCLIPBOARD = 1;
	public static final int SETTEXTCLIPBOARD = 0;

	protected static Handler _messageHandler = null;

	public FWMisc(Context activity, FWMiscInterface miscInterface) {
		_context = activity;
		_miscInterface = miscInterface;
		createMessageHandler();
	}

	public void release() {
		_context = null;
		_miscInterface = null;
	}

	// メッセージを処理するハンドラ生成
	protected void createMessageHandler()
	{
		// The no-argument Handler binds to the looper of the thread running the constructor, so
		// that thread must have a Looper, and clipboard messages run on it.
		_messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case SETTEXTCLIPBOARD:
						// msg.obj is the String placed there by staticSetTextClipboard.
						setTextClipboardHandler((String)msg.obj);
						break;

					case GETTEXTCLIPBOARD:
						getTextClipboardHandler();
						break;
				}
			}
		};
	}

	//region CLIPBOARD クリップボード処理
	public void setTextClipboardHandler(String writingText)
	{
		ClipboardManager clipboard = (ClipboardManager)_context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(writingText);
	}

	public void getTextClipboardHandler()
	{
		final ClipboardManager clipboard = (ClipboardManager)_context.getSystemService(Context.CLIPBOARD_SERVICE);
		_miscInterface.runGLThreadFromMisc(new Runnable() {
			@Override
			public void run() {
				// The clipboard is read inside the Runnable, so the read happens on the GL thread
				// rather than the Handler thread; a null clip is sent as an empty string.
				onRequestTextCallback(clipboard.getText() != null ? clipboard.getText().toString() : "");
			}
		});
	}
	public static native void onRequestTextCallback(String text);
	//endregion

	//region SYSTEM システム情報を扱う
	public static String staticGetOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String staticGetLanguage() {
		// Locale.toString joins language and country with an underscore, for example "ja_JP", or
		// gives just "en" when no country is set.
		return Locale.getDefault().toString();
	}

	public static String staticGetDeviceName() {
		return Build.MODEL;
	}

	public static String staticGetUUID() {
		// A new random UUID on every call, so two calls never return the same value for the
		// device.
		return UUID.randomUUID().toString();
	}

	public static String staticGetUDID() {
		// Reads Settings.Secure.ANDROID_ID through the stored context, unlike staticGetUUID, which
		// changes on each call.
		return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Runs off the calling thread. The callback is always invoked through runGLThreadFromMisc,
	 * with "" when the request throws or fails.
	 */
	public static void requestAppSetId(Consumer<String> callback) {
		// Task listeners added without an executor run on the main thread, so each result is
		// re-posted through runGLThreadFromMisc before the callback sees it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					AppSet.getClient(_context).getAppSetIdInfo()
							.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
								@Override
								public void onSuccess(AppSetIdInfo idInfo) {
									// AppSet ID
									String id = idInfo.getId();
									_miscInterface.runGLThreadFromMisc(new Runnable() {
										@Override
										public void run() {
											callback.accept(id);
										}
									});
								}
							})
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									_miscInterface.runGLThreadFromMisc(new Runnable() {
										@Override
										public void run() {
											callback.accept("");
										}
									});
								}
							});
				} catch (Exception e){
					_miscInterface.runGLThreadFromMisc(new Runnable() {
						@Override
						public void run() {
							callback.accept("");
						}
					});
				}
			}
		}).start();

	}
	//endregion

	//region IDFA, TrackingID Callback 関連
	// 非同期呼び出しのcallback受信側
	public static native void onIDFACallback(String adid, boolean isLimited);

	// 非同期呼び出しのcallback受信側
	public static native void onTrackingId1Callback(String adid, boolean isLimited);

	// 非同期呼び出しのcallback受信側
	public static native void onTrackingId2Callback(String adid, boolean isLimited);
    
	// AppSet IDを非同期で取得要求(結果はonIDFACallbackで受信)
	public static void staticRequestIDFA() {
		// Despite the IDFA name, this fetches the AppSet ID, and every outcome in this method
		// reports isLimited as false; a failed task or a thrown exception sends an empty id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					AppSet.getClient(_context).getAppSetIdInfo()
							.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
								@Override
								public void onSuccess(AppSetIdInfo idInfo) {
									// AppSet ID
									final String id = idInfo.getId();
									_miscInterface.runGLThreadFromMisc(new Runnable() {
										@Override
										public void run() {
											onIDFACallback(id,
													false);
										}
									});
								}
							})
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									_miscInterface.runGLThreadFromMisc(new Runnable() {
										@Override
										public void run() {
											onIDFACallback("", false);
										}
									});
								}
							});
				} catch (Exception e){

					_miscInterface.runGLThreadFromMisc(new Runnable() {
						@Override
						public void run() {

							Log.d("AppSetId","error");
							onIDFACallback("",
	                                false);        // 取得に失敗(例外)した場合、情報を取得できなかった(LimitAdTracking不明)として設定する
						}
					});
				}
			}
		}).start();

    }

	// trackingId1を非同期で取得要求(staticRequestTrackingId1()の結果をcallback受信で取得)
	public static void staticRequestTrackingId1() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// advertisingIdInfoの取得は時間が掛かるのでメインスレッド外で行う
					final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);
					// The blocking lookup has already finished on this worker thread, and only the
					// result is handed to the GL thread; unlike the AppSet requests, this path
					// passes the real limit-ad-tracking flag.
					_miscInterface.runGLThreadFromMisc(new Runnable() {
						@Override
						public void run() {
							if (advertisingIdInfo != null && advertisingIdInfo.getId() != null) {
								onTrackingId1Callback(advertisingIdInfo.getId(), advertisingIdInfo.isLimitAdTrackingEnabled());
							} else {
								onTrackingId1Callback("", false);        // AdvertisingIdClient.Info構造体を正常に受け取れなかった場合、情報を取得できなかった(LimitAdTracking不明)として設定する
							}
						}
					});
				} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e)
				{
					// Only the four listed exception types are caught; any other exception ends
					// the worker thread without calling onTrackingId1Callback.
					_miscInterface.runGLThreadFromMisc(new Runnable() {
						@Override
						public void run() {
							onTrackingId1Callback("", false);        // AdvertisingIdClient.Info構造体から失敗(例外)で取得した場合、情報を取得できなかった(LimitAdTracking不明)として設定する
						}
					});
                }
			}
		}).start();
	}
    // trackingId2を非同期で取得要求(staticRequestTrackingId2()の結果をcallback受信で取得)
    public static void staticRequestTrackingId2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Same AppSet lookup as staticRequestIDFA, but the result goes to
                    // onTrackingId2Callback, again with isLimited false in every case.
                    AppSet.getClient(_context).getAppSetIdInfo()
                            .addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
                                @Override
                                public void onSuccess(AppSetIdInfo idInfo) {
                                    // AppSet ID
                                    final String id = idInfo.getId();
                                    _miscInterface.runGLThreadFromMisc(new Runnable() {
                                        @Override
                                        public void run() {
                                            onTrackingId2Callback(id,
                                                    false);
                                        }
                                    });
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    _miscInterface.runGLThreadFromMisc(new Runnable() {
                                        @Override
                                        public void run() {
                                            onTrackingId2Callback("", false);
                                        }
                                    });
                                }
                            });
                } catch (Exception e){

                    _miscInterface.runGLThreadFromMisc(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("AppSetId","error");
                            onTrackingId2Callback("",
                                    false);        // 取得に失敗(例外)した場合、情報を取得できなかった(LimitAdTracking不明)として設定する
                        }
                    });
                }
            }
        }).start();

    }
    //endregion

	//region AppInfo アプリ情報
	public static String staticGetBundleVersion() {
		PackageManager pm = _context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(_context.getPackageName(), 0);
			// versionName comes from the manifest and can be null if none is declared; the empty
			// string is returned only when the package lookup fails.
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	//endregion

	//region CLIPBOARD クリップボード処理 ここから(同期取得)
	public static String staticGetTextClipboard()
	{
		// Reads the clipboard synchronously on the calling thread and turns a null clip into an
		// empty string; staticGetTextClipboardFromCallback reads it through the Handler and
		// answers on the GL thread instead.
		ClipboardManager clipboard = (ClipboardManager)_context.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.getText();
		return text != null ? text.toString() : "";
	}
	//endregion

	//region CLIPBOARD クリップボード処理 ここから(非同期取得)
	public static void staticGetTextClipboardFromCallback()
	{
		Message msg = new Message();
		msg.what = GETTEXTCLIPBOARD;
		// Only queues the request; the text arrives later in onRequestTextCallback.
		_messageHandler.sendMessage(msg);
	}
	//endregion

	//region CLIPBOARD クリップボード処理 ここから(非同期設定)
	public static void staticSetTextClipboard(String writingText) {
		Message msg = new Message();
		msg.what = SETTEXTCLIPBOARD;
		// The text travels in msg.obj and is written only when the Handler thread processes the
		// message, so a staticGetTextClipboard call right afterwards may still see the old text.
		msg.obj = writingText;
		_messageHandler.sendMessage(msg);
	}
	//endregion

	//region BackBrowser 別アプリ起動
	// インストールされているかチェック
	public static boolean staticCheckInstall(String appUri) {
		PackageManager pm = _context.getPackageManager();
		try {
			// appUri is used as a package name: true when the package manager knows it, false on
			// NameNotFoundException.
			pm.getApplicationInfo(appUri, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	// 別のアプリを開く
	public static void staticOpenBrowser(String appUri) {
		//URIをセット
		Uri uri = Uri.parse(appUri);
		//インテントを生成
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		//対応アプリを起動
		_context.startActivity(intent);
	}

	/**
	 * Receives the value passed to callOnBrowserCallback, which calls it directly on the caller's
	 * thread rather than through runGLThreadFromMisc.
	 */
	public static native void onBrowserCallback(String appUri);

	/**
	 * 他アプリからの戻り判定用
	 */
	public void callOnBrowserCallback(String appUri) {
		onBrowserCallback(appUri);
	}

	public static void staticOpenMailer(String to, String title, String body) {
		// The recipient is appended to "mailto:", and ACTION_SENDTO with that URI is answered by
		// mail apps.
		Uri uri = Uri.parse("mailto:"+to);

		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

		//件名
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		//本文
		intent.putExtra(Intent.EXTRA_TEXT, body);

		// NEW_TASK lets startActivity work when _context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		_context.startActivity(intent);
	}

	//endregion

	public static boolean staticUseNewAudioSystem()
	{
		return NuPlayerDetector.isUsingNuPlayer();
	}

	public static String staticGetCountryCode() {
		// Country part of the default locale, such as "JP"; empty when the locale has none.
		return Locale.getDefault().getCountry();
	}

	public static String staticGetCarrierName() {
		// Returns the device brand from Build.BRAND, not a network operator name.
		return Build.BRAND;
	}

	//region ディレクトリ情報取得
	/**
	 * ディレクトリ一覧
	 */
	public static String staticGetDirArray() {
		// Lists only the immediate children of the files directory that are directories; nothing
		// below them is visited.
		File filesDir = _context.getFilesDir();

		File[] list = filesDir.listFiles();
		if (list == null) {
			// null when the directory cannot be listed, whereas an empty directory gives "[]".
			return null;
		}

		ArrayList<String> arrayList = new ArrayList<>();
		int size = list.length;
		for (int i = 0; i < size; i++) {
			File file = list[i];
			if (!file.exists() || !file.isDirectory()) {
				continue;
			}
			arrayList.add(file.getPath());
		}

		// ArrayList.toString joins the absolute paths in brackets, for example "[<files>/a,
		// <files>/b]".
		return arrayList.toString();
	}

	/**
	 * ファイル一覧
	 */
	public static String staticGetFileArray(String dirPath) {
		File root;
		// An empty path means the files directory itself; "sub" and "/sub" both resolve to
		// <files>/sub.
		if(dirPath.length() == 0) {
			root = _context.getFilesDir();
		} else {
			if (!dirPath.startsWith("/")) {
				dirPath = "/" + dirPath;
			}
			root = new File(_context.getFilesDir() + dirPath);
		}
		if (!root.exists()) {
			// A missing path gives "", while an existing path that is a file goes on to
			// staticReadFolder, where listFiles returns null and so does the method.
			return "";
		}
		return staticReadFolder(root);
	}

	public static String staticReadFolder(File root){
		// ルートフォルダ取得
		File[] rootList = root.listFiles();
		if (rootList == null) {
			return null;
		}
		// ルートフォルダ内リスト
		ArrayList<File> rootFileList = new ArrayList<>(Arrays.asList(rootList));

		ArrayList<List<String>> arrayData = new ArrayList<>();
		long size = 0;
		// リスト内のフォルダ、ファイルを再帰的に取得するループ
		for(int i = 0; i < rootFileList.size(); i ++) {
			// The list grows while it is walked: each directory's children are appended and
			// visited by later iterations, which gives a breadth-first walk without recursion.
			File file = rootFileList.get(i);
			if (!file.exists()) {
				continue;
			}
			if (file.isDirectory()) {
				File[] list = file.listFiles();
				if (list != null) {
					rootFileList.addAll(Arrays.asList(list));
				}
			} else if (file.isFile()) {
				size += file.length();
				List<String> fileInfo = new ArrayList<>(); // ファイル情報
				// Every occurrence of the files-directory path is removed, leaving a path relative
				// to it such as "/sub/b.bin"; the length and lastModified time in milliseconds are
				// stored as strings.
				fileInfo.add(file.getPath().replace(_context.getFilesDir().toString(), ""));
				fileInfo.add(String.valueOf(file.length()));
				fileInfo.add(String.valueOf(file.lastModified()));
				arrayData.add(fileInfo);
			}
		}
		JSONObject resultJson = new JSONObject();
		try {
			// Example: a.txt of 10 bytes at the root and sub/b.bin of 20 bytes give
			// {"size":30,"data":[["/a.txt","10",mtime],["/sub/b.bin","20",mtime]]}, with root
			// files first; directories add no entry.
			resultJson.put("size", size);
			resultJson.put("data", new JSONArray(arrayData));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJson.toString();
	}
	//endregion
}
