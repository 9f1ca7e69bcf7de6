/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. The events of a shown ad.
 */
package jp.obnotia.vamp;

public interface VAMPRewardedAdListener {
    void onOpened(String placementId);

    void onCompleted(String placementId);

    void onClosed(String placementId, boolean rewarded);

    void onFailedToShow(String placementId, VAMPError error);

    void onExpired(String placementId);
}
