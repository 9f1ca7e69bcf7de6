/*
 * Collects SSCoreDevice fields on the main thread from the reachability check, display metrics,
 * telephony service, locale, time zone and Build constants, then reports the result through the
 * listener. A null Context is the only case reported as a failure; other missing values are
 * replaced by empty strings.
 */
package jp.obnotia.sscore.vamp.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import jp.obnotia.sscore.vamp.type.Optional;
import jp.obnotia.sscore.vamp.type.Result;

/**
 * <h3>デバイス情報生成クラス</h3>
 * <p>SSCoreの要求するデバイス情報を生成する。</p>
 */
public final class SSCoreDeviceProvider extends SSCoreDeviceProvidable {
    private final Optional<Context> context;

    public SSCoreDeviceProvider(final Context context) {
        this.context = Optional.ofNullable(context);
    }

    @Override
    public final void provideDevice(final OnDeviceProvidedListener listener) {
        // Because the task is posted to the main looper, the listener is always called later on
        // the main thread and never from inside provideDevice.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context.isEmpty()) {
                if (listener != null) {
                    listener.onDeviceProvided(Result.failure(new DeviceException()));
                }
                return;
            }

            final Context ctx = context.get();

            final String networkType;
            // getInstance always creates a NetworkConnectivity, so this cast holds. UNAVAILABLE
            // falls to the default branch and gives an empty network type.
            switch (((SSCoreReachability.NetworkConnectivity) SSCoreReachability.getInstance()).getConnection(context)) {
                case WIFI:
                    networkType = "wifi";
                    break;
                case CELLULAR:
                    networkType = "carrier";
                    break;
                default:
                    networkType = "";
            }

            final Resources resources = ctx.getResources();
            final DisplayMetrics metrics = resources.getDisplayMetrics();

            // Pixels are divided by density, and 0.5 is added before truncation to round to the
            // nearest dp. For example, 1080 / 2.625 = 411.43, and adding 0.5 gives 411.
            final float dpWidth = metrics.widthPixels / metrics.density;
            final int screenWidthInDp = (int) (dpWidth + 0.5f);
            final float dpHeight = metrics.heightPixels / metrics.density;
            final int screenHeightInDp = (int) (dpHeight + 0.5f);

            final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            final String simOperator = telephonyManager.getSimOperator();
            final String carrierNumber;
            // An empty operator string gives an empty carrier number. Otherwise a hyphen goes
            // after the third character, turning 12345 into 123-45, which needs a string of at
            // least three characters.
            if (simOperator.isEmpty()) {
                carrierNumber = "";
            } else {
                final StringBuilder operatorBuilder = new StringBuilder();
                operatorBuilder.append(simOperator);
                operatorBuilder.insert(3, "-");
                carrierNumber = operatorBuilder.toString();
            }

            String architecture = null;
            int bitness;
            // The first supported ABI is taken as the preferred one, and the older CPU_ABI is used
            // only when that list is null or empty.
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                architecture = Build.SUPPORTED_ABIS[0];
            } else {
                architecture = Build.CPU_ABI;
            }

            // Bitness depends on whether that ABI is in the 64-bit list. For example, on a device
            // whose 64-bit list holds only arm64-v8a, arm64-v8a gives 64 and armeabi-v7a gives 32.
            if (Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains(architecture)) {
                bitness = 64;
            } else {
                bitness = 32;
            }

            // Language and locale come from the JVM default Locale at the moment the posted task
            // runs, not when provideDevice was called.
            final SSCoreDevice device = new SSCoreDevice(
                    networkType,
                    Locale.getDefault().getLanguage(),
                    Locale.getDefault().toString(),
                    Optional.ofNullable(TimeZone.getDefault().getID()).orElse(""),
                    screenWidthInDp,
                    screenHeightInDp,
                    metrics.widthPixels,
                    metrics.heightPixels,
                    metrics.density,
                    SSCoreDevice.Orientation.fromOrientation(resources.getConfiguration().orientation),
                    Optional.ofNullable(Build.MODEL).orElse(""),
                    Optional.ofNullable(Build.MANUFACTURER).orElse(""),
                    Optional.ofNullable(Build.BRAND).orElse(""),
                    Optional.ofNullable(Build.VERSION.RELEASE).orElse(""),
                    Build.VERSION.SDK_INT,
                    carrierNumber,
                    Optional.ofNullable(telephonyManager.getNetworkOperatorName()).orElse(""),
                    Optional.ofNullable(telephonyManager.getNetworkCountryIso()).orElse(""),
                    Optional.ofNullable(architecture).orElse(""),
                    bitness);

            if (listener != null) {
                listener.onDeviceProvided(Result.success(device));
            }
        });
    }
}
