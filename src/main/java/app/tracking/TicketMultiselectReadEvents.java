/*
 * Holds the multi-select read event name for each of five ticket lists, all ending in
 * "-ticket_multiselect_read", behind the singleton INSTANCE.
 */
package app.tracking;

public final class TicketMultiselectReadEvents {

	public static final TicketMultiselectReadEvents INSTANCE;

	private static String classicReadEvent;
	private static String queueReadEvent;
	private static String accountReadEvent;
	private static String searchReadEvent;
	private static String contactReadEvent;
	
	public static final int COUNT = 8;

	static {
		TicketMultiselectReadEvents instance = new TicketMultiselectReadEvents();
		INSTANCE = instance;
		// As a trace, getClassicReadEvent returns this field: the list prefix ticket_classic_list,
		// the action _read, then "-ticket_multiselect_read".
		classicReadEvent = "ticket_classic_list_read-ticket_multiselect_read";
		queueReadEvent = "ticket_queue_list_read-ticket_multiselect_read";
		accountReadEvent = "account_ticket_list_read-ticket_multiselect_read";
		searchReadEvent = "ticket_search_list_read-ticket_multiselect_read";
		contactReadEvent = "contact_ticket_list_read-ticket_multiselect_read";
	}

	private TicketMultiselectReadEvents() {
	}

	public final String getAccountReadEvent() {
		return accountReadEvent;
	}

	public final String getContactReadEvent() {
		return contactReadEvent;
	}

	public final String getClassicReadEvent() {
		return classicReadEvent;
	}

	public final String getQueueReadEvent() {
		return queueReadEvent;
	}

	public final String getSearchReadEvent() {
		return searchReadEvent;
	}
}
