package ru.GallaLix.Interface;

/** <p>Contains the resource IDs the XML file defines. You can use this to identify elements and apply functions on them.</p>
  */
public final class R$anim {
	/**
	 <p>Constant Value:</p>
<p>2130968576 (0x7f040000)</p>
	 */
	public static final int abc_fade_in=0x7f040000;
	/**
	 <p>Constant Value:</p>
<p>2130968577 (0x7f040001)</p>
	 
	 */
	public static final int abc_fade_out=0x7f040001;
	/**
	 <p>Constant Value:</p>
<p>2130968578 (0x7f040002)</p>
	 
	 */
	public static final int abc_slide_in_bottom=0x7f040002;
	/**
	 <p>Constant Value:</p>
<p>2130968579 (0x7f040003)</p>
	 
	 */
	public static final int abc_slide_in_top=0x7f040003;
	/**
	 <p>Constant Value:</p>
<p>2130968580 (0x7f040004)</p>
	 
	 */
	public static final int abc_slide_out_bottom=0x7f040004;
	/**
	 <p>Constant Value:</p>
<p>2130968581 (0x7f040005)</p>
	 
	 */
	public static final int abc_slide_out_top=0x7f040005;
	/**
	 <p>Constant Value:</p>
<p>2130968582 (0x7f040006)</p>
	 
	 */
	public static final int boobs=0x7f040006;
	/**
	 <p>Constant Value:</p>
<p>2130968583 (0x7f040007)</p>
	 
	 */
	public static final int com_mixpanel_android_fade_in=0x7f040007;
	/**
	 <p>Constant Value:</p>
<p>2130968584 (0x7f040008)</p>
	 
	 */
	public static final int com_mixpanel_android_fade_out=0x7f040008;
	/**
	 <p>Constant Value:</p>
<p>2130968585 (0x7f040009)</p>
	 
	 */
	public static final int com_mixpanel_android_slide_down=0x7f040009;
	/**
	 <p>Constant Value:</p>
<p>2130968586 (0x7f04000a)</p>
	 
	 */
	public static final int filter_hide=0x7f04000a;
	/**
	 <p>Constant Value:</p>
<p>2130968587 (0x7f04000b)</p>
	 
	 */
	public static final int filter_show=0x7f04000b;
	/**
	 <p>Constant Value:</p>
<p>2130968588 (0x7f04000c)</p>
	 
	 */
	public static final int first_time_info_hide=0x7f04000c;
	/**
	 <p>Constant Value:</p>
<p>2130968589 (0x7f04000d)</p>
	 
	 */
	public static final int first_time_info_show=0x7f04000d;
	/**
	 <p>Constant Value:</p>
<p>2130968590 (0x7f04000e)</p>
	 
	 */
	public static final int fragment_enter=0x7f04000e;
	/**
	 <p>Constant Value:</p>
<p>2130968591 (0x7f04000f)</p>
	 
	 */
	public static final int fragment_exit=0x7f04000f;
	/**
	 <p>Constant Value:</p>
<p>2130968592 (0x7f040010)</p>
	 
	 */
	public static final int fragment_pop_enter=0x7f040010;
	/**
	 <p>Constant Value:</p>
<p>2130968593 (0x7f040011)</p>
	 
	 */
	public static final int fragment_pop_exit=0x7f040011;
	/**
	 <p>Constant Value:</p>
<p>2130968594 (0x7f040012)</p>
	 
	 */
	public static final int layout_hide_animation=0x7f040012;
	/**
	 <p>Constant Value:</p>
<p>2130968595 (0x7f040013)</p>
	 
	 */
	public static final int layout_show_animation=0x7f040013;
	/**
	 <p>Constant Value:</p>
<p>2130968596 (0x7f040014)</p>
	 
	 */
	public static final int menu_hide=0x7f040014;
	/**
	 <p>Constant Value:</p>
<p>2130968597 (0x7f040015)</p>
	 
	 */
	public static final int menu_show=0x7f040015;
	/**
	 <p>Constant Value:</p>
<p>2130968598 (0x7f040016)</p>
	 
	 */
	public static final int progress=0x7f040016;
	/**
	 <p>Constant Value:</p>
<p>2130968599 (0x7f040017)</p>
	 
	 */
	public static final int progress_infinity=0x7f040017;
	/**
	 <p>Constant Value:</p>
<p>2130968600 (0x7f040018)</p>
	 
	 */
	public static final int progress_large_holo=0x7f040018;
	/**
	 <p>Constant Value:</p>
<p>2130968601 (0x7f040019)</p>
	 
	 */
	public static final int refresh_animation=0x7f040019;
	/**
	 <p>Constant Value:</p>
<p>2130968602 (0x7f04001a)</p>
	 
	 */
	public static final int slide_in_from_bottom=0x7f04001a;
	/**
	 <p>Constant Value:</p>
<p>2130968603 (0x7f04001b)</p>
	 
	 */
	public static final int slide_in_from_top=0x7f04001b;
	/**
	 <p>Constant Value:</p>
<p>2130968604 (0x7f04001c)</p>
	 
	 */
	public static final int slide_out_to_bottom=0x7f04001c;
	/**
	 <p>Constant Value:</p>
<p>2130968605 (0x7f04001d)</p>
	 
	 */
	public static final int slide_out_to_top=0x7f04001d;
	/**
	 <p>Constant Value:</p>
<p>2130968606 (0x7f04001e)</p>
	 
	 */
	public static final int smoth_show=0x7f04001e;
	/**
	 <p>Constant Value:</p>
<p>2130968607 (0x7f04001f)</p>
	 
	 */
	public static final int transport_list_item_hide=0x7f04001f;
	/**
	 <p>Constant Value:</p>
<p>2130968608 (0x7f040020)</p>
	 
	 */
	public static final int transport_list_item_show=0x7f040020;
	/**
	 <p>Constant Value:</p>
<p>2130968609 (0x7f040021)</p>
	 
	 */
	public static final int tutor_hide_animation=0x7f040021;
	/**
	 <p>Constant Value:</p>
<p>2130968610 (0x7f040022)</p>
	 
	 */
	public static final int tutor_show_animation=0x7f040022;

	/**
	 * This class has no instance state, so an instance adds nothing; the animation IDs are read as
	 * static fields. Each ID follows the Android 0xPPTTEEEE layout: package 0x7f, type 0x04 for
	 * this class, then a 16-bit entry index. For example, progress = 0x7f040016 is entry 0x16 =
	 * 22. Because these are static final int values, Java copies them into every class that reads
	 * them at compile time. Code built against different values keeps its old copies until it is
	 * recompiled.
	 */
	public R$anim() {
	}
}
