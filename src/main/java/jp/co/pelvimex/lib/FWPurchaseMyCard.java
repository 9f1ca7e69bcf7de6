/*
 * Starts the MyCard payment screen for an order id and passes its result to native code. Native
 * code calls staticStartPayActivity, which posts the id to a Handler created by the constructor,
 * and the Handler starts the SDK activity. The hosting activity must forward onActivityResult
 * here. Results with request code 9999 reach onPurchaseCallback on the GL thread through the
 * interface, carrying the SDK's JSON on RESULT_OK and an empty string otherwise.
 */
package jp.co.pelvimex.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class FWPurchaseMyCard {
    protected Activity _activity = null;
    protected FWPurchaseMyCardInterface _purchaseMyCardInterface = null;

    protected static Handler _messageHandler = null;
    public static final int STARTPAYACTIVITY = 0;

    // 内購関係のログ出力対応
    public static final String LOG_CODE_IAB = "PURCHASE_MYCARD";

    /**
     * Static flag passed as the SDK's debug argument each time a payment starts; defaults to
     * false.
     */
    protected static boolean _isDebug; //デバッグモード

    public FWPurchaseMyCard(Activity activity, FWPurchaseMyCardInterface purchaseMyCardInterface) {
        _activity = activity;
        _purchaseMyCardInterface = purchaseMyCardInterface;
        createMessageHandler();
    }

    public void release() {
        _activity = null;
        _messageHandler = null;
    }

    // メッセージを処理するハンドラ生成
    protected void createMessageHandler() {
        // Bound to the constructing thread's looper, so the pay screen is started on that thread.
        _messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STARTPAYACTIVITY:
                        startPayActivity((String) msg.obj);
                        break;
                }
            }
        };
    }

    //region PURCHASE 購入処理
    public void startPayActivity(String oid) {
        try {
            MyCardSDK mcs = new MyCardSDK(_activity);
            mcs.StartPayActivityForResult(_isDebug, oid);
        } catch (Exception ex) {
            Log.e(LOG_CODE_IAB, ex.getMessage(), ex);
            // SDK errors are logged and shown as a long toast; native code receives no callback
            // for them.
            Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    public static void staticStartPayActivity(String oid) {
        // Drops the request without notice when no instance exists or release has run, since both
        // leave the Handler null.
        if (_messageHandler == null) return;
        Message msg = new Message();
        msg.what = STARTPAYACTIVITY;
        msg.obj = oid;
        _messageHandler.sendMessage(msg);
    }

    // 決済画面からの結果を受け取る
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // Results for any other request code are ignored.
        if (requestCode == 9999) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final JSONObject obj = new JSONObject(intent.getStringExtra(Config.PaySDK_Result));
                    // Native code gets the full JSON whether or not the payment succeeded; the
                    // check below only chooses which log line is written.
                    _purchaseMyCardInterface.runGLThreadFromPurchaseMyCard(new Runnable() {
                        @Override
                        public void run() {
                            onPurchaseCallback(requestCode, resultCode, obj.toString());
                        }
                    });
                    // optInt converts numeric strings and gives 0 for a missing key, so
                    // {"returnCode":"1","payResult":"3"} counts as success.
                    if ("1".equals(String.valueOf(obj.optInt("returnCode"))) && "3".equals(String.valueOf(obj.optInt("payResult")))) {
                        Log.d(LOG_CODE_IAB, "onActivityResult success");
                    } else {
                        Log.d(LOG_CODE_IAB, "onActivityResult error:" + obj.optInt("returnCode") + "," + obj.optInt("payResult"));
                    }

                } catch (JSONException ex) {
                    Log.e(LOG_CODE_IAB, ex.getMessage(), ex);
                    Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                _purchaseMyCardInterface.runGLThreadFromPurchaseMyCard(new Runnable() {
                    @Override
                    public void run() {
                        onPurchaseCallback(requestCode, resultCode, "");
                    }
                });
            }
        }
    }

	public static native void onPurchaseCallback(int requestCode, int resultCode, String szResult);
//endregion
}
