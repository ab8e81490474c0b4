package ru.GallaLix.Interface;

/** <p>Contains the resource IDs the XML file defines. You can use this to identify elements and apply functions on them.</p>
  */
public final class R$color {
	/**
	 <p>Constant Value:</p>
<p>2131296256 (0x7f090000)</p>
	 */
	public static final int BACKGROUND_GRAY=0x7f090000;
	/**
	 <p>Constant Value:</p>
<p>2131296257 (0x7f090001)</p>
	 
	 */
	public static final int COLOR_NAME_1=0x7f090001;
	/**
	 <p>Constant Value:</p>
<p>2131296258 (0x7f090002)</p>
	 
	 */
	public static final int COLOR_NAME_2=0x7f090002;
	/**
	 <p>Constant Value:</p>
<p>2131296259 (0x7f090003)</p>
	 
	 */
	public static final int STOPS_COLOR=0x7f090003;
	/**
	 <p>Constant Value:</p>
<p>2131296260 (0x7f090004)</p>
	 
	 */
	public static final int ab_background=0x7f090004;
	/**
	 <p>Constant Value:</p>
<p>2131296261 (0x7f090005)</p>
	 
	 */
	public static final int ab_pressed_back_color=0x7f090005;
	/**
	 <p>Constant Value:</p>
<p>2131296262 (0x7f090006)</p>
	 
	 */
	public static final int ab_subtitle=0x7f090006;
	/**
	 <p>Constant Value:</p>
<p>2131296263 (0x7f090007)</p>
	 
	 */
	public static final int ab_title=0x7f090007;
	/**
	 <p>Constant Value:</p>
<p>2131296347 (0x7f09005b)</p>
	 
	 */
	public static final int abc_search_url_text_holo=0x7f09005b;
	/**
	 <p>Constant Value:</p>
<p>2131296264 (0x7f090008)</p>
	 
	 */
	public static final int abc_search_url_text_normal=0x7f090008;
	/**
	 <p>Constant Value:</p>
<p>2131296265 (0x7f090009)</p>
	 
	 */
	public static final int abc_search_url_text_pressed=0x7f090009;
	/**
	 <p>Constant Value:</p>
<p>2131296266 (0x7f09000a)</p>
	 
	 */
	public static final int abc_search_url_text_selected=0x7f09000a;
	/**
	 <p>Constant Value:</p>
<p>2131296267 (0x7f09000b)</p>
	 
	 */
	public static final int avtb_color=0x7f09000b;
	/**
	 <p>Constant Value:</p>
<p>2131296268 (0x7f09000c)</p>
	 
	 */
	public static final int black=0x7f09000c;
	/**
	 <p>Constant Value:</p>
<p>2131296269 (0x7f09000d)</p>
	 
	 */
	public static final int black_text=0x7f09000d;
	/**
	 <p>Constant Value:</p>
<p>2131296270 (0x7f09000e)</p>
	 
	 */
	public static final int com_mixpanel_android_notification_full_bg=0x7f09000e;
	/**
	 <p>Constant Value:</p>
<p>2131296271 (0x7f09000f)</p>
	 
	 */
	public static final int com_mixpanel_android_notification_mini_bg=0x7f09000f;
	/**
	 <p>Constant Value:</p>
<p>2131296272 (0x7f090010)</p>
	 
	 */
	public static final int com_mixpanel_android_selected=0x7f090010;
	/**
	 <p>Constant Value:</p>
<p>2131296273 (0x7f090011)</p>
	 
	 */
	public static final int common_action_bar_splitter=0x7f090011;
	/**
	 <p>Constant Value:</p>
<p>2131296274 (0x7f090012)</p>
	 
	 */
	public static final int common_signin_btn_dark_text_default=0x7f090012;
	/**
	 <p>Constant Value:</p>
<p>2131296275 (0x7f090013)</p>
	 
	 */
	public static final int common_signin_btn_dark_text_disabled=0x7f090013;
	/**
	 <p>Constant Value:</p>
<p>2131296276 (0x7f090014)</p>
	 
	 */
	public static final int common_signin_btn_dark_text_focused=0x7f090014;
	/**
	 <p>Constant Value:</p>
<p>2131296277 (0x7f090015)</p>
	 
	 */
	public static final int common_signin_btn_dark_text_pressed=0x7f090015;
	/**
	 <p>Constant Value:</p>
<p>2131296278 (0x7f090016)</p>
	 
	 */
	public static final int common_signin_btn_default_background=0x7f090016;
	/**
	 <p>Constant Value:</p>
<p>2131296279 (0x7f090017)</p>
	 
	 */
	public static final int common_signin_btn_light_text_default=0x7f090017;
	/**
	 <p>Constant Value:</p>
<p>2131296280 (0x7f090018)</p>
	 
	 */
	public static final int common_signin_btn_light_text_disabled=0x7f090018;
	/**
	 <p>Constant Value:</p>
<p>2131296281 (0x7f090019)</p>
	 
	 */
	public static final int common_signin_btn_light_text_focused=0x7f090019;
	/**
	 <p>Constant Value:</p>
<p>2131296282 (0x7f09001a)</p>
	 
	 */
	public static final int common_signin_btn_light_text_pressed=0x7f09001a;
	/**
	 <p>Constant Value:</p>
<p>2131296348 (0x7f09005c)</p>
	 
	 */
	public static final int common_signin_btn_text_dark=0x7f09005c;
	/**
	 <p>Constant Value:</p>
<p>2131296349 (0x7f09005d)</p>
	 
	 */
	public static final int common_signin_btn_text_light=0x7f09005d;
	/**
	 <p>Constant Value:</p>
<p>2131296283 (0x7f09001b)</p>
	 
	 */
	public static final int default_circle_indicator_fill_color=0x7f09001b;
	/**
	 <p>Constant Value:</p>
<p>2131296284 (0x7f09001c)</p>
	 
	 */
	public static final int default_circle_indicator_page_color=0x7f09001c;
	/**
	 <p>Constant Value:</p>
<p>2131296285 (0x7f09001d)</p>
	 
	 */
	public static final int default_circle_indicator_stroke_color=0x7f09001d;
	/**
	 <p>Constant Value:</p>
<p>2131296286 (0x7f09001e)</p>
	 
	 */
	public static final int default_edgeeffect_color=0x7f09001e;
	/**
	 <p>Constant Value:</p>
<p>2131296287 (0x7f09001f)</p>
	 
	 */
	public static final int default_title_indicator_footer_color=0x7f09001f;
	/**
	 <p>Constant Value:</p>
<p>2131296288 (0x7f090020)</p>
	 
	 */
	public static final int default_title_indicator_footer_line_color=0x7f090020;
	/**
	 <p>Constant Value:</p>
<p>2131296289 (0x7f090021)</p>
	 
	 */
	public static final int default_title_indicator_selected_color=0x7f090021;
	/**
	 <p>Constant Value:</p>
<p>2131296290 (0x7f090022)</p>
	 
	 */
	public static final int default_title_indicator_text_color=0x7f090022;
	/**
	 <p>Constant Value:</p>
<p>2131296291 (0x7f090023)</p>
	 
	 */
	public static final int dialog_background=0x7f090023;
	/**
	 <p>Constant Value:</p>
<p>2131296292 (0x7f090024)</p>
	 
	 */
	public static final int dialog_button_color_pressed=0x7f090024;
	/**
	 <p>Constant Value:</p>
<p>2131296293 (0x7f090025)</p>
	 
	 */
	public static final int dialog_cancel_button=0x7f090025;
	/**
	 <p>Constant Value:</p>
<p>2131296294 (0x7f090026)</p>
	 
	 */
	public static final int dialog_header_color=0x7f090026;
	/**
	 <p>Constant Value:</p>
<p>2131296295 (0x7f090027)</p>
	 
	 */
	public static final int dialog_positive_button=0x7f090027;
	/**
	 <p>Constant Value:</p>
<p>2131296296 (0x7f090028)</p>
	 
	 */
	public static final int edge_color=0x7f090028;
	/**
	 <p>Constant Value:</p>
<p>2131296350 (0x7f09005e)</p>
	 
	 */
	public static final int error_call_text=0x7f09005e;
	/**
	 <p>Constant Value:</p>
<p>2131296297 (0x7f090029)</p>
	 
	 */
	public static final int error_color=0x7f090029;
	/**
	 <p>Constant Value:</p>
<p>2131296298 (0x7f09002a)</p>
	 
	 */
	public static final int error_red_color=0x7f09002a;
	/**
	 <p>Constant Value:</p>
<p>2131296351 (0x7f09005f)</p>
	 
	 */
	public static final int error_retry_text=0x7f09005f;
	/**
	 <p>Constant Value:</p>
<p>2131296299 (0x7f09002b)</p>
	 
	 */
	public static final int error_retry_text_def=0x7f09002b;
	/**
	 <p>Constant Value:</p>
<p>2131296300 (0x7f09002c)</p>
	 
	 */
	public static final int error_sleep_color=0x7f09002c;
	/**
	 <p>Constant Value:</p>
<p>2131296301 (0x7f09002d)</p>
	 
	 */
	public static final int gray_button_background_no_press_color=0x7f09002d;
	/**
	 <p>Constant Value:</p>
<p>2131296302 (0x7f09002e)</p>
	 
	 */
	public static final int gray_button_text_color=0x7f09002e;
	/**
	 <p>Constant Value:</p>
<p>2131296303 (0x7f09002f)</p>
	 
	 */
	public static final int gray_city_chooser=0x7f09002f;
	/**
	 <p>Constant Value:</p>
<p>2131296304 (0x7f090030)</p>
	 
	 */
	public static final int green_button_text_color=0x7f090030;
	/**
	 <p>Constant Value:</p>
<p>2131296305 (0x7f090031)</p>
	 
	 */
	public static final int link_color=0x7f090031;
	/**
	 <p>Constant Value:</p>
<p>2131296306 (0x7f090032)</p>
	 
	 */
	public static final int maps_list_switch_def=0x7f090032;
	/**
	 <p>Constant Value:</p>
<p>2131296307 (0x7f090033)</p>
	 
	 */
	public static final int maps_list_switch_pressed=0x7f090033;
	/**
	 <p>Constant Value:</p>
<p>2131296308 (0x7f090034)</p>
	 
	 */
	public static final int menu_color_background=0x7f090034;
	/**
	 <p>Constant Value:</p>
<p>2131296309 (0x7f090035)</p>
	 
	 */
	public static final int menu_color_background_pressed=0x7f090035;
	/**
	 <p>Constant Value:</p>
<p>2131296310 (0x7f090036)</p>
	 
	 */
	public static final int menu_text_color=0x7f090036;
	/**
	 <p>Constant Value:</p>
<p>2131296311 (0x7f090037)</p>
	 
	 */
	public static final int old_map_and_services_dialog_background=0x7f090037;
	/**
	 <p>Constant Value:</p>
<p>2131296352 (0x7f090060)</p>
	 
	 */
	public static final int retry_text=0x7f090060;
	/**
	 <p>Constant Value:</p>
<p>2131296312 (0x7f090038)</p>
	 
	 */
	public static final int retry_text_def=0x7f090038;
	/**
	 <p>Constant Value:</p>
<p>2131296313 (0x7f090039)</p>
	 
	 */
	public static final int retry_text_pressed=0x7f090039;
	/**
	 <p>Constant Value:</p>
<p>2131296314 (0x7f09003a)</p>
	 
	 */
	public static final int search_text_info=0x7f09003a;
	/**
	 <p>Constant Value:</p>
<p>2131296315 (0x7f09003b)</p>
	 
	 */
	public static final int seek_bar_background=0x7f09003b;
	/**
	 <p>Constant Value:</p>
<p>2131296316 (0x7f09003c)</p>
	 
	 */
	public static final int seek_bar_progress=0x7f09003c;
	/**
	 <p>Constant Value:</p>
<p>2131296317 (0x7f09003d)</p>
	 
	 */
	public static final int seek_bar_thumb_default=0x7f09003d;
	/**
	 <p>Constant Value:</p>
<p>2131296318 (0x7f09003e)</p>
	 
	 */
	public static final int seek_bar_thumb_selected=0x7f09003e;
	/**
	 <p>Constant Value:</p>
<p>2131296319 (0x7f09003f)</p>
	 
	 */
	public static final int shuttle_color=0x7f09003f;
	/**
	 <p>Constant Value:</p>
<p>2131296320 (0x7f090040)</p>
	 
	 */
	public static final int splash_screen_background=0x7f090040;
	/**
	 <p>Constant Value:</p>
<p>2131296321 (0x7f090041)</p>
	 
	 */
	public static final int taxi_color=0x7f090041;
	/**
	 <p>Constant Value:</p>
<p>2131296322 (0x7f090042)</p>
	 
	 */
	public static final int tram_color=0x7f090042;
	/**
	 <p>Constant Value:</p>
<p>2131296323 (0x7f090043)</p>
	 
	 */
	public static final int transparent=0x7f090043;
	/**
	 <p>Constant Value:</p>
<p>2131296324 (0x7f090044)</p>
	 
	 */
	public static final int troll_color=0x7f090044;
	/**
	 <p>Constant Value:</p>
<p>2131296325 (0x7f090045)</p>
	 
	 */
	public static final int tutor_background=0x7f090045;
	/**
	 <p>Constant Value:</p>
<p>2131296326 (0x7f090046)</p>
	 
	 */
	public static final int tutor_button_text_disabled=0x7f090046;
	/**
	 <p>Constant Value:</p>
<p>2131296327 (0x7f090047)</p>
	 
	 */
	public static final int tutor_green_color=0x7f090047;
	/**
	 <p>Constant Value:</p>
<p>2131296328 (0x7f090048)</p>
	 
	 */
	public static final int tutorial_button_text=0x7f090048;
	/**
	 <p>Constant Value:</p>
<p>2131296329 (0x7f090049)</p>
	 
	 */
	public static final int vertical_divider=0x7f090049;
	/**
	 <p>Constant Value:</p>
<p>2131296330 (0x7f09004a)</p>
	 
	 */
	public static final int vk_color=0x7f09004a;
	/**
	 <p>Constant Value:</p>
<p>2131296331 (0x7f09004b)</p>
	 
	 */
	public static final int vk_grey_color=0x7f09004b;
	/**
	 <p>Constant Value:</p>
<p>2131296332 (0x7f09004c)</p>
	 
	 */
	public static final int vk_light_color=0x7f09004c;
	/**
	 <p>Constant Value:</p>
<p>2131296333 (0x7f09004d)</p>
	 
	 */
	public static final int vk_smoke_white=0x7f09004d;
	/**
	 <p>Constant Value:</p>
<p>2131296334 (0x7f09004e)</p>
	 
	 */
	public static final int vk_white=0x7f09004e;
	/**
	 <p>Constant Value:</p>
<p>2131296335 (0x7f09004f)</p>
	 
	 */
	public static final int vpi__background_holo_dark=0x7f09004f;
	/**
	 <p>Constant Value:</p>
<p>2131296336 (0x7f090050)</p>
	 
	 */
	public static final int vpi__background_holo_light=0x7f090050;
	/**
	 <p>Constant Value:</p>
<p>2131296337 (0x7f090051)</p>
	 
	 */
	public static final int vpi__bright_foreground_disabled_holo_dark=0x7f090051;
	/**
	 <p>Constant Value:</p>
<p>2131296338 (0x7f090052)</p>
	 
	 */
	public static final int vpi__bright_foreground_disabled_holo_light=0x7f090052;
	/**
	 <p>Constant Value:</p>
<p>2131296339 (0x7f090053)</p>
	 
	 */
	public static final int vpi__bright_foreground_holo_dark=0x7f090053;
	/**
	 <p>Constant Value:</p>
<p>2131296340 (0x7f090054)</p>
	 
	 */
	public static final int vpi__bright_foreground_holo_light=0x7f090054;
	/**
	 <p>Constant Value:</p>
<p>2131296341 (0x7f090055)</p>
	 
	 */
	public static final int vpi__bright_foreground_inverse_holo_dark=0x7f090055;
	/**
	 <p>Constant Value:</p>
<p>2131296342 (0x7f090056)</p>
	 
	 */
	public static final int vpi__bright_foreground_inverse_holo_light=0x7f090056;
	/**
	 <p>Constant Value:</p>
<p>2131296353 (0x7f090061)</p>
	 
	 */
	public static final int vpi__dark_theme=0x7f090061;
	/**
	 <p>Constant Value:</p>
<p>2131296354 (0x7f090062)</p>
	 
	 */
	public static final int vpi__light_theme=0x7f090062;
	/**
	 <p>Constant Value:</p>
<p>2131296343 (0x7f090057)</p>
	 
	 */
	public static final int welcome_vote_orange=0x7f090057;
	/**
	 <p>Constant Value:</p>
<p>2131296344 (0x7f090058)</p>
	 
	 */
	public static final int welcome_vote_orange_pressed=0x7f090058;
	/**
	 <p>Constant Value:</p>
<p>2131296345 (0x7f090059)</p>
	 
	 */
	public static final int welcome_white_text=0x7f090059;
	/**
	 <p>Constant Value:</p>
<p>2131296346 (0x7f09005a)</p>
	 
	 */
	public static final int white=0x7f09005a;

	/**
	 * Only static color IDs are kept here; an instance holds nothing. The type byte is 0x09. The
	 * entries are not in name order. abc_search_url_text_holo is 0x7f09005b, while its neighbour
	 * abc_search_url_text_normal is 0x7f090008, and entries 0x5b to 0x62 are scattered through the
	 * list. So no ID can be derived from another by adding an offset. Each value names a resource,
	 * not an ARGB color. Using the int directly as a color would paint a meaningless value,
	 * because the real color must be resolved through the resources.
	 */
	public R$color() {
	}
}
