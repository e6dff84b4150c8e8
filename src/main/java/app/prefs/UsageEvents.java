/*
 * Sends analytics events of two kinds. The instance methods on the INSTANCE singleton each pass
 * one fixed numeric code to Analytics.trackEvent. The static methods each pass a fixed event name
 * and category to Analytics.logEvent. Nothing is stored, so calls can come in any order.
 */
package app.prefs;

import analytics.Analytics;

/**
 * Logs fixed analytics event codes.
 */
public final class UsageEvents {
    /**
     * The private constructor makes this the only instance through which the numeric-code methods
     * can be reached.
     */
    public static final UsageEvents INSTANCE = new UsageEvents();

    private UsageEvents() {}

    public final void logCode1091() {
        Analytics.trackEvent(1091);
    }

    public final void logCode2() {
        Analytics.trackEvent(2);
    }

    public final void logCode39() {
        Analytics.trackEvent(39);
    }

    public final void logCode38() {
        Analytics.trackEvent(38);
    }

    /**
     * Sends the same code, 39, as logCode39; the two methods differ only in name.
     */
    public final void logCode39Alt() {
        Analytics.trackEvent(39);
    }

    public final void logCode1093() {
        Analytics.trackEvent(1093);
    }

    public final void logCode1092() {
        Analytics.trackEvent(1092);
    }

    public final void logCode1090() {
        Analytics.trackEvent(1090);
    }

    public final void logCode1094() {
        Analytics.trackEvent(1094);
    }

    public final void logCode1288() {
        Analytics.trackEvent(1288);
    }

    public final void logCode1104() {
        Analytics.trackEvent(1104);
    }

    public final void logCode1106() {
        Analytics.trackEvent(1106);
    }

    public final void logCode1105() {
        Analytics.trackEvent(1105);
    }

    public final void logCode1095() {
        Analytics.trackEvent(1095);
    }

    public final void logCode1096() {
        Analytics.trackEvent(1096);
    }

    public final void logCode1097() {
        Analytics.trackEvent(1097);
    }

    /** The edit and delete events of a contact or account, as app/tracking's ContactEvents and AccountEvents name them. */
    public static void logContactEdit() {
        // The contact and account events follow one pattern: an action name, the module as
        // category, and null as the third argument, which every named event here passes.
        Analytics.logEvent("contact_edit", "Contact", null);
    }

    public static void logAccountEdit() {
        Analytics.logEvent("account_edit", "Account", null);
    }

    public static void trackDeleteContact() {
        Analytics.logEvent("contact_delete", "Contact", null);
    }

    public static void trackDeleteAccount() {
        Analytics.logEvent("account_delete", "Account", null);
    }

    /** The tickets host's work modes and views, as app/tracking's TicketListingEvents, TicketsTableViewEvents and ModuleViewsEvents name them. */
    public static void logCountdownMode() {
        // The four queue modes and the classic list share the ticket_listing category. The table
        // view uses tickets_table_view, and the view-change and view-picker events use
        // module_views.
        Analytics.logEvent("ticket_duedate_queue", "ticket_listing", null);
    }

    public static void logHandshakeMode() {
        Analytics.logEvent("ticket_crm_queue", "ticket_listing", null);
    }

    public static void logStatusMode() {
        Analytics.logEvent("ticket_status_queue", "ticket_listing", null);
    }

    public static void logPriorityMode() {
        Analytics.logEvent("ticket_priority_queue", "ticket_listing", null);
    }

    public static void logTableView() {
        Analytics.logEvent("ticket_table_view_work_mode", "tickets_table_view", null);
    }

    public static void logClassicView() {
        Analytics.logEvent("ticket_classic_list", "ticket_listing", null);
    }

    public static void logViewChanged() {
        Analytics.logEvent("ticket_module_view_changed", "module_views", null);
    }

    public static void logViewsPicker() {
        Analytics.logEvent("ticket_view_picker_open", "module_views", null);
    }
}
