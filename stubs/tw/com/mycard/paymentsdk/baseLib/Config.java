/*
 * Part of the billing stand-in for the MyCard payment SDK (not served): the result extra's key and the
 * request code of the pay screen.
 */
package tw.com.mycard.paymentsdk.baseLib;

public final class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
    public static final int Payment_RequestCode = 9999;

    private Config() {
    }
}
