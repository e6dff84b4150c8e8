/*
 * Names the multi-select delete event for each of five ticket lists (contact, classic, search,
 * queue, account), all ending in "-ticket_multiselect_delete", and serves them from the singleton
 * INSTANCE.
 */
package app.tracking;

public final class TicketMultiselectDeleteEvents {

	public static final TicketMultiselectDeleteEvents INSTANCE;

	private static String contactDeleteEvent;
	private static String classicDeleteEvent;
	private static String searchDeleteEvent;
	private static String queueDeleteEvent;
	private static String accountDeleteEvent;

	public static final int COUNT = 8;

	static {
		TicketMultiselectDeleteEvents instance = new TicketMultiselectDeleteEvents();
		INSTANCE = instance;
		// Each value is the list prefix, then _delete, then the group suffix. The contact and
		// account lists put their own word first (contact_ticket_list), while the others put
		// ticket_ first (ticket_queue_list).
		contactDeleteEvent = "contact_ticket_list_delete-ticket_multiselect_delete";
		classicDeleteEvent = "ticket_classic_list_delete-ticket_multiselect_delete";
		searchDeleteEvent = "ticket_search_list_delete-ticket_multiselect_delete";
		queueDeleteEvent = "ticket_queue_list_delete-ticket_multiselect_delete";
		accountDeleteEvent = "account_ticket_list_delete-ticket_multiselect_delete";
	}

	private TicketMultiselectDeleteEvents() {
	}

	public final String getAccountDeleteEvent() {
		return accountDeleteEvent;
	}

	public final String getContactDeleteEvent() {
		return contactDeleteEvent;
	}

	public final String getClassicDeleteEvent() {
		return classicDeleteEvent;
	}

	public final String getQueueDeleteEvent() {
		return queueDeleteEvent;
	}

	public final String getSearchDeleteEvent() {
		return searchDeleteEvent;
	}
}
