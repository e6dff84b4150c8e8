/*
 * Names the two sync actions, for tracking preferences and the ticket form layout, both ending in
 * sync_actions. The verb comes first in one name and last in the other.
 */
package app.tracking;

public final class SyncActionEvents {
    public static final int VERSION = 8;
    public static final SyncActionEvents INSTANCE = new SyncActionEvents();
    private static String trackingPreferencesSync = "synchronise_tracking_preferences-sync_actions";
    private static String ticketFormLayoutSync = "layout_sync_ticket_form-sync_actions";

    private SyncActionEvents() {}

    public final String getTrackingPreferencesSync() {
        return trackingPreferencesSync;
    }

    public final String getTicketFormLayoutSync() {
        return ticketFormLayoutSync;
    }

}
