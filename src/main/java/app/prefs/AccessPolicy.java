package app.prefs;

import com.zoho.support.util.AppUtils;

/**
 * Access check backed by the network state.
 */
public final class AccessPolicy {

    public static final AccessPolicy INSTANCE = new AccessPolicy();

    private AccessPolicy() {}

    /**
     * Reads the connection state on every call; nothing is cached.
     */
    public static boolean hasAccess() {
        return AppUtils.isNetworkConnected();
    }
}
