/*
 * Lists seven right-swipe action preferences. Each value is right_swipe_action_preference_ plus
 * the choice, followed by -right_swipe_action_preference, so the group name appears twice in every
 * string. The getters are instance methods over static fields and are reached through INSTANCE,
 * the only object the private constructor allows.
 */
package app.tracking;

public final class RightSwipeActionEvents2 {

    private RightSwipeActionEvents2() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String moveRight = "right_swipe_action_preference_move-right_swipe_action_preference";

    public final String getMoveRight() {
        return moveRight;
    }

    /**
     * The value keeps close_reopen as a single choice segment, so one name covers both directions
     * of that action.
     */
    private static String closeReopen = "right_swipe_action_preference_close_reopen-right_swipe_action_preference";

    public final String getCloseReopen() {
        return closeReopen;
    }

    private static String pick = "right_swipe_action_preference_pick-right_swipe_action_preference";

    public final String getPick() {
        return pick;
    }

    private static String assign = "right_swipe_action_preference_assign-right_swipe_action_preference";

    public final String getAssign() {
        return assign;
    }

    private static String more = "right_swipe_action_preference_more-right_swipe_action_preference";

    public final String getMore() {
        return more;
    }

    private static String readUnread = "right_swipe_action_preference_read_unread-right_swipe_action_preference";

    public final String getReadUnread() {
        return readUnread;
    }

    /**
     * Even the none choice gets a full-length name with the same shape as the six entries above
     * it.
     */
    private static String none = "right_swipe_action_preference_none-right_swipe_action_preference";

    public final String getNone() {
        return none;
    }

    public static final RightSwipeActionEvents2 INSTANCE = new RightSwipeActionEvents2();
}
