package com.zoho.desk.image.svg;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130969103;
        public static int font = 2130969322;
        public static int fontProviderAuthority = 2130969325;
        public static int fontProviderCerts = 2130969326;
        public static int fontProviderFetchStrategy = 2130969328;
        public static int fontProviderFetchTimeout = 2130969329;
        public static int fontProviderPackage = 2130969330;
        public static int fontProviderQuery = 2130969331;
        public static int fontStyle = 2130969333;
        public static int fontWeight = 2130969337;
        public static int keylines = 2130969497;
        public static int layout_anchor = 2130969516;
        public static int layout_anchorGravity = 2130969517;
        public static int layout_behavior = 2130969518;
        public static int layout_dodgeInsetEdges = 2130969567;
        public static int layout_insetEdge = 2130969580;
        public static int layout_keyline = 2130969581;
        public static int statusBarBackground = 2130970045;
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static int notification_action_color_filter = 2131101360;
        public static int notification_icon_bg_color = 2131101363;
        public static int ripple_material_light = 2131102003;
        public static int secondary_text_default_material_light = 2131102031;
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165312;
        public static int compat_button_inset_vertical_material = 2131165313;
        public static int compat_button_padding_horizontal_material = 2131165314;
        public static int compat_button_padding_vertical_material = 2131165315;
        public static int compat_control_corner_material = 2131165316;
        public static int notification_action_icon_size = 2131166014;
        public static int notification_action_text_size = 2131166015;
        public static int notification_big_circle_margin = 2131166016;
        public static int notification_content_margin_start = 2131166017;
        public static int notification_large_icon_height = 2131166018;
        public static int notification_large_icon_width = 2131166019;
        public static int notification_main_column_padding_top = 2131166020;
        public static int notification_media_narrow_margin = 2131166021;
        public static int notification_right_icon_size = 2131166022;
        public static int notification_right_side_padding_top = 2131166023;
        public static int notification_small_icon_background_padding = 2131166024;
        public static int notification_small_icon_size_as_large = 2131166025;
        public static int notification_subtext_size = 2131166026;
        public static int notification_top_pad = 2131166027;
        public static int notification_top_pad_large_text = 2131166028;
    }

    public static final class drawable {
        public static int notification_action_background = 2131232308;
        public static int notification_bg = 2131232309;
        public static int notification_bg_low = 2131232310;
        public static int notification_bg_low_normal = 2131232311;
        public static int notification_bg_low_pressed = 2131232312;
        public static int notification_bg_normal = 2131232313;
        public static int notification_bg_normal_pressed = 2131232314;
        public static int notification_icon_background = 2131232316;
        public static int notification_template_icon_bg = 2131232318;
        public static int notification_template_icon_low_bg = 2131232319;
        public static int notification_tile_bg = 2131232320;
        public static int notify_panel_notification_icon_bg = 2131232321;
    }

    public static final class id {
        public static int action_container = 2131361887;
        public static int action_divider = 2131361891;
        public static int action_image = 2131361893;
        public static int action_text = 2131361916;
        public static int actions = 2131361917;
        public static int async = 2131362171;
        public static int blocking = 2131362271;
        public static int bottom = 2131362292;
        public static int chronometer = 2131362427;
        public static int end = 2131363023;
        public static int forever = 2131363217;
        public static int glide_custom_view_target_tag = 2131363259;
        public static int icon = 2131363371;
        public static int icon_group = 2131363373;
        public static int info = 2131363441;
        public static int italic = 2131363473;
        public static int left = 2131363566;
        public static int line1 = 2131363580;
        public static int line3 = 2131363581;
        public static int none = 2131363869;
        public static int normal = 2131363872;
        public static int notification_background = 2131363877;
        public static int notification_main_column = 2131363880;
        public static int notification_main_column_container = 2131363881;
        public static int right = 2131364250;
        public static int right_icon = 2131364260;
        public static int right_side = 2131364261;
        public static int start = 2131364755;
        public static int tag_transition_group = 2131364938;
        public static int text = 2131364972;
        public static int text2 = 2131364974;
        public static int time = 2131365096;
        public static int title = 2131365121;
        public static int top = 2131365152;
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427423;
    }

    public static final class layout {
        public static int notification_action = 2131559037;
        public static int notification_action_tombstone = 2131559038;
        public static int notification_template_custom_big = 2131559045;
        public static int notification_template_icon_group = 2131559046;
        public static int notification_template_part_chronometer = 2131559050;
        public static int notification_template_part_time = 2131559051;
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131955715;
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017791;
        public static int TextAppearance_Compat_Notification_Info = 2132017792;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017794;
        public static int TextAppearance_Compat_Notification_Time = 2132017797;
        public static int TextAppearance_Compat_Notification_Title = 2132017799;
        public static int Widget_Compat_NotificationActionContainer = 2132018162;
        public static int Widget_Compat_NotificationActionText = 2132018163;
        public static int Widget_Support_CoordinatorLayout = 2132018447;
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = new int[]{2130969497, 2130970045};
        public static int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969516, 2130969517, 2130969518, 2130969567, 2130969580, 2130969581};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamily = new int[]{2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969322, 2130969333, 2130969336, 2130969337, 2130970259};
    }

}
