package com.zoho.fenritra;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_battery_optimization = 2131231303;
    public static int ic_check_circle = 2131231400;
    public static int ic_do_not_disturb = 2131231477;
    public static int ic_error = 2131231514;
    public static int ic_in_app_notification = 2131231657;
    public static int ic_inverted_check_circle = 2131231673;
    public static int ic_like = 2131231683;
    public static int ic_network_check = 2131231759;
    public static int ic_notification_sound = 2131231808;
    public static int ic_open = 2131231817;
    public static int ic_system_notifications = 2131231980;
    public static int ic_test_notification = 2131232003;
    public static int ic_warning = 2131232118;
    public static int troubleshoot_illustration = 2131232531;
  }

  public static final class raw {
    public static int zoho_root_ca = 2131886090;
  }

  public static final class string {
    public static int push_notification_troubleshoot_access_app = 2131955243;
    public static int push_notification_troubleshoot_battery_optimization_failure = 2131955244;
    public static int push_notification_troubleshoot_battery_optimization_loading = 2131955245;
    public static int push_notification_troubleshoot_battery_optimization_success = 2131955246;
    public static int push_notification_troubleshoot_battery_optimization_warning = 2131955247;
    public static int push_notification_troubleshoot_cancel_troubleshooting = 2131955248;
    public static int push_notification_troubleshoot_connected_by_mobile_data = 2131955249;
    public static int push_notification_troubleshoot_connected_by_wifi = 2131955250;
    public static int push_notification_troubleshoot_custom_notification = 2131955251;
    public static int push_notification_troubleshoot_custom_notification_loading = 2131955252;
    public static int push_notification_troubleshoot_data_saver_failure = 2131955253;
    public static int push_notification_troubleshoot_data_saver_loading = 2131955254;
    public static int push_notification_troubleshoot_data_saver_success = 2131955255;
    public static int push_notification_troubleshoot_data_saver_warning = 2131955256;
    public static int push_notification_troubleshoot_description_battery_optimization_warning = 2131955257;
    public static int push_notification_troubleshoot_description_do_not_disturb_warning = 2131955258;
    public static int push_notification_troubleshoot_description_full_screen_notifications_warning = 2131955259;
    public static int push_notification_troubleshoot_description_in_app_notification_warning = 2131955260;
    public static int push_notification_troubleshoot_description_network_check_warning = 2131955261;
    public static int push_notification_troubleshoot_description_notification_channels_warning = 2131955262;
    public static int push_notification_troubleshoot_description_notification_volume_success = 2131955263;
    public static int push_notification_troubleshoot_description_system_notifications_warning = 2131955264;
    public static int push_notification_troubleshoot_dismiss = 2131955266;
    public static int push_notification_troubleshoot_do_not_disturb_failure = 2131955267;
    public static int push_notification_troubleshoot_do_not_disturb_loading = 2131955268;
    public static int push_notification_troubleshoot_do_not_disturb_success = 2131955269;
    public static int push_notification_troubleshoot_do_not_disturb_warning = 2131955270;
    public static int push_notification_troubleshoot_full_screen_notifications_failure = 2131955272;
    public static int push_notification_troubleshoot_full_screen_notifications_loading = 2131955273;
    public static int push_notification_troubleshoot_full_screen_notifications_success = 2131955274;
    public static int push_notification_troubleshoot_full_screen_notifications_warning = 2131955275;
    public static int push_notification_troubleshoot_give_permission = 2131955276;
    public static int push_notification_troubleshoot_in_app_notification_failure = 2131955277;
    public static int push_notification_troubleshoot_in_app_notification_loading = 2131955278;
    public static int push_notification_troubleshoot_in_app_notification_mandatory_error = 2131955279;
    public static int push_notification_troubleshoot_in_app_notification_success = 2131955280;
    public static int push_notification_troubleshoot_in_app_notification_warning = 2131955281;
    public static int push_notification_troubleshoot_network_check_failure = 2131955282;
    public static int push_notification_troubleshoot_network_check_loading = 2131955283;
    public static int push_notification_troubleshoot_network_check_success = 2131955284;
    public static int push_notification_troubleshoot_network_check_warning = 2131955285;
    public static int push_notification_troubleshoot_no_network = 2131955286;
    public static int push_notification_troubleshoot_notification_123_not_completed = 2131955287;
    public static int push_notification_troubleshoot_notification_channels_failure = 2131955288;
    public static int push_notification_troubleshoot_notification_channels_loading = 2131955289;
    public static int push_notification_troubleshoot_notification_channels_success = 2131955290;
    public static int push_notification_troubleshoot_notification_channels_warning = 2131955291;
    public static int push_notification_troubleshoot_notification_check = 2131955292;
    public static int push_notification_troubleshoot_notification_check_description = 2131955293;
    public static int push_notification_troubleshoot_notification_issue_resolved = 2131955294;
    public static int push_notification_troubleshoot_notification_not_received = 2131955295;
    public static int push_notification_troubleshoot_notification_permission = 2131955296;
    public static int push_notification_troubleshoot_notification_priority_loading = 2131955297;
    public static int push_notification_troubleshoot_notification_priority_success = 2131955298;
    public static int push_notification_troubleshoot_notification_received = 2131955299;
    public static int push_notification_troubleshoot_notification_sound_failure = 2131955300;
    public static int push_notification_troubleshoot_notification_sound_loading = 2131955301;
    public static int push_notification_troubleshoot_notification_sound_success = 2131955302;
    public static int push_notification_troubleshoot_notifications_are_disabled = 2131955303;
    public static int push_notification_troubleshoot_notifications_are_enabled = 2131955304;
    public static int push_notification_troubleshoot_priority_is_high = 2131955305;
    public static int push_notification_troubleshoot_priority_is_normal = 2131955306;
    public static int push_notification_troubleshoot_send_test_notification = 2131955307;
    public static int push_notification_troubleshoot_skip_for_now = 2131955308;
    public static int push_notification_troubleshoot_status_disabled = 2131955309;
    public static int push_notification_troubleshoot_status_enabled = 2131955310;
    public static int push_notification_troubleshoot_successfully_received_notification = 2131955311;
    public static int push_notification_troubleshoot_system_notifications_failure = 2131955312;
    public static int push_notification_troubleshoot_system_notifications_loading = 2131955313;
    public static int push_notification_troubleshoot_system_notifications_success = 2131955314;
    public static int push_notification_troubleshoot_system_notifications_warning = 2131955315;
    public static int push_notification_troubleshoot_test_notification_failed_description = 2131955316;
    public static int push_notification_troubleshoot_test_notification_failure = 2131955317;
    public static int push_notification_troubleshoot_test_notification_loading = 2131955318;
    public static int push_notification_troubleshoot_test_notification_not_recived = 2131955319;
    public static int push_notification_troubleshoot_test_notification_success = 2131955320;
    public static int push_notification_troubleshoot_troubleshoot_completed = 2131955321;
    public static int push_notification_troubleshoot_troubleshoot_completed_description = 2131955322;
    public static int push_notification_troubleshoot_troubleshooting_notification_issue = 2131955323;
    public static int push_notification_troubleshoot_volume_is_low = 2131955324;
  }

  public static final class xml {
    public static int network_security_config = 2132148232;
  }
}
