package ru.GallaLix.Interface;

/** <p>Contains the resource IDs the XML file defines. You can use this to identify elements and apply functions on them.</p>
  */
public final class R$array {
	/**
	 <p>Constant Value:</p>
<p>2131165184 (0x7f070000)</p>
	 */
	public static final int country_codes=0x7f070000;
	/**
	 <p>Constant Value:</p>
<p>2131165185 (0x7f070001)</p>
	 
	 */
	public static final int feed_back_object=0x7f070001;
	/**
	 <p>Constant Value:</p>
<p>2131165186 (0x7f070002)</p>
	 
	 */
	public static final int locale_code=0x7f070002;
	/**
	 <p>Constant Value:</p>
<p>2131165187 (0x7f070003)</p>
	 
	 */
	public static final int locale_name=0x7f070003;
	/**
	 <p>Constant Value:</p>
<p>2131165188 (0x7f070004)</p>
	 
	 */
	public static final int route_page_title_circle=0x7f070004;
	/**
	 <p>Constant Value:</p>
<p>2131165189 (0x7f070005)</p>
	 
	 */
	public static final int route_page_title_double=0x7f070005;
	/**
	 <p>Constant Value:</p>
<p>2131165190 (0x7f070006)</p>
	 
	 */
	public static final int schedule_page_title=0x7f070006;
	/**
	 <p>Constant Value:</p>
<p>2131165191 (0x7f070007)</p>
	 
	 */
	public static final int search_page_title=0x7f070007;
	/**
	 <p>Constant Value:</p>
<p>2131165192 (0x7f070008)</p>
	 
	 */
	public static final int settings_group_customization_subtitle=0x7f070008;
	/**
	 <p>Constant Value:</p>
<p>2131165193 (0x7f070009)</p>
	 
	 */
	public static final int settings_group_customization_title=0x7f070009;
	/**
	 <p>Constant Value:</p>
<p>2131165194 (0x7f07000a)</p>
	 
	 */
	public static final int settings_group_data_base_subtitle=0x7f07000a;
	/**
	 <p>Constant Value:</p>
<p>2131165195 (0x7f07000b)</p>
	 
	 */
	public static final int settings_group_data_base_title=0x7f07000b;
	/**
	 <p>Constant Value:</p>
<p>2131165196 (0x7f07000c)</p>
	 
	 */
	public static final int settings_group_etransport_subtitle=0x7f07000c;
	/**
	 <p>Constant Value:</p>
<p>2131165197 (0x7f07000d)</p>
	 
	 */
	public static final int settings_group_etransport_title=0x7f07000d;
	/**
	 <p>Constant Value:</p>
<p>2131165198 (0x7f07000e)</p>
	 
	 */
	public static final int settings_group_headers=0x7f07000e;
	/**
	 <p>Constant Value:</p>
<p>2131165199 (0x7f07000f)</p>
	 
	 */
	public static final int settings_group_history_subtitle=0x7f07000f;
	/**
	 <p>Constant Value:</p>
<p>2131165200 (0x7f070010)</p>
	 
	 */
	public static final int settings_group_history_title=0x7f070010;
	/**
	 <p>Constant Value:</p>
<p>2131165201 (0x7f070011)</p>
	 
	 */
	public static final int settings_group_transport_subtitle=0x7f070011;
	/**
	 <p>Constant Value:</p>
<p>2131165202 (0x7f070012)</p>
	 
	 */
	public static final int settings_group_transport_title=0x7f070012;
	/**
	 <p>Constant Value:</p>
<p>2131165203 (0x7f070013)</p>
	 
	 */
	public static final int swipe_mane_page_titles=0x7f070013;
	/**
	 <p>Constant Value:</p>
<p>2131165204 (0x7f070014)</p>
	 
	 */
	public static final int welcome_tutor_subtitle=0x7f070014;
	/**
	 <p>Constant Value:</p>
<p>2131165205 (0x7f070015)</p>
	 
	 */
	public static final int welcome_tutor_title=0x7f070015;

	/**
	 * Holds only static array IDs, so the constructor is never needed to reach them. The type byte
	 * here is 0x07, and the entries run without gaps from 0x0000 (country_codes) to 0x0015
	 * (welcome_tutor_title), 22 in all. An ID only identifies an array. Its length and contents
	 * are not encoded in the number, so nothing can be learned about them from these constants.
	 */
	public R$array() {
	}
}
