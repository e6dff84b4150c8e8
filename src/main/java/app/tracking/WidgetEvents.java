/*
 * Exposes one name for a click on a widget view, returned by the getter on INSTANCE as a shared
 * static string.
 */
package app.tracking;

public final class WidgetEvents {

    private WidgetEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String viewClicked = "on_widget_view_clicked-Widets";

    public final String getViewClicked() {
        return viewClicked;
    }

    public static final WidgetEvents INSTANCE = new WidgetEvents();
}
