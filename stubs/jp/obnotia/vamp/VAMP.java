/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. Test and debug modes are kept.
 */
package jp.obnotia.vamp;

public final class VAMP {
    private static boolean sTestMode = false;
    private static boolean sDebugMode = false;

    private VAMP() {
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public static boolean isTestMode() {
        return sTestMode;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }
}
