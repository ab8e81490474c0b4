package ru.GallaLix.Interface;

/** <p>Contains the resource IDs the XML file defines. You can use this to identify elements and apply functions on them.</p>
  */
public final class R$bool {
	/**
	 <p>Constant Value:</p>
<p>2131230720 (0x7f080000)</p>
	 */
	public static final int abc_action_bar_embed_tabs_pre_jb=0x7f080000;
	/**
	 <p>Constant Value:</p>
<p>2131230721 (0x7f080001)</p>
	 
	 */
	public static final int abc_action_bar_expanded_action_views_exclusive=0x7f080001;
	/**
	 <p>Constant Value:</p>
<p>2131230722 (0x7f080002)</p>
	 
	 */
	public static final int abc_config_actionMenuItemAllCaps=0x7f080002;
	/**
	 <p>Constant Value:</p>
<p>2131230723 (0x7f080003)</p>
	 
	 */
	public static final int abc_config_allowActionMenuItemTextWithIcon=0x7f080003;
	/**
	 <p>Constant Value:</p>
<p>2131230724 (0x7f080004)</p>
	 
	 */
	public static final int abc_config_showMenuShortcutsWhenKeyboardPresent=0x7f080004;
	/**
	 <p>Constant Value:</p>
<p>2131230725 (0x7f080005)</p>
	 
	 */
	public static final int abc_split_action_bar_is_narrow=0x7f080005;
	/**
	 <p>Constant Value:</p>
<p>2131230726 (0x7f080006)</p>
	 
	 */
	public static final int default_circle_indicator_centered=0x7f080006;
	/**
	 <p>Constant Value:</p>
<p>2131230727 (0x7f080007)</p>
	 
	 */
	public static final int default_circle_indicator_snap=0x7f080007;
	/**
	 <p>Constant Value:</p>
<p>2131230728 (0x7f080008)</p>
	 
	 */
	public static final int default_title_indicator_selected_bold=0x7f080008;
	/**
	 <p>Constant Value:</p>
<p>2131230729 (0x7f080009)</p>
	 
	 */
	public static final int ga_autoActivityTracking=0x7f080009;
	/**
	 <p>Constant Value:</p>
<p>2131230730 (0x7f08000a)</p>
	 
	 */
	public static final int ga_debug=0x7f08000a;
	/**
	 <p>Constant Value:</p>
<p>2131230731 (0x7f08000b)</p>
	 
	 */
	public static final int ga_reportUncaughtExceptions=0x7f08000b;
	/**
	 <p>Constant Value:</p>
<p>2131230732 (0x7f08000c)</p>
	 
	 */
	public static final int is_rus=0x7f08000c;

	/**
	 * Contains only static boolean-resource IDs; constructing the class has no use. The type byte
	 * is 0x08, and the entries run from 0x0000 to 0x000c, 13 in all. The field holds the resource
	 * ID, not the boolean it names. Testing the ID itself, such as is_rus, for truth or zero says
	 * nothing about the configured value. That value has to be read through the resources at run
	 * time.
	 */
	public R$bool() {
	}
}
