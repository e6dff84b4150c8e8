/*
 * Supplies the multi-select edit event name for each of five ticket lists, all ending in
 * "-ticket_multiselect_edit", through the singleton INSTANCE.
 */
package app.tracking;

public final class TicketMultiselectEditEvents {

	public static final TicketMultiselectEditEvents INSTANCE;

	private static String contactEditEvent;
	private static String accountEditEvent;
	private static String searchEditEvent;
	private static String queueEditEvent;
	private static String classicEditEvent;
	
	public static final int COUNT = 8;

	static {
		TicketMultiselectEditEvents instance = new TicketMultiselectEditEvents();
		INSTANCE = instance;
		// Each value is <list>_edit-ticket_multiselect_edit. For the search list that gives
		// "ticket_search_list_edit-ticket_multiselect_edit", which getSearchEditEvent returns.
		contactEditEvent = "contact_ticket_list_edit-ticket_multiselect_edit";
		accountEditEvent = "account_ticket_list_edit-ticket_multiselect_edit";
		searchEditEvent = "ticket_search_list_edit-ticket_multiselect_edit";
		queueEditEvent = "ticket_queue_list_edit-ticket_multiselect_edit";
		classicEditEvent = "ticket_classic_list_edit-ticket_multiselect_edit";
	}

	private TicketMultiselectEditEvents() {
	}

	public final String getAccountEditEvent() {
		return accountEditEvent;
	}

	public final String getContactEditEvent() {
		return contactEditEvent;
	}

	public final String getClassicEditEvent() {
		return classicEditEvent;
	}

	public final String getQueueEditEvent() {
		return queueEditEvent;
	}

	public final String getSearchEditEvent() {
		return searchEditEvent;
	}
}
