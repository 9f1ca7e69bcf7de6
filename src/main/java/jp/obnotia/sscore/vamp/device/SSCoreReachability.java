/*
 * Checks whether the device has an active network and whether that network uses Wi-Fi or another
 * transport, using ConnectivityManager. A lazily created shared NetworkConnectivity serves as the
 * static instance, and Reachability wraps its own checker for a stored application context. Every
 * lookup failure is logged and turned into false or UNAVAILABLE rather than thrown.
 */
package jp.obnotia.sscore.vamp.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import jp.obnotia.sscore.vamp.logger.SSCoreLogger;
import jp.obnotia.sscore.vamp.type.Optional;

public final class SSCoreReachability {
    public interface ReachabilityCheck {
        // empty
    }

    @Deprecated
    public interface Reachable {
        // empty
    }

    public static final class Reachability implements ReachabilityCheck {
        private final Context context;
        /**
         * Each Reachability gets its own checker, and the private constructor can be called here
         * because the class is nested.
         */
        private final NetworkConnectivity connectivity = new NetworkConnectivity();

        public Reachability(final Context context) {
            // Calls getApplicationContext on the argument, so a null context throws here.
            this.context = context.getApplicationContext();
        }

        public final boolean isReachable() {
            return connectivity.isConnected(Optional.ofNullable(context));
        }
    }

    public enum Connection {
        UNAVAILABLE,
        WIFI,
        CELLULAR
    }

    private static Reachable instance;

    /**
     * Synchronized lazy creation gives one shared instance, which is always a NetworkConnectivity.
     */
    public static synchronized Reachable getInstance() {
        if (instance == null) {
            instance = new NetworkConnectivity();
        }
        return instance;
    }

    public static final class NetworkConnectivity implements Reachable {

        private NetworkConnectivity() {}

        public final Connection getConnection(final Optional<Context> context) {
            // Skips the capability lookup unless an active network reports that it is connected.
            if (!isConnected(context)) return Connection.UNAVAILABLE;

            try {
                final ConnectivityManager manager = (ConnectivityManager)
                        context.getOrThrow().getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkCapabilities capabilities =
                        Optional.ofNullable(manager.getNetworkCapabilities(manager.getActiveNetwork())).getOrThrow();
                boolean isWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                // Any active transport other than Wi-Fi, such as cellular or ethernet, is reported
                // as CELLULAR.
                return isWifi ? Connection.WIFI : Connection.CELLULAR;
            } catch (final Exception e) {
                SSCoreLogger.shared.logException("Failed to get network connection type.", e);
                return Connection.UNAVAILABLE;
            }
        }

        /**
         * Returns false when the context is empty, when no active network exists, or when any
         * lookup throws, and each of these cases is logged through the shared logger.
         */
        public static boolean isConnected(final Optional<Context> context) {
            try {
                final ConnectivityManager cmg = (ConnectivityManager)
                        context.getOrThrow().getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo = Optional.ofNullable(cmg.getActiveNetworkInfo()).getOrThrow();
                return networkInfo.isConnected();
            } catch (final Exception e) {
                SSCoreLogger.shared.logException("Failed to check network connection.", e);
                return false;
            }
        }
    }
}
