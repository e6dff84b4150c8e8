package com.zoho.desk.asap.kb;

public final class R {
  private R() {}

  public static final class drawable {
    public static int zdp_ic_article_search = 2131232652;
    public static int zdp_ic_feedback = 2131232700;
    public static int zdp_ic_feedback_dark = 2131232701;
    public static int zdp_ic_lang_error = 2131232719;
    public static int zdp_ic_lang_error_night = 2131232720;
    public static int zdp_ic_more = 2131232726;
    public static int zdp_ic_no_article = 2131232729;
    public static int zdp_ic_no_article_night = 2131232730;
    public static int zdp_ic_sad_emoji = 2131232742;
    public static int zdp_ic_thumbs_down = 2131232755;
    public static int zdp_ic_thumbs_down_fill = 2131232756;
  }

  public static final class string {
    public static int DeskPortal_Errormsg_article_fetch_failed = 2131951782;
    public static int DeskPortal_Errormsg_feedback_empty = 2131951788;
    public static int DeskPortal_Errormsg_feedback_error = 2131951789;
    public static int DeskPortal_Errormsg_no_articles = 2131951794;
    public static int DeskPortal_Errormsg_no_categories_found = 2131951795;
    public static int DeskPortal_Helpcenter_artcle_diff_lang_popup_msg = 2131951805;
    public static int DeskPortal_Helpcenter_article_feedback_desc = 2131951807;
    public static int DeskPortal_Helpcenter_article_feedback_title = 2131951808;
    public static int DeskPortal_Helpcenter_article_not_available = 2131951811;
    public static int DeskPortal_Helpcenter_article_not_available_for_lang = 2131951812;
    public static int DeskPortal_Helpcenter_articles_not_available_for_lang = 2131951815;
    public static int DeskPortal_Helpcenter_articles_popular_articles = 2131951816;
    public static int DeskPortal_Helpcenter_articles_recent_articles = 2131951817;
    public static int DeskPortal_Helpcenter_articles_subheading = 2131951818;
    public static int DeskPortal_Helpcenter_categories_not_available_for_lang = 2131951819;
    public static int DeskPortal_Helpcenter_categories_subheading = 2131951820;
    public static int DeskPortal_Helpcenter_feedback_thx_msg = 2131951821;
    public static int DeskPortal_Helpcenter_feedback_title = 2131951822;
  }
}
