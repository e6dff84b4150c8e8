/*
 * Provides the search-list event names for the account, ticket and contact lists under the
 * Zia_Search suffix through the singleton INSTANCE, each set once in the static initializer.
 */
package app.tracking;

public final class ZiaSearchEvents {

	public static final ZiaSearchEvents INSTANCE;

	private static String accountSearchListEvent;
	private static String ticketSearchListEvent;
	private static String contactSearchListEvent;

	public static final int COUNT = 8;

	static {
		ZiaSearchEvents instance = new ZiaSearchEvents();
		INSTANCE = instance;
		
		// Values use capitalised words, so matches must keep the case, as in
		// "Ticket_Search_List_Zia_Search-Zia_Search" from getTicketSearchListEvent.
		accountSearchListEvent = "Account_Search_List_Zia_Search-Zia_Search";
		ticketSearchListEvent = "Ticket_Search_List_Zia_Search-Zia_Search";
		contactSearchListEvent = "Contact_Search_List_Zia_Search-Zia_Search";
	}

	private ZiaSearchEvents() {
	}

	public final String getAccountSearchListEvent() {
		return accountSearchListEvent;
	}

	public final String getContactSearchListEvent() {
		return contactSearchListEvent;
	}

	public final String getTicketSearchListEvent() {
		return ticketSearchListEvent;
	}
}
