package com.zoho.support;

// This file shows one section of the generated R class: string resource identifiers.
public final class R {
  public static final class string {
    public static int common_shared_to = 0x7f1307d5;

    public static int common_sharing_info = 0x7f1307d6;

    public static int common_show = 0x7f1307d7;

    public static int common_show_full_thread = 0x7f1307d9;

    public static int common_show_less = 0x7f1307da;

    public static int common_skill_based_assignment_type = 0x7f1307dd;

    public static int common_skills = 0x7f1307de;

    public static int common_skills_updated = 0x7f1307df;

    public static int common_snippet_search_info = 0x7f1307e0;

    public static int common_sort = 0x7f1307e1;

    public static int common_sort_and_group_by = 0x7f1307e2;

    public static int common_sort_by = 0x7f1307e3;

    public static int common_spam_permission_denied_info = 0x7f1307e4;

    public static int common_special_char_not_allowed_error = 0x7f1307e5;

    public static int common_split_as_new_ticket = 0x7f1307e6;

    public static int common_split_ticket_message = 0x7f1307e7;

    public static int common_start_date = 0x7f1307f0;

    public static int common_start_time = 0x7f1307f1;

    public static int common_state = 0x7f1307f2;

    public static int common_status_mapping_value = 0x7f1307f3;

    public static int common_status_update_permission_denied_info = 0x7f1307f5;

    public static int common_stop = 0x7f1307f6;

    public static int common_street = 0x7f1307f7;

    public static int common_strict_mode_msg = 0x7f1307f8;

    public static int common_subject = 0x7f1307f9;

    public static int common_submit = 0x7f1307fa;

    public static int common_summary = 0x7f1307ff;

    public static int common_switch_to_edit_page_alert_desc = 0x7f130800;

    public static int common_switch_to_edit_page_alert_description_for_draft = 0x7f130801;

    public static int common_switch_to_edit_page_alert_description_for_new_reply = 0x7f130802;

    public static int common_switch_to_edit_page_alert_title = 0x7f130803;

    public static int common_switch_to_edit_page_title_for_alert = 0x7f130804;

    public static int common_sync = 0x7f130805;

    public static int common_system_restricted_warning = 0x7f130806;

    public static int common_table_view = 0x7f130807;

    public static int common_task = 0x7f130808;

    public static int common_thread = 0x7f13080b;

    public static int common_ticket = 0x7f13080c;

    public static int common_ticket_attachments_status_updated = 0x7f130811;

    public static int common_ticket_charge_type = 0x7f130812;

    public static int common_ticket_interaction = 0x7f130814;

    public static int common_ticket_split_successfully = 0x7f130816;

    public static int common_ticket_update_permission_denied_info = 0x7f130817;

    public static int common_time = 0x7f130819;

    public static int common_timeentry = 0x7f13081a;

    public static int common_timeentry_deleted_successfully = 0x7f13081b;

    public static int common_timezone = 0x7f13081c;

    public static int common_title = 0x7f13081d;

    public static int common_today = 0x7f13081e;

    public static int common_total = 0x7f13081f;

    public static int common_total_filter_value_selection_exceeded = 0x7f130820;

    public static int common_transition_name = 0x7f130821;

    public static int common_transition_owners = 0x7f130822;

    public static int common_transitions = 0x7f130823;

    public static int common_true = 0x7f130824;

    public static int common_try_again = 0x7f130825;

    public static int common_try_some_other_keywords = 0x7f130826;

    public static int common_twitter = 0x7f130827;

    public static int common_twitter_dm = 0x7f130828;

    public static int common_twitter_reply = 0x7f130829;

    public static int common_type = 0x7f13082a;

    public static int common_unable_to_reach_server = 0x7f13082b;

    public static int common_unable_to_sync_no_network = 0x7f13082c;

    public static int common_unassigned = 0x7f13082d;

    public static int common_unauthorised = 0x7f13082e;

    public static int common_undo = 0x7f13082f;

    public static int common_unfollow = 0x7f130830;

    public static int common_unit_kb = 0x7f130831;

    public static int common_unit_mb = 0x7f130832;

    public static int common_unit_price = 0x7f130833;

    public static int common_unknown = 0x7f130834;

    public static int common_unpin = 0x7f130835;

    public static int common_unpin_all = 0x7f130836;

    public static int common_unpin_all_agentname_message = 0x7f130837;

    public static int common_unpin_all_message = 0x7f130838;

    public static int common_unpin_all_private_info = 0x7f130839;

    public static int common_unpin_me = 0x7f13083a;

    public static int common_unpin_me_message = 0x7f13083b;

    public static int common_unpin_title = 0x7f13083c;

    public static int common_unpinned = 0x7f13083d;

    public static int common_update = 0x7f13083e;

    public static int common_update_approval_permission_denied_info = 0x7f13083f;

    public static int common_update_field = 0x7f130840;

    public static int common_update_permission_denied_info = 0x7f130841;

    public static int common_update_to = 0x7f130844;

    public static int common_updated_comment = 0x7f130845;

    public static int common_updating_schedule = 0x7f130846;

    public static int common_user_data = 0x7f130847;

    public static int common_user_data_info = 0x7f130848;

    public static int common_view = 0x7f130849;

    public static int common_view_crm_data_permission_penied_info = 0x7f13084a;

    public static int common_view_details = 0x7f13084b;

    public static int common_view_template = 0x7f13084d;

    public static int common_website = 0x7f13084e;

    public static int common_year = 0x7f130855;

    public static int common_years = 0x7f130856;

    public static int common_yes = 0x7f130857;

    public static int common_zip = 0x7f130858;

    public static int company_name = 0x7f130859;

    public static int completing_activity = 0x7f13085a;

    public static int compose_bcc = 0x7f13085b;

    public static int compose_cc = 0x7f13085c;

    public static int compose_compose = 0x7f13085d;

    public static int compose_discard_draft = 0x7f13085e;

    public static int compose_discard_draft_error = 0x7f13085f;

    public static int compose_discard_draft_success = 0x7f130860;

    public static int compose_discard_schedule = 0x7f130861;

    public static int compose_discard_schedule_error = 0x7f130862;

    public static int compose_discard_schedule_success = 0x7f130863;

    public static int compose_draft_discard_content = 0x7f130864;

    public static int compose_draft_title = 0x7f130865;

    public static int compose_from = 0x7f130866;

    public static int compose_happiness_rating = 0x7f130867;

    public static int compose_save_reply = 0x7f130868;

    public static int compose_saving_draft = 0x7f130869;

    public static int compose_saving_reply = 0x7f13086a;

    public static int compose_sending_mail = 0x7f13086b;

    public static int compose_sub = 0x7f13086c;

    public static int compose_to = 0x7f13086d;

    public static int configuration_pending = 0x7f13086e;

    public static int configure = 0x7f13086f;

    public static int confirm_metrics_reset_message = 0x7f130871;

    public static int contact_added_success = 0x7f130873;

    public static int contact_detail_modified_by = 0x7f130881;

    public static int contact_details = 0x7f130888;

    public static int contact_doest_have_number = 0x7f130889;

    public static int contact_dont_have_numbers = 0x7f13088a;

    public static int contact_info = 0x7f13088b;

    public static int contacts_contact_information = 0x7f13088d;

    public static int contacts_download_crm_playstore = 0x7f13088e;

    public static int contacts_no_permission = 0x7f130893;

    public static int contacts_title = 0x7f130897;

    public static int contacts_view_tickets = 0x7f130898;

    public static int content_action_unmask = 0x7f130899;

    public static int content_action_view = 0x7f13089a;

    public static int content_security_action_with_count = 0x7f13089b;

    public static int content_security_error_comment_too_long = 0x7f13089c;

    public static int content_security_error_protected = 0x7f13089d;

    public static int content_security_masked_label = 0x7f13089e;

    public static int content_security_redacted_label = 0x7f13089f;

    public static int content_too_large = 0x7f1308a0;

    public static int conversation_comment_private = 0x7f1308a9;

    public static int conversation_comment_public = 0x7f1308aa;

    public static int conversation_comments_in_total = 0x7f1308ad;

    public static int conversation_fb_comment = 0x7f1308ae;

    public static int conversation_fb_dm = 0x7f1308af;

    public static int conversation_instagram_message = 0x7f1308b2;

    public static int conversation_instagram_reply = 0x7f1308b3;

    public static int conversation_menu_copied_to_clipboard_toast = 0x7f1308b4;

    public static int conversation_menu_send_email = 0x7f1308b5;

    public static int conversation_menu_send_using = 0x7f1308b6;

    public static int conversation_only_one_comment = 0x7f1308b7;

    public static int conversation_only_one_thread = 0x7f1308b8;

    public static int conversation_option_IM_reply = 0x7f1308b9;

    public static int conversation_option_discard_draft = 0x7f1308ba;

    public static int conversation_option_edit_draft = 0x7f1308bb;

    public static int conversation_option_forward = 0x7f1308bc;

    public static int conversation_option_print = 0x7f1308bd;

    public static int conversation_option_reply = 0x7f1308be;

    public static int conversation_option_reply_all = 0x7f1308bf;

    public static int conversation_private_comment = 0x7f1308c1;

    public static int conversation_private_thread = 0x7f1308c2;

    public static int conversation_public_comment = 0x7f1308c3;

    public static int conversation_some_error = 0x7f1308c4;

    public static int conversation_thread_hide_details = 0x7f1308c5;

    public static int conversation_thread_show_details = 0x7f1308c7;

    public static int conversation_threads_in_total = 0x7f1308c8;

    public static int conversation_ticket_closed = 0x7f1308c9;

    public static int conversation_ticket_on_hold = 0x7f1308ca;

    public static int conversation_ticket_opened = 0x7f1308cb;

    public static int conversation_twitter_comment = 0x7f1308cc;

    public static int conversation_unable_to_download_comment = 0x7f1308cf;

    public static int conversation_unable_to_download_content = 0x7f1308d0;

    public static int conversation_unable_to_refresh = 0x7f1308d1;

    public static int conversation_view_option_comments = 0x7f1308d2;

    public static int conversation_view_option_conversation = 0x7f1308d3;

    public static int conversation_view_option_conversations = 0x7f1308d4;

    public static int conversation_view_option_threads = 0x7f1308d5;

    public static int convert_to_ticket = 0x7f1308d6;

    public static int copy_permalink = 0x7f1308d8;

    public static int copy_phone_number = 0x7f1308d9;

    public static int create_a_ticket = 0x7f1308db;

    public static int create_new_child_ticket = 0x7f1308dc;

    public static int create_new_parent_ticket = 0x7f1308dd;

    public static int created_by = 0x7f1308e0;

    public static int created_by_in = 0x7f1308e1;

    public static int created_by_label = 0x7f1308e2;

    public static int crm_info = 0x7f1308e3;

    public static int crm_queueview_not_integrated = 0x7f1308e4;

    public static int crm_queueview_title_contacts_leads = 0x7f1308e5;

    public static int crm_queueview_title_customers = 0x7f1308e6;

    public static int crm_queueview_title_new = 0x7f1308e8;

    public static int crm_queueview_title_potentials = 0x7f1308e9;

    public static int custom_function_execution = 0x7f1308ec;

    public static int custom_function_execution_error = 0x7f1308ed;

    public static int custom_function_execution_successful = 0x7f1308ee;

    public static int custom_function_triggered_via_automation_studio = 0x7f1308ef;

    public static int custom_module = 0x7f1308f0;

    public static int custom_module_setting_title = 0x7f1308f1;

    public static int custom_modules_setting_desc = 0x7f1308f2;

    public static int customer_detail_invalid_data = 0x7f1308f5;

    public static int customer_history_customer_rating_received = 0x7f1308f6;

    public static int customer_history_facebook_response_sent = 0x7f1308f7;

    public static int customer_history_mail_response_forwarded = 0x7f1308f8;

    public static int customer_history_mail_response_sent = 0x7f1308f9;

    public static int customer_history_portal_response_received = 0x7f1308fa;

    public static int customer_history_ticket_created_chat = 0x7f1308fb;

    public static int customer_tone = 0x7f1308fc;

    public static int customers_associated_successfully = 0x7f1308fd;

    public static int customview_all_views = 0x7f1308fe;

    public static int customview_starred_views = 0x7f130900;

    public static int dark_onboarding_battery_saver = 0x7f130901;

    public static int dark_onboarding_description = 0x7f130902;

    public static int dark_onboarding_label = 0x7f130903;

    public static int dark_onboarding_system_description = 0x7f130904;

    public static int date_range_current_month = 0x7f130905;

    public static int date_range_current_week = 0x7f130906;

    public static int date_range_last_30_days = 0x7f130907;

    public static int date_range_last_7_days = 0x7f130908;

    public static int date_range_last_week = 0x7f130909;

    public static int date_range_previous_month = 0x7f13090a;

    public static int date_time_picker_clear_value = 0x7f13090b;

    public static int day_label = 0x7f13090c;

    public static int decryption_status_complete_desc = 0x7f13090d;

    public static int decryption_status_error_desc = 0x7f13090e;

    public static int decryption_status_loading_desc = 0x7f13090f;

    public static int deeplinking_ticket_deleted = 0x7f130910;

    public static int default_email_template = 0x7f130911;

    public static int default_launch_screen = 0x7f130914;

    public static int default_web_client_id = 0x7f130916;

    public static int delay_block_schedule_failed = 0x7f130917;

    public static int delay_block_scheduled = 0x7f130918;

    public static int delete = 0x7f130919;

    public static int delete_account = 0x7f13091a;

    public static int delete_account_confirmation = 0x7f13091b;

    public static int delete_account_confirmation_alert = 0x7f13091c;

    public static int delete_activity_alert_msg = 0x7f13091d;

    public static int delete_activity_alert_title_plural = 0x7f13091e;

    public static int delete_activity_alert_title_singular = 0x7f13091f;

    public static int delete_atmost_info = 0x7f130926;

    public static int delete_contact = 0x7f130927;

    public static int delete_contact_confirmation = 0x7f130928;

    public static int delete_contact_confirmation_alert = 0x7f130929;

    public static int delete_contacts = 0x7f13092a;

    public static int delete_contacts_confirmation_message = 0x7f13092b;

    public static int delete_contacts_info_message = 0x7f13092c;

    public static int delete_reminder = 0x7f13092d;

    public static int delete_spam_activity_alert_msg = 0x7f13092e;

    public static int delete_timeentry_confirmation = 0x7f130932;

    public static int deleted_the_contact = 0x7f130934;

    public static int deleting_account = 0x7f130935;

    public static int deleting_attachments = 0x7f130936;

    public static int deleting_contact = 0x7f130937;

    public static int deleting_contacts = 0x7f130938;

    public static int delivered = 0x7f130939;

    public static int delivered_on = 0x7f13093a;

    public static int delivered_to_header = 0x7f13093b;

    public static int department_lookup_search_hint = 0x7f13093c;

    public static int department_lookup_title = 0x7f13093d;

    public static int descending = 0x7f13093f;

    public static int desk_host_name = 0x7f130940;

    public static int desk_zoho = 0x7f130941;

    public static int details_required = 0x7f130943;

    public static int disabled = 0x7f130945;

    public static int disagree_and_exit = 0x7f130946;

    public static int disclaimer_message_for_marketing_templates = 0x7f130947;

    public static int disliked_by = 0x7f130948;

    public static int disliked_by_n_users = 0x7f130949;

    public static int dislikes = 0x7f13094a;

    public static int display_fields_icon = 0x7f13094b;

    public static int display_in_help_center = 0x7f13094c;

    public static int display_permission = 0x7f13094d;

    public static int displayfields_advancedoptions_button_none = 0x7f130951;

    public static int displayfields_advancedoptions_controls_align = 0x7f130953;

    public static int displayfields_advancedoptions_controls_card = 0x7f130954;

    public static int displayfields_advancedoptions_controls_list = 0x7f130955;

    public static int displayfields_advancedoptions_controls_shape = 0x7f130956;

    public static int displayfields_advancedoptions_controls_size = 0x7f130957;

    public static int displayfields_advancedoptions_tab_title_image = 0x7f13095d;

    public static int displayfields_advancedoptions_tab_title_style = 0x7f13095e;

    public static int displayfields_advancedoptions_title = 0x7f13095f;

    public static int displayfields_alert_message_minimumFieldAlert = 0x7f130963;

    public static int displayfields_button_cancel = 0x7f130969;

    public static int displayfields_button_reset = 0x7f130970;

    public static int displayfields_elementtype_text_chips = 0x7f130973;

    public static int displayfields_elementtype_text_heading = 0x7f130975;

    public static int displayfields_elementtype_text_subHeader = 0x7f130978;

    public static int displayfields_elementtype_title_chips = 0x7f13097a;

    public static int displayfields_elementtype_title_heading = 0x7f13097c;

    public static int displayfields_elementtype_title_subHeader = 0x7f13097f;

    public static int displayfields_info_field_selection_search_fields = 0x7f130989;

    public static int displayfields_info_fieldselection_maximumAllowedFields = 0x7f13098a;

    public static int displayfields_info_fieldselection_selectField = 0x7f13098c;

    public static int displayfields_info_fieldselection_selectFields = 0x7f13098d;

    public static int displayfields_options_reset_alert_message = 0x7f130992;

    public static int dissociate_child_alert_content = 0x7f1309af;

    public static int dissociate_child_alert_title = 0x7f1309b0;

    public static int dissociate_parent_alert_content = 0x7f1309b1;

    public static int dissociate_parent_alert_title = 0x7f1309b2;

    public static int dissociate_prompt = 0x7f1309b3;

    public static int dissociated_account_for_contact_error = 0x7f1309b4;

    public static int dissociated_child_ticket = 0x7f1309b5;

    public static int dissociated_from_contact = 0x7f1309b6;

    public static int dissociated_parent_ticket = 0x7f1309b7;

    public static int document_scanner = 0x7f1309b9;

    public static int does_not_meet_word_limit = 0x7f1309ba;

    public static int download_confirmation = 0x7f1309bc;

    public static int download_in_progress = 0x7f1309bd;

    public static int download_record_by_caseid_error = 0x7f1309be;

    public static int download_warning = 0x7f1309bf;

    public static int downloading_department_details = 0x7f1309c0;

    public static int downloading_template = 0x7f1309c1;

    public static int downloading_ticket_blueprint = 0x7f1309c2;

    public static int downloading_ticket_layout = 0x7f1309c3;

    public static int due_date_or_start_time = 0x7f1309c7;

    public static int duedate_restriction_message = 0x7f1309ca;

    public static int dummy_ticket_subject = 0x7f1309cb;

    public static int ePHI_label_message = 0x7f1309cd;

    public static int edit = 0x7f1309ce;

    public static int edit_adding_request_please_wait = 0x7f1309d0;

    public static int edit_adding_task_please_wait = 0x7f1309d1;

    public static int edit_call = 0x7f1309d2;

    public static int edit_email_template = 0x7f1309d4;

    public static int edit_event = 0x7f1309d6;

    public static int edit_screen_opening_message = 0x7f1309d8;

    public static int edit_task = 0x7f1309d9;

    public static int edit_time_entry = 0x7f1309db;

    public static int edit_views = 0x7f1309dc;

    public static int edit_views_failure = 0x7f1309dd;

    public static int editing_account_please_wait = 0x7f1309de;

    public static int editing_contact_please_wait = 0x7f1309df;

    public static int email_add_alert = 0x7f1309e0;

    public static int email_templates_limit_reach = 0x7f1309e4;

    public static int empty_account = 0x7f1309ed;

    public static int empty_account_description = 0x7f1309ee;

    public static int empty_accounts_no_option_description = 0x7f1309ef;

    public static int empty_accounts_yes_description = 0x7f1309f0;

    public static int empty_all_views = 0x7f1309f1;

    public static int empty_starred_views = 0x7f1309f2;

    public static int enable_notification_system_settings = 0x7f1309f4;

    public static int enabled = 0x7f1309f5;

    public static int encryption_corrupted_msg = 0x7f1309f6;

    public static int encryption_description = 0x7f1309f7;

    public static int encryption_downloading_msg = 0x7f1309f8;

    public static int encryption_error = 0x7f1309f9;

    public static int encryption_label = 0x7f1309fa;

    public static int encryption_status_complete = 0x7f1309fb;

    public static int encryption_status_complete_desc = 0x7f1309fc;

    public static int encryption_status_error = 0x7f1309fd;

    public static int encryption_status_error_desc = 0x7f1309fe;

    public static int encryption_status_loading = 0x7f1309ff;

    public static int encryption_status_loading_desc = 0x7f130a00;

    public static int enter_company_name = 0x7f130a03;

    public static int enter_phone_number = 0x7f130a04;

    public static int enter_portal_name = 0x7f130a05;

    public static int enter_valid_mailid = 0x7f130a07;

    public static int ephi = 0x7f130a08;

    public static int error_follow_up_generic = 0x7f130a0d;

    public static int error_follow_up_refresh_showing_cached = 0x7f130a0e;

    public static int error_message_for_spam_ticket_history = 0x7f130a13;

    public static int error_message_while_updating_cc = 0x7f130a14;

    public static int error_no_portals = 0x7f130a18;

    public static int error_occured_while_sending_whatsapp_message_alert = 0x7f130a19;

    public static int error_occurred_while_adding_timeentry = 0x7f130a1a;

    public static int error_occurred_while_sending_message = 0x7f130a1b;

    public static int error_task_not_supported = 0x7f130a1c;

    public static int error_unauthorized_extension = 0x7f130a1f;

    public static int error_while_adding_feedback = 0x7f130a20;

    public static int error_while_adding_feedback_resolution = 0x7f130a21;

    public static int error_while_approving_article_comment = 0x7f130a22;

    public static int error_while_converting_feedback_as_ticket = 0x7f130a23;

    public static int error_while_creating_comment_as_ticket = 0x7f130a24;

    public static int error_while_deleting_article_comment = 0x7f130a25;

    public static int error_while_deleting_article_feedback = 0x7f130a26;

    public static int error_while_deleting_task = 0x7f130a27;

    public static int error_while_fetching = 0x7f130a28;

    public static int error_while_loading_account_details = 0x7f130a29;

    public static int error_while_loading_activity = 0x7f130a2a;

    public static int error_while_loading_article_comments = 0x7f130a2b;

    public static int error_while_loading_article_feedbacks = 0x7f130a2c;

    public static int error_while_loading_article_insights = 0x7f130a2d;

    public static int error_while_loading_article_usage = 0x7f130a2e;

    public static int error_while_loading_categories = 0x7f130a2f;

    public static int error_while_loading_contact_details = 0x7f130a30;

    public static int error_while_loading_data = 0x7f130a31;

    public static int error_while_loading_event = 0x7f130a32;

    public static int error_while_loading_form = 0x7f130a33;

    public static int error_while_loading_interacted_users = 0x7f130a34;

    public static int error_while_loading_loading_articles = 0x7f130a35;

    public static int error_while_loading_portals = 0x7f130a37;

    public static int error_while_loading_task = 0x7f130a38;

    public static int error_while_loading_tasks = 0x7f130a39;

    public static int error_while_loading_ticket = 0x7f130a3a;

    public static int error_while_loading_timeentries = 0x7f130a3c;

    public static int error_while_loading_timeentry = 0x7f130a3d;

    public static int error_while_loading_timer = 0x7f130a3e;

    public static int error_while_posting_comment = 0x7f130a3f;

    public static int error_while_previewing_template = 0x7f130a40;

    public static int error_while_reset_metrics = 0x7f130a41;

    public static int error_while_syncing_timetracking_preferences = 0x7f130a42;

    public static int escalations = 0x7f130a43;

    public static int event_added_alert = 0x7f130a44;

    public static int event_completed = 0x7f130a45;

    public static int event_updated_successfully = 0x7f130a47;

    public static int exo_2_ofl_header = 0x7f130a48;

    public static int extension_no_authorization_description = 0x7f130a4c;

    public static int extension_widget = 0x7f130a4d;

    public static int external_recipient_alert_message = 0x7f130a4e;

    public static int external_recipient_alert_send_question = 0x7f130a4f;

    public static int external_recipient_alert_title = 0x7f130a50;

    public static int facebook_comment_error_message = 0x7f130a55;

    public static int facebook_dm_error_message = 0x7f130a56;

    public static int failed = 0x7f130a57;

    public static int failed_for_header = 0x7f130a58;

    public static int failed_to_mark_template_as_default = 0x7f130a5a;

    public static int failed_to_star_template = 0x7f130a5b;

    public static int failed_to_un_star_template = 0x7f130a5c;

    public static int feed_title_error_unhandled_activity_type = 0x7f130a66;

    public static int feed_title_task_add = 0x7f130a67;

    public static int feed_title_task_completed = 0x7f130a68;

    public static int feed_title_task_owner_reassigned = 0x7f130a69;

    public static int feed_title_task_pickedup = 0x7f130a6a;

    public static int feed_title_task_reopened = 0x7f130a6b;

    public static int feed_title_task_restore_title = 0x7f130a6c;

    public static int feed_title_task_update = 0x7f130a6d;

    public static int feedback_added_as_ticket = 0x7f130a75;

    public static int feedback_added_successfully = 0x7f130a76;

    public static int feedback_attach_file = 0x7f130a77;

    public static int feedback_attach_image = 0x7f130a78;

    public static int feedback_include_diagnostic_information = 0x7f130a7e;

    public static int feedback_include_system_logs = 0x7f130a7f;

    public static int feedback_permission_denied_for_account = 0x7f130a80;

    public static int feedback_resolution_placeholder = 0x7f130a82;

    public static int feedback_send_success = 0x7f130a83;

    public static int feedback_sending = 0x7f130a84;

    public static int feedback_title_diagnoisticInfo = 0x7f130a88;

    public static int feeds_add_comment_hint = 0x7f130a99;

    public static int feeds_add_status_failed = 0x7f130a9a;

    public static int feeds_add_status_limit_exceeded = 0x7f130a9b;

    public static int feeds_comment_feed_discard_title = 0x7f130a9c;

    public static int feeds_details_be_the_first_to_comment = 0x7f130a9d;

    public static int feeds_details_comment_count = 0x7f130a9e;

    public static int feeds_details_comments_count = 0x7f130a9f;

    public static int feeds_details_err = 0x7f130aa0;

    public static int feeds_details_load_older_comment = 0x7f130aa1;

    public static int feeds_details_load_older_comments = 0x7f130aa2;

    public static int feeds_details_loading = 0x7f130aa3;

    public static int feeds_enter_status_to_add = 0x7f130aa4;
  }
}
