package com.zoho.generativeai;

public final class R {
  private R() {}

  public static final class color {
    public static int shimmer_color = 2131102076;
  }

  public static final class drawable {
    public static int check = 2131231029;
    public static int ic_chevron_forward = 2131231407;
    public static int ic_close = 2131231420;
    public static int ic_copy = 2131231453;
    public static int ic_generating_content = 2131231556;
    public static int ic_light = 2131231682;
    public static int ic_line_height = 2131231685;
    public static int ic_mood = 2131231736;
    public static int ic_nav_back = 2131231751;
    public static int ic_no_record = 2131231788;
    public static int ic_pencil_24 = 2131231829;
    public static int ic_regenerate = 2131231879;
    public static int ic_right_chevron = 2131231901;
    public static int ic_search = 2131231911;
    public static int ic_translate = 2131232083;
    public static int ic_tune = 2131232089;
  }

  public static final class id {
    public static int action_search = 2131361906;
  }

  public static final class menu {
    public static int search_menu = 2131689522;
  }

  public static final class plurals {
    public static int generative_ai_sources = 2131820569;
  }

  public static final class string {
    public static int accessibility_copy_to_clipboard = 2131952305;
    public static int common_no_result_found = 2131953427;
    public static int common_search = 2131953577;
    public static int generate = 2131954518;
    public static int generative_ai_customize = 2131954524;
    public static int generative_ai_generated_using_kb = 2131954529;
    public static int generative_ai_generated_using_open_domain = 2131954530;
    public static int generative_ai_languages = 2131954531;
    public static int generative_ai_length = 2131954532;
    public static int generative_ai_length_longer = 2131954533;
    public static int generative_ai_length_shorter = 2131954534;
    public static int generative_ai_loading_placeholder = 2131954535;
    public static int generative_ai_source_plural = 2131954540;
    public static int generative_ai_source_singular = 2131954541;
    public static int generative_ai_suggest_reply_failed = 2131954542;
    public static int generative_ai_suggested_reply_disclaimer = 2131954543;
    public static int generative_ai_tone = 2131954544;
    public static int generative_ai_tone_assertive = 2131954545;
    public static int generative_ai_tone_diplomatic = 2131954546;
    public static int generative_ai_tone_formal = 2131954547;
    public static int generative_ai_tone_humorous = 2131954548;
    public static int generative_ai_tone_informal = 2131954550;
    public static int generative_ai_use_as_reply = 2131954551;
    public static int regenerate = 2131955355;
    public static int translate = 2131956530;
  }

  public static final class style {
    public static int SearchTheme = 2132017674;
  }
}
