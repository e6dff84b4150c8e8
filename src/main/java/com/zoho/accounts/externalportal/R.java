package com.zoho.accounts.externalportal;

public final class R {
  private R() {}

  public static final class color {
    public static  int add_account_bg = 2131099706;

    public static  int bottom_sheet_scroll_icon = 2131100077;

    public static  int cp_login_default_tab_color = 2131100259;

    public static  int manage_text = 2131101134;

    public static  int manage_text_light = 2131101135;

    public static  int remove_confirm_light = 2131101974;

    public static  int selected_color = 2131102039;

    public static  int sso_line_color = 2131102125;

    private color() {}
  }

  public static final class dimen {
    public static  int close_icon_size = 2131165306;

    public static  int icon_size = 2131165542;

    public static  int profile_img_size = 2131166044;

    private dimen() {}
  }

  public static final class drawable {
    public static  int circle_line_view = 2131231036;

    public static  int circle_view = 2131231038;

    public static  int ic_close = 2131231420;

    public static  int ic_left_arrow = 2131231681;

    public static  int ic_person_add_white_24dp = 2131231835;

    public static  int ic_stat_name = 2131231964;

    public static  int profile_avatar = 2131232367;

    public static  int profile_bg_circle = 2131232368;

    public static  int rounded_left_right_top = 2131232410;

    public static  int rounded_rect = 2131232411;

    private drawable() {}
  }

  public static final class id {
    public static  int AccountsList = 2131361793;

    public static  int account_list_layout = 2131361860;

    public static  int bAddAccount = 2131362236;

    public static  int cancel_action = 2131362345;

    public static  int current_sign_in_view = 2131362667;

    public static  int flUserImageContainer = 2131363191;

    public static  int fl_user_image_layout = 2131363192;

    public static  int ivIsCurrentImage = 2131363503;

    public static  int ivUserImage = 2131363504;

    public static  int iv_close = 2131363505;

    public static  int iv_sso_icon = 2131363517;

    public static  int llCOntainer = 2131363612;

    public static  int ll_sign_in_other_account = 2131363615;

    public static  int pbProgress = 2131364001;

    public static  int profile_circle_line = 2131364101;

    public static  int remove_account = 2131364207;

    public static  int remove_account_layout = 2131364210;

    public static  int remove_account_text = 2131364211;

    public static  int rlContainer = 2131364265;

    public static  int rl_back_icon = 2131364266;

    public static  int rvAccountsList = 2131364288;

    public static  int top_scroll_view = 2131365163;

    public static  int tvEmail = 2131365204;

    public static  int tvName = 2131365205;

    public static  int tv_remove_message = 2131365210;

    public static  int wvWebView = 2131365354;

    private id() {}
  }

  public static final class layout {
    public static  int account_chooser_bottom_sheet_dialog = 2131558429;

    public static  int account_chooser_row = 2131558430;

    public static  int activity_chrome_tab = 2131558464;

    public static  int activity_web_view = 2131558527;

    private layout() {}
  }

  public static final class string {
    public static  int app_name = 2131952529;

    private string() {}
  }

  public static final class style {
    public static  int AppBottomSheetDialogTheme = 2132017185;

    public static  int AppModalStyle = 2132017194;

    public static  int Theme_Transparent = 2132017971;

    private style() {}
  }
}
