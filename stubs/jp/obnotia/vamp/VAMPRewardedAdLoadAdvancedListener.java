/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. The steps of one load.
 */
package jp.obnotia.vamp;

public interface VAMPRewardedAdLoadAdvancedListener {
    void onStartedLoading(String networkKey, String statusJson);

    void onLoaded(String networkKey, String responseId, boolean isSucceeded, String statusJson);

    void onReceived(String placementId);

    void onFailedToLoad(String placementId, VAMPError error);
}
