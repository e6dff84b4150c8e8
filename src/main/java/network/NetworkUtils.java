package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtils {

    private static final String NO_NETWORK_MESSAGE = "No network";

    /**
     * Returns false when there is no context, no connectivity service, or no active network. It
     * returns true only if the active network is connected.
     */
    public static final boolean isNetworkConnected() {
        Context context = NetworkManager.Companion.getInstance().getContext();
        NetworkInfo info = null;
        ConnectivityManager manager = (ConnectivityManager) (context == null ? null
                : context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (manager != null) {
            info = manager.getActiveNetworkInfo();
        }
        return info != null && info.isConnected();
    }

    /** The name most callers use for isNetworkConnected(). */
    public static final boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /** The same check, under the name the attachment and sync code use. */
    /** The same as {@link #isNetworkConnected()}. */
    public static final boolean isAvailable() {
        return isNetworkConnected();
    }

    public static final boolean isConnected() {
        return isNetworkConnected();
    }

    public static final String getNoNetworkMessage() {
        return NO_NETWORK_MESSAGE;
    }
}
