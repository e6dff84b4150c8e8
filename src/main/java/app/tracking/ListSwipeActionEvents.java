/*
 * Supplies event names for swipes on the classic task list and classic ticket list, both in group
 * "List_Swipe_Action", whose capitalised tag differs from the lowercase tags of most other groups.
 */
package app.tracking;

public final class ListSwipeActionEvents {
    public static final ListSwipeActionEvents INSTANCE = new ListSwipeActionEvents();

    private static String taskClassicListSwipe = "task_classic_list_swipe-List_Swipe_Action";

    private static String ticketClassicListSwipe = "ticket_classic_list_swipe-List_Swipe_Action";

    private ListSwipeActionEvents() {
    }

    public final String getTaskClassicListSwipe() {
        return taskClassicListSwipe;
    }

    public final String getTicketClassicListSwipe() {
        return ticketClassicListSwipe;
    }
    public static final int SIZE = 8;
}
