package com.zoho.support;

public final class R {

    public static final class ViewIds {

        public static int mailDetailsIcon = 2131363652;

        public static int mailDetailsIconShimmer = 2131363653;

        public static int main = 2131363654;

        public static int main_linear_layout = 2131363655;

        public static int main_toolbar_layout = 2131363656;

        public static int make_private = 2131363657;

        public static int make_public = 2131363658;

        public static int manual_chip_group = 2131363659;

        public static int marketplace = 2131363663;

        public static int marketplace_fragment_root_layout = 2131363664;

        public static int marketplace_list_root_layout = 2131363665;

        public static int marketplace_shimmer = 2131363666;

        public static int master_layout = 2131363669;

        public static int menuCard = 2131363695;

        public static int menuIcon = 2131363696;

        public static int menuList = 2131363697;

        public static int menuTitle = 2131363698;

        public static int menu_domain = 2131363706;

        public static int menu_feedback = 2131363707;

        public static int menu_icon = 2131363708;

        public static int menu_list = 2131363709;

        public static int menu_rv = 2131363710;

        public static int menu_title = 2131363711;

        public static int merge = 2131363712;

        public static int message = 2131363713;

        public static int message_content_view = 2131363723;

        public static int message_for_user = 2131363724;

        public static int message_info_image = 2131363726;

        public static int message_preview_content_layout = 2131363727;

        public static int message_preview_layout = 2131363728;

        public static int message_preview_shimmer_layout = 2131363729;

        public static int mic_icon = 2131363731;

        public static int minutes_value = 2131363735;

        public static int mobile_call_icon = 2131363736;

        public static int mobile_whatsapp_icon = 2131363737;

        public static int mode = 2131363738;

        public static int moderation_section = 2131363739;

        public static int moduleIcon = 2131363744;

        public static int moduleItemLayout = 2131363745;

        public static int moduleList = 2131363746;

        public static int moduleName = 2131363747;

        public static int moduleTitle = 2131363748;

        public static int module_details = 2131363749;

        public static int module_title = 2131363750;

        public static int moduleheader = 2131363751;

        public static int modulesRecyclerView = 2131363752;

        public static int modules_view_container = 2131363753;

        public static int more_activities = 2131363761;

        public static int more_attachment_count = 2131363762;

        public static int more_info = 2131363764;

        public static int more_info_show_more = 2131363765;

        public static int more_option = 2131363766;

        public static int more_options = 2131363767;

        public static int more_text = 2131363768;

        public static int move = 2131363770;

        public static int moveRecord = 2131363771;

        public static int moveRecordText = 2131363772;

        public static int multi_contact_im_option_layout = 2131363796;

        public static int multi_list_selected_value = 2131363797;

        public static int multi_select_root_layout = 2131363798;

        public static int multilingual = 2131363799;

        public static int mustard_theme = 2131363805;

        public static int name = 2131363806;

        public static int name_role_flow = 2131363808;

        public static int navigate_up = 2131363812;

        public static int navigation_drawer_rootLayout = 2131363819;

        public static int navigation_list_container = 2131363821;

        public static int negativeButton = 2131363822;

        public static int nestedScrollView = 2131363823;

        public static int nested_level_indicator = 2131363824;

        public static int new_tag = 2131363829;

        public static int new_tag_parent = 2131363830;

        public static int nextCol = 2131363831;

        public static int next_img = 2131363832;

        public static int next_state = 2131363833;

        public static int nftCountIndication = 2131363834;

        public static int night = 2131363835;

        public static int night_to_day = 2131363836;

        public static int night_to_end = 2131363837;

        public static int noResult_description_textView = 2131363838;

        public static int noResult_layout = 2131363839;

        public static int noResult_title_textView = 2131363840;

        public static int no_actions = 2131363843;

        public static int no_comments = 2131363844;

        public static int no_data_layout = 2131363845;

        public static int no_department_layout = 2131363846;

        public static int no_dept_layout = 2131363847;

        public static int no_description = 2131363848;

        public static int no_my_snippets_layout = 2131363850;

        public static int no_network = 2131363851;

        public static int no_network_image = 2131363852;

        public static int no_of_files_chosen = 2131363853;

        public static int no_option_layout = 2131363854;

        public static int no_permission_text = 2131363855;

        public static int no_radio_button = 2131363856;

        public static int no_record_tv = 2131363857;

        public static int no_records_layout = 2131363858;

        public static int no_records_progress = 2131363859;

        public static int no_result_description = 2131363860;

        public static int no_results_found = 2131363861;

        public static int no_search_results_layout = 2131363862;

        public static int no_shared_snippets_layout = 2131363863;

        public static int no_tags_layout = 2131363864;

        public static int no_templates_layout = 2131363865;

        public static int no_text_label = 2131363866;

        public static int no_transitions = 2131363867;

        public static int non_lock_scrollview = 2131363868;

        public static int not_spam = 2131363874;

        public static int note_root_container = 2131363875;

        public static int notification = 2131363876;

        public static int notification_list = 2131363878;

        public static int notification_list_item_layout = 2131363879;

        public static int notification_setting = 2131363882;

        public static int notification_subject = 2131363883;

        public static int o_notification_settings = 2131363896;

        public static int okRatingContainer = 2131363900;

        public static int okRatingLabel = 2131363901;

        public static int okRatingPercentage = 2131363902;

        public static int ok_button = 2131363903;

        public static int older_comment_loading = 2131363904;

        public static int onHoldTicketContainer = 2131363909;

        public static int onHoldTicketContainerShimmer = 2131363910;

        public static int onHoldTicketCount = 2131363911;

        public static int onHoldTicketIcon = 2131363912;

        public static int onHoldTicketLabel = 2131363913;

        public static int on_boarding_banner = 2131363915;

        public static int on_boarding_cancel = 2131363916;

        public static int on_boarding_open_settings = 2131363917;

        public static int on_hold_elapsed_time = 2131363918;

        public static int on_hold_tickets = 2131363919;

        public static int on_reminder_type = 2131363920;

        public static int onboarding_arrow = 2131363921;

        public static int onboarding_arrow_down = 2131363922;

        public static int onboarding_arrow_down_right = 2131363923;

        public static int onboarding_arrow_top_right = 2131363924;

        public static int onboarding_bubble = 2131363925;

        public static int onboarding_description = 2131363926;

        public static int onboarding_message = 2131363927;

        public static int onboarding_message_text = 2131363928;

        public static int onboarding_title = 2131363929;

        public static int onboarding_try = 2131363930;

        public static int open = 2131363931;

        public static int openTicketContainer = 2131363933;

        public static int openTicketContainerShimmer = 2131363934;

        public static int openTicketCount = 2131363935;

        public static int openTicketIcon = 2131363936;

        public static int openTicketLabel = 2131363937;

        public static int open_background = 2131363938;

        public static int open_in_browser = 2131363939;

        public static int open_in_helpcenter = 2131363940;

        public static int open_parent = 2131363941;

        public static int open_text = 2131363942;

        public static int open_tickets = 2131363943;

        public static int openlink = 2131363944;

        public static int option_list = 2131363947;

        public static int option_name = 2131363948;

        public static int option_text = 2131363949;

        public static int options = 2131363950;

        public static int outer_image = 2131363957;

        public static int overdueTicketContainer = 2131363960;

        public static int overdueTicketContainerShimmer = 2131363961;

        public static int overdueTicketCount = 2131363962;

        public static int overdueTicketIcon = 2131363963;

        public static int overdueTicketLabel = 2131363964;

        public static int overdue_background = 2131363965;

        public static int overdue_text = 2131363966;

        public static int overdue_tickets = 2131363967;

        public static int ownerLayout = 2131363969;

        public static int owner_name_view = 2131363970;

        public static int pager = 2131363972;

        public static int paidIconImage = 2131363973;

        public static int paid_user = 2131363974;

        public static int paintView = 2131363975;

        public static int paint_bg_view = 2131363976;

        public static int parent = 2131363978;

        public static int parent_c = 2131363982;

        public static int parent_child_fragment_container = 2131363983;

        public static int parent_child_ticket_app_bar = 2131363984;

        public static int parent_child_ticketing = 2131363985;

        public static int parent_frame = 2131363986;

        public static int parent_layout = 2131363987;

        public static int parent_view = 2131363989;

        public static int participants = 2131363990;

        public static int paste_button = 2131363994;

        public static int paste_to_reply = 2131363995;

        public static int path_arrow = 2131363998;

        public static int path_text = 2131363999;

        public static int pause = 2131364000;

        public static int pen = 2131364003;

        public static int pencil = 2131364004;

        public static int perform_transition = 2131364006;

        public static int phoneDetailsIcon = 2131364007;

        public static int phoneDetailsIconShimmer = 2131364008;

        public static int phone_call_icon = 2131364009;

        public static int phone_name = 2131364010;

        public static int phone_name_label = 2131364011;

        public static int phone_name_layout = 2131364012;

        public static int phone_selection_layout = 2131364013;

        public static int phone_whatsapp_icon = 2131364014;

        public static int phonenumber = 2131364015;

        public static int photo = 2131364016;

        public static int photo_holder = 2131364017;

        public static int photolinear = 2131364018;

        public static int photos = 2131364019;

        public static int photos_rv = 2131364020;

        public static int pic = 2131364021;

        public static int pickUpRecord = 2131364022;

        public static int pick_list_selected_value = 2131364023;

        public static int picker_layout = 2131364024;

        public static int picklist_layout = 2131364025;

        public static int picklist_recycler_view = 2131364026;

        public static int pickup = 2131364027;

        public static int pickupRecordText = 2131364028;

        public static int pickup_common = 2131364029;

        public static int pin = 2131364030;

        public static int pin_text_parent = 2131364031;

        public static int pin_visibility = 2131364032;

        public static int pink_theme = 2131364033;

        public static int pinned_at = 2131364034;

        public static int pinned_by = 2131364035;

        public static int pinned_id = 2131364036;

        public static int pinned_items = 2131364037;

        public static int pinned_items_layout = 2131364038;

        public static int placeSnackBar = 2131364039;

        public static int playOrPause = 2131364041;

        public static int please_login = 2131364042;

        public static int plus_icon = 2131364043;

        public static int popup = 2131364045;

        public static int popup_checkBox = 2131364046;

        public static int popup_divider = 2131364047;

        public static int popup_dull_bg = 2131364048;

        public static int popup_email_text = 2131364049;

        public static int popup_layout = 2131364050;

        public static int popup_text = 2131364051;

        public static int portalFlipper = 2131364052;

        public static int portalHeaderTopLayout = 2131364053;

        public static int portalName = 2131364054;

        public static int portalScrollview = 2131364055;

        public static int portal_info = 2131364056;

        public static int portal_name = 2131364057;

        public static int portal_parent = 2131364058;

        public static int portaldeptdisplay = 2131364059;

        public static int portallistProgressBar = 2131364060;

        public static int portalscroll = 2131364062;

        public static int portalurl = 2131364063;

        public static int position = 2131364064;

        public static int positiveButton = 2131364065;

        public static int pre_o_notification_settings = 2131364067;

        public static int prevCol = 2131364069;

        public static int preview_icon = 2131364070;

        public static int preview_pager = 2131364071;

        public static int preview_template = 2131364072;

        public static int primary_action_button = 2131364073;

        public static int primary_action_caption = 2131364074;

        public static int primary_action_label = 2131364075;

        public static int prime_user = 2131364076;

        public static int print = 2131364077;

        public static int priority = 2131364078;

        public static int priorityLayout = 2131364079;

        public static int priorityLayoutHorizontal = 2131364080;

        public static int priority_dot_separator = 2131364081;

        public static int priority_label = 2131364082;

        public static int priority_layout = 2131364083;

        public static int priority_nested_path = 2131364084;

        public static int privacy_docs_container = 2131364085;

        public static int private_info = 2131364087;

        public static int private_or_public = 2131364088;

        public static int private_or_public_bg = 2131364089;

        public static int private_public_switch = 2131364090;

        public static int private_switch = 2131364091;

        public static int process_layout = 2131364094;

        public static int product_name = 2131364095;

        public static int product_name_label = 2131364096;

        public static int product_name_layout = 2131364097;

        public static int product_products_list_item = 2131364098;

        public static int profile = 2131364099;

        public static int profilePicture = 2131364100;

        public static int progress = 2131364103;

        public static int progressBar = 2131364104;

        public static int progressBar1 = 2131364105;

        public static int progressBarThreadDetails = 2131364106;

        public static int progressUserImage = 2131364107;

        public static int progress_bar = 2131364109;

        public static int progress_parent = 2131364115;

        public static int progress_text = 2131364116;

        public static int publish = 2131364117;

        public static int publish_and_translate = 2131364118;

        public static int push_notification_description = 2131364119;

        public static int push_notification_label = 2131364120;

        public static int push_notification_layout = 2131364121;

        public static int push_notification_switch = 2131364122;

        public static int queueViewContainer = 2131364130;

        public static int queue_container = 2131364131;

        public static int queue_scroll_view = 2131364132;

        public static int queue_view_fab = 2131364133;

        public static int queue_view_fragment_layout = 2131364134;

        public static int queue_view_linear_layout = 2131364135;

        public static int quick_actions_recycler_view = 2131364136;

        public static int radioButton = 2131364139;

        public static int radioButtonSubText = 2131364140;

        public static int radioButtonText = 2131364141;

        public static int radio_group = 2131364145;

        public static int ratingLabel = 2131364146;

        public static int ratingListFragment = 2131364147;

        public static int read_receipt = 2131364149;

        public static int read_receipt_recyclerview = 2131364150;

        public static int read_receipt_toolbar = 2131364151;

        public static int read_unread = 2131364152;

        public static int receipient_letter_image = 2131364153;

        public static int receipt_status_name = 2131364154;

        public static int recent_search_textview = 2131364155;

        public static int recepient_fields = 2131364156;

        public static int recipient_mail = 2131364157;

        public static int recipient_name = 2131364158;

        public static int recipient_type = 2131364159;

        public static int record = 2131364160;

        public static int recycler_view = 2131364164;

        public static int red_theme = 2131364165;

        public static int redo = 2131364166;

        public static int refresh = 2131364167;

        public static int refresh_accessibility_list = 2131364168;

        public static int refresh_activity = 2131364169;

        public static int refresh_assign_to_list = 2131364170;

        public static int refresh_dept_or_layout = 2131364171;

        public static int refresh_extension = 2131364172;

        public static int refresh_layout = 2131364173;

        public static int refresh_list_details = 2131364174;

        public static int refresh_text = 2131364175;

        public static int reject = 2131364176;

        public static int reject_done_image = 2131364177;

        public static int reject_progress_bar = 2131364178;

        public static int reject_progress_bar_layout = 2131364179;

        public static int related_list_data = 2131364180;

        public static int related_list_data_frame = 2131364181;

        public static int related_list_data_icon = 2131364182;

        public static int related_list_data_meta_data = 2131364183;

        public static int related_list_data_more = 2131364184;

        public static int related_list_data_pager = 2131364185;

        public static int related_list_data_progress_indicator = 2131364186;

        public static int related_list_data_recycler_view = 2131364187;

        public static int related_list_data_subject = 2131364188;

        public static int related_list_items = 2131364189;

        public static int relativeLayout = 2131364190;

        public static int relativeLayout2 = 2131364191;

        public static int relativeTimeLayout = 2131364192;

        public static int relative_due_date = 2131364193;

        public static int remaining_reminder_layout = 2131364194;

        public static int remind_me_text = 2131364196;

        public static int reminder_1 = 2131364197;

        public static int reminder_2 = 2131364198;

        public static int reminder_2_mode_text = 2131364199;

        public static int reminder_3 = 2131364200;

        public static int reminder_3_mode_text = 2131364201;

        public static int reminder_mode_text = 2131364202;

        public static int reminder_time = 2131364203;

        public static int reminder_time_layout = 2131364204;

        public static int reminder_type_spinner = 2131364205;

        public static int reminder_value_layout = 2131364206;

        public static int remove_account_description = 2131364208;

        public static int remove_account_label = 2131364209;

        public static int remove_account_layout = 2131364210;

        public static int remove_address = 2131364212;

        public static int remove_default = 2131364213;

        public static int remove_shared_department = 2131364214;

        public static int reply = 2131364216;

        public static int reply_container = 2131364225;

        public static int reply_via_email = 2131364227;

        public static int request_charge_type = 2131364229;

        public static int requested_time = 2131364230;

        public static int reset = 2131364232;

        public static int resolutionDisplayText = 2131364233;

        public static int restricted_attachment_container = 2131364235;

        public static int restricted_attachment_footer = 2131364236;

        public static int restricted_attachment_layout_container = 2131364237;

        public static int restricted_attachments_header_text = 2131364238;

        public static int result_count = 2131364239;

        public static int resume = 2131364240;

        public static int retry = 2131364241;

        public static int review_settings_reminder = 2131364244;

        public static int review_time = 2131364245;

        public static int review_timer_desc = 2131364246;

        public static int revoke_bp = 2131364247;

        public static int rich_text = 2131364248;

        public static int rich_text_toolbar = 2131364249;

        public static int right_arrow = 2131364256;

        public static int root = 2131364267;

        public static int rootLayout = 2131364268;

        public static int rootView = 2131364269;

        public static int root_coordinatorLayout = 2131364270;

        public static int root_layout = 2131364271;

        public static int root_layout_view = 2131364272;

        public static int root_pop_up_menu = 2131364273;

        public static int rotate = 2131364275;

        public static int rounded_bordered_view = 2131364277;

        public static int rte_editor = 2131364281;

        public static int rte_editor_with_header = 2131364282;

        public static int rte_option_bar = 2131364283;

        public static int save = 2131364291;

        public static int save_draft = 2131364292;

        public static int saveimage = 2131364295;

        public static int scan_doc = 2131364298;

        public static int schedule_banner = 2131364299;

        public static int schedule_info = 2131364300;

        public static int schedule_info_icon = 2131364301;

        public static int schedule_info_text = 2131364302;

        public static int scribble = 2131364304;

        public static int scribbleFragment = 2131364305;

        public static int scribble_icon = 2131364306;

        public static int scroll = 2131364307;

        public static int scrollView = 2131364311;

        public static int scrollView1 = 2131364312;

        public static int scroll_view = 2131364313;

        public static int scroll_view_editText = 2131364314;

        public static int scrollview_parentLayout = 2131364317;

        public static int scrollview_parentLayout_editText = 2131364318;

        public static int searc_constrian = 2131364319;

        public static int searc_view = 2131364320;

        public static int search = 2131364321;

        public static int searchContainer = 2131364322;

        public static int searchDepartments = 2131364323;

        public static int searchFollowers = 2131364325;

        public static int searchFollowersView = 2131364326;

        public static int searchInBottomSheet = 2131364328;

        public static int searchLayout = 2131364329;

        public static int searchListDivider = 2131364330;

        public static int searchView = 2131364332;

        public static int search_constrian = 2131364337;

        public static int search_departments = 2131364338;

        public static int search_departments_image = 2131364339;

        public static int search_departments_view_layout = 2131364340;

        public static int search_edittext = 2131364342;

        public static int search_fragment_parent_layout = 2131364343;

        public static int search_icon = 2131364345;

        public static int search_list = 2131364346;

        public static int search_parent = 2131364348;

        public static int search_snippets_suggestion = 2131364350;

        public static int search_text = 2131364352;

        public static int search_tv = 2131364353;

        public static int second_icon = 2131364355;

        public static int second_line = 2131364356;

        public static int second_option = 2131364357;

        public static int second_text = 2131364358;

        public static int second_ticket_shimmer = 2131364359;

        public static int secondary_action_button = 2131364360;

        public static int secondary_drop_down = 2131364361;

        public static int secondary_text_button = 2131364362;

        public static int seconds_value = 2131364363;

        public static int section_header = 2131364364;

        public static int section_id = 2131364365;

        public static int section_title = 2131364366;

        public static int section_view = 2131364367;

        public static int sections_shimmer = 2131364368;

        public static int seekbar = 2131364369;

        public static int sel_icon = 2131364371;

        public static int select_agent_arrow = 2131364372;

        public static int select_all = 2131364373;

        public static int select_department_label = 2131364374;

        public static int selectedDepartmentName = 2131364377;

        public static int selected_agents_and_teams_layout = 2131364379;

        public static int selected_brush = 2131364380;

        public static int selected_channel_name = 2131364381;

        public static int selected_channel_name_icon = 2131364382;

        public static int selected_channel_name_layout = 2131364383;

        public static int selected_department_name = 2131364385;

        public static int selected_nested_value = 2131364386;

        public static int selected_number_type = 2131364387;

        public static int selected_number_type_icon = 2131364388;

        public static int selected_template_name = 2131364389;

        public static int selected_template_name_icon = 2131364390;

        public static int selected_template_name_layout = 2131364391;

        public static int selected_value_path = 2131364392;

        public static int selection = 2131364393;

        public static int selectionStatus = 2131364394;

        public static int sendWhatsappMessageIcon = 2131364400;

        public static int send_and_close_info = 2131364401;

        public static int send_as_email = 2131364402;

        public static int send_button = 2131364403;

        public static int send_button_layout = 2131364404;

        public static int send_comment = 2131364405;

        public static int send_draft = 2131364406;

        public static int send_for_review = 2131364407;

        public static int send_immediately = 2131364409;

        public static int send_whatsapp_message = 2131364410;

        public static int sentiment = 2131364412;

        public static int sentiment_value = 2131364413;

        public static int sentimetnt_image = 2131364414;

        public static int separator = 2131364415;

        public static int set_default = 2131364439;

        public static int set_reminder = 2131364440;

        public static int settingLayout = 2131364441;

        public static int settings_about = 2131364443;

        public static int settings_about_icon = 2131364444;

        public static int settings_about_layout = 2131364445;

        public static int settings_about_title = 2131364446;

        public static int settings_add_widget = 2131364447;

        public static int settings_app_lock_description = 2131364448;

        public static int settings_app_lock_label = 2131364449;

        public static int settings_app_lock_layout = 2131364450;

        public static int settings_app_lock_status = 2131364451;

        public static int settings_asap = 2131364452;

        public static int settings_asap_icon = 2131364453;

        public static int settings_asap_layout = 2131364454;

        public static int settings_asap_title = 2131364455;

        public static int settings_attachments_auto_download = 2131364456;

        public static int settings_attachments_auto_download_icon = 2131364457;

        public static int settings_attachments_auto_download_option = 2131364458;

        public static int settings_attachments_auto_download_text = 2131364459;

        public static int settings_attachments_text = 2131364460;

        public static int settings_auto_cc = 2131364461;

        public static int settings_auto_cc_switch = 2131364462;

        public static int settings_auto_fit = 2131364463;

        public static int settings_auto_fit_icon = 2131364464;

        public static int settings_auto_fit_layout = 2131364465;

        public static int settings_choose_portal = 2131364466;

        public static int settings_clip_text_description = 2131364467;

        public static int settings_clip_text_label = 2131364468;

        public static int settings_clip_text_layout = 2131364469;
    }
}
