/*
 * Gives the event names for the pin details screen, covering the screen itself and unpinning all,
 * a comment or a thread, each in a direct form and an alert form. The fields are final with
 * constant values, so they are ready before INSTANCE is created. The getters return the static
 * strings.
 */
package app.tracking;

public final class PinDetailsEvents {
    public static final PinDetailsEvents INSTANCE = new PinDetailsEvents();
    private static final String pinDetailsUnpinAll = "pin_details_unpin_all-pin_details";
    /**
     * Action and category are the same text here, so splitting on the hyphen gives pin_details on
     * both sides.
     */
    private static final String pinDetails = "pin_details-pin_details";
    /**
     * The _alert_ names stand beside each direct unpin name, so the two forms of one unpin stay
     * distinct.
     */
    private static final String pinDetailsAlertUnpinAll = "pin_details_alert_unpin_all-pin_details";
    private static final String pinDetailsCommentUnpin = "pin_details_comment_unpin-pin_details";
    private static final String pinDetailsCommentAlertUnpin = "pin_details_comment_alert_unpin-pin_details";
    private static final String pinDetailsThreadUnpin = "pin_details_thread_unpin-pin_details";
    private static final String pinDetailsThreadAlertUnpin = "pin_details_thread_alert_unpin-pin_details";

    private PinDetailsEvents() {}

    public final String getPinDetailsUnpinAll() {
        return pinDetailsUnpinAll;
    }

    public final String getPinDetails() {
        return pinDetails;
    }

    public final String getPinDetailsAlertUnpinAll() {
        return pinDetailsAlertUnpinAll;
    }

    public final String getPinDetailsCommentUnpin() {
        return pinDetailsCommentUnpin;
    }

    public final String getPinDetailsCommentAlertUnpin() {
        return pinDetailsCommentAlertUnpin;
    }

    public final String getPinDetailsThreadUnpin() {
        return pinDetailsThreadUnpin;
    }

    public final String getPinDetailsThreadAlertUnpin() {
        return pinDetailsThreadAlertUnpin;
    }

}
