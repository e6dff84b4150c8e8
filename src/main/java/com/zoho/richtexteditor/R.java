package com.zoho.richtexteditor;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_down_view = 2130772069;
        public static int slide_up_view = 2130772088;
    }

    public static final class array {
        public static int font_colors_list = 2130903067;
        public static int highlight_colors_list = 2130903071;
    }

    public static final class attr {
        public static int includedFeatures = 2130969439;
        public static int topDividerNeeded = 2130970233;
    }

    public static final class color {
        public static int close_stroke = 2131100150;
        public static int close_stroke_dark = 2131100151;
        public static int close_stroke_light = 2131100152;
        public static int conversation_private_thread_border = 2131100247;
        public static int conversation_private_thread_border_dark = 2131100248;
        public static int conversation_private_thread_border_light = 2131100249;
        public static int default_list_selected_color = 2131100291;
        public static int default_list_selected_color_dark = 2131100292;
        public static int default_list_selected_color_light = 2131100293;
        public static int option_bar_stroke = 2131101388;
        public static int option_bar_stroke_dark = 2131101389;
        public static int option_bar_stroke_light = 2131101390;
        public static int rich_text_editor_selected_option = 2131101991;
        public static int rich_text_editor_selected_option_dark = 2131101992;
        public static int rich_text_editor_selected_option_light = 2131101993;
        public static int rich_text_option_icon = 2131101995;
        public static int rich_text_option_icon_dark = 2131101996;
        public static int rich_text_option_icon_light = 2131101997;
        public static int rte_surface_color = 2131102008;
        public static int rte_surface_color_dark = 2131102009;
        public static int rte_surface_color_light = 2131102010;
        public static int transparent = 2131102414;
    }

    public static final class drawable {
        public static int bg_circle = 2131230948;
        public static int close = 2131231042;
        public static int color_ring_dark = 2131231045;
        public static int color_ring_light = 2131231046;
        public static int ic_align_center = 2131231235;
        public static int ic_align_justify = 2131231236;
        public static int ic_align_left = 2131231237;
        public static int ic_align_right = 2131231238;
        public static int ic_bold = 2131231319;
        public static int ic_bulleted_list = 2131231335;
        public static int ic_check_black_24dp = 2131231397;
        public static int ic_clear_format = 2131231414;
        public static int ic_decrease_indent = 2131231468;
        public static int ic_dropdown = 2131231498;
        public static int ic_font_color = 2131231545;
        public static int ic_font_color_indicator = 2131231546;
        public static int ic_font_size = 2131231547;
        public static int ic_highlight_color_indicator = 2131231579;
        public static int ic_highlight_text = 2131231580;
        public static int ic_increase_indent = 2131231659;
        public static int ic_italic = 2131231674;
        public static int ic_numbered = 2131231810;
        public static int ic_reset_color = 2131231892;
        public static int ic_strike_through = 2131231973;
        public static int ic_subscript = 2131231974;
        public static int ic_superscript = 2131231975;
        public static int ic_underline = 2131232100;
        public static int rte_option_menu_background = 2131232412;
        public static int rte_option_menu_background_dark = 2131232413;
        public static int rte_option_menu_background_light = 2131232414;
        public static int rte_selected_button_bg = 2131232415;
        public static int rte_selected_button_bg_dark = 2131232416;
        public static int rte_selected_button_bg_light = 2131232417;
        public static int transparent_color_ring = 2131232530;
    }

    public static final class id {
        public static int alignCentre = 2131362066;
        public static int alignJustify = 2131362067;
        public static int alignLeft = 2131362068;
        public static int alignRight = 2131362069;
        public static int bold = 2131362283;
        public static int clear_format = 2131362442;
        public static int close_color_palette = 2131362457;
        public static int color_card = 2131362475;
        public static int color_palette = 2131362478;
        public static int color_palette_container = 2131362479;
        public static int comment_menu_bar = 2131362505;
        public static int decreaseIndent = 2131362779;
        public static int fontColor = 2131363209;
        public static int font_size_spinner = 2131363212;
        public static int highlight = 2131363337;
        public static int increaseIndent = 2131363432;
        public static int italic = 2131363473;
        public static int option_button_root = 2131363946;
        public static int orderedList = 2131363953;
        public static int root = 2131364267;
        public static int rte_option_font_size_image_view = 2131364284;
        public static int rte_option_font_size_view = 2131364285;
        public static int rte_options_scroll = 2131364286;
        public static int selected_check = 2131364384;
        public static int strike = 2131364787;
        public static int subscript = 2131364815;
        public static int superscript = 2131364833;
        public static int top_divider = 2131365158;
        public static int unOrderedList = 2131365216;
        public static int underline = 2131365224;
    }

    public static final class layout {
        public static int color_palette_item = 2131558618;
        public static int rich_text_font_size_view = 2131559110;
        public static int rich_text_option_bar = 2131559112;
    }

    public static final class string {
        public static int accessibility_align_center = 2131952289;
        public static int accessibility_align_left = 2131952290;
        public static int accessibility_align_right = 2131952291;
        public static int accessibility_bold = 2131952294;
        public static int accessibility_bulleted_list = 2131952296;
        public static int accessibility_clear_formatting = 2131952297;
        public static int accessibility_decrease_indent = 2131952306;
        public static int accessibility_font_size = 2131952310;
        public static int accessibility_highlight_color = 2131952311;
        public static int accessibility_increase_indent = 2131952312;
        public static int accessibility_italic = 2131952313;
        public static int accessibility_justify = 2131952314;
        public static int accessibility_numbered_list = 2131952326;
        public static int accessibility_strikethrough = 2131952339;
        public static int accessibility_subscript = 2131952340;
        public static int accessibility_superscript = 2131952341;
        public static int accessibility_text_color = 2131952342;
        public static int accessibility_underlined = 2131952343;
        public static int no_selection_on_clear_format = 2131955048;
    }

    public static final class style {
        public static int RichTextEditorOptionStyle = 2132017648;
    }

    public static final class styleable {
        public static int RichTextOptionBar_includedFeatures = 0;
        public static int RichTextOptionBar_topDividerNeeded = 1;
        public static int[] RichTextOptionBar = {2130969439, 2130970233};
    }
}
