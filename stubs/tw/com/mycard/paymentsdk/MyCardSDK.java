/*
 * Billing stand-in for the MyCard payment SDK (not served). It starts its own pay screen for result
 * with the SDK's request code; that screen always answers unpaid.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardSDK {
    static final String EXTRA_AUTH_CODE = "authCode";
    static final String EXTRA_SANDBOX = "sandbox";

    private final Activity mActivity;

    public MyCardSDK(Activity activity) {
        mActivity = activity;
    }

    public void StartPayActivityForResult(boolean sandbox, String authCode) {
        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra(EXTRA_SANDBOX, sandbox);
        intent.putExtra(EXTRA_AUTH_CODE, authCode);
        mActivity.startActivityForResult(intent, Config.Payment_RequestCode);
    }
}
