package com.zoho.support;

public final class R {

    public static final class drawable {
        public static int ic_thread_action_instagram_out = 2131232028;

        public static int ic_thread_action_offline_chat = 2131232029;

        public static int ic_thread_action_online_chat = 2131232030;

        public static int ic_thread_action_phone = 2131232031;

        public static int ic_thread_action_phone_in = 2131232032;

        public static int ic_thread_action_phone_out = 2131232033;

        public static int ic_thread_action_twitter = 2131232034;

        public static int ic_thread_action_web = 2131232037;

        public static int ic_thread_action_web_in = 2131232038;

        public static int ic_thread_action_x_in = 2131232039;

        public static int ic_thread_action_x_out = 2131232040;

        public static int ic_thread_card_attachment = 2131232041;

        public static int ic_thumb_down = 2131232043;

        public static int ic_thumb_up = 2131232044;

        public static int ic_ticket_archived = 2131232048;

        public static int ic_ticket_close = 2131232049;

        public static int ic_ticket_due = 2131232050;

        public static int ic_ticket_item_radio_button_uncheked = 2131232052;

        public static int ic_ticket_list_team = 2131232053;

        public static int ic_ticket_more_detail_calender_icon = 2131232054;

        public static int ic_ticket_notification = 2131232055;

        public static int ic_ticket_open = 2131232056;

        public static int ic_ticket_properties = 2131232057;

        public static int ic_ticket_props = 2131232058;

        public static int ic_ticket_response_happy = 2131232059;

        public static int ic_ticket_response_neutral = 2131232060;

        public static int ic_ticket_response_sad = 2131232061;

        public static int ic_ticket_swipe_overlay_icon = 2131232062;

        public static int ic_ticket_thread = 2131232063;

        public static int ic_ticket_threadcount = 2131232064;

        public static int ic_ticket_unassigned = 2131232065;

        public static int ic_ticket_unassigned_26 = 2131232066;

        public static int ic_ticket_unassigned_32 = 2131232067;

        public static int ic_tickets_item_radio_button_selected = 2131232068;

        public static int ic_time = 2131232069;

        public static int ic_time_action = 2131232070;

        public static int ic_time_outline = 2131232071;

        public static int ic_timeentry_module = 2131232072;

        public static int ic_timeline = 2131232073;

        public static int ic_timeline_department_bg = 2131232074;

        public static int ic_toggle_off = 2131232075;

        public static int ic_toggle_on = 2131232076;

        public static int ic_tooltip_arrow = 2131232080;

        public static int ic_tooltip_dialog = 2131232081;

        public static int ic_transition_tick = 2131232082;

        public static int ic_translate_language_icon = 2131232084;

        public static int ic_trash_24 = 2131232085;

        public static int ic_twitter_dm = 2131232091;

        public static int ic_twitter_dm_in = 2131232092;

        public static int ic_twitter_dm_out = 2131232093;

        public static int ic_twitter_reply = 2131232094;

        public static int ic_tz_arrow = 2131232096;

        public static int ic_un_authorized = 2131232097;

        public static int ic_unassigned_40 = 2131232099;

        public static int ic_undo = 2131232101;

        public static int ic_undo_black = 2131232102;

        public static int ic_unpin_24 = 2131232104;

        public static int ic_unread_24 = 2131232105;

        public static int ic_uparrow = 2131232106;

        public static int ic_update = 2131232107;

        public static int ic_updated_article = 2131232108;

        public static int ic_user_detail_unassign = 2131232110;

        public static int ic_user_unassign = 2131232111;

        public static int ic_user_unassigned = 2131232112;

        public static int ic_version = 2131232113;

        public static int ic_view_photo = 2131232114;

        public static int ic_view_template = 2131232115;

        public static int ic_views_error = 2131232116;

        public static int ic_voice_search = 2131232117;

        public static int ic_wechat_logo = 2131232125;

        public static int ic_whatsapp_24 = 2131232127;

        public static int ic_whatsapp_properties = 2131232129;

        public static int ic_white_layer = 2131232130;

        public static int ic_widget_add_status = 2131232131;

        public static int ic_widget_add_ticket = 2131232132;

        public static int ic_widget_app_icon_bg = 2131232133;

        public static int ic_widget_appicon = 2131232134;

        public static int ic_widget_appicon_bg = 2131232135;

        public static int ic_widget_line = 2131232136;

        public static int ic_widget_on_hold_bg = 2131232137;

        public static int ic_widget_open_background = 2131232138;

        public static int ic_widget_open_ticket = 2131232139;

        public static int ic_widget_overdue_bg = 2131232140;

        public static int ic_widget_search_ticket = 2131232141;

        public static int ic_widget_setting = 2131232142;

        public static int ic_widget_unassigned_bg = 2131232143;

        public static int ic_work_modes = 2131232144;

        public static int ic_x_remove = 2131232152;

        public static int ic_zia = 2131232154;

        public static int ic_zia_search = 2131232155;

        public static int ic_zia_search_arrow = 2131232156;

        public static int icons_background = 2131232168;

        public static int im_whatsapp_icon = 2131232169;

        public static int img_intro2_chat1 = 2131232170;

        public static int img_intro2_chat2 = 2131232171;

        public static int img_intro2_msg = 2131232172;

        public static int img_intro3_center = 2131232173;

        public static int img_intro3_left = 2131232174;

        public static int img_intro3_right = 2131232175;

        public static int img_intro4_360_arrow = 2131232176;

        public static int img_intro4_hand_shake = 2131232177;

        public static int img_intro5_feed1 = 2131232178;

        public static int img_intro5_feed2 = 2131232179;

        public static int indeterminate_progress_drawable = 2131232180;

        public static int info = 2131232181;

        public static int info_icon_white = 2131232183;

        public static int info_rounded_corner = 2131232184;

        public static int intro1_zdesk_logo = 2131232185;

        public static int intro1_zdesk_logo_for_jellybean16 = 2131232186;

        public static int kb_role_label = 2131232187;

        public static int left_arrow_with_transparent = 2131232188;

        public static int left_border = 2131232189;

        public static int left_border_sign_out = 2131232190;

        public static int left_direction_arrow = 2131232191;

        public static int left_top_bottom_curved_border = 2131232192;

        public static int left_top_curve = 2131232193;

        public static int light_background_normal = 2131232194;

        public static int light_selector_normal = 2131232195;

        public static int list_view_selector_blue = 2131232197;

        public static int list_view_selector_green = 2131232198;

        public static int list_view_selector_mustard = 2131232199;

        public static int list_view_selector_pink = 2131232200;

        public static int list_view_selector_red = 2131232201;

        public static int list_view_selector_violet = 2131232202;

        public static int locale_crown = 2131232203;

        public static int locked_background = 2131232205;

        public static int login_progress_bar = 2131232206;

        public static int mail_prop_icon = 2131232215;

        public static int mailid_selector = 2131232216;

        public static int manual_tags_background = 2131232217;

        public static int manual_tags_background_for_read_only = 2131232218;

        public static int marker_medium_body = 2131232219;

        public static int marker_medium_nib = 2131232220;

        public static int marker_medium_nib_tip = 2131232221;

        public static int marker_thick_body = 2131232222;

        public static int marker_thick_nib = 2131232223;

        public static int marker_thick_nib_tip = 2131232224;

        public static int marker_thin_body = 2131232225;

        public static int marker_thin_nib = 2131232226;

        public static int marker_thin_nib_tip = 2131232227;

        public static int marketplace_shimmer_curver = 2131232228;

        public static int mask_gradient_left = 2131232229;

        public static int mask_gradient_right = 2131232230;

        public static int menu_icons_background = 2131232241;

        public static int mic = 2131232242;

        public static int minus_icon = 2131232243;

        public static int moon_sun = 2131232244;

        public static int more_values_chip_background = 2131232247;

        public static int more_vert = 2131232248;

        public static int more_vert_2 = 2131232249;

        public static int navigate_next = 2131232287;

        public static int navigation_back_themecolor = 2131232288;

        public static int navigation_header_bg = 2131232290;

        public static int navigation_list_selector = 2131232291;

        public static int navigation_next = 2131232292;

        public static int navigationlist_bg_selector = 2131232293;

        public static int new_onboarding_background = 2131232294;

        public static int no_anonymous_users = 2131232296;

        public static int no_article = 2131232297;

        public static int no_article_dislikes = 2131232298;

        public static int no_article_likes = 2131232299;

        public static int no_custom_module_img = 2131232300;

        public static int no_permission_error_drawable = 2131232302;

        public static int no_product = 2131232303;

        public static int no_ratings_drawable = 2131232304;

        public static int no_registered_users = 2131232305;

        public static int no_snippet = 2131232306;

        public static int notification_dot_drawable = 2131232315;

        public static int offline_status = 2131232322;

        public static int onboarding_cancel_bg = 2131232324;

        public static int onboarding_icon = 2131232325;

        public static int onboarding_main = 2131232326;

        public static int onboarding_plain = 2131232327;

        public static int online_status = 2131232329;

        public static int open_via_browser = 2131232330;

        public static int outlined_button_background = 2131232331;

        public static int pause_to_play_anim = 2131232332;

        public static int pen_medium_body = 2131232333;

        public static int pen_medium_nib = 2131232334;

        public static int pen_medium_nib_tip = 2131232335;

        public static int pen_thick_body = 2131232336;

        public static int pen_thick_nib = 2131232337;

        public static int pen_thick_nib_tip = 2131232338;

        public static int pen_thin_body = 2131232339;

        public static int pen_thin_nib = 2131232340;

        public static int pen_thin_nib_tip = 2131232341;

        public static int pencil_1 = 2131232342;

        public static int pencil_2 = 2131232343;

        public static int pencil_3 = 2131232344;

        public static int pencil_4 = 2131232345;

        public static int pencil_5 = 2131232346;

        public static int pencil_6 = 2131232347;

        public static int pencil_7 = 2131232348;

        public static int pencil_8 = 2131232349;

        public static int pencil_medium_body = 2131232350;

        public static int pencil_medium_nib = 2131232351;

        public static int pencil_medium_nib_tip = 2131232352;

        public static int pencil_thick_body = 2131232353;

        public static int pencil_thick_nib = 2131232354;

        public static int pencil_thick_nib_tip = 2131232355;

        public static int pencil_thin_body = 2131232356;

        public static int pencil_thin_nib = 2131232357;

        public static int pencil_thin_nib_tip = 2131232358;

        public static int photo = 2131232359;

        public static int photo_camera = 2131232360;

        public static int picklist_dot_drawable = 2131232361;

        public static int play_to_pause_anim = 2131232362;

        public static int progress_bar_style = 2131232373;

        public static int recyclerview_item_curved_background_single = 2131232374;

        public static int related_list_item = 2131232376;

        public static int reminder_time_background = 2131232377;

        public static int resolution_bg = 2131232379;

        public static int restart_alt_24px = 2131232380;

        public static int review_timer_border = 2131232381;

        public static int right_border = 2131232382;

        public static int right_top_bottom_curved_border = 2131232383;

        public static int rounded_border = 2131232384;

        public static int rounded_border_blueprint_form_share_action = 2131232385;

        public static int rounded_border_bottom = 2131232386;

        public static int rounded_border_button_disabled = 2131232387;

        public static int rounded_border_extension_list = 2131232388;

        public static int rounded_border_extension_list_shimmer = 2131232389;

        public static int rounded_border_for_card = 2131232390;

        public static int rounded_border_for_cc_removal_checkbox = 2131232391;

        public static int rounded_border_for_cc_removal_no_permission_view = 2131232392;

        public static int rounded_border_for_no_permission = 2131232393;

        public static int rounded_border_for_select_agent_card = 2131232394;

        public static int rounded_border_for_selected_card = 2131232395;

        public static int rounded_border_for_selected_shared_access_card = 2131232396;

        public static int rounded_border_for_shared_access_card = 2131232397;

        public static int rounded_border_for_shared_dept_card = 2131232398;

        public static int rounded_border_for_shared_dept_card_for_blueprint = 2131232399;

        public static int rounded_border_for_shared_dept_card_for_blueprint_form = 2131232400;

        public static int rounded_border_item = 2131232401;

        public static int rounded_border_item_with_info_color = 2131232402;

        public static int rounded_border_top = 2131232403;

        public static int rounded_bottom_sheet = 2131232405;

        public static int rounded_circle_border = 2131232406;

        public static int rounded_corner = 2131232407;

        public static int rte_option_menu_background = 2131232412;

        public static int rte_selected_button_bg = 2131232415;

        public static int scrollbar_thumb = 2131232419;

        public static int secondary_surface_rounded_card = 2131232420;

        public static int selector_negative = 2131232422;

        public static int send_icon = 2131232423;

        public static int setting = 2131232424;

        public static int settings_theme_selected_black = 2131232425;

        public static int settings_theme_selected_blue = 2131232426;

        public static int settings_theme_selected_green = 2131232427;

        public static int settings_theme_selected_mustard = 2131232428;

        public static int settings_theme_selected_pink = 2131232429;

        public static int settings_theme_selected_red = 2131232430;

        public static int settings_theme_unselected_black = 2131232431;

        public static int settings_theme_unselected_blue = 2131232432;

        public static int settings_theme_unselected_green = 2131232433;

        public static int settings_theme_unselected_mustard = 2131232434;

        public static int settings_theme_unselected_pink = 2131232435;

        public static int settings_theme_unselected_red = 2131232436;

        public static int shadow_curve = 2131232437;

        public static int shadow_gradient = 2131232438;

        public static int shape_gradient_top_shadow = 2131232439;

        public static int share = 2131232440;

        public static int shared_access_bottom_sheet_background = 2131232441;

        public static int shared_department_label_border = 2131232442;

        public static int shared_departments_details_bg = 2131232443;

        public static int sheet_component_background = 2131232444;

        public static int shimmer_curver = 2131232445;

        public static int shimmer_item_bg = 2131232446;

        public static int signup_onboard_bg_tile = 2131232448;

        public static int signup_onboard_fg = 2131232449;

        public static int signup_onboard_tile = 2131232450;

        public static int simple_item_shimmer = 2131232451;

        public static int skeleton = 2131232452;

        public static int skeleton_flux = 2131232453;

        public static int skeleton_round = 2131232454;

        public static int skeleton_round_flux = 2131232455;

        public static int sketch_stroke_popup_bg = 2131232456;

        public static int snippet_thread_bg = 2131232457;

        public static int snippet_tooltip = 2131232458;

        public static int solutoin_dot = 2131232459;

        public static int sort_option_icon = 2131232460;

        public static int split_button_background = 2131232462;

        public static int split_button_divider = 2131232463;

        public static int split_button_popup_bg = 2131232464;

        public static int stars = 2131232472;

        public static int status_background = 2131232474;

        public static int stylus = 2131232477;

        public static int subtab_background = 2131232478;

        public static int sun_moon = 2131232480;

        public static int tab_background = 2131232481;

        public static int table_first_cell_border = 2131232482;

        public static int table_first_column_border = 2131232483;

        public static int tag_icon_bg_circle = 2131232484;

        public static int tags_close_icon = 2131232485;

        public static int tags_recyclerview_bg = 2131232486;

        public static int task_list_black_dot = 2131232487;

        public static int templates = 2131232488;

        public static int thread_background = 2131232490;

        public static int thread_pinned_background = 2131232491;

        public static int thread_pinned_background_transparent = 2131232492;

        public static int thread_scheduled_active_bg = 2131232493;

        public static int thread_scheduled_paused_bg = 2131232494;

        public static int threads_ic_negative = 2131232495;

        public static int threads_ic_neutral = 2131232496;

        public static int threads_ic_positive = 2131232497;

        public static int thumb_up_filled = 2131232500;

        public static int ticket = 2131232501;

        public static int ticket_details_module_border = 2131232502;

        public static int ticket_details_viewpager_separator = 2131232503;

        public static int ticket_info_background_curve = 2131232504;

        public static int ticket_item_radio_button = 2131232505;

        public static int ticket_list_unassigned_icon_no_action = 2131232506;

        public static int ticket_unassigned_icon = 2131232507;

        public static int ticket_unassigned_icon_32 = 2131232508;

        public static int ticket_unassigned_icon_40 = 2131232509;

        public static int ticket_unassigned_icon_followers = 2131232510;

        public static int ticket_unassigned_icon_no_action_32 = 2131232511;

        public static int ticket_unassigned_no_action_icon_40 = 2131232512;

        public static int ticketlis_ic_negative = 2131232513;

        public static int ticketlist_ic_neutral = 2131232514;

        public static int ticketlist_ic_positive = 2131232515;

        public static int tickets_list_black_dot = 2131232516;

        public static int tickets_list_hyphen = 2131232517;

        public static int time_action_background = 2131232518;

        public static int time_action_icon = 2131232519;

        public static int timeline_headphones = 2131232520;

        public static int timeline_sticky_background = 2131232521;

        public static int toolbar_bg_blue_white = 2131232522;

        public static int top_left_curved_border = 2131232525;

        public static int top_right_curved_border = 2131232526;

        public static int translucent_bg = 2131232528;

        public static int transparant_ripple = 2131232529;

        public static int update_available_tile_bg = 2131232533;

        public static int user_label_rectangle = 2131232534;

        public static int user_label_rounded = 2131232535;

        public static int user_photo = 2131232536;

        public static int view_border_on_all_sides = 2131232539;

        public static int view_bottom_border = 2131232540;

        public static int view_top_border = 2131232541;

        public static int warning = 2131232542;

        public static int webview_progress = 2131232544;

        public static int wechat_sign_in_bg = 2131232545;

        public static int whatsapp_prop_icon = 2131232546;

        public static int whatsapp_toolbar_icon = 2131232547;

        public static int widget_circle_bg = 2131232548;

        public static int widget_image_lighttheme = 2131232549;

        public static int widget_pop_background_dark = 2131232550;

        public static int widget_popup_background = 2131232551;

        public static int widget_top_corners_border = 2131232552;

        public static int zdp_ic_home_logo = 2131232706;
    }

    public static final class ViewIds {
        public static int VTextView = 2131361811;

        public static int VTextView2 = 2131361812;

        public static int VTextView3 = 2131361813;

        public static int VTextView4 = 2131361814;

        public static int about_open_src_licenses = 2131361815;

        public static int about_privacy_policy = 2131361816;

        public static int about_terms_of_service = 2131361817;

        public static int absolute_reminder_text = 2131361818;

        public static int absolute_time_layout = 2131361819;

        public static int absolute_time_wrapper = 2131361820;

        public static int access_description = 2131361823;

        public static int access_type = 2131361824;

        public static int account_change_alert = 2131361858;

        public static int account_layout = 2131361859;

        public static int account_name = 2131361861;

        public static int account_name_label = 2131361862;

        public static int account_related_list_data_email = 2131361866;

        public static int account_related_list_data_icon = 2131361867;

        public static int account_related_list_data_more = 2131361868;

        public static int account_related_list_data_name = 2131361869;

        public static int account_value = 2131361870;

        public static int accounts_list_item = 2131361871;

        public static int actionArea = 2131361874;

        public static int action_articles = 2131361878;

        public static int action_attachment = 2131361879;

        public static int action_bar = 2131361880;

        public static int action_copy_email = 2131361889;

        public static int action_done = 2131361892;

        public static int action_image_view = 2131361894;

        public static int action_name_view = 2131361901;

        public static int action_rich_text_edit = 2131361903;

        public static int action_save = 2131361904;

        public static int action_save_draft = 2131361905;

        public static int action_search = 2131361906;

        public static int action_search_associate_ticket = 2131361907;

        public static int action_send = 2131361910;

        public static int action_send_email = 2131361911;

        public static int action_snippets = 2131361912;

        public static int action_success_image_view = 2131361913;

        public static int action_success_layout = 2131361914;

        public static int action_templates = 2131361915;

        public static int activity_comment_layout_root = 2131361919;

        public static int activity_content = 2131361920;

        public static int activity_groupBy_date_text = 2131361921;

        public static int activity_list_frame = 2131361922;

        public static int activity_nested_scroll_view = 2131361923;

        public static int activity_reminder_nested_scroll_view = 2131361924;

        public static int activity_time = 2131361926;

        public static int activity_type = 2131361927;

        public static int activity_type_icon = 2131361928;

        public static int add = 2131361930;

        public static int addResolutionText = 2131361931;

        public static int addTicketFAB = 2131361932;

        public static int add_attachment = 2131361933;

        public static int add_canvas = 2131361934;

        public static int add_comment = 2131361935;

        public static int add_comment_discard = 2131361936;

        public static int add_comment_layout = 2131361937;

        public static int add_comment_retry = 2131361938;

        public static int add_comment_retry_layout = 2131361939;

        public static int add_comment_retry_stub = 2131361940;

        public static int add_comment_view = 2131361941;

        public static int add_followers_image = 2131361944;

        public static int add_new_button = 2131361945;

        public static int add_new_tag = 2131361946;

        public static int add_request = 2131361947;

        public static int add_resolution = 2131361948;

        public static int additionalDetailsView = 2131361949;

        public static int additional_cost = 2131361950;

        public static int additional_cost_label = 2131361951;

        public static int agent = 2131361956;

        public static int agent1 = 2131361957;

        public static int agent_compose_view = 2131361964;

        public static int agent_container = 2131361965;

        public static int agent_cost_per_hour = 2131361966;

        public static int agent_cost_per_hour_label = 2131361967;

        public static int agent_details_fragment_container = 2131361968;

        public static int agent_image = 2131361969;

        public static int agent_imageView = 2131361970;

        public static int agent_image_shimmer = 2131361971;

        public static int agent_info = 2131361972;

        public static int agent_information_compose_view = 2131361973;

        public static int agent_label = 2131361974;

        public static int agent_layout = 2131361975;

        public static int agent_list = 2131361976;

        public static int agent_name = 2131361977;

        public static int agent_name_image = 2131361978;

        public static int agent_name_shimmer = 2131361979;

        public static int agent_name_textView = 2131361980;

        public static int agent_or_team_name_text = 2131361981;

        public static int agent_parent_layout = 2131361982;

        public static int agent_photo = 2131361983;

        public static int agent_photo_shimmer = 2131361984;

        public static int agent_photo_url = 2131361985;

        public static int agent_rating_list_compose_view = 2131361986;

        public static int agent_remove_image = 2131361987;

        public static int agent_selection_layout = 2131361988;

        public static int agent_shimmer = 2131361989;

        public static int agent_unassign = 2131361990;

        public static int agent_view_toolbar = 2131361991;

        public static int agentlist_agent_id = 2131361992;

        public static int agents_and_team_label = 2131361994;

        public static int agents_and_team_selection_label = 2131361995;

        public static int agents_and_teams_selection_layout = 2131361996;

        public static int agents_for_shared_department_info = 2131361997;

        public static int agree_privacy = 2131361998;

        public static int alert_type_label = 2131362065;

        public static int allTicketContainer = 2131362076;
    }

    public static final class font {
        public static int roboto = 2131296257;

        public static int roboto_bold = 2131296258;

        public static int roboto_medium = 2131296262;
    }
}
