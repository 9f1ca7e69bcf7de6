/*
 * Tests FWPurchaseMyCard's payment flow: staticStartPayActivity opens PayActivity for a result,
 * and the activity result is passed to native code as onPurchaseCallback with the request code,
 * result code and the SDK's JSON. Cases cover a real run of PayActivity in the test environment, a
 * cancel, a result for another request code, a paid answer and text that is not JSON. startPay
 * issues the request, drains the main looper and returns the intent started for result.
 */
package jp.co.pelvimex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.cocos2dx.javascript.StrikersActivity;
import org.cocos2dx.javascript.StrikersApp;
import org.cocos2dx.javascript.StrikersAppTestBase;
import org.cocos2dx.lib.Cocos2dxNative;
import org.cocos2dx.lib.NativeCalls;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import tw.com.mycard.paymentsdk.PayActivity;
import tw.com.mycard.paymentsdk.baseLib.Config;

@RunWith(RobolectricTestRunner.class)
public class FWPurchaseMyCardTest extends StrikersAppTestBase {
    private ShadowActivity.IntentForResult startPay(String oid) {
        FWPurchaseMyCard.staticStartPayActivity(oid);
        // The start is posted to the main looper, so it must be drained before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void payScreenAnswersUnpaidAndTheGameGetsItsJson() throws Exception {
        ShadowActivity.IntentForResult started = startPay("AUTH-1");
        // 9999 is the request code the payment flow uses, and it reappears as the first callback
        // argument.
        assertEquals(9999, started.requestCode);
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // Under Robolectric PayActivity finishes at once, giving the result that is fed back to
        // the game activity.
        assertTrue(pay.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        List<String> calls = NativeCalls.await(1);
        String prefix = "onPurchaseCallback(9999, " + Activity.RESULT_OK + ", ";
        assertTrue(calls.get(0), calls.get(0).startsWith(prefix));
        // The JSON lies between the prefix and the closing parenthesis.
        JSONObject result = new JSONObject(calls.get(0).substring(prefix.length(), calls.get(0).length() - 1));
        assertEquals("AUTH-1", result.getString("authCode"));
        // The answer must not be returnCode 1 with payResult 3, the pair that
        // paidAnswerTakesTheSuccessBranch uses for success.
        assertTrue(!"1".equals(result.getString("returnCode")) || !"3".equals(result.getString("payResult")));
        assertTrue(ShadowLog.getLogsForTag(FWPurchaseMyCard.LOG_CODE_IAB).get(0).msg.startsWith("onActivityResult error:"));
    }

    @Test
    public void canceledGivesEmptyResultAndOtherRequestCodesAreIgnored() {
        Intent other = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(other, 1234);
        // The result for request 1234 must produce no callback; only the canceled payment is
        // reported, with an empty JSON string.
        shadowOf(activity).receiveResult(other, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(startPay("AUTH-2").intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("onPurchaseCallback(9999, 0, )"), NativeCalls.await(1));
    }

    @Test
    public void paidAnswerTakesTheSuccessBranch() {
        String paid = "{\"returnCode\":\"1\",\"payResult\":\"3\"}";
        shadowOf(activity).receiveResult(startPay("AUTH-3").intent, Activity.RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, paid));
        assertEquals(Collections.singletonList("onPurchaseCallback(9999, -1, " + paid + ")"), NativeCalls.await(1));
        assertEquals("onActivityResult success", ShadowLog.getLogsForTag(FWPurchaseMyCard.LOG_CODE_IAB).get(0).msg);
    }

    @Test
    public void resultThatIsNotJsonIsToastedWithoutCallback() {
        shadowOf(activity).receiveResult(startPay("AUTH-4").intent, Activity.RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, "not json"));
        shadowOf(Looper.getMainLooper()).idle();
        // A non-JSON result shows a toast and logs an error, and no native call is made.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(FWPurchaseMyCard.LOG_CODE_IAB).get(0).type);
        assertEquals(Collections.emptyList(), Cocos2dxNative.calls());
    }
}
