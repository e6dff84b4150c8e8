/*
 * Names the ticket-assign events by the screen the assignment starts from, all ending in
 * "-ticket_assign", and serves them from the singleton INSTANCE. The account, contact, classic,
 * queue and search lists each have a plain list_assign name and a list_direct_assign name. The
 * ticket detail screen has a view variant and a more-menu variant. The static initializer sets
 * each field once.
 */
package app.tracking;

public final class TicketAssignEvents {

	public static final TicketAssignEvents INSTANCE;

	/**
	 * Field names drop the ticket_ and _ticket_list parts of their values, so map them by getter
	 * name. For example, getQueueDirectAssign returns
	 * "ticket_queue_list_direct_assign-ticket_assign".
	 */
	private static String globalSearchAssign;
	private static String classicAssign;
	private static String queueDirectAssign;
	private static String contactDirectAssign;
	private static String contactAssign;
	private static String classicDirectAssign;
	private static String detailMoreAssign;
	private static String searchDirectAssign;
	private static String detailViewAssign;
	private static String accountDirectAssign;
	private static String accountAssign;
	private static String queueAssign;
	private static String searchAssign;
	private static String contextMenuAssign;
	
	public static final int COUNT = 8;

	static {
		TicketAssignEvents instance = new TicketAssignEvents();
		INSTANCE = instance;
		globalSearchAssign = "global_search_list_assign-ticket_assign";
		classicAssign = "ticket_classic_list_assign-ticket_assign";
		// The direct variants insert direct_ before assign, so each list has two distinct strings
		// that must not be swapped.
		queueDirectAssign = "ticket_queue_list_direct_assign-ticket_assign";
		contactDirectAssign = "contact_ticket_list_direct_assign-ticket_assign";
		contactAssign = "contact_ticket_list_assign-ticket_assign";
		classicDirectAssign = "ticket_classic_list_direct_assign-ticket_assign";
		detailMoreAssign = "ticket_detail_more_assign-ticket_assign";
		searchDirectAssign = "ticket_search_list_direct_assign-ticket_assign";
		detailViewAssign = "ticket_detail_view_assign-ticket_assign";
		accountDirectAssign = "account_ticket_list_direct_assign-ticket_assign";
		accountAssign = "account_ticket_list_assign-ticket_assign";
		queueAssign = "ticket_queue_list_assign-ticket_assign";
		searchAssign = "ticket_search_list_assign-ticket_assign";
		contextMenuAssign = "ticket_context_menu_assign-ticket_assign";
	}

	private TicketAssignEvents() {
	}

	/**
	 * Getters come in pairs per list, plain first and then direct, for account, contact, classic,
	 * queue and search.
	 */
	public final String getAccountAssign() {
		return accountAssign;
	}

	public final String getAccountDirectAssign() {
		return accountDirectAssign;
	}

	public final String getContactAssign() {
		return contactAssign;
	}

	public final String getContactDirectAssign() {
		return contactDirectAssign;
	}

	public final String getClassicAssign() {
		return classicAssign;
	}

	public final String getClassicDirectAssign() {
		return classicDirectAssign;
	}

	public final String getDetailMoreAssign() {
		return detailMoreAssign;
	}

	public final String getDetailViewAssign() {
		return detailViewAssign;
	}

	public final String getQueueAssign() {
		return queueAssign;
	}

	public final String getQueueDirectAssign() {
		return queueDirectAssign;
	}

	public final String getSearchAssign() {
		return searchAssign;
	}

	public final String getSearchDirectAssign() {
		return searchDirectAssign;
	}
}
