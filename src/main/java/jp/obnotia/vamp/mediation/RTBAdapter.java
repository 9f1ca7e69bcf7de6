/*
 * Extends the mediation adapter contract for real-time bidding. Besides the Adapter lifecycle it
 * re-declares (prepare, load, show, destroy), an implementation reports whether a request is RTB
 * and supplies string key/value parameters.
 */
package jp.obnotia.vamp.mediation;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface RTBAdapter extends Adapter {
    /**
     * The Context argument gives the implementation access to app and device state when it builds
     * the map.
     */
    Map<String, String> collectParametersForAdRequest(Context context);

    boolean isRTBRequest();

    // Adapterからもオーバーライド
    @Override
    void destroy();
    /**
     * Declared with the raw List type, so callers get untyped elements.
     */
    @Override
    List getAdNetworkAdIdentifiers();
    @Override
    String getAdNetworkName();
    @Override
    String getAdNetworkVersion();
    @Override
    String getAdapterVersion();
    @Override
    boolean isReady();
    @Override
    boolean isSupported();
    @Override
    void load(Context context);
    @Override
    boolean prepare(Context context, AdapterConfiguration configuration, AdapterEventListener listener);
    @Override
    void show(Context context);
}
