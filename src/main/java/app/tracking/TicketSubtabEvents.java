/*
 * Names the events for subtabs in ticket detail and in the subtab list, covering resolution, time
 * entry, attachment, activities and extension, plus scroll and more in ticket detail. All values
 * end in "-ticket_subtab", the same group tag as TicketSubtabCopyEvents. The fields are final
 * static strings, and the getters on INSTANCE return them unchanged.
 */
package app.tracking;

public final class TicketSubtabEvents {
    public static final TicketSubtabEvents INSTANCE = new TicketSubtabEvents();


    /**
     * Detail subtab strings start with "ticket_detail_subtab_" while list strings start with
     * "ticket_subtab_list_", so the same subtab has two events depending on which view it belongs
     * to.
     */
    private static final String ticketDetailSubtabResolution = "ticket_detail_subtab_resolution-ticket_subtab";


    private static final String ticketDetailSubtabTimeEntry = "ticket_detail_subtab_time_entry-ticket_subtab";


    private static final String ticketDetailSubtabAttachment = "ticket_detail_subtab_attachment-ticket_subtab";


    private static final String ticketDetailSubtabActivities = "ticket_detail_subtab_activities-ticket_subtab";


    private static final String ticketDetailSubtabExtension = "ticket_detail_subtab_extension-ticket_subtab";


    /**
     * Scroll and more exist only as detail subtab events and have no list counterpart.
     */
    private static final String ticketDetailSubtabScroll = "ticket_detail_subtab_scroll-ticket_subtab";


    private static final String ticketDetailSubtabMore = "ticket_detail_subtab_more-ticket_subtab";


    /**
     * Each list value matches a detail value by subtab: ticketSubtabListResolution pairs with
     * ticketDetailSubtabResolution, and likewise for the other four.
     */
    private static final String ticketSubtabListResolution = "ticket_subtab_list_resolution-ticket_subtab";


    private static final String ticketSubtabListTimeEntry = "ticket_subtab_list_time_entry-ticket_subtab";


    private static final String ticketSubtabListAttachment = "ticket_subtab_list_attachment-ticket_subtab";

    private static final String ticketSubtabListActivities = "ticket_subtab_list_activities-ticket_subtab";

    private static final String ticketSubtabListExtension = "ticket_subtab_list_extension-ticket_subtab";

    private TicketSubtabEvents() {
    }

    public final String getTicketDetailSubtabActivities() {
        return ticketDetailSubtabActivities;
    }

    public final String getTicketDetailSubtabAttachment() {
        return ticketDetailSubtabAttachment;
    }

    public final String getTicketDetailSubtabExtension() {
        return ticketDetailSubtabExtension;
    }

    public final String getTicketDetailSubtabMore() {
        return ticketDetailSubtabMore;
    }

    public final String getTicketDetailSubtabResolution() {
        return ticketDetailSubtabResolution;
    }

    public final String getTicketDetailSubtabScroll() {
        return ticketDetailSubtabScroll;
    }

    public final String getTicketDetailSubtabTimeEntry() {
        return ticketDetailSubtabTimeEntry;
    }

    public final String getTicketSubtabListActivities() {
        return ticketSubtabListActivities;
    }

    public final String getTicketSubtabListAttachment() {
        return ticketSubtabListAttachment;
    }

    public final String getTicketSubtabListExtension() {
        return ticketSubtabListExtension;
    }

    public final String getTicketSubtabListResolution() {
        return ticketSubtabListResolution;
    }

    public final String getTicketSubtabListTimeEntry() {
        return ticketSubtabListTimeEntry;
    }
}
