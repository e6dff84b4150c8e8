/*
 * Names the app shortcut actions for tracking and exposes them through the singleton INSTANCE;
 * each value ends in "-shortcut_actions".
 */
package app.tracking;

public final class ShortcutActionEvents {

	public static final ShortcutActionEvents INSTANCE;

	private static String addStatusEvent;
	private static String searchTicketsEvent;
	private static String addTicketEvent;
	private static String addFeedStatusEvent;
	private static String myOverdueTicketsEvent;
	private static String myOpenTicketsEvent;
	public static final int COUNT = 8;

	static {
		ShortcutActionEvents instance = new ShortcutActionEvents();
		INSTANCE = instance;
		addStatusEvent = "add_status-shortcut_actions";
		searchTicketsEvent = "search_tickets-shortcut_actions";
		addTicketEvent = "add_ticket-shortcut_actions";
		// The feed version adds a feed_ segment, so add_feed_status and add_status are distinct
		// names, not variants of one.
		addFeedStatusEvent = "add_feed_status-shortcut_actions";
		// The overdue and open ticket names share the my_ prefix and differ only in the status
		// word.
		myOverdueTicketsEvent = "my_overdue_tickets-shortcut_actions";
		myOpenTicketsEvent = "my_open_tickets-shortcut_actions";
	}

	private ShortcutActionEvents() {
	}

	/**
	 * Returns the static field directly. The field is filled during class initialization, so the
	 * first call already sees the value.
	 */
	public final String getAddFeedStatusEvent() {
		return addFeedStatusEvent;
	}

	public final String getAddTicketEvent() {
		return addTicketEvent;
	}

	public final String getMyOpenTicketsEvent() {
		return myOpenTicketsEvent;
	}

	public final String getSearchTicketsEvent() {
		return searchTicketsEvent;
	}
}
