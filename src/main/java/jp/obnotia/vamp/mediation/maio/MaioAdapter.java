/*
 * Connects the maio SDK to the mediation Adapter interface. prepare stores the configuration and
 * listener and builds the zone and media ids. load then either reports readiness, reports an empty
 * stock, or starts the SDK with an Activity, and show plays the zone's ad. The nested listener
 * receives maio callbacks, keeps only those for this adapter's zone and turns them into numbered
 * Event objects on eventListener, using the shown and finishedAd flags to pick which event to
 * send. The static initialized flag is shared by every instance, so once any instance sees the SDK
 * start, later load calls skip initialization.
 */
package jp.obnotia.vamp.mediation.maio;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListenerInterface;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;

public class MaioAdapter implements Adapter
{
    /**
     * Registered with MaioAds on each load and show. The SDK reports callbacks for any zone, so
     * every handler that sends events first compares the zone id with the adapter's own.
     */
    public static class MaioAdsListener implements MaioAdsListenerInterface
    {
        /**
         * The SDK holds this listener, but the adapter is only weakly reachable from it, so the
         * adapter can still be collected. Each callback then returns early once get() yields null.
         */
        public final WeakReference<MaioAdapter> adapterRef;

        public MaioAdsListener(MaioAdapter adapter)
        {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onChangedCanShow(String zoneId, boolean canShow)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d(String.format("onChangedCanShow called. zoneId=%s newValue=%s", zoneId, canShow));

            // Any canShow change, for any zone, is taken as proof that the SDK has started, even
            // if onInitialized has not been seen.
            MaioAdapter.initialized = true;

            if (adapter.zoneId != null && zoneId.equals(adapter.zoneId.value))
            {
                // Once show has run, canShow changes are ignored. A zone that becomes unavailable
                // while its ad plays therefore does not also send event 2.
                if (! adapter.shown)
                {
                    // true sends event 1. false sends event 2 with ADNETWORK_ERROR and the message
                    // "newValue:false".
                    if (canShow)
                    {
                        if (adapter.eventListener != null)
                        {
                            adapter.eventListener.onEvent(new Event(1));
                        }
                    }
                    else
                    {
                        if (adapter.eventListener != null)
                        {
                            AdNetworkErrorInfo errorInfo =
                                    new AdNetworkErrorInfo.Builder("onChangedCanShow", VAMPError.ADNETWORK_ERROR)
                                            .setErrorMessage("newValue:false")
                                            .build();
                            adapter.eventListener.onEvent(new Event(2, errorInfo));
                        }
                    }
                }
            }
        }

        @Override
        public void onClickedAd(String zoneId)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d("onClickedAd called. zoneId=" + zoneId);

            if (adapter.zoneId != null && zoneId.equals(adapter.zoneId.value))
            {
                if (adapter.eventListener != null)
                {
                    adapter.eventListener.onEvent(new Event(64));
                }
            }
        }

        @Override
        public void onClosedAd(String zoneId)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d("onClosedAd called. zoneId=" + zoneId);

            if (adapter.zoneId != null && zoneId.equals(adapter.zoneId.value))
            {
                // finishedAd is set only by onFinishedAd. Closing after playback ends sends event
                // 16, while closing before it sends event 18 tagged USER_CANCEL.
                if (adapter.finishedAd)
                {
                    if (adapter.eventListener != null)
                    {
                        adapter.eventListener.onEvent(new Event(16));
                    }
                }
                else
                {
                    if (adapter.eventListener != null)
                    {
                        AdNetworkErrorInfo errorInfo =
                                new AdNetworkErrorInfo.Builder("onClosedAd", VAMPError.USER_CANCEL)
                                        .setErrorMessage("finishedAd:false")
                                        .build();

                        adapter.eventListener.onEvent(new Event(18, errorInfo));
                    }
                }
            }
        }

        @Override
        public void onFailed(FailNotificationReason failNotificationReason, String zoneId)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d(String.format(Locale.getDefault(), "onFailed called. reason=%s zoneId=%s", failNotificationReason, zoneId));

            // The ZoneId is built only as a check. If its constructor throws
            // InvalidParameterException, the callback is logged and dropped before any zone
            // comparison.
            try
            {
                new ZoneId(zoneId);
            }
            catch (InvalidParameterException ex)
            {
                adapter.logger.d("zoneId passed by onFailed method is empty.");
                return;
            }

            if (adapter.zoneId != null && zoneId.equals(adapter.zoneId.value))
            {
                VAMPError vampError;
                // AD_STOCK_OUT maps to NO_ADSTOCK, and every other reason maps to ADNETWORK_ERROR.
                // A null reason gives ADNETWORK_ERROR with an empty network error code.
                if (failNotificationReason == FailNotificationReason.AD_STOCK_OUT)
                {
                    vampError = VAMPError.NO_ADSTOCK;
                }
                else
                {
                    vampError = VAMPError.ADNETWORK_ERROR;
                }

                String adNetworkErrorCode = "";
                if (failNotificationReason != null)
                {
                    adNetworkErrorCode = failNotificationReason.name();
                }

                if (adapter.eventListener != null)
                {
                    AdNetworkErrorInfo errorInfo =
                            new AdNetworkErrorInfo.Builder("onFailed", vampError)
                                    .setAdNetworkErrorCode(adNetworkErrorCode)
                                    .build();

                    adapter.eventListener.onEvent(new Event(2, errorInfo));
                }
            }
        }

        @Override
        public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d(String.format(Locale.getDefault(),
                    "onFinishedAd called. playtime=%d skipped=%s duration=%d zoneId=%s", playTime, skipped, duration, zoneId));

            if (adapter.zoneId != null && zoneId.equals(adapter.zoneId.value))
            {
                // Set before any event is sent, so the onClosedAd that follows sends event 16 even
                // when the ad was skipped.
                adapter.finishedAd = true;

                // Example: playTime 5, skipped true, duration 30 puts the three values into the
                // map, and its toString becomes the message of event 2. With skipped false, event
                // 8 is sent instead.
                Map<String, String> map = new HashMap<>();
                map.put("playtime", "" + playTime);
                map.put("skipped", "" + skipped);
                map.put("duration", "" + duration);

                if (skipped)
                {
                    if (adapter.eventListener != null)
                    {
                        AdNetworkErrorInfo errorInfo =
                                new AdNetworkErrorInfo.Builder("onFinishedAd", VAMPError.USER_CANCEL)
                                        .setErrorMessage(map.toString())
                                        .build();

                        adapter.eventListener.onEvent(new Event(2, errorInfo));
                    }
                }
                else
                {
                    if (adapter.eventListener != null)
                    {
                        adapter.eventListener.onEvent(new Event(8));
                    }
                }
            }
        }

        @Override
        public void onInitialized()
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d("onInitialized called.");
            // Only sets the shared flag. No event is sent, and the next load call decides what to
            // report.
            initialized = true;
        }

        @Override
        public void onOpenAd(String zoneId)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            // Only logged. Event 4 comes from onStartedAd instead.
            adapter.logger.d("onOpenAd called. zoneId=" + zoneId);
        }

        @Override
        public void onStartedAd(String zoneId)
        {
            MaioAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.logger.d("onStartedAd called. zoneId=" + zoneId);

            if (adapter.zoneId != null && zoneId.equals(adapter.zoneId.value))
            {
                if (adapter.eventListener != null)
                {
                    adapter.eventListener.onEvent(new Event(4));
                }
            }
        }
    }

    public final String tag = "MaioAdapter";
    public final VAMPLogger logger = new VAMPLogger("MaioAdapter");
    /**
     * Static, so it is shared by every MaioAdapter and set by the callbacks of any of them. Once
     * true, load reports NO_ADSTOCK rather than calling init again.
     */
    public static boolean initialized;

    public AdapterEventListener eventListener;
    public AdapterConfiguration adapterConfiguration;
    public MediaId mediaId;
    public ZoneId zoneId;
    /**
     * Set only by onFinishedAd. Nothing in this class resets it to false.
     */
    public boolean finishedAd = false;
    /**
     * Set only by show. From then on, canShow changes no longer send load events.
     */
    public boolean shown = false;

    public MaioAdapter()
    {
    }

    @Override
    public void destroy()
    {
        // Clears the SDK-wide listener, which may belong to another instance if that instance
        // registered later.
        MaioAds.setMaioAdsListener(null);
    }

    @Override
    public List<String> getAdNetworkAdIdentifiers()
    {
        // Empty before prepare has built a zoneId, or when prepare failed on the zone.
        if (zoneId != null)
        {
            return Collections.singletonList(zoneId.value);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public String getAdNetworkName()
    {
        return "maio";
    }

    @Override
    public String getAdNetworkVersion()
    {
        return MaioAds.getSdkVersion();
    }

    @Override
    public String getAdapterVersion()
    {
        return "1.1.16.3";
    }

    @Override
    public boolean isReady()
    {
        // Without a zoneId it returns false without asking the SDK.
        return zoneId != null && MaioAds.canShow(zoneId.value);
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public void load(Context context)
    {
        // If the zone can already show, the SDK is not touched. Only this adapter's listener is
        // registered, so later callbacks reach it.
        if (isReady())
        {
            logger.d("maio is ready to show.");
            MaioAds.setMaioAdsListener(new MaioAdsListener(this));

            // Posting to the main looper sends event 1 after load returns, not during the caller's
            // load call.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (eventListener != null) eventListener.onEvent(new Event(1));
                }
            });

            return;
        }

        // Started but with nothing to show: event 2 with NO_ADSTOCK is sent at once and init is
        // not repeated.
        if (initialized)
        {
            logger.d("maio was initialized. But maio doesn't have an ad to show.");

            if (eventListener != null)
            {
                AdNetworkErrorInfo errorInfo =
                        new AdNetworkErrorInfo.Builder("load", VAMPError.NO_ADSTOCK)
                                .setErrorMessage("canShow:false")
                                .build();
                eventListener.onEvent(new Event(2, errorInfo));
            }
            return;
        }

        // MaioAds.init takes an Activity, so any other Context ends load with the
        // activity-not-found event.
        if (!(context instanceof Activity))
        {
            if (eventListener != null)
            {
                eventListener.onEvent(Event.newActivityNotFoundErrorEvent("load"));
            }
            return;
        }

        // Both values come from a successful prepare. The outcome of init arrives later through
        // onInitialized and onChangedCanShow on the new listener.
        if (adapterConfiguration != null && mediaId != null)
        {
            TestModeFlag testModeFlag = new TestModeFlag(adapterConfiguration);

            // The test mode flag is passed to the SDK before init.
            MaioAds.setAdTestMode(testModeFlag.value);

            logger.d(String.format("Initializes maio. Test mode is %s.", testModeFlag.value));

            MaioAds.init((Activity)context, mediaId.value, new MaioAdsListener(this));
        }
        else
        {
            if (eventListener != null)
            {
                eventListener.onEvent(Event.newNullOrEmptyParameterErrorEvent("load", Arrays.asList(
                        "adapterConfiguration",
                        "mediaId"
                )));
            }
            return;
        }
    }

    @Override
    public boolean prepare(Context context, AdapterConfiguration adapterConfiguration, AdapterEventListener eventListener)
    {
        // Stored before the ids are checked, so both stay set even when prepare returns false.
        this.adapterConfiguration = adapterConfiguration;
        this.eventListener = eventListener;

        Map<String, String> moduleParams = adapterConfiguration.getMediationParams();

        try
        {
            // An invalid zoneId fails prepare. zoneId keeps its earlier value, which is null on a
            // fresh instance.
            zoneId = new ZoneId(moduleParams.get("zoneId"));
        }
        catch (InvalidParameterException ex)
        {
            logger.w(String.format("Failed to prepare %s. zoneId is invalid.", tag));
            return false;
        }

        try
        {
            // The media id comes from the configuration's ad ID, not from the mediation
            // parameters. Failure returns false, and the zoneId set just above is kept.
            mediaId = new MediaId(adapterConfiguration.getAdID());
        }
        catch (InvalidParameterException ex)
        {
            logger.w(String.format("Failed to prepare %s. mediaId is invalid.", tag));
            return false;
        }

        logger.d(String.format("%s is prepared.", tag));
        return true;
    }

    @Override
    public void show(Context context)
    {
        if (zoneId == null)
        {
            if (eventListener != null)
            {
                eventListener.onEvent(Event.newNullOrEmptyParameterErrorEvent("show", Collections.singletonList("zoneId")));
            }
            return;
        }

        // Set before the SDK call, so canShow changes caused by playback are already ignored.
        shown = true;

        // Replaces any listener currently registered with MaioAds, so the playback callbacks reach
        // this instance.
        MaioAds.setMaioAdsListener(new MaioAdsListener(this));
        MaioAds.show(zoneId.value);
    }
}
