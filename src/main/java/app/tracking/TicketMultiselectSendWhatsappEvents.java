/*
 * Names the multi-select send-WhatsApp-message event for each of six ticket lists, all ending in
 * "-ticket_multiselect_send_whatsapp_message", and serves them from the singleton INSTANCE. It
 * covers the five lists used by the other multi-select groups plus an agent ticket list.
 */
package app.tracking;

public final class TicketMultiselectSendWhatsappEvents {

	public static final TicketMultiselectSendWhatsappEvents INSTANCE;

	private static String queueWhatsappEvent;
	private static String classicWhatsappEvent;
	private static String searchWhatsappEvent;
	private static String contactWhatsappEvent;
	private static String accountWhatsappEvent;
	private static String agentWhatsappEvent;
	
	public static final int COUNT = 8;

	static {
		TicketMultiselectSendWhatsappEvents instance = new TicketMultiselectSendWhatsappEvents();
		INSTANCE = instance;
		// Each value joins the list prefix, _send_whatsapp_message and the group suffix, so the
		// action words appear twice: once before the hyphen and once after it.
		queueWhatsappEvent = "ticket_queue_list_send_whatsapp_message-ticket_multiselect_send_whatsapp_message";
		classicWhatsappEvent = "ticket_classic_list_send_whatsapp_message-ticket_multiselect_send_whatsapp_message";
		searchWhatsappEvent = "ticket_search_list_send_whatsapp_message-ticket_multiselect_send_whatsapp_message";
		contactWhatsappEvent = "contact_ticket_list_send_whatsapp_message-ticket_multiselect_send_whatsapp_message";
		accountWhatsappEvent = "account_ticket_list_send_whatsapp_message-ticket_multiselect_send_whatsapp_message";
		// The agent list appears only in this multi-select group; the delete, edit, move and read
		// groups stop at five lists.
		agentWhatsappEvent = "agent_ticket_list_send_whatsapp_message-ticket_multiselect_send_whatsapp_message";
	}

	private TicketMultiselectSendWhatsappEvents() {
	}

	public final String getAccountWhatsappEvent() {
		return accountWhatsappEvent;
	}

	public final String getAgentWhatsappEvent() {
		return agentWhatsappEvent;
	}

	public final String getContactWhatsappEvent() {
		return contactWhatsappEvent;
	}

	public final String getClassicWhatsappEvent() {
		return classicWhatsappEvent;
	}

	public final String getQueueWhatsappEvent() {
		return queueWhatsappEvent;
	}

	public final String getSearchWhatsappEvent() {
		return searchWhatsappEvent;
	}
}
