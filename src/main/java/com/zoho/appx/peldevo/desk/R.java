package com.zoho.appx.peldevo.desk;

public final class R {
    private R() {}

    public static final class drawable {
        public static int agent_image = 2131230877;
        public static int ic_blueprint = 2131231309;
        public static int ic_chevron = 2131231403;
        public static int ic_crm_queue = 2131231458;
        public static int ic_crown = 2131231459;
        public static int ic_due = 2131231499;
        public static int ic_expand_more = 2131231519;
        public static int ic_hamburger = 2131231575;
        public static int ic_happy = 2131231576;
        public static int ic_list_view = 2131231697;
        public static int ic_mode_countdown = 2131231731;
        public static int ic_mode_priority = 2131231732;
        public static int ic_mode_status = 2131231733;
        public static int ic_more_vert_24 = 2131231739;
        public static int ic_neutral = 2131231760;
        public static int ic_onhold = 2131231816;
        public static int ic_overdue = 2131231822;
        public static int ic_person_plus = 2131231838;
        public static int ic_sad = 2131231904;
        public static int ic_share = 2131231936;
        public static int ic_table_view = 2131231984;
        public static int ic_team = 2131231994;
        public static int ic_thread_action_chat = 2131232009;
        public static int ic_thread_action_draft = 2131232010;
        public static int ic_thread_action_email_forward = 2131232012;
        public static int ic_thread_action_email_in = 2131232013;
        public static int ic_thread_action_email_out = 2131232014;
        public static int ic_thread_action_facebook_dm = 2131232016;
        public static int ic_thread_action_facebook_in = 2131232017;
        public static int ic_thread_action_facebook_out = 2131232018;
        public static int ic_thread_action_feedback = 2131232019;
        public static int ic_thread_action_feedback_widget = 2131232020;
        public static int ic_thread_action_forums_in = 2131232022;
        public static int ic_thread_action_forums_out = 2131232023;
        public static int ic_thread_action_im = 2131232024;
        public static int ic_thread_action_offline_chat = 2131232029;
        public static int ic_thread_action_online_chat = 2131232030;
        public static int ic_thread_action_phone_in = 2131232032;
        public static int ic_thread_action_phone_out = 2131232033;
        public static int ic_thread_action_twitter_in = 2131232035;
        public static int ic_thread_action_twitter_out = 2131232036;
        public static int ic_thread_action_web = 2131232037;
        public static int ic_thread_action_web_in = 2131232038;
        public static int ic_threadcount = 2131232042;
        public static int ic_ticket = 2131232047;
        public static int ic_unassigned = 2131232098;
        public static int shimmer_curver = 2131232445;
    }

    public static final class id {
        public static int search = 2131364321;
    }

    public static final class menu {
        public static int menu_search = 2131689513;
    }

    public static final class string {
        public static int common_classic_view = 2131953049;
        public static int common_closed_on = 2131953058;
        public static int common_closed_status = 2131953059;
        public static int common_countdown_mode = 2131953083;
        public static int common_due_date = 2131953130;
        public static int common_handshake_mode = 2131953276;
        public static int common_onHold_status = 2131953457;
        public static int common_open_status = 2131953467;
        public static int common_priority_mode = 2131953509;
        public static int common_refresh = 2131953524;
        public static int common_set_due_date = 2131953616;
        public static int common_status_mode = 2131953652;
        public static int common_table_view = 2131953671;
        public static int common_view = 2131953737;
        public static int common_work_modes = 2131953748;
        public static int expand = 2131954249;
        public static int message_no_network = 2131954883;
        public static int message_no_ticket = 2131954884;
        public static int message_permission_denied = 2131954886;
        public static int message_throttle_limit_exceeded = 2131954894;
        public static int message_unknown_error_occurred = 2131954895;
        public static int more_action = 2131954906;
        public static int shared_text_with_count = 2131955632;
        public static int status_update_failed = 2131955719;
        public static int status_update_successful = 2131955720;
        public static int ticket_list_precondition_failed = 2131956239;
        public static int unassigned = 2131956556;
    }
}
