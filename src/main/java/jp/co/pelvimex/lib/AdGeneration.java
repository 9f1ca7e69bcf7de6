/*
 * Wraps a rewarded video ad SDK for native game code that runs on a separate GL thread. The
 * constructor registers one shared listener for the fixed ad ID, starts a preload whose result is
 * not reported, and builds a main-looper Handler. The static methods post message codes to that
 * Handler, so loading and the test or debug flags are applied on the main thread. A successful
 * loadAdGeneration shows the ad at once, and receive, completion, failure and close events are
 * handed back to the native callbacks through runGLThreadFromAdGeneration. All state is static, so
 * the last constructed instance supplies the activity and interface that every callback uses.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import jp.obnotia.vamp.VAMP;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPEventDispatcher;
import jp.obnotia.vamp.VAMPRequest;
import jp.obnotia.vamp.VAMPRewardedAd;
import jp.obnotia.vamp.VAMPRewardedAdListener;
import jp.obnotia.vamp.VAMPRewardedAdLoadAdvancedListener;

public class AdGeneration {
    private static final String TAG = "ADGen";

    /**
     * Single ad ID used for listener registration, preloads, loads and the instance checks in the
     * test and debug setters; showAdGeneration instead uses whatever ID it is given.
     */
    public static final String VAMP_AD_ID = "139501";

    /**
     * Static, so constructing a second instance replaces the activity and interface seen by the
     * shared listener and by every static entry point.
     */
    private static Activity _activity = null;
    private static AdGenerationInterface _adGenerationInterface = null;

    protected static Handler _messageHandler = null;

    /**
     * Result codes for onCompleteAdGenerationCallback: 1 goes with playback completion and an
     * empty error string, 0 goes with a load or show failure and the error text.
     */
    protected static final int RESULT_CODE_COMPLETE = 1;
    protected static final int RESULT_CODE_FAIL = 0;

    //region Call Function Const Variables
    protected static final int CALLFUNC_AD_LOAD = 1;
    /**
     * The CALLFUNC values are msg.what codes read by the Handler switch, so each must stay
     * distinct; an unknown code is ignored.
     */
    protected static final int CALLFUNC_SET_TEST = 2;
    protected static final int CALLFUNC_SET_DEBUG = 3;
    protected static final int CALLFUNC_SET_META_BIDDING_TEST = 4;
    //endregion

    public AdGeneration(Activity activity, AdGenerationInterface adGenerationInterface) {
        Log.d(TAG, "------- AdGeneration");
        _activity = activity;
        _adGenerationInterface = adGenerationInterface;

        // Ad Generationの状態変化のリスナー設定
        VAMPEventDispatcher.getInstance().addListener(VAMP_AD_ID, rewardedAdListener);

        // The listener was added on the line above, so it is already registered when the
        // dispatcher is flushed for this ID; the flush is skipped when the activity has no intent.
        if (_activity.getIntent() != null) {
            VAMPEventDispatcher.getInstance().flush(VAMP_AD_ID);
        }

        // プリロード開始
        VAMPRewardedAd.load(_activity, VAMP_AD_ID, new VAMPRequest.Builder().build(), null);

        // The preload above passes a null listener, so no result of that first load reaches native
        // code and nothing is shown until loadAdGeneration is called. These setters only act when
        // VAMPRewardedAd.of returns an instance for the ID.
        setTestMode(false);
        setDebugMode(false);
        setMetaAudienceNetworkBidding(false);
        // The Handler is created last; a static entry point called before this, or after release,
        // finds _messageHandler null and sendMessage throws NullPointerException.
        createMessageHandler();
    }

    public void release() {
        _activity = null;
        _messageHandler = null;
    }

    protected void createMessageHandler()
    {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted
        // the message, the native GL thread included.
        _messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case CALLFUNC_AD_LOAD:
                        loadAdGeneration();
                        break;

                    case CALLFUNC_SET_TEST:
                        // msg.obj is the Boolean autoboxed by the static setter; equals(true)
                        // compares it with Boolean.TRUE, so true gives true and false or any
                        // non-Boolean gives false.
                        setTestMode(msg.obj.equals(true));
                        break;

                    case CALLFUNC_SET_DEBUG:
                        setDebugMode(msg.obj.equals(true));
                        break;

                    case CALLFUNC_SET_META_BIDDING_TEST:
                        setMetaAudienceNetworkBidding(msg.obj.equals(true));
                        break;
                }
            }
        };
    }

    /**
     * Each call starts a fresh load whose listener shows the ad as soon as it is received, so
     * loading and display happen in one step. If no instance exists for the ID, it returns without
     * loading and no native callback fires.
     */
    public void loadAdGeneration() {
        // インスタンス取得
        VAMPRewardedAd ad = VAMPRewardedAd.of(VAMP_AD_ID);
        if (ad == null) {
            Log.d(TAG, "(loadAdGeneration) VAMP instance is null.");
            return;
        }

        Log.d(TAG, "Not ready, VAMP load start");
        // プリロード開始
        VAMPRewardedAd.load(_activity, VAMP_AD_ID, new VAMPRequest.Builder().build(), new VAMPRewardedAdLoadAdvancedListener() {
            // 広告データの読み込み中
            @Override
            public void onStartedLoading(String networkKey, String statusJson) {
                // Loading progress is only logged; native code hears nothing until onReceived or
                // onFailedToLoad.
                Log.e(TAG, "onStartedLoading(): " + statusJson);
            }

            // 広告データの読み込み結果
            @Override
            public void onLoaded(String networkKey, String responseId, boolean isSucceeded, String statusJson) {
                Log.e(TAG, "onLoaded(): " + networkKey + ", " + responseId + ", " + isSucceeded + ", " + statusJson);
            }

            // 広告の表示準備完了
            @Override
            public void onReceived(String vampAdId) {
                Log.d(TAG, "onReceived(): " + vampAdId);
                // show is requested before the native receive callback is queued, so native code
                // learns of the ad after display has already started.
                showAdGeneration(vampAdId);
                _adGenerationInterface.runGLThreadFromAdGeneration(new Runnable() {
                    @Override
                    public void run() {
                        onReceiveAdGenerationCallback();
                    }
                });
            }

            // 広告の表示準備失敗
            @Override
            public void onFailedToLoad(String vampAdId, VAMPError error) {
                // Converted to text here because the Runnable runs later on the GL thread and
                // needs a final value; a null error becomes "null".
                final String errorCode = String.valueOf(error);
                Log.e(TAG, "onFailedToLoad() " + errorCode);
                _adGenerationInterface.runGLThreadFromAdGeneration(new Runnable() {
                    @Override
                    public void run() {
                        onCompleteAdGenerationCallback(RESULT_CODE_FAIL, errorCode);
                    }
                });
            }
        });
    }

    public void showAdGeneration(String vampAdId)
    {
        // Looks the instance up by the ID passed in, which from onReceived is the ID the SDK
        // reported; a missing instance is only logged, and nothing is shown or reported.
        VAMPRewardedAd ad = VAMPRewardedAd.of(vampAdId);
        if (ad == null) {
            Log.d(TAG, "(showAdGeneration) instance is null.");
            return;
        }
        Log.d(TAG, "show start");
        ad.show(_activity);
    }

    public void setTestMode (boolean bTestMode)
    {
        if (VAMPRewardedAd.of(VAMP_AD_ID) == null) {
            Log.d(TAG, "(setTestMode) instance is null.");
            return;
        }
        // Applied globally through the VAMP class, but only after the per-ID instance check above
        // passes.
        VAMP.setTestMode(bTestMode);
    }

    public void setDebugMode (boolean bDebugMode)
    {
        if (VAMPRewardedAd.of(VAMP_AD_ID) == null) {
            Log.d(TAG, "(setDebugMode) instance is null.");
            return;
        }
        VAMP.setDebugMode(bDebugMode);
    }

    public void setMetaAudienceNetworkBidding(boolean bFacebookBidding)
    {
    }

    //region Ad Generation Listener イベントリスナー
    private final VAMPRewardedAdListener rewardedAdListener = new VAMPRewardedAdListener() {
        // 広告が終了
        @Override
        public void onCompleted(String vampAdId) {
            Log.d(TAG, "onCompleted: " + vampAdId);
            _adGenerationInterface.runGLThreadFromAdGeneration(new Runnable() {
                @Override
                public void run() {
                    // Completion is reported with an empty error string.
                    onCompleteAdGenerationCallback(RESULT_CODE_COMPLETE, "");
                }
            });
        }

        // 広告の再生中に直面したエラー
        @Override
        public void onFailedToShow(String vampAdId, VAMPError error) {
            Log.d(TAG, "onCompleted: " + vampAdId);
            // A user cancel only adds a log line; it is still reported as RESULT_CODE_FAIL with
            // its error text, like any other show failure.
            if(error == VAMPError.USER_CANCEL) {
                Log.d(TAG, "onFailedToShow: User cancel");
            }
            final String errorCode = String.valueOf(error);
            _adGenerationInterface.runGLThreadFromAdGeneration(new Runnable() {
                @Override
                public void run() {
                    onCompleteAdGenerationCallback(RESULT_CODE_FAIL, errorCode);
                }
            });
        }

        // 広告表示始まった
        @Override
        public void onOpened(String vampAdId) {
            // Opening and expiry are only logged; native code gets no callback for either.
            Log.d(TAG, "onOpened: " + vampAdId);
        }

        // 広告が閉じられた
        @Override
        public void onClosed(String vampAdId, boolean rewarded) {
            Log.d(TAG, "onClosed: " + vampAdId + ", " + rewarded);
            // A new preload with no listener starts before the close is reported to native code;
            // the rewarded flag is only logged and never passed on.
            VAMPRewardedAd.load(_activity, VAMP_AD_ID, new VAMPRequest.Builder().build(), null);
            _adGenerationInterface.runGLThreadFromAdGeneration(new Runnable() {
                @Override
                public void run() {
                    onCloseAdGenerationCallback();
                }
            });
        }

        // 広告の表示有効期限が切れた
        @Override
        public void onExpired(String vampAdId) {
            Log.d(TAG, "onExpired: " + vampAdId);
        }
    };
    //endregion

    //region Static Native Callback Functions AdGeneration用 native関数
    public static native void onCompleteAdGenerationCallback(int result, String errorCode);
    /**
     * These native methods are called only inside Runnables given to runGLThreadFromAdGeneration,
     * so they run on the GL thread.
     */
    public static native void onCloseAdGenerationCallback();
    public static native void onReceiveAdGenerationCallback();
    //endregion

    //region Static Functions static関数
    public static void staticLoadAdGeneration()
    {
        // Posts to the main-looper Handler and returns at once; the load itself runs later on the
        // UI thread.
        Message msg = new Message();
        msg.what = CALLFUNC_AD_LOAD;
        _messageHandler.sendMessage(msg);
    }

    public static void staticSetMetaBiddingTestMode(boolean bFacebookBidding)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_SET_META_BIDDING_TEST;
        // Boxed into msg.obj as a Boolean, which the Handler turns back into a flag with
        // equals(true); the test and debug setters carry their flags the same way.
        msg.obj = bFacebookBidding;
        _messageHandler.sendMessage(msg);
    }

    public static void staticSetTestMode (boolean bTestMode)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_SET_TEST;
        msg.obj = bTestMode;
        _messageHandler.sendMessage(msg);
    }

    public static void staticSetDebugMode (boolean bDebugMode)
    {
        Message msg = new Message();
        msg.what = CALLFUNC_SET_DEBUG;
        msg.obj = bDebugMode;
        _messageHandler.sendMessage(msg);
    }
    //endregion
}
