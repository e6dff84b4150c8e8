/*
 * Provides the not-now and settings banner names for ticket list UI onboarding through getters on
 * INSTANCE. Each value ends in -Ticket_List_UI_On_Boarding, capitals included.
 */
package app.tracking;

public final class TicketListUiOnBoardingEvents {

    private TicketListUiOnBoardingEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String bannerNotNow = "ticket_list_ui_banner_not_now-Ticket_List_UI_On_Boarding";

    public final String getBannerNotNow() {
        return bannerNotNow;
    }

    private static String bannerSettings = "ticket_list_ui_banner_settings-Ticket_List_UI_On_Boarding";

    public final String getBannerSettings() {
        return bannerSettings;
    }

    public static final TicketListUiOnBoardingEvents INSTANCE = new TicketListUiOnBoardingEvents();
}
