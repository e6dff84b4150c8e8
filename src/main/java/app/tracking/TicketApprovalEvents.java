/*
 * Gives the event names for listing, adding and updating ticket approvals, each with the suffix
 * "-ticket_approval", from a singleton built in the static initializer.
 */
package app.tracking;

public final class TicketApprovalEvents {

	public static final TicketApprovalEvents INSTANCE;

	private static String listEvent;
	
	private static String updateEvent;
	
	private static String addEvent;
	
	private static String subtabListEvent;
	
	public static final int COUNT = 8;

	static {
		TicketApprovalEvents instance = new TicketApprovalEvents();
		INSTANCE = instance;
		listEvent = "ticket_approval_list-ticket_approval";
		
		updateEvent = "ticket_approval_update-ticket_approval";
		
		addEvent = "ticket_approval_add-ticket_approval";
		
		// This value starts with ticket_detail_view_subtab_list_ instead of ticket_approval_, so
		// it does not share the other three names' prefix.
		subtabListEvent = "ticket_detail_view_subtab_list_approval-ticket_approval";
	}

	private TicketApprovalEvents() {
	}

	public final String getAddEvent() {
		return addEvent;
	}

	public final String getListEvent() {
		return listEvent;
	}

	public final String getUpdateEvent() {
		return updateEvent;
	}
}
