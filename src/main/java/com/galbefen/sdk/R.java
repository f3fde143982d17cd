package com.galbefen.sdk;

public final class R {
	public static final class attr {
		public static final int behindOffset = 2130772314;
		public static final int behindScrollScale = 2130772316;
		public static final int behindWidth = 2130772315;
		public static final int mode = 2130772311;
		public static final int fadeDegree = 2130772322;
		public static final int fadeEnabled = 2130772321;
		public static final int selectorDrawable = 2130772324;
		public static final int selectorEnabled = 2130772323;
		public static final int shadowDrawable = 2130772319;
		public static final int shadowWidth = 2130772320;
		public static final int touchModeAbove = 2130772317;
		public static final int touchModeBehind = 2130772318;
		public static final int viewAbove = 2130772312;
		public static final int viewBehind = 2130772313;
	}

	public static final class color {
		public static final int TextColorBlack = 2131558405;
		public static final int TextColorGray = 2131558406;
		public static final int TextColorWhite = 2131558407;
		public static final int ToastBgColor = 2131558408;
		public static final int bgColor = 2131558432;
		public static final int btnColor = 2131558457;
		public static final int dialog_tiltle_blue = 2131558656;
		public static final int downLoadBackFocus = 2131558666;
		public static final int downLoadBackNomal = 2131558667;
		public static final int downLoadBackPressed = 2131558668;
		public static final int downLoadTextNomal = 2131558669;
		public static final int downLoadTextPressed = 2131558670;
		public static final int secondbtntextColor = 2131558818;
		public static final int textColorforCheckBox = 2131558837;
		public static final int textColorforItemTitle = 2131558838;
	}

	public static final class drawable {
		public static final int banner_ic_dotslider_green = 2130837595;
		public static final int banner_ic_dotslider_white = 2130837596;
		public static final int classic_platform_corners_bg = 2130837639;
		public static final int default_head = 2130837692;
		public static final int dialog_button_colorlist = 2130837699;
		public static final int logo_wechat = 2130838003;
		public static final int popup_bg = 2130838097;
		public static final int shape_footer_bg = 2130838320;
		public static final int shape_point_grey = 2130838353;
		public static final int shape_point_red = 2130838354;
		public static final int shape_widget_toast_bg = 2130838444;
		public static final int skyblue_platform_list_item = 2130838459;
		public static final int skyblue_platform_list_item_selected = 2130838460;
		public static final int slide_point_select = 2130838461;
		public static final int v_loadingdialog_tips_bg = 2130838498;
		public static final int v_switchbutton_bottom = 2130838499;
		public static final int v_switchbutton_btn_pressed = 2130838500;
		public static final int v_switchbutton_btn_unpressed = 2130838501;
		public static final int v_switchbutton_frame = 2130838502;
		public static final int v_switchbutton_mask = 2130838503;
	}

	public static final class id {
		public static final int ad_viewpager = 2131624623;
		public static final int fullscreen = 2131624033;
		public static final int imageView = 2131625020;
		public static final int info = 2131625156;
		public static final int iv_slide_image = 2131625185;
		public static final int left = 2131624005;
		public static final int ll_points = 2131624682;
		public static final int margin = 2131624034;
		public static final int none = 2131623978;
		public static final int num = 2131625189;
		public static final int point_group = 2131624624;
		public static final int right = 2131624006;
		public static final int selected_view = 2131623959;
		public static final int slidingmenumain = 2131625187;
		public static final int text0 = 2131625202;
		public static final int tips_loading_msg = 2131625193;
		public static final int tv_slide_bref = 2131625186;
		public static final int viewpager = 2131624433;
	}

	public static final class layout {
		public static final int ad_view = 2130968719;
		public static final int classic_platform_corners_bg = 2130968724;
		public static final int skyblue_platform_list_selector = 2130968970;
		public static final int slide = 2130968971;
		public static final int slide_item = 2130968972;
		public static final int slidingmenumain = 2130968973;
		public static final int test_item_photofolder = 2130968977;
		public static final int v_loadingdialog = 2130968982;
		public static final int widget_toast = 2130968987;
	}

	public static final class string {
		public static final int baidutieba = 2131230953;
		public static final int baidutieba_client_inavailable = 2131230954;
		public static final int bluetooth = 2131230960;
		public static final int cancel = 2131230974;
		public static final int cancel_install_alipay = 2131230975;
		public static final int cancel_install_msp = 2131230976;
		public static final int click_to_reload_more = 2131231020;
		public static final int confirm_title = 2131231025;
		public static final int content_description_icon = 2131231030;
		public static final int douban = 2131231063;
		public static final int download = 2131231064;
		public static final int download_fail = 2131231065;
		public static final int dropbox = 2131231068;
		public static final int email = 2131231071;
		public static final int ensure = 2131231072;
		public static final int evernote = 2131231075;
		public static final int facebook = 2131231079;
		public static final int facebookmessenger = 2131231080;
		public static final int finish = 2131231086;
		public static final int flickr = 2131231087;
		public static final int foursquare = 2131231089;
		public static final int google_plus_client_inavailable = 2131231091;
		public static final int googleplus = 2131231092;
		public static final int instagram = 2131231113;
		public static final int instagram_client_inavailable = 2131231114;
		public static final int install_alipay = 2131231115;
		public static final int install_msp = 2131231116;
		public static final int instapager_email_or_password_incorrect = 2131231117;
		public static final int instapaper = 2131231119;
		public static final int instapaper_email = 2131231120;
		public static final int instapaper_login = 2131231121;
		public static final int instapaper_logining = 2131231122;
		public static final int instapaper_pwd = 2131231123;
		public static final int kaixin = 2131231127;
		public static final int kakaostory = 2131231128;
		public static final int kakaostory_client_inavailable = 2131231129;
		public static final int kakaotalk = 2131231130;
		public static final int kakaotalk_client_inavailable = 2131231131;
		public static final int laiwang = 2131231132;
		public static final int laiwang_client_inavailable = 2131231133;
		public static final int laiwangmoments = 2131231134;
		public static final int line = 2131231135;
		public static final int line_client_inavailable = 2131231136;
		public static final int linkedin = 2131231137;
		public static final int list_friends = 2131231138;
		public static final int mingdao = 2131231152;
		public static final int mingdao_share_content = 2131231153;
		public static final int multi_share = 2131231156;
		public static final int neteasemicroblog = 2131231158;
		public static final int pinterest = 2131231186;
		public static final int pinterest_client_inavailable = 2131231187;
		public static final int pocket = 2131231190;
		public static final int processing = 2131231191;
		public static final int pull_to_refresh = 2131231194;
		public static final int pull_to_refresh_header_hint_loading = 2131231195;
		public static final int pull_to_refresh_header_hint_normal = 2131231196;
		public static final int pull_to_refresh_header_hint_normal2 = 2131231197;
		public static final int pull_to_refresh_header_hint_ready = 2131231198;
		public static final int pull_to_refresh_header_last_time = 2131231199;
		public static final int pushmsg_center_load_more_ongoing_text = 2131231203;
		public static final int pushmsg_center_no_more_msg = 2131231204;
		public static final int pushmsg_center_pull_down_text = 2131231205;
		public static final int pushmsg_center_pull_down_update_time = 2131231206;
		public static final int qq = 2131231207;
		public static final int qq_client_inavailable = 2131231208;
		public static final int qzone = 2131231209;
		public static final int redo = 2131231255;
		public static final int refresh = 2131231256;
		public static final int refreshing = 2131231260;
		public static final int release_to_refresh = 2131231267;
		public static final int renren = 2131231270;
		public static final int select_a_friend = 2131231285;
		public static final int select_one_plat_at_least = 2131231287;
		public static final int shake2share = 2131231297;
		public static final int share = 2131231298;
		public static final int share_canceled = 2131231299;
		public static final int share_completed = 2131231300;
		public static final int share_failed = 2131231301;
		public static final int share_to = 2131231302;
		public static final int share_to_baidutieba = 2131231303;
		public static final int share_to_mingdao = 2131231304;
		public static final int share_to_qq = 2131231305;
		public static final int share_to_qzone = 2131231306;
		public static final int share_to_qzone_default = 2131231307;
		public static final int sharing = 2131231308;
		public static final int shortmessage = 2131231309;
		public static final int sinaweibo = 2131231310;
		public static final int sohumicroblog = 2131231314;
		public static final int sohusuishenkan = 2131231315;
		public static final int tencentweibo = 2131231418;
		public static final int tumblr = 2131231437;
		public static final int twitter = 2131231438;
		public static final int use_login_button = 2131231447;
		public static final int vkontakte = 2131231451;
		public static final int website = 2131231454;
		public static final int wechat = 2131231455;
		public static final int wechat_client_inavailable = 2131231456;
		public static final int wechatfavorite = 2131231457;
		public static final int wechatmoments = 2131231458;
		public static final int weibo_oauth_regiseter = 2131231459;
		public static final int weibo_upload_content = 2131231460;
		public static final int whatsapp = 2131231461;
		public static final int whatsapp_client_inavailable = 2131231462;
		public static final int yixin = 2131231477;
		public static final int yixin_client_inavailable = 2131231478;
		public static final int yixinmoments = 2131231479;
		public static final int youdao = 2131231481;
	}

	public static final class style {
		public static final int AlertDialog = 2131361954;
	}

	public static final class styleable {
		public static final int[] SlidingMenu = { 2130772311, 2130772312,
				2130772313, 2130772314, 2130772315, 2130772316, 2130772317,
				2130772318, 2130772319, 2130772320, 2130772321, 2130772322,
				2130772323, 2130772324 };

		public static final int SlidingMenu_behindOffset = 3;

		public static final int SlidingMenu_behindScrollScale = 5;

		public static final int SlidingMenu_behindWidth = 4;

		public static final int SlidingMenu_fadeDegree = 11;

		public static final int SlidingMenu_fadeEnabled = 10;

		public static final int SlidingMenu_mode = 0;

		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int SlidingMenu_selectorEnabled = 12;

		public static final int SlidingMenu_shadowDrawable = 8;

		public static final int SlidingMenu_shadowWidth = 9;

		public static final int SlidingMenu_touchModeAbove = 6;

		public static final int SlidingMenu_touchModeBehind = 7;

		public static final int SlidingMenu_viewAbove = 1;

		public static final int SlidingMenu_viewBehind = 2;

	};
}
