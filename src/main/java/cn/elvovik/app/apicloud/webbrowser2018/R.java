package cn.elvovik.app.apicloud.webbrowser2018;

public final class R {

	private R() {}

	public static final class bool {
		public final static int abc_action_bar_embed_tabs = 2130903040;
		private bool() {}
	}

	public static final class color {
		public final static int notification_action_color_filter = 2130968579;
		public final static int notification_icon_bg_color = 2130968580;
		public final static int notification_material_background_media_default_color = 2130968581;
		public final static int primary_text_default_material_dark = 2130968582;
		public final static int ripple_material_light = 2130968583;
		public final static int secondary_text_default_material_dark = 2130968584;
		public final static int secondary_text_default_material_light = 2130968585;
		private color() {}
	}

	public static final class dimen {
		public final static int notification_action_icon_size = 2131034117;
		public final static int notification_action_text_size = 2131034118;
		public final static int notification_big_circle_margin = 2131034119;
		public final static int notification_content_margin_start = 2131034120;
		public final static int notification_large_icon_height = 2131034121;
		public final static int notification_large_icon_width = 2131034122;
		public final static int notification_main_column_padding_top = 2131034123;
		public final static int notification_media_narrow_margin = 2131034124;
		public final static int notification_right_icon_size = 2131034125;
		public final static int notification_right_side_padding_top = 2131034126;
		public final static int notification_small_icon_background_padding = 2131034127;
		public final static int notification_small_icon_size_as_large = 2131034128;
		public final static int notification_subtext_size = 2131034129;
		public final static int notification_top_pad = 2131034130;
		public final static int notification_top_pad_large_text = 2131034131;
		private dimen() {}
	}

	public static final class drawable {
		public final static int color_progressbar = 2131099650;
		public final static int notification_action_background = 2131099710;
		public final static int notification_bg = 2131099711;
		public final static int notification_bg_low = 2131099712;
		public final static int notification_bg_low_normal = 2131099713;
		public final static int notification_bg_low_pressed = 2131099714;
		public final static int notification_bg_normal = 2131099715;
		public final static int notification_bg_normal_pressed = 2131099716;
		public final static int notification_icon_background = 2131099717;
		public final static int notification_template_icon_bg = 2131099718;
		public final static int notification_template_icon_low_bg = 2131099719;
		public final static int notification_tile_bg = 2131099720;
		public final static int notify_panel_notification_icon_bg = 2131099721;
		public final static int theme_menu_btn_close_fg_normal0 = 2131099723;
		public final static int theme_toolbar_btn_back_fg_normal0 = 2131099724;
		public final static int theme_toolbar_btn_forward_fg_normal0 = 2131099725;
		public final static int theme_toolbar_btn_fresh_fg_normal = 2131099726;
		public final static int theme_toolbar_btn_home_fg_normal2 = 2131099727;
		private drawable() {}
	}

	public static final class id {
		public final static int action0 = 2131165184;
		public final static int action_container = 2131165185;
		public final static int action_divider = 2131165186;
		public final static int action_image = 2131165187;
		public final static int action_text = 2131165188;
		public final static int actions = 2131165190;
		public final static int btnBack1 = 2131165217;
		public final static int btnExit1 = 2131165220;
		public final static int btnForward1 = 2131165222;
		public final static int btnHome1 = 2131165224;
		public final static int btnReload = 2131165226;
		public final static int cancel_action = 2131165231;
		public final static int chronometer = 2131165235;
		public final static int end_padder = 2131165252;
		public final static int frame_web_video = 2131165259;
		public final static int icon = 2131165265;
		public final static int icon_group = 2131165267;
		public final static int info = 2131165275;
		public final static int left = 2131165288;
		public final static int line1 = 2131165295;
		public final static int line3 = 2131165296;
		public final static int logView1 = 2131165302;
		public final static int media_actions = 2131165306;
		public final static int normal = 2131165312;
		public final static int notification_background = 2131165313;
		public final static int notification_main_column = 2131165314;
		public final static int notification_main_column_container = 2131165315;
		public final static int progressBar1 = 2131165321;
		public final static int right = 2131165366;
		public final static int right_icon = 2131165373;
		public final static int right_side = 2131165374;
		public final static int status_bar_latest_event_content = 2131165389;
		public final static int text = 2131165394;
		public final static int text2 = 2131165395;
		public final static int textView = 2131165396;
		public final static int time = 2131165397;
		public final static int title = 2131165398;
		public final static int toolbar1 = 2131165404;
		public final static int webView1 = 2131165424;
		public final static int web_filechooser = 2131165425;
		private id() {}
	}

	public static final class integer {
		public final static int cancel_button_image_alpha = 2131230720;
		public final static int status_bar_notification_info_maxnum = 2131230721;
		private integer() {}
	}

	public static final class layout {
		public final static int notification_action = 2131296298;
		public final static int notification_action_tombstone = 2131296299;
		public final static int notification_media_action = 2131296300;
		public final static int notification_media_cancel_action = 2131296301;
		public final static int notification_template_big_media = 2131296302;
		public final static int notification_template_big_media_custom = 2131296303;
		public final static int notification_template_big_media_narrow = 2131296304;
		public final static int notification_template_big_media_narrow_custom = 2131296305;
		public final static int notification_template_custom_big = 2131296306;
		public final static int notification_template_icon_group = 2131296307;
		public final static int notification_template_lines_media = 2131296308;
		public final static int notification_template_media = 2131296309;
		public final static int notification_template_media_custom = 2131296310;
		public final static int notification_template_part_chronometer = 2131296311;
		public final static int notification_template_part_time = 2131296312;
		public final static int wb2018_activity_main = 2131296330;
		public final static int wb2018_activity_main2 = 2131296331;
		public final static int wb2018_filechooser_layout = 2131296332;
		private layout() {}
	}

	public static final class string {
		public final static int status_bar_notification_info_overflow = 2131492879;
		private string() {}
	}

	public static final class style {
		public final static int AppTheme = 2131558400;
		private style() {}
	}
}
