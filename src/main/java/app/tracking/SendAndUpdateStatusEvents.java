/*
 * Names three events for the send-and-update-status flow, each ending in -send_and_update_status
 * and read through getters on INSTANCE.
 */
package app.tracking;

public final class SendAndUpdateStatusEvents {

    private SendAndUpdateStatusEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String switchToEditPageAlertYes = "switch_to_edit_page_alert_yes-send_and_update_status";

    public final String getSwitchToEditPageAlertYes() {
        return switchToEditPageAlertYes;
    }

    /**
     * Uses the past tense, unlike the alert-button and close-button names declared beside it.
     */
    private static String sentAndStatusUpdated = "sent_and_status_updated-send_and_update_status";

    public final String getSentAndStatusUpdated() {
        return sentAndStatusUpdated;
    }

    private static String infoCloseButton = "info_close_button-send_and_update_status";

    public final String getInfoCloseButton() {
        return infoCloseButton;
    }

    public static final SendAndUpdateStatusEvents INSTANCE = new SendAndUpdateStatusEvents();
}
