/*
 * Provides the event names for working with ticket attachments, each ending in
 * "-ticket_attachment", through the singleton INSTANCE. They cover options used on an attachment
 * (save, open on phone, print, share), adding an attachment from two places, and expanding or
 * collapsing the detail modules.
 */
package app.tracking;

public final class TicketAttachmentEvents {

	public static final TicketAttachmentEvents INSTANCE;

	private static String saveOptionEvent;
	private static String openOnPhoneEvent;
	private static String detailModulesExpandedEvent;
	private static String detailModulesCollapsedEvent;
	private static String printOptionEvent;
	private static String shareOptionEvent;
	private static String detailViewAddAttachmentEvent;
	private static String attachmentListAddEvent;
	public static final int COUNT = 8;

	static {
		TicketAttachmentEvents instance = new TicketAttachmentEvents();
		INSTANCE = instance;
		// The four option names all end in _option_accessed before the group suffix, so the word
		// in front of that ending tells which option was used.
		saveOptionEvent = "save_option_accessed-ticket_attachment";
		openOnPhoneEvent = "open_on_phone_option_accessed-ticket_attachment";
		// Expanded and collapsed are separate names rather than one toggle, so each state change
		// maps to its own getter.
		detailModulesExpandedEvent = "ticket_detail_modules_expanded-ticket_attachment";
		detailModulesCollapsedEvent = "ticket_detail_modules_collapsed-ticket_attachment";
		printOptionEvent = "print_option_accessed-ticket_attachment";
		shareOptionEvent = "share_option_accessed-ticket_attachment";
		// Adding an attachment has two names by starting point: the detail view here, and the
		// attachment list on the next line.
		detailViewAddAttachmentEvent = "ticket_detail_view_add_ticket_attachment-ticket_attachment";
		attachmentListAddEvent = "ticket_attachment_list_add_ticket_attachment-ticket_attachment";
	}

	private TicketAttachmentEvents() {
	}

	public final String getOpenOnPhoneEvent() {
		return openOnPhoneEvent;
	}

	public final String getPrintOptionEvent() {
		return printOptionEvent;
	}

	public final String getSaveOptionEvent() {
		return saveOptionEvent;
	}

	public final String getShareOptionEvent() {
		return shareOptionEvent;
	}

	public final String getAttachmentListAddEvent() {
		return attachmentListAddEvent;
	}

	public final String getDetailModulesCollapsedEvent() {
		return detailModulesCollapsedEvent;
	}

	public final String getDetailModulesExpandedEvent() {
		return detailModulesExpandedEvent;
	}

	public final String getDetailViewAddAttachmentEvent() {
		return detailViewAddAttachmentEvent;
	}
}
