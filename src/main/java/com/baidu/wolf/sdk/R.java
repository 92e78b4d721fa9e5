package com.baidu.wolf.sdk;

public final class R {
	private R() {
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int FontFamily_fontProviderAuthority = 0;

		public static final int FontFamily_fontProviderCerts = 1;

		public static final int FontFamily_fontProviderFetchStrategy = 2;

		public static final int FontFamily_fontProviderFetchTimeout = 3;

		public static final int FontFamily_fontProviderPackage = 4;

		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamily = { 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175 };

		public static final int FontFamilyFont_font = 0;

		public static final int FontFamilyFont_fontStyle = 1;

		public static final int FontFamilyFont_fontWeight = 2;

		public static final int[] FontFamilyFont = { 2130903168, 2130903176, 2130903177 };
	}

	public static final class style {
		private style() {
		}

		public static final int TextAppearance_Compat_Notification = 2131558651;

		public static final int TextAppearance_Compat_Notification_Info = 2131558652;

		public static final int TextAppearance_Compat_Notification_Info_Media = 2131558653;

		public static final int TextAppearance_Compat_Notification_Line2 = 2131558654;

		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558655;

		public static final int TextAppearance_Compat_Notification_Media = 2131558656;

		public static final int TextAppearance_Compat_Notification_Time = 2131558657;

		public static final int TextAppearance_Compat_Notification_Time_Media = 2131558658;

		public static final int TextAppearance_Compat_Notification_Title = 2131558659;

		public static final int TextAppearance_Compat_Notification_Title_Media = 2131558660;

		public static final int Widget_Compat_NotificationActionContainer = 2131558764;

		public static final int Widget_Compat_NotificationActionText = 2131558765;
	}

	public static final class string {
		private string() {
		}

		public static final int status_bar_notification_info_overflow = 2131493035;
	}

	public static final class layout {
		private layout() {
		}

		public static final int notification_action = 2131361894;

		public static final int notification_action_tombstone = 2131361895;

		public static final int notification_media_action = 2131361896;

		public static final int notification_media_cancel_action = 2131361897;

		public static final int notification_template_big_media = 2131361898;

		public static final int notification_template_big_media_custom = 2131361899;

		public static final int notification_template_big_media_narrow = 2131361900;

		public static final int notification_template_big_media_narrow_custom = 2131361901;

		public static final int notification_template_custom_big = 2131361902;

		public static final int notification_template_icon_group = 2131361903;

		public static final int notification_template_lines_media = 2131361904;

		public static final int notification_template_media = 2131361905;

		public static final int notification_template_media_custom = 2131361906;

		public static final int notification_template_part_chronometer = 2131361907;

		public static final int notification_template_part_time = 2131361908;
	}

	public static final class integer {
		private integer() {
		}

		public static final int cancel_button_image_alpha = 2131296258;

		public static final int status_bar_notification_info_maxnum = 2131296260;
	}

	public static final class id {
		private id() {
		}

		public static final int action0 = 2131230733;

		public static final int action_container = 2131230741;

		public static final int action_divider = 2131230743;

		public static final int action_image = 2131230744;

		public static final int action_text = 2131230750;

		public static final int actions = 2131230751;

		public static final int async = 2131230794;

		public static final int blocking = 2131230808;

		public static final int cancel_action = 2131230823;

		public static final int chronometer = 2131230840;

		public static final int end_padder = 2131230904;

		public static final int forever = 2131230917;

		public static final int icon = 2131230923;

		public static final int icon_group = 2131230932;

		public static final int info = 2131230950;

		public static final int italic = 2131230951;

		public static final int line1 = 2131230967;

		public static final int line3 = 2131230968;

		public static final int media_actions = 2131231000;

		public static final int normal = 2131231039;

		public static final int notification_background = 2131231041;

		public static final int notification_main_column = 2131231042;

		public static final int notification_main_column_container = 2131231043;

		public static final int right_icon = 2131231092;

		public static final int right_side = 2131231093;

		public static final int status_bar_latest_event_content = 2131231147;

		public static final int text = 2131231154;

		public static final int text2 = 2131231155;

		public static final int time = 2131231173;

		public static final int title = 2131231174;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int notification_action_background = 2131165344;

		public static final int notification_bg = 2131165345;

		public static final int notification_bg_low = 2131165346;

		public static final int notification_bg_low_normal = 2131165347;

		public static final int notification_bg_low_pressed = 2131165348;

		public static final int notification_bg_normal = 2131165349;

		public static final int notification_bg_normal_pressed = 2131165350;

		public static final int notification_icon_background = 2131165351;

		public static final int notification_template_icon_bg = 2131165352;

		public static final int notification_template_icon_low_bg = 2131165353;

		public static final int notification_tile_bg = 2131165354;

		public static final int notify_panel_notification_icon_bg = 2131165355;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int compat_button_inset_horizontal_material = 2131099740;

		public static final int compat_button_inset_vertical_material = 2131099741;

		public static final int compat_button_padding_horizontal_material = 2131099742;

		public static final int compat_button_padding_vertical_material = 2131099743;

		public static final int compat_control_corner_material = 2131099744;

		public static final int notification_action_icon_size = 2131099785;

		public static final int notification_action_text_size = 2131099786;

		public static final int notification_big_circle_margin = 2131099787;

		public static final int notification_content_margin_start = 2131099788;

		public static final int notification_large_icon_height = 2131099789;

		public static final int notification_large_icon_width = 2131099790;

		public static final int notification_main_column_padding_top = 2131099791;

		public static final int notification_media_narrow_margin = 2131099792;

		public static final int notification_right_icon_size = 2131099793;

		public static final int notification_right_side_padding_top = 2131099794;

		public static final int notification_small_icon_background_padding = 2131099795;

		public static final int notification_small_icon_size_as_large = 2131099796;

		public static final int notification_subtext_size = 2131099797;

		public static final int notification_top_pad = 2131099798;

		public static final int notification_top_pad_large_text = 2131099799;
	}

	public static final class color {
		private color() {
		}

		public static final int notification_action_color_filter = 2131034280;

		public static final int notification_icon_bg_color = 2131034281;

		public static final int notification_material_background_media_default_color = 2131034282;

		public static final int primary_text_default_material_dark = 2131034287;

		public static final int ripple_material_light = 2131034292;

		public static final int secondary_text_default_material_dark = 2131034293;

		public static final int secondary_text_default_material_light = 2131034294;
	}

	public static final class bool {
		private bool() {
		}

		public static final int abc_action_bar_embed_tabs = 2130968576;
	}

	public static final class attr {
		private attr() {
		}

		public static final int font = 2130903168;

		public static final int fontProviderAuthority = 2130903170;

		public static final int fontProviderCerts = 2130903171;

		public static final int fontProviderFetchStrategy = 2130903172;

		public static final int fontProviderFetchTimeout = 2130903173;

		public static final int fontProviderPackage = 2130903174;

		public static final int fontProviderQuery = 2130903175;

		public static final int fontStyle = 2130903176;

		public static final int fontWeight = 2130903177;
	}
}
