/*
 * A single process-wide instance receives the Google Mobile Ads initialization-complete callback.
 * It records the state and notifies listeners that were queued before completion.
 */
package jp.obnotia.vamp.mediation.admob;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

class AdMobInitializer implements OnInitializationCompleteListener {

    public static AdMobInitializer instance;

    public interface InitializationListener {
        void onComplete();
    }

    public enum State {
        UNINITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * The code shown only ever moves this to INITIALIZED.
     */
    public State state = State.UNINITIALIZED;

    public final ArrayList<InitializationListener> listeners = new ArrayList<>();

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized AdMobInitializer getInstance() {
        if (instance == null) {
            instance = new AdMobInitializer();
        }

        return instance;
    }

    private AdMobInitializer() {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // The state is set before notifying, so a listener that checks it already sees
        // INITIALIZED.
        state = State.INITIALIZED;
        for (InitializationListener listener : listeners) {
            listener.onComplete();
        }
        // Clearing means each queued listener fires once, and later callbacks never re-notify it.
        listeners.clear();
    }

}
