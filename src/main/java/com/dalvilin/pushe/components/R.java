package com.dalvilin.pushe.components;

public final class R {
	public static final class color {
		public static final int colorError = 2131230724;
		public static final int colorInfo = 2131230721;
		public static final int colorSuccess = 2131230722;
		public static final int colorWarning = 2131230723;
		public static final int colorWhite = 2131230720;
	}
	public static final class drawable {
		public static final int custom_toast_error_background = 2130837647;
		public static final int custom_toast_info_background = 2130837648;
		public static final int custom_toast_success_background = 2130837649;
		public static final int custom_toast_warn_background = 2130837650;
		public static final int ic_add_box = 2130837652;
		public static final int ic_airplane = 2130837653;
		public static final int ic_alarm = 2130837654;
		public static final int ic_announcement = 2130837655;
		public static final int ic_apps = 2130837656;
		public static final int ic_attach = 2130837657;
		public static final int ic_attach_money = 2130837658;
		public static final int ic_audiotrack = 2130837659;
		public static final int ic_build = 2130837660;
		public static final int ic_business = 2130837661;
		public static final int ic_call = 2130837662;
		public static final int ic_cancel = 2130837663;
		public static final int ic_card_giftcard = 2130837664;
		public static final int ic_chat = 2130837665;
		public static final int ic_check = 2130837666;
		public static final int ic_check_box = 2130837667;
		public static final int ic_check_circle_white_18dp = 2130837668;
		public static final int ic_close = 2130837669;
		public static final int ic_delete = 2130837670;
		public static final int ic_edit = 2130837671;
		public static final int ic_email = 2130837672;
		public static final int ic_empty = 2130837673;
		public static final int ic_error_white_18dp = 2130837674;
		public static final int ic_event = 2130837675;
		public static final int ic_exit_to_app = 2130837676;
		public static final int ic_favorite = 2130837677;
		public static final int ic_file_download = 2130837678;
		public static final int ic_file_upload = 2130837679;
		public static final int ic_flag = 2130837680;
		public static final int ic_forward = 2130837681;
		public static final int ic_group = 2130837682;
		public static final int ic_help = 2130837683;
		public static final int ic_highlight_off = 2130837684;
		public static final int ic_history = 2130837685;
		public static final int ic_home = 2130837686;
		public static final int ic_image = 2130837687;
		public static final int ic_info = 2130837688;
		public static final int ic_info_white_18dp = 2130837689;
		public static final int ic_language = 2130837690;
		public static final int ic_launcher = 2130837691;
		public static final int ic_local_cafe = 2130837692;
		public static final int ic_local_dining = 2130837693;
		public static final int ic_local_offer = 2130837694;
		public static final int ic_loyalty = 2130837695;
		public static final int ic_map = 2130837696;
		public static final int ic_mood = 2130837697;
		public static final int ic_mood_bad = 2130837698;
		public static final int ic_notifications = 2130837699;
		public static final int ic_open_in_browser = 2130837700;
		public static final int ic_pause_circle_filled = 2130837701;
		public static final int ic_payment = 2130837702;
		public static final int ic_person = 2130837703;
		public static final int ic_phone_android = 2130837704;
		public static final int ic_photo_camera = 2130837705;
		public static final int ic_place = 2130837706;
		public static final int ic_poll = 2130837711;
		public static final int ic_pushe = 2130837712;
		public static final int ic_reply = 2130837713;
		public static final int ic_save = 2130837714;
		public static final int ic_school = 2130837715;
		public static final int ic_search = 2130837716;
		public static final int ic_settings = 2130837717;
		public static final int ic_share = 2130837718;
		public static final int ic_shopping_basket = 2130837719;
		public static final int ic_shopping_cart = 2130837720;
		public static final int ic_sms = 2130837721;
		public static final int ic_star = 2130837722;
		public static final int ic_store = 2130837723;
		public static final int ic_sync = 2130837724;
		public static final int ic_thumb_down = 2130837725;
		public static final int ic_thumb_up = 2130837726;
		public static final int ic_view_list = 2130837727;
		public static final int ic_visibility = 2130837728;
		public static final int ic_visibility_off = 2130837729;
		public static final int ic_warning_white_18dp = 2130837730;
		public static final int ic_work = 2130837731;
		public static final int loading_image = 2130837735;
		public static final int pop_up_close = 2130837739;
	}
	public static final class id {
		public static final int banner = 2131034190;
		public static final int close = 2131034191;
		public static final int custom_toast_container = 2131034175;
		public static final int icon = 2131034178;
		public static final int text = 2131034177;
		public static final int title = 2131034176;
	}
	public static final class layout {
		public static final int custom_toast_container = 2130903063;
		public static final int pop_up_dialog = 2130903069;
	}
	public static final class raw {
		public static final int log_handlers = 2130968576;
	}
	public static final class string {
		public static final int app_name = 2131099654;
		public static final int pushe_app_name = 2131099648;
		public static final int pushe_close_dialog = 2131099649;
		public static final int pushe_missing_google_play_services_dismiss = 2131099650;
		public static final int pushe_missing_google_play_services_install = 2131099651;
		public static final int pushe_missing_google_play_services_text = 2131099652;
		public static final int pushe_missing_google_play_services_title = 2131099653;
	}
	public static final class style {
		public static final int PusheTransparent = 2131165184;
	}
}
