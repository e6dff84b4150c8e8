package com.zoho.desk.asap;

public final class R {
    private R() {}

    public static final class drawable {
        public static int zdp_ic_home_logo = 2131232706;
    }

    public static final class string {
        public static int DeskPortal_Community_addTopic_homeDescription = 2131951717;
        public static int DeskPortal_Dashboard_addTopic_button = 2131951755;
        public static int DeskPortal_Dashboard_addticket_homeDescription = 2131951757;
        public static int DeskPortal_Dashboard_answer_bot_homeDescription = 2131951760;
        public static int DeskPortal_Dashboard_bm_homeDescription = 2131951761;
        public static int DeskPortal_Dashboard_community_homeDescription = 2131951763;
        public static int DeskPortal_Dashboard_gc_homeDescription = 2131951765;
        public static int DeskPortal_Dashboard_header_description = 2131951767;
        public static int DeskPortal_Dashboard_helpcenter_homeDescription = 2131951768;
        public static int DeskPortal_Dashboard_livechat_homeDescription = 2131951771;
        public static int DeskPortal_Dashboard_recentTickets_viewAll = 2131951775;
        public static int DeskPortal_Dashboard_search_placeholder = 2131951776;
        public static int DeskPortal_Errormsg_helpcenter_unauthorized = 2131951791;
        public static int DeskPortal_Errormsg_helpcenter_unavailable = 2131951792;
    }
}
