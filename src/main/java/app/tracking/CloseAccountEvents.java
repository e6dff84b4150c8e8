/*
 * Provides the event names for closing the user's account: the click and its two outcomes,
 * succeeded and failed. All three share one category after the hyphen, so a receiver can compare
 * clicks with results inside that category.
 */
package app.tracking;

public final class CloseAccountEvents {
    public static final int VERSION = 8;
    public static final CloseAccountEvents INSTANCE = new CloseAccountEvents();
    private static String closeClicked = "close_clicked-close_zoho_account";
    private static String closeSucceeded = "close_succeeded-close_zoho_account";
    private static String closeFailed = "close_failed-close_zoho_account";

    private CloseAccountEvents() {}

    public final String getCloseClicked() {
        return closeClicked;
    }

    public final String getCloseSucceeded() {
        return closeSucceeded;
    }

    public final String getCloseFailed() {
        return closeFailed;
    }

}
