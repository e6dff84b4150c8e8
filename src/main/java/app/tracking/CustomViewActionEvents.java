/*
 * Supplies the two event names for starring and unstarring a custom view, both in group
 * "custom_view_action", through getters on the shared INSTANCE.
 */
package app.tracking;

public final class CustomViewActionEvents {
    public static final CustomViewActionEvents INSTANCE = new CustomViewActionEvents();

    private static String customViewUnstar = "custom_view_unstar-custom_view_action";

    private static String customViewStar = "custom_view_star-custom_view_action";

    private CustomViewActionEvents() {
    }

    public final String getCustomViewStar() {
        return customViewStar;
    }

    public final String getCustomViewUnstar() {
        return customViewUnstar;
    }
    public static final int SIZE = 8;


}
