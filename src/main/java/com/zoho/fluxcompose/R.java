package com.zoho.fluxcompose;

public final class R {

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903050;
        public static int com_google_android_gms_fonts_certs_dev = 2130903051;
        public static int com_google_android_gms_fonts_certs_prod = 2130903052;
    }

    public static final class drawable {
        public static int ic_archived = 2131231245;
        public static int ic_blueprint = 2131231309;
        public static int ic_chat = 2131231391;
        public static int ic_chat_forward = 2131231393;
        public static int ic_chat_incoming = 2131231394;
        public static int ic_chat_offline = 2131231395;
        public static int ic_chat_outgoing = 2131231396;
        public static int ic_chevron_down = 2131231404;
        public static int ic_chevron_left = 2131231409;
        public static int ic_chevron_right = 2131231410;
        public static int ic_chevron_up = 2131231411;
        public static int ic_crm = 2131231455;
        public static int ic_crown = 2131231459;
        public static int ic_draft = 2131231489;
        public static int ic_due = 2131231499;
        public static int ic_email = 2131231501;
        public static int ic_email_forward = 2131231503;
        public static int ic_email_incoming = 2131231504;
        public static int ic_email_offline = 2131231505;
        public static int ic_email_outgoing = 2131231506;
        public static int ic_fb = 2131231529;
        public static int ic_fb_forward = 2131231530;
        public static int ic_fb_incoming = 2131231531;
        public static int ic_fb_mention = 2131231532;
        public static int ic_fb_mention_offline = 2131231533;
        public static int ic_fb_offline = 2131231534;
        public static int ic_fb_outgoing = 2131231535;
        public static int ic_forum = 2131231549;
        public static int ic_forum_forward = 2131231550;
        public static int ic_forum_incoming = 2131231551;
        public static int ic_forum_offline = 2131231552;
        public static int ic_forum_outgoing = 2131231553;
        public static int ic_happy = 2131231576;
        public static int ic_im = 2131231626;
        public static int ic_im_incoming = 2131231632;
        public static int ic_im_outgoing = 2131231634;
        public static int ic_insta = 2131231663;
        public static int ic_insta_forward = 2131231664;
        public static int ic_insta_incoming = 2131231665;
        public static int ic_insta_mention = 2131231666;
        public static int ic_insta_mention_offline = 2131231667;
        public static int ic_insta_offline = 2131231668;
        public static int ic_insta_outgoing = 2131231669;
        public static int ic_list = 2131231689;
        public static int ic_neutral = 2131231760;
        public static int ic_notification = 2131231804;
        public static int ic_onhold = 2131231816;
        public static int ic_overdue = 2131231822;
        public static int ic_phone = 2131231839;
        public static int ic_phone_forward = 2131231840;
        public static int ic_phone_incoming = 2131231841;
        public static int ic_phone_offline = 2131231842;
        public static int ic_phone_outgoing = 2131231843;
        public static int ic_plus = 2131231853;
        public static int ic_priority_mode = 2131231860;
        public static int ic_rating_incoming = 2131231869;
        public static int ic_rating_offline = 2131231870;
        public static int ic_rating_outgoing = 2131231871;
        public static int ic_sad = 2131231904;
        public static int ic_search = 2131231911;
        public static int ic_share = 2131231936;
        public static int ic_status_mode = 2131231966;
        public static int ic_stopwatch = 2131231971;
        public static int ic_threadcount = 2131232042;
        public static int ic_ticket_history = 2131232051;
        public static int ic_ticket_props = 2131232058;
        public static int ic_user = 2131232109;
        public static int ic_web = 2131232119;
        public static int ic_web_forward = 2131232120;
        public static int ic_web_incoming = 2131232121;
        public static int ic_web_offline = 2131232122;
        public static int ic_web_outgoing = 2131232123;
        public static int ic_whatsapp = 2131232126;
        public static int ic_x = 2131232145;
        public static int ic_x_forward = 2131232146;
        public static int ic_x_incoming = 2131232147;
        public static int ic_x_mention = 2131232148;
        public static int ic_x_mention_offline = 2131232149;
        public static int ic_x_offline = 2131232150;
        public static int ic_x_outgoing = 2131232151;
    }

    private R() {
    }

    public static final class font {
        public static int open_sans = 2131296256;
        public static int roboto = 2131296257;
        public static int roboto_mono = 2131296263;
    }
}
