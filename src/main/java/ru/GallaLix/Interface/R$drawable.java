/*
 * Holds a flat table of int constants, one per drawable resource name, so other code can refer to
 * an image or state list through a checked Java identifier instead of a string. It has no methods
 * and no mutable state. Every member is a public static final int set from a hex literal, so each
 * is a compile-time constant. Every value starts with 0x7f02 and only the low 16 bits differ, from
 * 0x7f020000 up to 0x7f02020a. Names appear in ASCII order, but values do not follow that order
 * everywhere, so each constant must be looked up by its own name, never found from its neighbour.
 */
package ru.GallaLix.Interface;

/**
 * Marked final, so it cannot be subclassed. It declares no constructor, so Java supplies a default
 * one, but an instance would carry no state and every member is read through the class name.
 * Because each field is a constant variable, javac copies its value into every class that reads
 * it. Editing a value here therefore does not reach already compiled readers until they are
 * recompiled as well.
 */
public final class R$drawable {
    /**
     * Smallest value in the table: 0x7f020000 is 2130837504 in decimal. Every value shares the
     * 0x7f02 prefix, which keeps the sign bit clear, so every constant here is a positive int and
     * none equals 0 or -1. The six ab_ names on this and the next lines take 0x7f020000 to
     * 0x7f020005 in name order.
     */
    public static final int ab_background_textured_et=0x7f020000;
    public static final int ab_bottom_solid_et=0x7f020001;
    public static final int ab_solid_et=0x7f020002;
    public static final int ab_stacked_solid_et=0x7f020003;
    public static final int ab_texture_tile_et=0x7f020004;
    public static final int ab_transparent_et=0x7f020005;
    /**
     * The abc_ group runs without a gap from 0x7f02000c's neighbours 0x7f020006 up to 0x7f02005c,
     * which is 87 names for 87 values. Most come in dark and light pairs one value apart, for
     * example abc_ab_solid_dark_holo 0x7f02000c and abc_ab_solid_light_holo 0x7f02000d. That
     * adjacency comes only from sorting the names, so code that picks a theme variant should name
     * the constant it wants rather than add 1 to the other one.
     */
    public static final int abc_ab_bottom_solid_dark_holo=0x7f020006;
    public static final int abc_ab_bottom_solid_light_holo=0x7f020007;
    public static final int abc_ab_bottom_transparent_dark_holo=0x7f020008;
    public static final int abc_ab_bottom_transparent_light_holo=0x7f020009;
    public static final int abc_ab_share_pack_holo_dark=0x7f02000a;
    public static final int abc_ab_share_pack_holo_light=0x7f02000b;
    public static final int abc_ab_solid_dark_holo=0x7f02000c;
    public static final int abc_ab_solid_light_holo=0x7f02000d;
    public static final int abc_ab_stacked_solid_dark_holo=0x7f02000e;
    public static final int abc_ab_stacked_solid_light_holo=0x7f02000f;
    public static final int abc_ab_stacked_transparent_dark_holo=0x7f020010;
    public static final int abc_ab_stacked_transparent_light_holo=0x7f020011;
    public static final int abc_ab_transparent_dark_holo=0x7f020012;
    public static final int abc_ab_transparent_light_holo=0x7f020013;
    public static final int abc_cab_background_bottom_holo_dark=0x7f020014;
    public static final int abc_cab_background_bottom_holo_light=0x7f020015;
    public static final int abc_cab_background_top_holo_dark=0x7f020016;
    public static final int abc_cab_background_top_holo_light=0x7f020017;
    public static final int abc_ic_ab_back_holo_dark=0x7f020018;
    public static final int abc_ic_ab_back_holo_light=0x7f020019;
    public static final int abc_ic_cab_done_holo_dark=0x7f02001a;
    public static final int abc_ic_cab_done_holo_light=0x7f02001b;
    public static final int abc_ic_clear=0x7f02001c;
    public static final int abc_ic_clear_disabled=0x7f02001d;
    public static final int abc_ic_clear_holo_light=0x7f02001e;
    public static final int abc_ic_clear_normal=0x7f02001f;
    public static final int abc_ic_clear_search_api_disabled_holo_light=0x7f020020;
    public static final int abc_ic_clear_search_api_holo_light=0x7f020021;
    public static final int abc_ic_commit_search_api_holo_dark=0x7f020022;
    public static final int abc_ic_commit_search_api_holo_light=0x7f020023;
    public static final int abc_ic_go=0x7f020024;
    public static final int abc_ic_go_search_api_holo_light=0x7f020025;
    public static final int abc_ic_menu_moreoverflow_normal_holo_dark=0x7f020026;
    public static final int abc_ic_menu_moreoverflow_normal_holo_light=0x7f020027;
    public static final int abc_ic_menu_share_holo_dark=0x7f020028;
    public static final int abc_ic_menu_share_holo_light=0x7f020029;
    public static final int abc_ic_search=0x7f02002a;
    public static final int abc_ic_search_api_holo_light=0x7f02002b;
    public static final int abc_ic_voice_search=0x7f02002c;
    public static final int abc_ic_voice_search_api_holo_light=0x7f02002d;
    public static final int abc_item_background_holo_dark=0x7f02002e;
    public static final int abc_item_background_holo_light=0x7f02002f;
    public static final int abc_list_divider_holo_dark=0x7f020030;
    public static final int abc_list_divider_holo_light=0x7f020031;
    public static final int abc_list_focused_holo=0x7f020032;
    public static final int abc_list_longpressed_holo=0x7f020033;
    public static final int abc_list_pressed_holo_dark=0x7f020034;
    public static final int abc_list_pressed_holo_light=0x7f020035;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f020036;
    public static final int abc_list_selector_background_transition_holo_light=0x7f020037;
    public static final int abc_list_selector_disabled_holo_dark=0x7f020038;
    public static final int abc_list_selector_disabled_holo_light=0x7f020039;
    public static final int abc_list_selector_holo_dark=0x7f02003a;
    public static final int abc_list_selector_holo_light=0x7f02003b;
    public static final int abc_menu_dropdown_panel_holo_dark=0x7f02003c;
    public static final int abc_menu_dropdown_panel_holo_light=0x7f02003d;
    public static final int abc_menu_hardkey_panel_holo_dark=0x7f02003e;
    public static final int abc_menu_hardkey_panel_holo_light=0x7f02003f;
    public static final int abc_search_dropdown_dark=0x7f020040;
    public static final int abc_search_dropdown_light=0x7f020041;
    public static final int abc_spinner_ab_default_holo_dark=0x7f020042;
    public static final int abc_spinner_ab_default_holo_light=0x7f020043;
    public static final int abc_spinner_ab_disabled_holo_dark=0x7f020044;
    public static final int abc_spinner_ab_disabled_holo_light=0x7f020045;
    public static final int abc_spinner_ab_focused_holo_dark=0x7f020046;
    public static final int abc_spinner_ab_focused_holo_light=0x7f020047;
    public static final int abc_spinner_ab_holo_dark=0x7f020048;
    public static final int abc_spinner_ab_holo_light=0x7f020049;
    public static final int abc_spinner_ab_pressed_holo_dark=0x7f02004a;
    public static final int abc_spinner_ab_pressed_holo_light=0x7f02004b;
    public static final int abc_tab_indicator_ab_holo=0x7f02004c;
    public static final int abc_tab_selected_focused_holo=0x7f02004d;
    public static final int abc_tab_selected_holo=0x7f02004e;
    public static final int abc_tab_selected_pressed_holo=0x7f02004f;
    public static final int abc_tab_unselected_pressed_holo=0x7f020050;
    public static final int abc_textfield_search_default_holo_dark=0x7f020051;
    public static final int abc_textfield_search_default_holo_light=0x7f020052;
    public static final int abc_textfield_search_right_default_holo_dark=0x7f020053;
    public static final int abc_textfield_search_right_default_holo_light=0x7f020054;
    public static final int abc_textfield_search_right_selected_holo_dark=0x7f020055;
    public static final int abc_textfield_search_right_selected_holo_light=0x7f020056;
    public static final int abc_textfield_search_selected_holo_dark=0x7f020057;
    public static final int abc_textfield_search_selected_holo_light=0x7f020058;
    public static final int abc_textfield_searchview_holo_dark=0x7f020059;
    public static final int abc_textfield_searchview_holo_light=0x7f02005a;
    public static final int abc_textfield_searchview_right_holo_dark=0x7f02005b;
    public static final int abc_textfield_searchview_right_holo_light=0x7f02005c;
    public static final int alarm_icon=0x7f02005d;
    public static final int alert_button_pressed=0x7f02005e;
    /**
     * Each aprl_button_ name is followed by its _pressed partner one value higher. For example,
     * aprl_button_tram is 0x7f020063 and aprl_button_tram_pressed is 0x7f020064. The four pairs
     * fill 0x7f02005f to 0x7f020066 with no gap.
     */
    public static final int aprl_button_favorite=0x7f02005f;
    public static final int aprl_button_favorite_pressed=0x7f020060;
    public static final int aprl_button_photo=0x7f020061;
    public static final int aprl_button_photo_pressed=0x7f020062;
    public static final int aprl_button_tram=0x7f020063;
    public static final int aprl_button_tram_pressed=0x7f020064;
    public static final int aprl_button_troll=0x7f020065;
    public static final int aprl_button_troll_pressed=0x7f020066;
    public static final int arrow_down_list=0x7f020067;
    public static final int arrow_load=0x7f020068;
    public static final int arrow_load_press=0x7f020069;
    public static final int arrow_up_list_gray=0x7f02006a;
    /**
     * First place where the values leave name order. avtb_color_drawable is 0x7f0201f0 and
     * avtb_color_pressed is 0x7f0201f1, yet the next name, backgroun_header, drops back to
     * 0x7f02006b. The same jump into the 0x7f0201f0 to 0x7f02020a range recurs for 27 names
     * scattered through the file, such as city_chooser_color_press, list_divider,
     * stop_color_drawable and the vpi__tab_ names. The table is sorted by name, not by value.
     */
    public static final int avtb_color_drawable=0x7f0201f0;
    public static final int avtb_color_pressed=0x7f0201f1;
    public static final int backgroun_header=0x7f02006b;
    public static final int background_alert_button=0x7f02006c;
    public static final int background_alert_button_orange=0x7f02006d;
    public static final int background_menu=0x7f02006e;
    public static final int background_menu_defoult=0x7f02006f;
    public static final int background_menu_pressed=0x7f020070;
    /**
     * The names boobs00 to boobs17 are 18 zero-padded names, so their ASCII order equals their
     * numeric order. Their values run without a gap from 0x7f020071 to 0x7f020082. For example,
     * boobs00 plus 5 gives 0x7f020076, which is boobs05. Compare progressbar_ further down, where
     * unpadded numbers make this arithmetic give the wrong name.
     */
    public static final int boobs00=0x7f020071;
    public static final int boobs01=0x7f020072;
    public static final int boobs02=0x7f020073;
    public static final int boobs03=0x7f020074;
    public static final int boobs04=0x7f020075;
    public static final int boobs05=0x7f020076;
    public static final int boobs06=0x7f020077;
    public static final int boobs07=0x7f020078;
    public static final int boobs08=0x7f020079;
    public static final int boobs09=0x7f02007a;
    public static final int boobs10=0x7f02007b;
    public static final int boobs11=0x7f02007c;
    public static final int boobs12=0x7f02007d;
    public static final int boobs13=0x7f02007e;
    public static final int boobs14=0x7f02007f;
    public static final int boobs15=0x7f020080;
    public static final int boobs16=0x7f020081;
    public static final int boobs17=0x7f020082;
    /**
     * btn_cab_done_et (0x7f020084) sorts between btn_cab_done_default_et (0x7f020083) and
     * btn_cab_done_focused_et (0x7f020085), because d < e < f in ASCII. The name without a state
     * word is therefore not the first of its four siblings. Only the shared prefix ties the group
     * together.
     */
    public static final int btn_cab_done_default_et=0x7f020083;
    public static final int btn_cab_done_et=0x7f020084;
    public static final int btn_cab_done_focused_et=0x7f020085;
    public static final int btn_cab_done_pressed_et=0x7f020086;
    /**
     * The btn_check_ names take ten values from 0x7f020087 to 0x7f020090. All off states come
     * before all on states because "off" sorts before "on".
     */
    public static final int btn_check_off_disabled_focused_holo_light=0x7f020087;
    public static final int btn_check_off_disabled_holo_light=0x7f020088;
    public static final int btn_check_off_focused_holo_light=0x7f020089;
    public static final int btn_check_off_holo_light=0x7f02008a;
    public static final int btn_check_off_pressed_holo_light=0x7f02008b;
    public static final int btn_check_on_disabled_focused_holo_light=0x7f02008c;
    public static final int btn_check_on_disabled_holo_light=0x7f02008d;
    public static final int btn_check_on_focused_holo_light=0x7f02008e;
    public static final int btn_check_on_holo_light=0x7f02008f;
    public static final int btn_check_on_pressed_holo_light=0x7f020090;
    /**
     * btn_radio_holo_light has no on or off part. Because h sorts before o, it comes first in the
     * radio group at 0x7f020091, ahead of the ten off and on names that follow up to 0x7f02009b.
     */
    public static final int btn_radio_holo_light=0x7f020091;
    public static final int btn_radio_off_disabled_focused_holo_light=0x7f020092;
    public static final int btn_radio_off_disabled_holo_light=0x7f020093;
    public static final int btn_radio_off_focused_holo_light=0x7f020094;
    public static final int btn_radio_off_holo_light=0x7f020095;
    public static final int btn_radio_off_pressed_holo_light=0x7f020096;
    public static final int btn_radio_on_disabled_focused_holo_light=0x7f020097;
    public static final int btn_radio_on_disabled_holo_light=0x7f020098;
    public static final int btn_radio_on_focused_holo_light=0x7f020099;
    public static final int btn_radio_on_holo_light=0x7f02009a;
    public static final int btn_radio_on_pressed_holo_light=0x7f02009b;
    /**
     * The six bubble_ colour names take 0x7f02009c to 0x7f0200a1 in alphabetical colour order, not
     * in any order a colour picker might expect.
     */
    public static final int bubble_blue=0x7f02009c;
    public static final int bubble_green=0x7f02009d;
    public static final int bubble_orange=0x7f02009e;
    public static final int bubble_purple=0x7f02009f;
    public static final int bubble_red=0x7f0200a0;
    public static final int bubble_white=0x7f0200a1;
    /**
     * The bus_, shuttle_, tram_ and trol_ families each have colormini_gray_icon, colormini_icon,
     * list_icon and page_bar_icon names. Only bus_ also has page_icon, at 0x7f0200a6. The gray
     * variant sorts first, so bus_colormini_gray_icon 0x7f0200a2 is one below bus_colormini_icon
     * 0x7f0200a3.
     */
    public static final int bus_colormini_gray_icon=0x7f0200a2;
    public static final int bus_colormini_icon=0x7f0200a3;
    public static final int bus_list_icon=0x7f0200a4;
    public static final int bus_page_bar_icon=0x7f0200a5;
    public static final int bus_page_icon=0x7f0200a6;
    public static final int button_green_selector=0x7f0200a7;
    public static final int button_orange_selector=0x7f0200a8;
    public static final int cab_background_bottom_et=0x7f0200a9;
    public static final int cab_background_top_et=0x7f0200aa;
    public static final int cansel_search_background=0x7f0200ab;
    public static final int card_both=0x7f0200ac;
    public static final int card_both_h=0x7f0200ad;
    public static final int card_both_h_press=0x7f0200ae;
    public static final int card_down_def=0x7f0200af;
    public static final int card_down_pressed=0x7f0200b0;
    public static final int card_up_def=0x7f0200b1;
    public static final int card_up_pressed=0x7f0200b2;
    /**
     * The four checkbox_filter_ names take 0x7f0200b3 to 0x7f0200b6. This group spells its last
     * member troll, while filter_trol_ and ic_maps_trol_ use trol. Code that assembles these names
     * as strings must use each group's exact spelling.
     */
    public static final int checkbox_filter_bus=0x7f0200b3;
    public static final int checkbox_filter_shuttle=0x7f0200b4;
    public static final int checkbox_filter_tram=0x7f0200b5;
    public static final int checkbox_filter_troll=0x7f0200b6;
    /**
     * city_chooser_color_press jumps to 0x7f0201f2 while its sorted neighbour
     * city_chooser_list_item_background stays at 0x7f0200b7. The two are related only by prefix,
     * not by value.
     */
    public static final int city_chooser_color_press=0x7f0201f2;
    public static final int city_chooser_list_item_background=0x7f0200b7;
    /**
     * claster1 to claster3 are 0x7f0200b8 to 0x7f0200ba, so claster1 plus (n minus 1) gives
     * clastern for n from 1 to 3.
     */
    public static final int claster1=0x7f0200b8;
    public static final int claster2=0x7f0200b9;
    public static final int claster3=0x7f0200ba;
    public static final int close=0x7f0200bb;
    /**
     * The com_mixpanel_android_ group is 28 names on 28 consecutive values, 0x7f0200bc to
     * 0x7f0200d7. Each arrow direction has four forms: plain, _faded, _insets and _states. For
     * example, arrowleft is 0x7f0200bc and arrowleft_states is 0x7f0200bf, three values above it.
     */
    public static final int com_mixpanel_android_arrowleft=0x7f0200bc;
    public static final int com_mixpanel_android_arrowleft_faded=0x7f0200bd;
    public static final int com_mixpanel_android_arrowleft_insets=0x7f0200be;
    public static final int com_mixpanel_android_arrowleft_states=0x7f0200bf;
    public static final int com_mixpanel_android_arrowright=0x7f0200c0;
    public static final int com_mixpanel_android_arrowright_faded=0x7f0200c1;
    public static final int com_mixpanel_android_arrowright_insets=0x7f0200c2;
    public static final int com_mixpanel_android_arrowright_states=0x7f0200c3;
    public static final int com_mixpanel_android_checkmark=0x7f0200c4;
    public static final int com_mixpanel_android_checkmark_states=0x7f0200c5;
    public static final int com_mixpanel_android_choice_first_states=0x7f0200c6;
    public static final int com_mixpanel_android_choice_last_states=0x7f0200c7;
    public static final int com_mixpanel_android_choice_middle_states=0x7f0200c8;
    public static final int com_mixpanel_android_close=0x7f0200c9;
    public static final int com_mixpanel_android_cta_button=0x7f0200ca;
    public static final int com_mixpanel_android_cta_button_highlight=0x7f0200cb;
    public static final int com_mixpanel_android_logo=0x7f0200cc;
    public static final int com_mixpanel_android_nocolor_list=0x7f0200cd;
    public static final int com_mixpanel_android_notification_placeholder=0x7f0200ce;
    public static final int com_mixpanel_android_rounded_bottom=0x7f0200cf;
    public static final int com_mixpanel_android_rounded_bottom_selected=0x7f0200d0;
    public static final int com_mixpanel_android_rounded_top=0x7f0200d1;
    public static final int com_mixpanel_android_rounded_top_selected=0x7f0200d2;
    public static final int com_mixpanel_android_square=0x7f0200d3;
    public static final int com_mixpanel_android_square_dropshadow=0x7f0200d4;
    public static final int com_mixpanel_android_square_nodropshadow=0x7f0200d5;
    public static final int com_mixpanel_android_square_selected=0x7f0200d6;
    public static final int com_mixpanel_android_text_answer_border=0x7f0200d7;
    /**
     * The common_signin_btn_ group is 24 consecutive values, 0x7f0200d8 to 0x7f0200ef. The icon_
     * half takes the first 12 and the text_ half the last 12. So a text_ constant is exactly 12
     * above the icon_ constant with the same suffix, for example icon_dark 0x7f0200d8 and
     * text_dark 0x7f0200e4.
     */
    public static final int common_signin_btn_icon_dark=0x7f0200d8;
    public static final int common_signin_btn_icon_disabled_dark=0x7f0200d9;
    public static final int common_signin_btn_icon_disabled_focus_dark=0x7f0200da;
    public static final int common_signin_btn_icon_disabled_focus_light=0x7f0200db;
    public static final int common_signin_btn_icon_disabled_light=0x7f0200dc;
    public static final int common_signin_btn_icon_focus_dark=0x7f0200dd;
    public static final int common_signin_btn_icon_focus_light=0x7f0200de;
    public static final int common_signin_btn_icon_light=0x7f0200df;
    public static final int common_signin_btn_icon_normal_dark=0x7f0200e0;
    public static final int common_signin_btn_icon_normal_light=0x7f0200e1;
    public static final int common_signin_btn_icon_pressed_dark=0x7f0200e2;
    public static final int common_signin_btn_icon_pressed_light=0x7f0200e3;
    public static final int common_signin_btn_text_dark=0x7f0200e4;
    public static final int common_signin_btn_text_disabled_dark=0x7f0200e5;
    public static final int common_signin_btn_text_disabled_focus_dark=0x7f0200e6;
    public static final int common_signin_btn_text_disabled_focus_light=0x7f0200e7;
    public static final int common_signin_btn_text_disabled_light=0x7f0200e8;
    public static final int common_signin_btn_text_focus_dark=0x7f0200e9;
    public static final int common_signin_btn_text_focus_light=0x7f0200ea;
    public static final int common_signin_btn_text_light=0x7f0200eb;
    public static final int common_signin_btn_text_normal_dark=0x7f0200ec;
    public static final int common_signin_btn_text_normal_light=0x7f0200ed;
    public static final int common_signin_btn_text_pressed_dark=0x7f0200ee;
    public static final int common_signin_btn_text_pressed_light=0x7f0200ef;
    public static final int custom_check_box=0x7f0200f0;
    public static final int custom_seek_bar=0x7f0200f1;
    public static final int custom_sipper_pressed=0x7f0200f2;
    public static final int custom_snipper_background=0x7f0200f3;
    public static final int custom_snipper_standart=0x7f0200f4;
    public static final int custom_thumb_state_default=0x7f0200f5;
    public static final int custom_thumb_state_pressed=0x7f0200f6;
    public static final int custom_thumb_state_selected=0x7f0200f7;
    public static final int default_ptr_flip=0x7f0200f8;
    public static final int default_ptr_rotate=0x7f0200f9;
    public static final int donate=0x7f0200fa;
    /**
     * The five durak_day_ names take 0x7f0200fb to 0x7f0200ff. Their suffixes alert, fav, photo,
     * tram and troll sort alphabetically, so their order does not match aprl_button_, which has no
     * alert entry.
     */
    public static final int durak_day_alert=0x7f0200fb;
    public static final int durak_day_fav=0x7f0200fc;
    public static final int durak_day_photo=0x7f0200fd;
    public static final int durak_day_tram=0x7f0200fe;
    public static final int durak_day_troll=0x7f0200ff;
    public static final int error_call_background=0x7f020100;
    public static final int error_internet_icon=0x7f020101;
    public static final int error_location=0x7f020102;
    public static final int error_not_found_transport=0x7f020103;
    public static final int error_not_internet=0x7f020104;
    public static final int error_retry_background=0x7f020105;
    /**
     * error_retry_background stays in sequence at 0x7f020105. Its _def and _pressed variants jump
     * to 0x7f0201f3 and 0x7f0201f4, and the next name, error_sleep, falls back to 0x7f020106.
     */
    public static final int error_retry_background_def=0x7f0201f3;
    public static final int error_retry_background_pressed=0x7f0201f4;
    public static final int error_sleep=0x7f020106;
    public static final int error_taxi=0x7f020107;
    public static final int exit_icon=0x7f020108;
    public static final int fav_watermark=0x7f020109;
    public static final int favorite_off_icon=0x7f02010a;
    public static final int favorite_on_icon=0x7f02010b;
    public static final int fb_arrow=0x7f02010c;
    public static final int feed_back_button__send_standart=0x7f02010d;
    public static final int feed_back_button_send=0x7f02010e;
    public static final int feed_back_button_send_pressed=0x7f02010f;
    /**
     * Each filter_ pair puts _off one value below _on, because "off" sorts before "on":
     * filter_bus_off is 0x7f020110 and filter_bus_on is 0x7f020111. The eight names cover bus,
     * shuttle, tram and trol in 0x7f020110 to 0x7f020117.
     */
    public static final int filter_bus_off=0x7f020110;
    public static final int filter_bus_on=0x7f020111;
    public static final int filter_shuttle_off=0x7f020112;
    public static final int filter_shuttle_on=0x7f020113;
    public static final int filter_tram_off=0x7f020114;
    public static final int filter_tram_on=0x7f020115;
    public static final int filter_trol_off=0x7f020116;
    public static final int filter_trol_on=0x7f020117;
    public static final int find_me=0x7f020118;
    public static final int gray_button_background=0x7f020119;
    public static final int gray_button_background_no_press=0x7f02011a;
    public static final int head_dialog=0x7f02011b;
    public static final int head_popup_city=0x7f02011c;
    public static final int head_search=0x7f02011d;
    public static final int hist_watermark=0x7f02011e;
    public static final int horizontal_div=0x7f02011f;
    public static final int ic_ab_back=0x7f020120;
    public static final int ic_ab_icon=0x7f020121;
    public static final int ic_action_exit=0x7f020122;
    public static final int ic_action_feedback=0x7f020123;
    public static final int ic_action_overflow=0x7f020124;
    public static final int ic_action_settings=0x7f020125;
    public static final int ic_filter_all_transport=0x7f020126;
    public static final int ic_filter_bus_tram=0x7f020127;
    public static final int ic_filter_bus_troll=0x7f020128;
    public static final int ic_filter_tram_troll=0x7f020129;
    public static final int ic_launcher=0x7f02012a;
    /**
     * In the ic_maps_ group, each _press name sits directly after its base. For example,
     * ic_maps_center 0x7f02012e pairs with ic_maps_center_press 0x7f02012f, and ic_maps_zoom_up
     * 0x7f020139 pairs with 0x7f02013a. The four arrow markers (bus, shuttle, tram, trol) are not
     * adjacent because other ic_maps_ names sort between them.
     */
    public static final int ic_maps_bus_arrow_marker=0x7f02012b;
    public static final int ic_maps_bus_stop=0x7f02012c;
    public static final int ic_maps_bus_stop_name=0x7f02012d;
    public static final int ic_maps_center=0x7f02012e;
    public static final int ic_maps_center_press=0x7f02012f;
    public static final int ic_maps_empty=0x7f020130;
    public static final int ic_maps_empty_press=0x7f020131;
    public static final int ic_maps_popup=0x7f020132;
    public static final int ic_maps_rotation_refresh=0x7f020133;
    public static final int ic_maps_shuttle_arrow_marker=0x7f020134;
    public static final int ic_maps_tram_arrow_marker=0x7f020135;
    public static final int ic_maps_trol_arrow_marker=0x7f020136;
    public static final int ic_maps_zoom_down=0x7f020137;
    public static final int ic_maps_zoom_down_press=0x7f020138;
    public static final int ic_maps_zoom_up=0x7f020139;
    public static final int ic_maps_zoom_up_press=0x7f02013a;
    public static final int ic_plusone_medium_off_client=0x7f02013b;
    public static final int ic_plusone_small_off_client=0x7f02013c;
    public static final int ic_plusone_standard_off_client=0x7f02013d;
    public static final int ic_plusone_tall_off_client=0x7f02013e;
    public static final int ic_settings_arrow_left_nopress=0x7f02013f;
    public static final int ic_settings_arrow_left_press=0x7f020140;
    public static final int ic_settings_arrow_right_nopress=0x7f020141;
    public static final int ic_settings_arrow_right_press=0x7f020142;
    public static final int ic_stat_notify=0x7f020143;
    public static final int ic_stat_notify_msg=0x7f020144;
    public static final int indicator_arrow=0x7f020145;
    public static final int indicator_bg_bottom=0x7f020146;
    public static final int indicator_bg_top=0x7f020147;
    /**
     * list_divider is 0x7f0201f5 and is out of sequence. The list_item_background names mix both
     * runs: the base is 0x7f020149, _both 0x7f02014a, _def 0x7f0201f6, _down 0x7f02014b, _press
     * 0x7f0201f7 and _up 0x7f02014c. So _down is only two above the base even though _def sorts
     * between them.
     */
    public static final int list_divider=0x7f0201f5;
    public static final int list_focused_et=0x7f020148;
    public static final int list_item_background=0x7f020149;
    public static final int list_item_background_both=0x7f02014a;
    public static final int list_item_background_def=0x7f0201f6;
    public static final int list_item_background_down=0x7f02014b;
    public static final int list_item_background_press=0x7f0201f7;
    public static final int list_item_background_up=0x7f02014c;
    public static final int list_view_selector=0x7f02014d;
    public static final int logo_glow=0x7f02014e;
    public static final int logo_head=0x7f02014f;
    public static final int logo_head_notif=0x7f020150;
    public static final int malevich_list_icon=0x7f020151;
    public static final int menu_dropdown_panel_et=0x7f020152;
    public static final int no_map2=0x7f020153;
    /**
     * non_cheked_drawable takes 0x7f0201f8, while its sorted neighbours no_map2 and
     * notify_dialog_btn_info are consecutive at 0x7f020153 and 0x7f020154.
     */
    public static final int non_cheked_drawable=0x7f0201f8;
    public static final int notify_dialog_btn_info=0x7f020154;
    public static final int notify_dialog_btn_new_app=0x7f020155;
    public static final int notify_dialog_btn_new_bd=0x7f020156;
    public static final int overscroll_edge=0x7f020157;
    public static final int overscroll_glow=0x7f020158;
    /**
     * The six point_ icons take 0x7f020159 to 0x7f02015e. Each _imhere_ form sorts before its
     * plain form, for example point_end_imhere_list_icon 0x7f020159 before point_end_list_icon
     * 0x7f02015a.
     */
    public static final int point_end_imhere_list_icon=0x7f020159;
    public static final int point_end_list_icon=0x7f02015a;
    public static final int point_imhere_list_icon=0x7f02015b;
    public static final int point_list_icon=0x7f02015c;
    public static final int point_start_imhere_list_icon=0x7f02015d;
    public static final int point_start_list_icon=0x7f02015e;
    public static final int preloader_city_arrow=0x7f02015f;
    public static final int preloader_logo_2=0x7f020160;
    public static final int pressed_background_et=0x7f020161;
    public static final int progress_bg_et=0x7f020162;
    public static final int progress_bg_holo_light=0x7f020163;
    public static final int progress_black=0x7f020164;
    public static final int progress_horizontal_et=0x7f020165;
    public static final int progress_horizontal_holo_light=0x7f020166;
    public static final int progress_indeterminate_horizontal_holo_light=0x7f020167;
    public static final int progress_primary_et=0x7f020168;
    public static final int progress_primary_holo_light=0x7f020169;
    public static final int progress_secondary_et=0x7f02016a;
    public static final int progress_secondary_holo_light=0x7f02016b;
    public static final int progress_white=0x7f02016c;
    /**
     * The numbers on progressbar_ are not zero-padded, so ASCII order puts 10, 11 and 12 between 1
     * and 2. progressbar_1 is 0x7f02016d, progressbar_10 is 0x7f02016e, progressbar_2 is
     * 0x7f020171 and progressbar_9 is 0x7f020178. Computing progressbar_1 plus (n minus 1) for n =
     * 2 gives 0x7f02016e, which is progressbar_10, not progressbar_2. A frame sequence must list
     * the constants by name.
     */
    public static final int progressbar_1=0x7f02016d;
    public static final int progressbar_10=0x7f02016e;
    public static final int progressbar_11=0x7f02016f;
    public static final int progressbar_12=0x7f020170;
    public static final int progressbar_2=0x7f020171;
    public static final int progressbar_3=0x7f020172;
    public static final int progressbar_4=0x7f020173;
    public static final int progressbar_5=0x7f020174;
    public static final int progressbar_6=0x7f020175;
    public static final int progressbar_7=0x7f020176;
    public static final int progressbar_8=0x7f020177;
    public static final int progressbar_9=0x7f020178;
    /**
     * These eight names use single digits, so name order and value order agree from holo1 at
     * 0x7f020179 to holo8 at 0x7f020180. Here holo1 plus (n minus 1) does give holon for n from 1
     * to 8.
     */
    public static final int progressbar_indeterminate_holo1=0x7f020179;
    public static final int progressbar_indeterminate_holo2=0x7f02017a;
    public static final int progressbar_indeterminate_holo3=0x7f02017b;
    public static final int progressbar_indeterminate_holo4=0x7f02017c;
    public static final int progressbar_indeterminate_holo5=0x7f02017d;
    public static final int progressbar_indeterminate_holo6=0x7f02017e;
    public static final int progressbar_indeterminate_holo7=0x7f02017f;
    public static final int progressbar_indeterminate_holo8=0x7f020180;
    public static final int refresh=0x7f020181;
    public static final int retry_background=0x7f020182;
    public static final int say_icon=0x7f020183;
    public static final int scrubber_control_disabled_holo=0x7f020184;
    public static final int scrubber_control_focused_holo=0x7f020185;
    public static final int scrubber_control_normal_holo=0x7f020186;
    public static final int scrubber_control_pressed_holo=0x7f020187;
    public static final int scrubber_control_selector_holo_light=0x7f020188;
    public static final int scrubber_primary_holo=0x7f020189;
    public static final int scrubber_progress_horizontal_holo_light=0x7f02018a;
    public static final int scrubber_secondary_holo=0x7f02018b;
    public static final int scrubber_track_holo_light=0x7f02018c;
    public static final int search_cancel_no_press=0x7f02018d;
    public static final int search_cancel_pressed=0x7f02018e;
    public static final int search_view_style=0x7f02018f;
    public static final int search_watermark=0x7f020190;
    public static final int seek_bar_thumb=0x7f020191;
    public static final int selectable_background_et=0x7f020192;
    public static final int settings_icon=0x7f020193;
    public static final int settings_page_select_backward=0x7f020194;
    public static final int settings_page_select_forward=0x7f020195;
    public static final int shuttle_colormini_gray_icon=0x7f020196;
    public static final int shuttle_colormini_icon=0x7f020197;
    public static final int shuttle_list_icon=0x7f020198;
    public static final int shuttle_page_bar_icon=0x7f020199;
    public static final int slide_off=0x7f02019a;
    public static final int slide_on=0x7f02019b;
    public static final int social_f=0x7f02019c;
    public static final int social_t=0x7f02019d;
    public static final int social_v=0x7f02019e;
    public static final int spinner_76_inner_holo=0x7f02019f;
    public static final int spinner_76_outer_holo=0x7f0201a0;
    public static final int spinner_ab_default_et=0x7f0201a1;
    public static final int spinner_ab_disabled_et=0x7f0201a2;
    public static final int spinner_ab_focused_et=0x7f0201a3;
    public static final int spinner_ab_pressed_et=0x7f0201a4;
    public static final int spinner_background_ab_et=0x7f0201a5;
    public static final int spinner_item_background=0x7f0201a6;
    public static final int spinner_item_pressed=0x7f0201a7;
    public static final int spinner_item_standart=0x7f0201a8;
    public static final int station_list_icon=0x7f0201a9;
    public static final int station_page_bar_icon=0x7f0201aa;
    public static final int stop_color_drawable=0x7f0201f9;
    public static final int stop_color_pressed=0x7f0201fa;
    /**
     * The 18 switch_ names fill 0x7f0201ab to 0x7f0201bc in dark and light pairs, with the dark
     * form first and one value lower. For example, switch_thumb_holo_dark is 0x7f0201b7 and
     * switch_thumb_holo_light is 0x7f0201b8.
     */
    public static final int switch_bg_disabled_holo_dark=0x7f0201ab;
    public static final int switch_bg_disabled_holo_light=0x7f0201ac;
    public static final int switch_bg_focused_holo_dark=0x7f0201ad;
    public static final int switch_bg_focused_holo_light=0x7f0201ae;
    public static final int switch_bg_holo_dark=0x7f0201af;
    public static final int switch_bg_holo_light=0x7f0201b0;
    public static final int switch_inner_holo_dark=0x7f0201b1;
    public static final int switch_inner_holo_light=0x7f0201b2;
    public static final int switch_thumb_activated_holo_dark=0x7f0201b3;
    public static final int switch_thumb_activated_holo_light=0x7f0201b4;
    public static final int switch_thumb_disabled_holo_dark=0x7f0201b5;
    public static final int switch_thumb_disabled_holo_light=0x7f0201b6;
    public static final int switch_thumb_holo_dark=0x7f0201b7;
    public static final int switch_thumb_holo_light=0x7f0201b8;
    public static final int switch_thumb_pressed_holo_dark=0x7f0201b9;
    public static final int switch_thumb_pressed_holo_light=0x7f0201ba;
    public static final int switch_track_holo_dark=0x7f0201bb;
    public static final int switch_track_holo_light=0x7f0201bc;
    /**
     * tab_gradient and the tab_ state names take 0x7f0201bd to 0x7f0201c4 in sequence. The
     * selected_ states precede the unselected_ ones, and tab_indicator_ab_et falls between
     * tab_gradient and them.
     */
    public static final int tab_gradient=0x7f0201bd;
    public static final int tab_indicator_ab_et=0x7f0201be;
    public static final int tab_selected_et=0x7f0201bf;
    public static final int tab_selected_focused_et=0x7f0201c0;
    public static final int tab_selected_pressed_et=0x7f0201c1;
    public static final int tab_unselected_et=0x7f0201c2;
    public static final int tab_unselected_focused_et=0x7f0201c3;
    public static final int tab_unselected_pressed_et=0x7f0201c4;
    public static final int textfield_activated_holo_light=0x7f0201c5;
    public static final int textfield_background_green=0x7f0201c6;
    public static final int textfield_background_orange=0x7f0201c7;
    public static final int textfield_default_holo_light=0x7f0201c8;
    /**
     * tram_color_drawable and tram_color_pressed are 0x7f0201fb and 0x7f0201fc, in the second run.
     * The tram_colormini_ names just below stay in the first run at 0x7f0201c9 onward.
     */
    public static final int tram_color_drawable=0x7f0201fb;
    public static final int tram_color_pressed=0x7f0201fc;
    public static final int tram_colormini_gray_icon=0x7f0201c9;
    public static final int tram_colormini_icon=0x7f0201ca;
    public static final int tram_list_icon=0x7f0201cb;
    public static final int tram_page_bar_icon=0x7f0201cc;
    /**
     * transparent_drawabble (0x7f0201cd) and transparent_drawable (0x7f0201fd) are separate
     * constants 48 apart. Replacing one name with the other changes which resource is referenced.
     */
    public static final int transparent_drawabble=0x7f0201cd;
    public static final int transparent_drawable=0x7f0201fd;
    /**
     * trol_color_drawable is 0x7f0201fe in the second run. This table has no trol_color_pressed to
     * pair with it, unlike stop_color_ and tram_color_.
     */
    public static final int trol_color_drawable=0x7f0201fe;
    public static final int trol_colormini_gray_icon=0x7f0201ce;
    public static final int trol_colormini_icon=0x7f0201cf;
    public static final int trol_list_icon=0x7f0201d0;
    public static final int trol_page_bar_icon=0x7f0201d1;
    /**
     * The tutor_button names are split across both runs. tutor_button is 0x7f0201ff, _disabled
     * 0x7f020200 and _pressed 0x7f020201, while _background, _background_no_pressed,
     * _background_pressed and _text_color sit at 0x7f0201d2 to 0x7f0201d5. Names one line apart
     * can be far apart in value.
     */
    public static final int tutor_button=0x7f0201ff;
    public static final int tutor_button_background=0x7f0201d2;
    public static final int tutor_button_background_no_pressed=0x7f0201d3;
    public static final int tutor_button_background_pressed=0x7f0201d4;
    public static final int tutor_button_disabled=0x7f020200;
    public static final int tutor_button_pressed=0x7f020201;
    public static final int tutor_button_text_color=0x7f0201d5;
    public static final int tutor_colormini=0x7f0201d6;
    public static final int tutor_favorites=0x7f0201d7;
    public static final int tutor_filter=0x7f0201d8;
    public static final int tutor_map1=0x7f0201d9;
    public static final int tutor_map2=0x7f0201da;
    public static final int tutor_pulltorefresh=0x7f0201db;
    public static final int tutor_routes=0x7f0201dc;
    public static final int tutor_swype=0x7f0201dd;
    public static final int tutorial_crutches_left=0x7f0201de;
    public static final int tutorial_crutches_right=0x7f0201df;
    public static final int tutorial_phone=0x7f0201e0;
    /**
     * tutorial_screen1 to tutorial_screen6 are 0x7f0201e1 to 0x7f0201e6, and tutorial_screen_empty
     * follows at 0x7f0201e7 because '_' sorts after the digits.
     */
    public static final int tutorial_screen1=0x7f0201e1;
    public static final int tutorial_screen2=0x7f0201e2;
    public static final int tutorial_screen3=0x7f0201e3;
    public static final int tutorial_screen4=0x7f0201e4;
    public static final int tutorial_screen5=0x7f0201e5;
    public static final int tutorial_screen6=0x7f0201e6;
    public static final int tutorial_screen_empty=0x7f0201e7;
    public static final int tutorial_window=0x7f0201e8;
    public static final int useit=0x7f0201e9;
    public static final int vertical_divider=0x7f020202;
    /**
     * vpi__tab_indicator stays in the first run at 0x7f0201ea. Its six state siblings sit at
     * 0x7f020205 to 0x7f02020a in an order unlike the name order: unselected 0x205, selected
     * 0x206, unselected_focused 0x207, selected_focused 0x208, unselected_pressed 0x209 and
     * selected_pressed 0x20a. Line order gives no hint of value order here.
     */
    public static final int vpi__tab_indicator=0x7f0201ea;
    public static final int vpi__tab_selected_focused_holo=0x7f020208;
    public static final int vpi__tab_selected_holo=0x7f020206;
    /**
     * This is the largest value in the table, 0x7f02020a, even though its name is not the last one
     * listed.
     */
    public static final int vpi__tab_selected_pressed_holo=0x7f02020a;
    public static final int vpi__tab_unselected_focused_holo=0x7f020207;
    public static final int vpi__tab_unselected_holo=0x7f020205;
    public static final int vpi__tab_unselected_pressed_holo=0x7f020209;
    public static final int welcome_home=0x7f0201eb;
    public static final int welcome_name_city_selector=0x7f0201ec;
    public static final int welcome_rb_selector=0x7f0201ed;
    /**
     * welcome_vote_orange and its _pressed form are 0x7f020203 and 0x7f020204. They sort after the
     * vpi__ names, yet their values are lower than those names' values.
     */
    public static final int welcome_vote_orange=0x7f020203;
    public static final int welcome_vote_orange_pressed=0x7f020204;
    public static final int zoom_down=0x7f0201ee;
    /**
     * zoom_up ends the first run at 0x7f0201ef, giving 496 names on 0x7f020000 to 0x7f0201ef. The
     * 27 names in the 0x7f0201f0 to 0x7f02020a run bring the total to 523 constants, which equals
     * the 523 values from 0x7f020000 to 0x7f02020a.
     */
    public static final int zoom_up=0x7f0201ef;
}
