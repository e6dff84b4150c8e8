package com.zoho.desk.platform.sdk.view;

public final class R {
   private R() {
   }

   public static final class animator {
      public static int z_platform_fade_in = 2130837541;
      public static int z_platform_fade_out = 2130837542;

      private animator() {
      }
   }

   public static final class array {
      public static int com_google_android_gms_fonts_certs = 2130903050;
      public static int com_google_android_gms_fonts_certs_dev = 2130903051;
      public static int com_google_android_gms_fonts_certs_prod = 2130903052;
      public static int preloaded_fonts = 2130903076;

      private array() {
      }
   }

   public static final class color {
      public static int bottomSheetBg = 2131100070;

      private color() {
      }
   }

   public static final class drawable {
      public static int ic_zplatform_calendar = 2131232157;
      public static int ic_zplatform_close = 2131232158;
      public static int ic_zplatform_default = 2131232159;
      public static int ic_zplatform_down = 2131232160;
      public static int ic_zplatform_image_circled = 2131232161;
      public static int ic_zplatform_navigation_back = 2131232162;
      public static int ic_zplatform_no_data = 2131232163;
      public static int ic_zplatform_search = 2131232164;
      public static int ic_zplatform_tab_indicator = 2131232165;
      public static int ic_zplatform_unassigned = 2131232166;

      private drawable() {
      }
   }

   public static final class font {
      public static int roboto = 2131296257;
      public static int roboto_bold = 2131296258;
      public static int roboto_heavy = 2131296259;
      public static int roboto_italic = 2131296260;
      public static int roboto_light = 2131296261;
      public static int roboto_medium = 2131296262;
      public static int roboto_regular = 2131296264;

      private font() {
      }
   }

   public static final class id {
      public static int bottom_navigation_wrapper = 2131362307;
      public static int container = 2131362577;
      public static int container_wrapper = 2131362580;
      public static int error_wrapper = 2131363044;
      public static int fragment_wrapper = 2131363233;
      public static int header_wrapper = 2131363322;
      public static int list_wrapper = 2131363611;
      public static int top_navigation_toolbar_wrapper = 2131365160;
      public static int top_navigation_wrapper = 2131365161;
      public static int z_platform_appbar_layout = 2131365363;
      public static int z_platform_bottom_navigation_wrapper = 2131365364;
      public static int z_platform_bottom_sheet_container = 2131365365;
      public static int z_platform_collapsing_toolbar = 2131365366;
      public static int z_platform_container_wrapper = 2131365367;
      public static int z_platform_content_wrapper = 2131365368;
      public static int z_platform_coordinator_layout = 2131365369;
      public static int z_platform_drawer_layout = 2131365370;
      public static int z_platform_edit_list_scroll_view = 2131365371;
      public static int z_platform_error_wrapper = 2131365372;
      public static int z_platform_floating_wrapper = 2131365373;
      public static int z_platform_header_wrapper = 2131365374;
      public static int z_platform_image_view = 2131365375;
      public static int z_platform_keyboard_accessory_wrapper = 2131365376;
      public static int z_platform_layout = 2131365377;
      public static int z_platform_list_wrapper = 2131365378;
      public static int z_platform_navigation_view_wrapper = 2131365379;
      public static int z_platform_outside_touch_wrapper = 2131365380;
      public static int z_platform_progress = 2131365381;
      public static int z_platform_progress_layout = 2131365382;
      public static int z_platform_progress_view = 2131365383;
      public static int z_platform_progress_wrapper = 2131365384;
      public static int z_platform_scroll_view_container = 2131365385;
      public static int z_platform_text_view = 2131365386;
      public static int z_platform_toolbar = 2131365387;
      public static int z_platform_top_navigation_wrapper = 2131365388;
      public static int z_platform_ui_state_wrapper = 2131365389;
      public static int zplatform_bottom_sheet_container = 2131365440;
      public static int zplatform_content_wrapper = 2131365441;
      public static int zplatform_outside_touch_wrapper = 2131365442;
      public static int zplatform_progress = 2131365443;

      private id() {
      }
   }

   public static final class layout {
      public static int layout_z_platform = 2131558955;
      public static int zplatform_fragment_bottom_sheet = 2131559275;
      public static int zplatform_fragment_dialog = 2131559276;
      public static int zplatform_fragment_edit_list = 2131559277;
      public static int zplatform_fragment_main = 2131559278;
      public static int zplatform_toolbar = 2131559279;

      private layout() {
      }
   }

   public static final class string {
      public static int ZPlatform_Error_message_noData = 2131952251;
      public static int ZPlatform_Error_message_someThingWentWrong = 2131952252;

      private string() {
      }
   }

   public static final class style {
      public static int ZPlatformAppTheme = 2132018453;

      private style() {
      }
   }
}
