/*
 * Maps string resource names to fixed int ids, so app code can ask Android's Resources for
 * localized text, for example getString(R$string.app_name) from a Context. The class has no
 * behavior and no mutable state, so no call order applies. Each of its 232 values is distinct, and
 * together they run without a gap from 2131099648 to 2131099879. These values must agree with the
 * resource table packaged with the app, because a lookup by an id that the table lacks throws
 * Resources.NotFoundException.
 */
package ru.GallaLix.Interface;

/**
 * Declared final with only static members, so it is read through the class name and cannot be
 * extended. Each field is a compile-time constant, so javac copies its value into every class that
 * reads it. A changed value here reaches those classes only after they are recompiled too.
 */
public final class R$string {
    /**
     * The abc_ entries down to abc_shareactionprovider_share_with_application use the prefix of
     * the Android support library's action bar, search view and share provider texts. They take
     * the consecutive ids 2131099649 through 2131099661, in name order.
     */
    public static final int abc_action_bar_home_description = 2131099649;
    public static final int abc_action_bar_up_description = 2131099650;
    public static final int abc_action_menu_overflow_description = 2131099651;
    public static final int abc_action_mode_done = 2131099652;
    public static final int abc_activity_chooser_view_see_all = 2131099653;
    public static final int abc_activitychooserview_choose_application = 2131099654;
    public static final int abc_searchview_description_clear = 2131099655;
    public static final int abc_searchview_description_query = 2131099656;
    public static final int abc_searchview_description_search = 2131099657;
    public static final int abc_searchview_description_submit = 2131099658;
    public static final int abc_searchview_description_voice = 2131099659;
    public static final int abc_shareactionprovider_share_with = 2131099660;
    public static final int abc_shareactionprovider_share_with_application = 2131099661;
    /**
     * The app's own screen texts start here. The list stays sorted by name, and each id is one
     * above the one before. For example, about_program_title gets 2131099662, right after
     * abc_shareactionprovider_share_with_application at 2131099661.
     */
    public static final int about_program_title = 2131099662;
    public static final int add_route_to_favorite = 2131099663;
    public static final int add_stop_to_favorite = 2131099664;
    public static final int alert_cancel_button_text = 2131099665;
    public static final int all_cites_was_deleted = 2131099666;
    public static final int all_routes_in_schedule = 2131099667;
    public static final int analitics_beta = 2131099668;
    /**
     * Like every field here, this holds only the int id of a string resource, never the text
     * itself. The text is fetched at runtime, so code must name the field exactly as spelled here,
     * next to analitics_beta just above.
     */
    public static final int analitycs_key = 2131099669;
    public static final int app_name = 2131099670;
    public static final int app_update = 2131099671;
    /**
     * The auth_client_ entries, with the common_google_play_services_ block further down, use the
     * prefixes of the Google Play services client library's texts. They take ids in the same
     * ascending run as their neighbors.
     */
    public static final int auth_client_needs_enabling_title = 2131099672;
    public static final int auth_client_needs_installation_title = 2131099673;
    public static final int auth_client_needs_update_title = 2131099674;
    public static final int auth_client_play_services_err_notification_msg = 2131099675;
    public static final int auth_client_requested_by_msg = 2131099676;
    public static final int auth_client_using_bad_version_title = 2131099677;
    public static final int avdeev = 2131099678;
    public static final int boobs = 2131099679;
    public static final int bus_word = 2131099680;
    public static final int can_not_send_feedback = 2131099681;
    public static final int check_update_no_updetes = 2131099682;
    public static final int check_update_title = 2131099683;
    public static final int chooser_city_download_list_text = 2131099684;
    public static final int cities_was_deleted = 2131099685;
    /**
     * The city_ entries are resolved to text at runtime, so the words a user sees depend on the
     * packaged resources and the device locale, not on this class. The class fixes only which id
     * belongs to which name.
     */
    public static final int city_case_need_case_city = 2131099686;
    public static final int city_chooser_download_text_1 = 2131099687;
    public static final int city_chooser_low_memory = 2131099688;
    public static final int city_chooser_need_select_city_text = 2131099689;
    public static final int city_download_retry_text = 2131099690;
    public static final int city_сhooser_no_internet_exception_text = 2131099691;
    public static final int clear_history = 2131099692;
    /**
     * This is the only entry outside the ascending run. It holds 2131099648, the lowest id in the
     * class, even though by name it sits between clear_history (2131099692) and
     * com_mixpanel_android_close (2131099693). Code must therefore not assume that name order and
     * id order always agree.
     */
    public static final int com_crashlytics_android_build_id = 2131099648;
    /**
     * The seven com_mixpanel_android_ entries hold 2131099693 through 2131099699 and carry the
     * prefix of the Mixpanel Android library's notification controls. The run continues at
     * 2131099700 with the Google Play services block.
     */
    public static final int com_mixpanel_android_close = 2131099693;
    public static final int com_mixpanel_android_done = 2131099694;
    public static final int com_mixpanel_android_exit = 2131099695;
    public static final int com_mixpanel_android_logo = 2131099696;
    public static final int com_mixpanel_android_next = 2131099697;
    public static final int com_mixpanel_android_notification_image = 2131099698;
    public static final int com_mixpanel_android_previous = 2131099699;
    /**
     * The common_google_play_services_ block runs from 2131099700 to 2131099717. The two
     * common_signin_ entries after it take 2131099718 and 2131099719, so the sequence stays
     * unbroken.
     */
    public static final int common_google_play_services_enable_button = 2131099700;
    public static final int common_google_play_services_enable_text = 2131099701;
    public static final int common_google_play_services_enable_title = 2131099702;
    public static final int common_google_play_services_install_button = 2131099703;
    public static final int common_google_play_services_install_text_phone = 2131099704;
    public static final int common_google_play_services_install_text_tablet = 2131099705;
    public static final int common_google_play_services_install_title = 2131099706;
    public static final int common_google_play_services_invalid_account_text = 2131099707;
    public static final int common_google_play_services_invalid_account_title = 2131099708;
    public static final int common_google_play_services_network_error_text = 2131099709;
    public static final int common_google_play_services_network_error_title = 2131099710;
    public static final int common_google_play_services_unknown_issue = 2131099711;
    public static final int common_google_play_services_unsupported_date_text = 2131099712;
    public static final int common_google_play_services_unsupported_text = 2131099713;
    public static final int common_google_play_services_unsupported_title = 2131099714;
    public static final int common_google_play_services_update_button = 2131099715;
    public static final int common_google_play_services_update_text = 2131099716;
    public static final int common_google_play_services_update_title = 2131099717;
    public static final int common_signin_button_text = 2131099718;
    public static final int common_signin_button_text_long = 2131099719;
    public static final int current_city_was_deleted = 2131099720;
    /**
     * The three data_transporter_ ids, 2131099721 to 2131099723, are plain ints like every other
     * field. What text each one resolves to is set by the packaged resources, not here.
     */
    public static final int data_transporter_glonass_ural = 2131099721;
    public static final int data_transporter_rmosgortrans = 2131099722;
    public static final int data_transporter_spbgku = 2131099723;
    public static final int db_update = 2131099724;
    public static final int delete_word = 2131099725;
    /**
     * The four description_icon_ ids, 2131099726 to 2131099729, are kept apart from the bus_word,
     * tram_word and troll_word ids. Code that needs both a label and an icon description therefore
     * reads two different resources.
     */
    public static final int description_icon_bus = 2131099726;
    public static final int description_icon_shuttle_bus = 2131099727;
    public static final int description_icon_tram = 2131099728;
    public static final int description_icon_troll = 2131099729;
    public static final int description_opened_page = 2131099730;
    public static final int dialog_city_chooser_header_text = 2131099731;
    public static final int dialog_update_alert_title = 2131099732;
    public static final int dik = 2131099733;
    public static final int dm_unzip_word = 2131099734;
    public static final int do_not_remind = 2131099735;
    public static final int dont_show_agane = 2131099736;
    public static final int download_city = 2131099737;
    public static final int download_word = 2131099738;
    public static final int error_load = 2131099739;
    /**
     * The feed_back_ entries come before the feedback_ entries because '_' (95) sorts before 'b'
     * (98). This is why feed_back_title at 2131099749 is directly followed by feedback_msg_empty
     * at 2131099750.
     */
    public static final int faq_menu_title = 2131099740;
    public static final int favourite_word = 2131099741;
    public static final int feed_back_button_send_text = 2131099742;
    public static final int feed_back_hint_edit_text = 2131099743;
    public static final int feed_back_message_sended_text_1 = 2131099744;
    public static final int feed_back_message_sended_text_2 = 2131099745;
    public static final int feed_back_sending_msg_text = 2131099746;
    public static final int feed_back_text_1 = 2131099747;
    public static final int feed_back_text_2 = 2131099748;
    public static final int feed_back_title = 2131099749;
    public static final int feedback_msg_empty = 2131099750;
    public static final int feedback_object_empty = 2131099751;
    public static final int fragment_route_stops_unavailable_capability_in_city = 2131099752;
    /**
     * ga_trackingId and the google_ entries after it hold resource ids only. Whatever key or
     * identifier text they point to is read through Resources at runtime.
     */
    public static final int ga_trackingId = 2131099753;
    public static final int google_data = 2131099754;
    public static final int google_maps_api_v2_release = 2131099755;
    public static final int have_word = 2131099756;
    public static final int history_is_cleaning = 2131099757;
    public static final int i_find_you = 2131099758;
    public static final int last_update = 2131099759;
    /**
     * locale is an id like the others, so getString on it returns whatever text the active
     * resource configuration supplies for that name.
     */
    public static final int locale = 2131099760;
    public static final int m = 2131099761;
    public static final int map_problem_fisrt_time_big_text = 2131099762;
    public static final int map_problem_more = 2131099763;
    public static final int map_problem_text_info = 2131099764;
    public static final int menu_exit_title = 2131099765;
    public static final int menu_feedback_title = 2131099766;
    public static final int menu_search_title = 2131099767;
    public static final int menu_settings_title = 2131099768;
    public static final int min = 2131099769;
    public static final int moscow_dialog_invalid_email = 2131099770;
    public static final int no_answer_from_serwer = 2131099771;
    public static final int no_favorites = 2131099772;
    public static final int no_history = 2131099773;
    public static final int no_offline_cities = 2131099774;
    public static final int no_updates = 2131099775;
    public static final int not_now = 2131099776;
    /**
     * The notification_ block runs from 2131099777 to 2131099796, twenty consecutive ids. Texts
     * with a _taxi or _2 suffix are separate resources with ids of their own, not variants picked
     * from one id.
     */
    public static final int notification_activity_no_notification_message = 2131099777;
    public static final int notification_bad_location_settings = 2131099778;
    public static final int notification_call = 2131099779;
    public static final int notification_error_load = 2131099780;
    public static final int notification_error_not_found = 2131099781;
    public static final int notification_error_not_found_taxi = 2131099782;
    public static final int notification_error_sleep = 2131099783;
    public static final int notification_error_sleep_2 = 2131099784;
    public static final int notification_error_sleep_taxi = 2131099785;
    public static final int notification_message_new_update = 2131099786;
    public static final int notification_no_internet = 2131099787;
    public static final int notification_not_found_location = 2131099788;
    public static final int notification_on = 2131099789;
    public static final int notification_tell_more = 2131099790;
    public static final int notification_title_news = 2131099791;
    public static final int notification_trouble_data_transfer = 2131099792;
    public static final int notification_try_again = 2131099793;
    public static final int notification_unknown_error = 2131099794;
    public static final int notification_update_app = 2131099795;
    public static final int notification_update_db = 2131099796;
    public static final int okey = 2131099797;
    public static final int osipkin = 2131099798;
    /**
     * The six pull_to_refresh_ ids run from 2131099799 to 2131099804. The from_bottom forms come
     * first because 'f' sorts before 'p' and 'r' in the name that follows the shared prefix.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131099799;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099800;
    public static final int pull_to_refresh_from_bottom_release_label = 2131099801;
    public static final int pull_to_refresh_pull_label = 2131099802;
    public static final int pull_to_refresh_refreshing_label = 2131099803;
    public static final int pull_to_refresh_release_label = 2131099804;
    public static final int read_data = 2131099805;
    public static final int remind_me_later = 2131099806;
    public static final int remove_route_from_favorite = 2131099807;
    public static final int remove_stop_from_favorite = 2131099808;
    public static final int resents_in_schedule = 2131099809;
    public static final int retry_word = 2131099810;
    public static final int route_add_to_favorites = 2131099811;
    public static final int route_delet_from_favorites = 2131099812;
    public static final int rovkin = 2131099813;
    /**
     * The search_ entries, 2131099814 to 2131099817, sit between rovkin and select_object_message
     * in plain name order. Search hint and search result texts are therefore separate lookups.
     */
    public static final int search_fragment_search_query_hint = 2131099814;
    public static final int search_help = 2131099815;
    public static final int search_hint = 2131099816;
    public static final int search_not_found = 2131099817;
    public static final int select_object_message = 2131099818;
    public static final int settings_select_starting_page_left_button = 2131099819;
    public static final int settings_select_starting_page_right_button = 2131099820;
    public static final int settings_title = 2131099821;
    public static final int shuttle_bus = 2131099822;
    public static final int society_vk = 2131099823;
    public static final int start_string = 2131099824;
    public static final int stop_add_to_favorites = 2131099825;
    public static final int stop_delete_from_favorites = 2131099826;
    /**
     * textOff, textOffET, textOn and textOnET hold 2131099827 to 2131099830. The shorter name
     * sorts before the longer one that extends it, so textOff comes right before textOffET.
     */
    public static final int textOff = 2131099827;
    public static final int textOffET = 2131099828;
    public static final int textOn = 2131099829;
    public static final int textOnET = 2131099830;
    public static final int tram_word = 2131099831;
    public static final int troll_word = 2131099832;
    public static final int update_word = 2131099833;
    public static final int version_word = 2131099834;
    /**
     * The two vk_ entries take 2131099835 and 2131099836. The id sequence continues from them into
     * the welcome_ block without a gap.
     */
    public static final int vk_enter_captcha_text = 2131099835;
    public static final int vk_retry = 2131099836;
    /**
     * The welcome_ block is the largest group, with forty-two ids running from 2131099837 to
     * 2131099878. Sub-prefixes such as welcome_page_ and welcome_vote_dialog_ each stay contiguous
     * because of the name ordering.
     */
    public static final int welcome_awesome_word = 2131099837;
    public static final int welcome_city_case_other_city_text = 2131099838;
    public static final int welcome_dialog_send_email_toast = 2131099839;
    public static final int welcome_moscow_dialog_text_1 = 2131099840;
    public static final int welcome_moscow_dialog_text_2 = 2131099841;
    public static final int welcome_moscow_title = 2131099842;
    public static final int welcome_page_choose_city = 2131099843;
    public static final int welcome_page_choose_your_city = 2131099844;
    public static final int welcome_page_done = 2131099845;
    public static final int welcome_page_download_city_word = 2131099846;
    public static final int welcome_page_error_load = 2131099847;
    public static final int welcome_page_license_text = 2131099848;
    public static final int welcome_page_load_city_list = 2131099849;
    public static final int welcome_page_no_internet_message = 2131099850;
    public static final int welcome_page_no_internet_title = 2131099851;
    public static final int welcome_page_server_problem_message = 2131099852;
    public static final int welcome_page_server_problem_title = 2131099853;
    public static final int welcome_page_skip_tutor = 2131099854;
    public static final int welcome_page_slogan = 2131099855;
    public static final int welcome_page_start_button = 2131099856;
    public static final int welcome_page_unzip_city_word = 2131099857;
    public static final int welcome_search_city_positive_button = 2131099858;
    public static final int welcome_search_city_title = 2131099859;
    public static final int welcome_send_email_get_your_email = 2131099860;
    public static final int welcome_send_email_tell_your_friends = 2131099861;
    public static final int welcome_vk_post_text = 2131099862;
    /**
     * The three count_people variants have distinct ids: 2131099863, 2131099864 and 2131099865.
     * Each resolves to its own text, and none is derived from another.
     */
    public static final int welcome_vote_dialog_count_people_firs = 2131099863;
    public static final int welcome_vote_dialog_count_people_more_1 = 2131099864;
    public static final int welcome_vote_dialog_count_people_until_1 = 2131099865;
    public static final int welcome_vote_dialog_invite_your_friends = 2131099866;
    public static final int welcome_vote_dialog_man_word = 2131099867;
    public static final int welcome_vote_dialog_people = 2131099868;
    public static final int welcome_vote_dialog_title = 2131099869;
    public static final int welcome_vote_dialog_vote_for_you_city = 2131099870;
    public static final int welcome_vote_dialog_you_want_etransport = 2131099871;
    public static final int welcome_vote_retry_dialog_negative_button = 2131099872;
    public static final int welcome_vote_retry_dialog_positive_button = 2131099873;
    public static final int welcome_vote_retry_dialog_text_1 = 2131099874;
    public static final int welcome_vote_retry_dialog_text_2 = 2131099875;
    public static final int welcome_vote_retry_dialog_title = 2131099876;
    public static final int welcome_vote_word = 2131099877;
    public static final int welcome_your_first_word = 2131099878;
    /**
     * Holds 2131099879, the highest id here. Since 2131099648 + 231 = 2131099879, the 232 fields
     * fill the whole range with no gap and no duplicate.
     */
    public static final int you_have_only_one_city = 2131099879;

    /**
     * A public no-argument constructor. An instance carries nothing, since every field is static,
     * so the fields are reached as R$string.name without creating an object.
     */
    public R$string() {
    }
}
