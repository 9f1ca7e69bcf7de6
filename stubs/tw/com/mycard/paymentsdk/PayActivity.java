/*
 * Billing stand-in's pay screen for the MyCard payment SDK (not served). No payment can be made here:
 * it finishes at once with an unpaid answer for the given auth code.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            result.put("returnCode", "0");
            result.put("returnMsg", "unpaid: no payment service in this build");
            result.put("payResult", "0");
            result.put("authCode", getIntent().getStringExtra(MyCardSDK.EXTRA_AUTH_CODE));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        finish();
    }
}
