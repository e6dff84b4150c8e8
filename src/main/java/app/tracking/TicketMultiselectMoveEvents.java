/*
 * Gives the multi-select move event name for each of five ticket lists, all ending in
 * "-ticket_multiselect_move", from a singleton filled once in the static initializer.
 */
package app.tracking;

public final class TicketMultiselectMoveEvents {

	public static final TicketMultiselectMoveEvents INSTANCE;

	private static String queueMoveEvent;
	private static String classicMoveEvent;
	private static String searchMoveEvent;
	private static String contactMoveEvent;
	private static String accountMoveEvent;
	
	public static final int COUNT = 8;

	static {
		TicketMultiselectMoveEvents instance = new TicketMultiselectMoveEvents();
		INSTANCE = instance;
		// Values put the list name before _move and the group suffix. The contact and account
		// lists start with their own word, as in contact_ticket_list_move, while the rest start
		// with ticket_.
		queueMoveEvent = "ticket_queue_list_move-ticket_multiselect_move";
		classicMoveEvent = "ticket_classic_list_move-ticket_multiselect_move";
		searchMoveEvent = "ticket_search_list_move-ticket_multiselect_move";
		contactMoveEvent = "contact_ticket_list_move-ticket_multiselect_move";
		accountMoveEvent = "account_ticket_list_move-ticket_multiselect_move";
	}

	private TicketMultiselectMoveEvents() {
	}

	public final String getAccountMoveEvent() {
		return accountMoveEvent;
	}

	public final String getContactMoveEvent() {
		return contactMoveEvent;
	}

	public final String getClassicMoveEvent() {
		return classicMoveEvent;
	}

	public final String getQueueMoveEvent() {
		return queueMoveEvent;
	}

	public final String getSearchMoveEvent() {
		return searchMoveEvent;
	}
}
