/*
 * Exposes one camel-case name, TimelineTabClicked-Timeline, for a timeline tab click, through the
 * getter on INSTANCE.
 */
package app.tracking;

public final class TimelineEvents {

    private TimelineEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String tabClicked = "TimelineTabClicked-Timeline";

    public final String getTabClicked() {
        return tabClicked;
    }

    public static final TimelineEvents INSTANCE = new TimelineEvents();
}
