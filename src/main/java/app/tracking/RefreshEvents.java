/*
 * Returns the one event name for a swipe refresh on portals, "portals_swipe_refresh-refresh",
 * through the shared INSTANCE.
 */
package app.tracking;

public final class RefreshEvents {
    public static final RefreshEvents INSTANCE = new RefreshEvents();

    private static String portalsSwipeRefresh = "portals_swipe_refresh-refresh";

    private RefreshEvents() {
    }

    public final String getPortalsSwipeRefresh() {
        return portalsSwipeRefresh;
    }
    public static final int SIZE = 8;
}
