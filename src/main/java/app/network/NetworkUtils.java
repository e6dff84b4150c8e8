package app.network;

/**
 * The connectivity checks under the name that the task, ticket, activity and portal code import.
 * Each call asks network.NetworkUtils whether the active network is connected at that moment.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return network.NetworkUtils.isNetworkConnected();
    }

    /** The same check, under the name the ticket use case calls. */
    public static boolean isOnline() {
        return network.NetworkUtils.isNetworkConnected();
    }
}
