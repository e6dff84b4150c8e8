package connectivity;

import android.app.Application;

import com.zoho.evvevel.offline.OfflineActionUtil;

import feedsync.FeedActionHandler;

/**
 * The app's entry to the offline action queue: the Application registers the handler that carries
 * out queued actions once the network is back (OfflineActionUtil starts its worker with it), and
 * the provider of its data encryption settings.
 */
public final class NetworkUtils {

    private static SecurityProvider securityProvider;

    private NetworkUtils() {
    }

    public static void register(Application app, FeedActionHandler handler, SecurityProvider provider) {
        securityProvider = provider;
        OfflineActionUtil.initialize(app, handler);
    }

    public static SecurityProvider getSecurityProvider() {
        return securityProvider;
    }

    /** Whether a data network is connected now. */
    public static boolean isConnected() {
        return OfflineActionUtil.isDataNetworkAvailable();
    }
}
