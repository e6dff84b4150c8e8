package com.zoho.support;

public final class R {

  // region GENERATED BODY
  /** View IDs. */
  public static final class ViewIds {

    // region GENERATED CONSTANTS

    public static int allTicketContainerShimmer = 0x7f0a011d;

    public static int allTicketCount = 0x7f0a011e;

    public static int allTicketIcon = 0x7f0a011f;

    public static int allTicketLabel = 0x7f0a0120;

    public static int all_tags_label = 0x7f0a0121;

    public static int all_tickets = 0x7f0a0122;

    public static int allow_agent_checkbox = 0x7f0a0123;

    public static int allowed_values = 0x7f0a0124;

    public static int animating_views_container = 0x7f0a012d;

    public static int animationView = 0x7f0a012e;

    public static int appCompatImageView = 0x7f0a0131;

    public static int app_bar = 0x7f0a0132;

    public static int app_bar_progress = 0x7f0a0133;

    public static int app_icon = 0x7f0a0134;

    public static int app_icon_image = 0x7f0a0135;

    public static int app_update_tile = 0x7f0a0136;

    public static int app_version = 0x7f0a0137;

    public static int apply_button = 0x7f0a013b;

    public static int apply_macro = 0x7f0a013c;

    public static int apply_ticket_template = 0x7f0a013d;

    public static int approval_fab = 0x7f0a013e;

    public static int approval_frame = 0x7f0a013f;

    public static int approval_list = 0x7f0a0140;

    public static int approval_list_recyclerView = 0x7f0a0141;

    public static int approvals = 0x7f0a0142;

    public static int approve = 0x7f0a0143;

    public static int approve_done_image = 0x7f0a0144;

    public static int approve_label = 0x7f0a0145;

    public static int approve_progress_bar = 0x7f0a0146;

    public static int approve_progress_bar_layout = 0x7f0a0147;

    public static int approver = 0x7f0a0148;

    public static int approver_label = 0x7f0a0149;

    public static int approver_layout = 0x7f0a014a;

    public static int approver_name_image = 0x7f0a014b;

    public static int approver_name_text = 0x7f0a014c;

    public static int approver_remove_image = 0x7f0a014d;

    public static int archiveLabel = 0x7f0a014f;

    public static int article_activity = 0x7f0a0150;

    public static int article_attachment_iv = 0x7f0a0151;

    public static int article_border = 0x7f0a0152;

    public static int article_card = 0x7f0a0153;

    public static int article_data = 0x7f0a0154;

    public static int article_data_display = 0x7f0a0155;

    public static int article_desc = 0x7f0a0156;

    public static int article_detail_scroll = 0x7f0a0157;

    public static int article_head = 0x7f0a0158;

    public static int article_insert = 0x7f0a0159;

    public static int article_linear_progress = 0x7f0a015a;

    public static int article_list = 0x7f0a015b;

    public static int article_options = 0x7f0a015c;

    public static int article_paste = 0x7f0a015d;

    public static int article_rv = 0x7f0a015e;

    public static int article_search = 0x7f0a015f;

    public static int article_search_line = 0x7f0a0160;

    public static int article_status = 0x7f0a0161;

    public static int article_text = 0x7f0a0162;

    public static int article_toolbar = 0x7f0a0163;

    public static int article_toolbar_progress = 0x7f0a0164;

    public static int article_url = 0x7f0a0165;

    public static int aspects = 0x7f0a0167;

    public static int aspects_value = 0x7f0a0168;

    public static int aspects_value_tex = 0x7f0a0169;

    public static int assign = 0x7f0a016a;

    public static int assignActivity = 0x7f0a016b;

    public static int assignActivityText = 0x7f0a016c;

    public static int assignRecord = 0x7f0a016d;

    public static int assignRecordText = 0x7f0a016e;

    public static int assign_linear = 0x7f0a016f;

    public static int assign_text = 0x7f0a0170;

    public static int assign_to_field = 0x7f0a0171;

    public static int assign_to_field_arrow = 0x7f0a0172;

    public static int assign_to_team = 0x7f0a0173;

    public static int associate = 0x7f0a0178;

    public static int associate_button = 0x7f0a0179;

    public static int associate_ticket_button = 0x7f0a017a;

    public static int at_mention = 0x7f0a017c;

    public static int attachImageView = 0x7f0a017e;

    public static int attach_container = 0x7f0a0180;

    public static int attach_fab = 0x7f0a0181;

    public static int attach_grid = 0x7f0a0182;

    public static int attach_layout_container = 0x7f0a0185;

    public static int attach_name = 0x7f0a0186;

    public static int attachment = 0x7f0a0189;

    public static int attachmentLabel = 0x7f0a018d;

    public static int attachment_chip = 0x7f0a0198;

    public static int attachment_constrain = 0x7f0a0199;

    public static int attachment_container = 0x7f0a019a;

    public static int attachment_count = 0x7f0a019b;

    public static int attachment_created_time = 0x7f0a019c;

    public static int attachment_error = 0x7f0a019d;

    public static int attachment_fab = 0x7f0a019e;

    public static int attachment_footer = 0x7f0a019f;

    public static int attachment_icon = 0x7f0a01a0;

    public static int attachment_item = 0x7f0a01a1;

    public static int attachment_list = 0x7f0a01a2;

    public static int attachment_list_card = 0x7f0a01a3;

    public static int attachment_name = 0x7f0a01a4;

    public static int attachment_owner = 0x7f0a01a5;

    public static int attachment_size = 0x7f0a01a6;

    public static int attachment_thumbnail = 0x7f0a01a7;

    public static int attachment_visibility = 0x7f0a01a8;

    public static int attachmentsFragment = 0x7f0a01a9;

    public static int attachments_header_text = 0x7f0a01ab;

    public static int attachments_list_layout = 0x7f0a01ac;

    public static int attachments_list_view = 0x7f0a01ad;

    public static int attchmentLabelLayout = 0x7f0a01ae;

    public static int author_name = 0x7f0a01b2;

    public static int auto_fit_switch = 0x7f0a01b8;

    public static int auto_transitions = 0x7f0a01b9;

    public static int auto_transitions_title = 0x7f0a01ba;

    public static int back_press = 0x7f0a01c1;

    public static int background = 0x7f0a01c2;

    public static int backgroundView = 0x7f0a01c3;

    public static int badRatingContainer = 0x7f0a01c4;

    public static int badRatingLabel = 0x7f0a01c5;

    public static int badRatingPercentage = 0x7f0a01c6;

    public static int barrier = 0x7f0a01c7;

    public static int barrier2 = 0x7f0a01c8;

    public static int barrier3 = 0x7f0a01c9;

    public static int barrierForImage = 0x7f0a01ca;

    public static int barrier_below_ticket_info = 0x7f0a01cb;

    public static int bcc_auto = 0x7f0a01cd;

    public static int bcc_barrier = 0x7f0a01ce;

    public static int bcc_compose = 0x7f0a01cf;

    public static int bcc_divider = 0x7f0a01d0;

    public static int bcc_flex = 0x7f0a01d1;

    public static int before_reminder_type = 0x7f0a01d2;

    public static int black_dot_five = 0x7f0a01d8;

    public static int black_dot_four = 0x7f0a01d9;

    public static int black_dot_one = 0x7f0a01da;

    public static int black_dot_three = 0x7f0a01db;

    public static int black_dot_two = 0x7f0a01dc;

    public static int black_transparent_shadow = 0x7f0a01dd;

    public static int blue_theme = 0x7f0a01e0;

    public static int blueprint_action_attachment_layout = 0x7f0a01e1;

    public static int blueprint_action_comment_content = 0x7f0a01e2;

    public static int blueprint_action_comment_layout = 0x7f0a01e3;

    public static int blueprint_action_container_layout = 0x7f0a01e4;

    public static int blueprint_action_resolution_content = 0x7f0a01e5;

    public static int blueprint_action_resolution_layout = 0x7f0a01e6;

    public static int blueprint_attachment_container = 0x7f0a01e7;

    public static int blueprint_draft_details = 0x7f0a01e8;

    public static int blueprint_form_layout = 0x7f0a01e9;

    public static int blueprint_shimmer = 0x7f0a01ea;

    public static int bottomSheet = 0x7f0a01f6;

    public static int bottom_bar = 0x7f0a01f8;

    public static int bottom_bar_crm_queue = 0x7f0a01f9;

    public static int bottom_bar_list = 0x7f0a01fa;

    public static int bottom_bar_queue = 0x7f0a01fb;

    public static int bottom_bar_status_queue = 0x7f0a01fc;

    public static int bottom_bar_tool_bar = 0x7f0a01fd;

    public static int bottom_button = 0x7f0a01fe;

    public static int bottom_clear_filter_layout = 0x7f0a01ff;

    public static int bottom_container = 0x7f0a0200;

    public static int bottom_container_divider = 0x7f0a0201;

    public static int bottom_layout = 0x7f0a0202;

    public static int bottomconstrain = 0x7f0a0205;

    public static int bp_due_date = 0x7f0a020a;

    public static int bp_icon = 0x7f0a020b;

    public static int bp_name = 0x7f0a020c;

    public static int bp_strict_bg = 0x7f0a020d;

    public static int brush_mainlayout = 0x7f0a0213;

    public static int btn_sign_in = 0x7f0a0214;

    public static int btn_unassign = 0x7f0a0215;

    public static int bullet_point = 0x7f0a0216;

    public static int button = 0x7f0a0218;

    public static int button_background = 0x7f0a021a;

    public static int button_divider = 0x7f0a021b;

    public static int buttons_divider = 0x7f0a021d;

    public static int call_customer = 0x7f0a0220;

    public static int call_form_fragment = 0x7f0a0221;

    public static int camera = 0x7f0a0222;

    public static int camera_icon = 0x7f0a0223;

    public static int cameralinear = 0x7f0a0224;

    public static int cancel = 0x7f0a0225;

    public static int cancel_button_imageview = 0x7f0a022b;

    public static int cancel_parent = 0x7f0a022d;

    public static int card = 0x7f0a023a;

    public static int cardView = 0x7f0a023b;

    public static int card_view = 0x7f0a023d;

    public static int cart_badge = 0x7f0a023f;

    public static int category_icon = 0x7f0a0240;

    public static int category_name = 0x7f0a0241;

    public static int category_name_label = 0x7f0a0242;

    public static int category_name_layout = 0x7f0a0243;

    public static int category_nested_path = 0x7f0a0244;

    public static int cc_auto = 0x7f0a0245;

    public static int cc_barrier = 0x7f0a0246;

    public static int cc_compose = 0x7f0a0247;

    public static int cc_divider = 0x7f0a0248;

    public static int cc_flex = 0x7f0a0249;

    public static int cc_info_icon = 0x7f0a024a;

    public static int cc_list = 0x7f0a024b;

    public static int cc_removal_no_permission_alert = 0x7f0a024c;

    public static int centered_imageview = 0x7f0a0254;

    public static int change_portal = 0x7f0a025a;

    public static int channel = 0x7f0a025b;

    public static int channel_image = 0x7f0a0265;

    public static int channel_image_icon = 0x7f0a0266;

    public static int channel_layout = 0x7f0a0267;

    public static int channel_name = 0x7f0a0268;

    public static int channel_name_label = 0x7f0a0269;

    public static int channel_name_layout = 0x7f0a026a;

    public static int channel_nested_path = 0x7f0a026b;

    public static int channel_selection_layout = 0x7f0a026c;

    public static int channel_shimmer_layout = 0x7f0a026d;

    public static int channel_template_preview_layout = 0x7f0a026e;

    public static int channel_template_selection_layout = 0x7f0a026f;

    public static int checkbox = 0x7f0a0274;

    public static int checkbox_layout = 0x7f0a0275;

    public static int checked = 0x7f0a0276;

    public static int china_server = 0x7f0a0277;

    public static int choose_agent_and_teams_layout = 0x7f0a0278;

    public static int choose_agents_label = 0x7f0a0279;

    public static int choose_department_view = 0x7f0a027a;

    public static int circle = 0x7f0a027c;

    public static int circle_1 = 0x7f0a027e;

    public static int circle_2 = 0x7f0a027f;

    public static int circle_3 = 0x7f0a0280;

    public static int circle_shimmer = 0x7f0a0282;

    public static int classification_name = 0x7f0a0283;

    public static int classification_name_label = 0x7f0a0284;

    public static int classification_name_layout = 0x7f0a0285;

    public static int classification_nested_path = 0x7f0a0286;

    public static int clear = 0x7f0a0287;

    public static int clear_all = 0x7f0a0288;

    public static int clear_filter = 0x7f0a0289;

    public static int clear_scribble = 0x7f0a028c;

    public static int close = 0x7f0a0292;

    public static int closeDepartments = 0x7f0a0293;

    public static int closeOpenRecord = 0x7f0a0294;

    public static int closeOpenRecordText = 0x7f0a0295;

    public static int closeSearchButton = 0x7f0a0296;

    public static int closeSheet = 0x7f0a0297;

    public static int close_banner = 0x7f0a0298;

    public static int close_parent = 0x7f0a029a;

    public static int closure_ticket = 0x7f0a029c;

    public static int cloud1 = 0x7f0a029d;

    public static int cloud2 = 0x7f0a029e;

    public static int cloud3 = 0x7f0a029f;

    public static int cn_privacy_webview = 0x7f0a02a0;

    public static int collectionsListRecyclerView = 0x7f0a02a8;

    public static int color = 0x7f0a02a9;

    public static int color_grid_layout = 0x7f0a02ac;

    public static int color_grid_view = 0x7f0a02ad;

    public static int color_picker = 0x7f0a02b0;

    public static int color_picker_layout = 0x7f0a02b1;

    public static int color_picker_linear_layout = 0x7f0a02b2;

    public static int color_picker_title_bar = 0x7f0a02b3;

    public static int color_recently_used_grid = 0x7f0a02b4;

    public static int color_view = 0x7f0a02b5;

    public static int columnName_TextView = 0x7f0a02b8;

    public static int columnRefresh = 0x7f0a02b9;

    public static int column_drag_handle = 0x7f0a02ba;

    public static int comment_button = 0x7f0a02bd;

    public static int comment_container = 0x7f0a02be;

    public static int comment_content = 0x7f0a02bf;

    public static int comment_content_shimmer_1 = 0x7f0a02c0;

    public static int comment_content_shimmer_2 = 0x7f0a02c1;

    public static int comment_count = 0x7f0a02c2;

    public static int comment_edit_text = 0x7f0a02c3;

    public static int comment_fab = 0x7f0a02c4;

    public static int comment_foreground_layout = 0x7f0a02c5;

    public static int comment_icon = 0x7f0a02c6;

    public static int comment_list = 0x7f0a02c8;

    public static int comment_menu_bar = 0x7f0a02c9;

    public static int comment_swipe_refresh_layout = 0x7f0a02ca;

    public static int comment_text_view = 0x7f0a02cb;

    public static int comment_user = 0x7f0a02cc;

    public static int commented_by = 0x7f0a02cd;

    public static int commented_time = 0x7f0a02ce;

    public static int commented_time_shimmer = 0x7f0a02cf;

    public static int comments_count = 0x7f0a02d0;

    public static int common_app_bar = 0x7f0a02d1;

    public static int common_toolbar = 0x7f0a02d3;

    public static int companyname = 0x7f0a02d4;

    public static int complete = 0x7f0a02d5;

    public static int completeActivity = 0x7f0a02d6;

    public static int completeActivityText = 0x7f0a02d7;

    public static int compose = 0x7f0a02d8;

    public static int composeView = 0x7f0a02d9;

    public static int compose_body = 0x7f0a02da;

    public static int compose_contact_info = 0x7f0a02db;

    public static int compose_content_frame = 0x7f0a02dc;

    public static int compose_divider = 0x7f0a02dd;

    public static int compose_from = 0x7f0a02de;

    public static int compose_parent_main = 0x7f0a02df;

    public static int compose_scroll = 0x7f0a02e1;

    public static int compose_ticket_receptient = 0x7f0a02e2;

    public static int compose_view = 0x7f0a02e3;

    public static int consoleLogView = 0x7f0a02e8;

    public static int contactNumbersList = 0x7f0a02f0;

    public static int contactSubtab1 = 0x7f0a02f1;

    public static int contactSubtab2 = 0x7f0a02f2;

    public static int contactSubtab3 = 0x7f0a02f3;

    public static int contactSubtab4 = 0x7f0a02f4;

    public static int contactSubtabView = 0x7f0a02f5;

    public static int contact_details_layout = 0x7f0a02f6;

    public static int contact_email = 0x7f0a02f7;

    public static int contact_email_icon = 0x7f0a02f8;

    public static int contact_email_layout = 0x7f0a02f9;

    public static int contact_email_shimmer = 0x7f0a02fa;

    public static int contact_id = 0x7f0a02fb;

    public static int contact_imageview = 0x7f0a02fc;

    public static int contact_imageview_parent = 0x7f0a02fd;

    public static int contact_info_label = 0x7f0a02fe;

    public static int contact_info_shimmer = 0x7f0a02ff;

    public static int contact_layout = 0x7f0a0300;

    public static int contact_letter_image = 0x7f0a0301;

    public static int contact_list_fab = 0x7f0a0302;

    public static int contact_mobile = 0x7f0a0303;

    public static int contact_mobile_layout = 0x7f0a0304;

    public static int contact_name = 0x7f0a0305;

    public static int contact_name_shimmer = 0x7f0a0306;

    public static int contact_phone = 0x7f0a0307;

    public static int contact_phone_layout = 0x7f0a0308;

    public static int contact_phone_shimmer = 0x7f0a0309;

    public static int contact_related_list_data_email = 0x7f0a030a;

    public static int contact_related_list_data_icon = 0x7f0a030b;

    public static int contact_related_list_data_more = 0x7f0a030c;

    public static int contact_related_list_data_name = 0x7f0a030d;

    public static int contact_type = 0x7f0a030e;

    public static int contacts_list = 0x7f0a030f;

    public static int contacts_list_item = 0x7f0a0310;

    public static int container = 0x7f0a0311;

    public static int containerFragment = 0x7f0a0312;

    public static int containerLayout = 0x7f0a0313;

    public static int content = 0x7f0a0315;

    public static int contentContainer = 0x7f0a0316;

    public static int contentContainerShimmer = 0x7f0a0317;

    public static int contentView = 0x7f0a0319;

    public static int content_frame = 0x7f0a031b;

    public static int content_layout = 0x7f0a031c;

    public static int content_progress_bar = 0x7f0a031d;

    public static int content_progress_bar_layout = 0x7f0a031e;

    public static int content_security_compose_view = 0x7f0a031f;

    public static int content_security_popup_icon = 0x7f0a0320;

    public static int content_security_popup_title = 0x7f0a0321;

    public static int content_value = 0x7f0a0322;

    public static int conversation = 0x7f0a0325;

    public static int conversation_comment_edit_text = 0x7f0a0326;

    public static int conversation_copy_email_address = 0x7f0a0327;

    public static int conversation_delete_comment = 0x7f0a0328;

    public static int conversation_discard_draft = 0x7f0a0329;

    public static int conversation_edit_draft = 0x7f0a032a;

    public static int conversation_empty_view = 0x7f0a032b;

    public static int conversation_exact_time = 0x7f0a032c;

    public static int conversation_fb_message = 0x7f0a032d;

    public static int conversation_fb_reply = 0x7f0a032e;

    public static int conversation_filter = 0x7f0a032f;

    public static int conversation_forward = 0x7f0a0330;

    public static int conversation_from_to = 0x7f0a0331;

    public static int conversation_instagram_message = 0x7f0a0332;

    public static int conversation_instagram_reply = 0x7f0a0333;

    public static int conversation_mask = 0x7f0a0334;

    public static int conversation_more_options = 0x7f0a0335;

    public static int conversation_pin = 0x7f0a0336;

    public static int conversation_pin_private = 0x7f0a0337;

    public static int conversation_pin_public = 0x7f0a0338;

    public static int conversation_print = 0x7f0a0339;

    public static int conversation_redact = 0x7f0a033a;

    public static int conversation_reply = 0x7f0a033b;

    public static int conversation_reply_all = 0x7f0a033c;

    public static int conversation_send_draft = 0x7f0a033d;

    public static int conversation_send_email = 0x7f0a033e;

    public static int conversation_split = 0x7f0a033f;

    public static int conversation_time = 0x7f0a0340;

    public static int conversation_top_linear_layout = 0x7f0a0341;

    public static int conversation_total_count = 0x7f0a0342;

    public static int conversation_twitter_message = 0x7f0a0343;

    public static int conversation_twitter_reply = 0x7f0a0344;

    public static int conversation_update_comment = 0x7f0a0345;

    public static int conversation_webview = 0x7f0a0346;

    public static int coordinatorContainer = 0x7f0a0348;

    public static int coordinatorLayout = 0x7f0a0349;

    public static int copy_permalink = 0x7f0a034c;

    public static int copy_value = 0x7f0a034d;

    public static int cost_time_details_view = 0x7f0a034f;

    public static int count = 0x7f0a0350;

    public static int count_view = 0x7f0a0351;

    public static int countdown_timer = 0x7f0a0352;

    public static int crash_details_option_container = 0x7f0a0355;

    public static int create_time_label = 0x7f0a0357;

    public static int created_by = 0x7f0a0358;

    public static int created_by_shimmer = 0x7f0a0359;

    public static int created_time = 0x7f0a035a;

    public static int created_time_layout = 0x7f0a035b;

    public static int created_time_stamp = 0x7f0a035c;

    public static int created_time_text = 0x7f0a035d;

    public static int currentAudioPlayer = 0x7f0a0361;

    public static int currentDepartment = 0x7f0a0362;

    public static int currentDeptAndSwitch = 0x7f0a0363;

    public static int currentViewCount = 0x7f0a0365;

    public static int currentViewName = 0x7f0a0366;

    public static int current_brush_view = 0x7f0a0367;

    public static int current_level_path = 0x7f0a0368;

    public static int current_page_indicator = 0x7f0a0369;

    public static int current_pick_list_values = 0x7f0a036a;

    public static int current_state = 0x7f0a036c;

    public static int current_ticket_text = 0x7f0a036d;

    public static int current_value = 0x7f0a036e;

    public static int custom_button = 0x7f0a0373;

    public static int custom_date_time = 0x7f0a0374;

    public static int custom_duration = 0x7f0a0375;

    public static int custom_duration_after = 0x7f0a0376;

    public static int custom_duration_after_hour = 0x7f0a0377;

    public static int custom_duration_after_hour_text = 0x7f0a0378;

    public static int custom_duration_after_minute = 0x7f0a0379;

    public static int custom_duration_after_minute_text = 0x7f0a037a;

    public static int custom_duration_after_text = 0x7f0a037b;

    public static int custom_duration_type = 0x7f0a037c;

    public static int custom_duration_type_text = 0x7f0a037d;

    public static int custom_label = 0x7f0a037e;

    public static int custom_label_data = 0x7f0a037f;

    public static int custom_label_data_nested_path = 0x7f0a0380;

    public static int custom_module_created_time = 0x7f0a0381;

    public static int custom_module_data_field_name = 0x7f0a0382;

    public static int custom_module_data_field_value = 0x7f0a0383;

    public static int custom_module_data_field_value_check_box = 0x7f0a0384;

    public static int custom_module_department = 0x7f0a0385;

    public static int custom_module_department_icon = 0x7f0a0386;

    public static int custom_module_detail_app_bar = 0x7f0a0387;

    public static int custom_module_detail_frame = 0x7f0a0388;

    public static int custom_module_detail_list = 0x7f0a0389;

    public static int custom_module_detail_progress_indicator = 0x7f0a038a;

    public static int custom_module_display_field_recycler_view = 0x7f0a038b;

    public static int custom_module_form_fragment = 0x7f0a038c;

    public static int custom_module_icon = 0x7f0a038d;

    public static int custom_module_list_shimmer = 0x7f0a038e;

    public static int custom_module_lookup_subject = 0x7f0a038f;

    public static int custom_module_name = 0x7f0a0390;

    public static int custom_module_related_list_data_icon = 0x7f0a0391;

    public static int custom_module_related_list_data_more = 0x7f0a0392;

    public static int custom_module_related_list_data_progress_indicator = 0x7f0a0393;

    public static int custom_module_related_list_data_subject = 0x7f0a0394;

    public static int custom_module_sheet = 0x7f0a0395;

    public static int custom_module_subject = 0x7f0a0396;

    public static int custom_module_table_shimmer = 0x7f0a0397;

    public static int custom_notification_background = 0x7f0a0398;

    public static int custom_notification_card_view = 0x7f0a0399;

    public static int custom_notification_department = 0x7f0a039a;

    public static int custom_notification_department_add = 0x7f0a039b;

    public static int custom_notification_department_add_layout = 0x7f0a039c;

    public static int custom_notification_department_chip = 0x7f0a039d;

    public static int custom_notification_department_list = 0x7f0a039e;

    public static int custom_notification_divider = 0x7f0a039f;

    public static int custom_notification_list = 0x7f0a03a0;

    public static int custom_notification_name_single = 0x7f0a03a1;

    public static int custom_notification_swipe_refresh = 0x7f0a03a2;

    public static int custom_notification_switch_single = 0x7f0a03a3;

    public static int custom_notification_toolbar = 0x7f0a03a4;

    public static int custom_notification_type_name = 0x7f0a03a5;

    public static int customerDetailsShimmer = 0x7f0a03a8;

    public static int customerEmail = 0x7f0a03a9;

    public static int customerEmailShimmer = 0x7f0a03aa;

    public static int customerHappinessContainer = 0x7f0a03ab;

    public static int customerHappinessContainerShimmer = 0x7f0a03ac;

    public static int customerHappinessIcon = 0x7f0a03ad;

    public static int customerHappinessLabel = 0x7f0a03ae;

    public static int customerHappinessPercentage = 0x7f0a03af;

    public static int customerHappinessRatingBar = 0x7f0a03b0;

    public static int customerImage = 0x7f0a03b1;

    public static int customerImageShimmer = 0x7f0a03b2;

    public static int customerInfoPager = 0x7f0a03b3;

    public static int customerInfoTabs = 0x7f0a03b4;

    public static int customerName = 0x7f0a03b5;

    public static int customerNameShimmer = 0x7f0a03b6;

    public static int customerTicketsListFragment = 0x7f0a03b7;

    public static int customer_detail_layout = 0x7f0a03b8;

    public static int customer_happiness_rating = 0x7f0a03b9;

    public static int customer_information_layout = 0x7f0a03ba;

    public static int dark_description = 0x7f0a03be;

    public static int dark_title = 0x7f0a03bf;

    public static int date = 0x7f0a03c2;

    public static int date_header_initial_margin = 0x7f0a03c4;

    public static int date_header_layout = 0x7f0a03c5;

    public static int date_header_margin = 0x7f0a03c6;

    public static int date_icon = 0x7f0a03c7;

    public static int date_layout = 0x7f0a03c8;

    public static int date_picker = 0x7f0a03c9;

    public static int date_picker_layout = 0x7f0a03cb;

    public static int date_text = 0x7f0a03cc;

    public static int date_time_picker = 0x7f0a03cd;

    public static int date_view = 0x7f0a03ce;

    public static int day = 0x7f0a03cf;

    public static int day_to_night = 0x7f0a03d0;

    public static int decor_line = 0x7f0a03da;

    public static int default_label = 0x7f0a03de;

    public static int default_note_color_preview = 0x7f0a03df;

    public static int delete = 0x7f0a03e0;

    public static int deleteActivity = 0x7f0a03e1;

    public static int deleteActivityText = 0x7f0a03e2;

    public static int deleteCustomer = 0x7f0a03e3;

    public static int delete_activity = 0x7f0a03e4;

    public static int delete_canvas = 0x7f0a03e5;

    public static int delete_custom_module = 0x7f0a03e6;

    public static int delete_customer = 0x7f0a03e7;

    public static int delete_reminder = 0x7f0a03ea;

    public static int delete_resolution = 0x7f0a03eb;

    public static int delete_snippet = 0x7f0a03ec;

    public static int delivery_time = 0x7f0a03ed;

    public static int delocalized_string = 0x7f0a03ee;

    public static int department = 0x7f0a03f1;

    public static int departmentHeader = 0x7f0a03f2;

    public static int departmentListFragmentContainer = 0x7f0a03f3;

    public static int departmentName = 0x7f0a03f4;

    public static int departmentPicker = 0x7f0a03f5;

    public static int departmentSearchView = 0x7f0a03f6;

    // endregion
  }
  // endregion
}
