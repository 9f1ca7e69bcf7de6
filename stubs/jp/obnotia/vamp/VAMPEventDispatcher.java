/*
 * Part of the plain stand-in for the rewarded-ad SDK's public API: the ad service and the code that
 * turns an ad server's answer into an ad are not here. Ad events go to the placement's listeners; events that come before a listener is added wait for flush.
 */
package jp.obnotia.vamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class VAMPEventDispatcher {
    private static final VAMPEventDispatcher INSTANCE = new VAMPEventDispatcher();

    private final Map<String, List<VAMPRewardedAdListener>> mListeners = new HashMap<>();
    private final Map<String, List<Consumer<VAMPRewardedAdListener>>> mPending = new HashMap<>();

    private VAMPEventDispatcher() {
    }

    public static VAMPEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(String placementId, VAMPRewardedAdListener listener) {
        mListeners.computeIfAbsent(placementId, id -> new ArrayList<>()).add(listener);
    }

    /** Hands on the events that came for the placement before any listener was added. */
    public void flush(String placementId) {
        List<Consumer<VAMPRewardedAdListener>> pending = mPending.remove(placementId);
        if (pending != null) {
            pending.forEach(event -> dispatch(placementId, event));
        }
    }

    void dispatch(String placementId, Consumer<VAMPRewardedAdListener> event) {
        List<VAMPRewardedAdListener> listeners = mListeners.get(placementId);
        if (listeners == null || listeners.isEmpty()) {
            mPending.computeIfAbsent(placementId, id -> new ArrayList<>()).add(event);
            return;
        }
        new ArrayList<>(listeners).forEach(event);
    }
}
