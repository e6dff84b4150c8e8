/*
 * Collects the marketplace event names: where an extension is placed, which ticket tab a route
 * opens, and extension detail views. Every string ends in the marketplace category, so a receiver
 * splitting on the hyphen files them together and separates them by the text before it. The
 * getters on INSTANCE return the static strings unchanged.
 */
package app.tracking;

public final class MarketplaceRouteEvents {
    public static final int VERSION = 8;
    public static final MarketplaceRouteEvents INSTANCE = new MarketplaceRouteEvents();
    /**
     * The names ending in _extension mark a place in the ticket screens where an extension shows,
     * from thread level down to the left panel.
     */
    private static String threadLevelExtension = "thread_level_extension-marketplace";
    private static String ticketFormExtension = "ticket_form_extension-marketplace";
    private static String ticketSubTabExtension = "ticket_sub_tab_extension-marketplace";
    /**
     * An action, not a location: it lacks the _extension ending used by its neighbours.
     */
    private static String insertMailContent = "insert_mail_content-marketplace";
    private static String ticketMoreOptionExtension = "ticket_more_option_extension-marketplace";
    private static String topBandExtension = "top_band_extension-marketplace";
    private static String leftPanelExtension = "left_panel_extension-marketplace";
    private static String viewExtensionDetailPage = "view_extension_detail_page-marketplace";
    /**
     * Longer form of the detail-page name above; the text before the hyphen names the blueprint
     * transition as the entry point.
     */
    private static String viewExtensionDetailFromBlueprint = "view_extension_detail_from_blueprint_transition-marketplace";
    /**
     * The route_to_ names each stand for one ticket sub-screen that a route leads to, so adding a
     * sub-screen means adding one more name of this shape.
     */
    private static String routeToConversation = "route_to_conversation-marketplace";
    private static String routeToHistory = "route_to_history-marketplace";
    private static String routeToTimeline = "route_to_timeline-marketplace";
    private static String routeToTimeEntry = "route_to_time_entry-marketplace";
    private static String routeToAttachments = "route_to_attachments-marketplace";
    private static String routeToThreads = "route_to_threads-marketplace";
    /**
     * Repeats marketplace_ in front of the hyphen as well as after it, so a match on the text
     * before the hyphen must include that word.
     */
    private static String clickedTicketMoreOption = "marketplace_clicked_ticket_more_option-marketplace";
    private static String routeToApproval = "route_to_approval-marketplace";
    private static String routeToTask = "route_to_task-marketplace";
    private static String routeToResolution = "route_to_resolution-marketplace";
    private static String routeToArticles = "route_to_articles-marketplace";
    /**
     * Stands apart from the location and route names; it shares only the category.
     */
    private static String hookupEvent = "hookup_event-marketplace";

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private MarketplaceRouteEvents() {}

    public final String getThreadLevelExtension() {
        return threadLevelExtension;
    }

    public final String getTicketFormExtension() {
        return ticketFormExtension;
    }

    public final String getTicketSubTabExtension() {
        return ticketSubTabExtension;
    }

    public final String getInsertMailContent() {
        return insertMailContent;
    }

    public final String getTicketMoreOptionExtension() {
        return ticketMoreOptionExtension;
    }

    public final String getTopBandExtension() {
        return topBandExtension;
    }

    public final String getLeftPanelExtension() {
        return leftPanelExtension;
    }

    public final String getViewExtensionDetailPage() {
        return viewExtensionDetailPage;
    }

    public final String getRouteToConversation() {
        return routeToConversation;
    }

    public final String getRouteToHistory() {
        return routeToHistory;
    }

    public final String getRouteToTimeline() {
        return routeToTimeline;
    }

    public final String getRouteToTimeEntry() {
        return routeToTimeEntry;
    }

    public final String getRouteToAttachments() {
        return routeToAttachments;
    }

    public final String getRouteToThreads() {
        return routeToThreads;
    }

    public final String getRouteToResolution() {
        return routeToResolution;
    }

    public final String getRouteToTask() {
        return routeToTask;
    }

    public final String getRouteToArticles() {
        return routeToArticles;
    }

    public final String getClickedTicketMoreOption() {
        return clickedTicketMoreOption;
    }

    public final String getHookupEvent() {
        return hookupEvent;
    }

}
