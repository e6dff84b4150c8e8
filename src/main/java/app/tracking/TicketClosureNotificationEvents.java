/*
 * Exposes one event name, for the closure notification reached from the ticket detail's more menu,
 * through a singleton. Its first part is capitalised, so matches must keep the case.
 */
package app.tracking;

public final class TicketClosureNotificationEvents {

	public static final TicketClosureNotificationEvents INSTANCE;

	private static String closureNotificationEvent;
	public static final int COUNT = 8;

	static {
		TicketClosureNotificationEvents instance = new TicketClosureNotificationEvents();
		INSTANCE = instance;
		closureNotificationEvent = "Ticket_Detail_More_Closure_Notification-ticket_closure_notification";
	}

	private TicketClosureNotificationEvents() {
	}

	public final String getClosureNotificationEvent() {
		return closureNotificationEvent;
	}
}
