/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. With no ad server, a load for a usable activity always gets an ad; showing it reports opened, completed and closed (rewarded), as if it was watched to the end.
 */
package jp.obnotia.vamp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VAMPRewardedAd {
    private static final String NETWORK_KEY = "VAMP";
    private static final Map<String, VAMPRewardedAd> sLoaded = new HashMap<>();

    private final String mPlacementId;

    private VAMPRewardedAd(String placementId) {
        mPlacementId = placementId;
    }

    public static void load(Activity activity, String placementId, VAMPRequest request,
                            VAMPRewardedAdLoadAdvancedListener listener) {
        String status = "{\"placementId\":\"" + placementId + "\"}";
        if (listener != null) {
            listener.onStartedLoading(NETWORK_KEY, status);
        }
        if (!isUsable(activity)) {
            if (listener != null) {
                listener.onLoaded(NETWORK_KEY, "", false, status);
                listener.onFailedToLoad(placementId, VAMPError.INVALID_PARAMETER);
            }
            return;
        }
        sLoaded.put(placementId, new VAMPRewardedAd(placementId));
        if (listener != null) {
            listener.onLoaded(NETWORK_KEY, UUID.randomUUID().toString(), true, status);
            listener.onReceived(placementId);
        }
    }

    /** The placement's loaded ad, or null when none is loaded. */
    public static VAMPRewardedAd of(String placementId) {
        return sLoaded.get(placementId);
    }

    public void show(Activity activity) {
        VAMPEventDispatcher dispatcher = VAMPEventDispatcher.getInstance();
        if (sLoaded.get(mPlacementId) != this || !isUsable(activity)) {
            VAMPError error = sLoaded.get(mPlacementId) != this ? VAMPError.NOT_LOADED_AD : VAMPError.INVALID_PARAMETER;
            dispatcher.dispatch(mPlacementId, l -> l.onFailedToShow(mPlacementId, error));
            return;
        }
        sLoaded.remove(mPlacementId);
        // The ad plays after show returns, as the SDK's player screen does.
        new Handler(Looper.getMainLooper()).post(() -> {
            dispatcher.dispatch(mPlacementId, l -> l.onOpened(mPlacementId));
            dispatcher.dispatch(mPlacementId, l -> l.onCompleted(mPlacementId));
            dispatcher.dispatch(mPlacementId, l -> l.onClosed(mPlacementId, true));
        });
    }

    private static boolean isUsable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
