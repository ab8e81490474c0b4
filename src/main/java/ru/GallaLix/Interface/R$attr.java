package ru.GallaLix.Interface;

/** <p>Contains the resource IDs the XML file defines. You can use this to identify elements and apply functions on them.</p>
  */
public final class R$attr {
	/**
	 <p>Constant Value:</p>
<p>2130771968 (0x7f010000)</p>
	 */
	public static final int actionBarDivider=0x7f010000;
	/**
	 <p>Constant Value:</p>
<p>2130771969 (0x7f010001)</p>
	 
	 */
	public static final int actionBarItemBackground=0x7f010001;
	/**
	 <p>Constant Value:</p>
<p>2130771970 (0x7f010002)</p>
	 
	 */
	public static final int actionBarSize=0x7f010002;
	/**
	 <p>Constant Value:</p>
<p>2130771971 (0x7f010003)</p>
	 
	 */
	public static final int actionBarSplitStyle=0x7f010003;
	/**
	 <p>Constant Value:</p>
<p>2130771972 (0x7f010004)</p>
	 
	 */
	public static final int actionBarStyle=0x7f010004;
	/**
	 <p>Constant Value:</p>
<p>2130771973 (0x7f010005)</p>
	 
	 */
	public static final int actionBarTabBarStyle=0x7f010005;
	/**
	 <p>Constant Value:</p>
<p>2130771974 (0x7f010006)</p>
	 
	 */
	public static final int actionBarTabStyle=0x7f010006;
	/**
	 <p>Constant Value:</p>
<p>2130771975 (0x7f010007)</p>
	 
	 */
	public static final int actionBarTabTextStyle=0x7f010007;
	/**
	 <p>Constant Value:</p>
<p>2130771976 (0x7f010008)</p>
	 
	 */
	public static final int actionBarWidgetTheme=0x7f010008;
	/**
	 <p>Constant Value:</p>
<p>2130771977 (0x7f010009)</p>
	 
	 */
	public static final int actionButtonStyle=0x7f010009;
	/**
	 <p>Constant Value:</p>
<p>2130772141 (0x7f0100ad)</p>
	 
	 */
	public static final int actionDropDownStyle=0x7f0100ad;
	/**
	 <p>Constant Value:</p>
<p>2130772096 (0x7f010080)</p>
	 
	 */
	public static final int actionLayout=0x7f010080;
	/**
	 <p>Constant Value:</p>
<p>2130771978 (0x7f01000a)</p>
	 
	 */
	public static final int actionMenuTextAppearance=0x7f01000a;
	/**
	 <p>Constant Value:</p>
<p>2130771979 (0x7f01000b)</p>
	 
	 */
	public static final int actionMenuTextColor=0x7f01000b;
	/**
	 <p>Constant Value:</p>
<p>2130771980 (0x7f01000c)</p>
	 
	 */
	public static final int actionModeBackground=0x7f01000c;
	/**
	 <p>Constant Value:</p>
<p>2130771981 (0x7f01000d)</p>
	 
	 */
	public static final int actionModeCloseButtonStyle=0x7f01000d;
	/**
	 <p>Constant Value:</p>
<p>2130771982 (0x7f01000e)</p>
	 
	 */
	public static final int actionModeCloseDrawable=0x7f01000e;
	/**
	 <p>Constant Value:</p>
<p>2130771983 (0x7f01000f)</p>
	 
	 */
	public static final int actionModeCopyDrawable=0x7f01000f;
	/**
	 <p>Constant Value:</p>
<p>2130771984 (0x7f010010)</p>
	 
	 */
	public static final int actionModeCutDrawable=0x7f010010;
	/**
	 <p>Constant Value:</p>
<p>2130771985 (0x7f010011)</p>
	 
	 */
	public static final int actionModeFindDrawable=0x7f010011;
	/**
	 <p>Constant Value:</p>
<p>2130771986 (0x7f010012)</p>
	 
	 */
	public static final int actionModePasteDrawable=0x7f010012;
	/**
	 <p>Constant Value:</p>
<p>2130771987 (0x7f010013)</p>
	 
	 */
	public static final int actionModePopupWindowStyle=0x7f010013;
	/**
	 <p>Constant Value:</p>
<p>2130771988 (0x7f010014)</p>
	 
	 */
	public static final int actionModeSelectAllDrawable=0x7f010014;
	/**
	 <p>Constant Value:</p>
<p>2130771989 (0x7f010015)</p>
	 
	 */
	public static final int actionModeShareDrawable=0x7f010015;
	/**
	 <p>Constant Value:</p>
<p>2130771990 (0x7f010016)</p>
	 
	 */
	public static final int actionModeSplitBackground=0x7f010016;
	/**
	 <p>Constant Value:</p>
<p>2130771991 (0x7f010017)</p>
	 
	 */
	public static final int actionModeStyle=0x7f010017;
	/**
	 <p>Constant Value:</p>
<p>2130771992 (0x7f010018)</p>
	 
	 */
	public static final int actionModeWebSearchDrawable=0x7f010018;
	/**
	 <p>Constant Value:</p>
<p>2130771993 (0x7f010019)</p>
	 
	 */
	public static final int actionOverflowButtonStyle=0x7f010019;
	/**
	 <p>Constant Value:</p>
<p>2130772098 (0x7f010082)</p>
	 
	 */
	public static final int actionProviderClass=0x7f010082;
	/**
	 <p>Constant Value:</p>
<p>2130772097 (0x7f010081)</p>
	 
	 */
	public static final int actionViewClass=0x7f010081;
	/**
	 <p>Constant Value:</p>
<p>2130771994 (0x7f01001a)</p>
	 
	 */
	public static final int activityChooserViewStyle=0x7f01001a;
	/**
	 <p>Constant Value:</p>
<p>2130772059 (0x7f01005b)</p>
	 
	 */
	public static final int adSize=0x7f01005b;
	/**
	 <p>Constant Value:</p>
<p>2130772060 (0x7f01005c)</p>
	 
	 */
	public static final int adUnitId=0x7f01005c;
	/**
	 <p>Constant Value:</p>
<p>2130772041 (0x7f010049)</p>
	 
	 */
	public static final int background=0x7f010049;
	/**
	 <p>Constant Value:</p>
<p>2130772043 (0x7f01004b)</p>
	 
	 */
	public static final int backgroundSplit=0x7f01004b;
	/**
	 <p>Constant Value:</p>
<p>2130772042 (0x7f01004a)</p>
	 
	 */
	public static final int backgroundStacked=0x7f01004a;
	/**
	 <p>Constant Value:</p>
<p>2130771995 (0x7f01001b)</p>
	 
	 */
	public static final int buttonBarButtonStyle=0x7f01001b;
	/**
	 <p>Constant Value:</p>
<p>2130771996 (0x7f01001c)</p>
	 
	 */
	public static final int buttonBarStyle=0x7f01001c;
	/**
	 <p>Constant Value:</p>
<p>2130772082 (0x7f010072)</p>
	 
	 */
	public static final int cameraBearing=0x7f010072;
	/**
	 <p>Constant Value:</p>
<p>2130772083 (0x7f010073)</p>
	 
	 */
	public static final int cameraTargetLat=0x7f010073;
	/**
	 <p>Constant Value:</p>
<p>2130772084 (0x7f010074)</p>
	 
	 */
	public static final int cameraTargetLng=0x7f010074;
	/**
	 <p>Constant Value:</p>
<p>2130772085 (0x7f010075)</p>
	 
	 */
	public static final int cameraTilt=0x7f010075;
	/**
	 <p>Constant Value:</p>
<p>2130772086 (0x7f010076)</p>
	 
	 */
	public static final int cameraZoom=0x7f010076;
	/**
	 <p>Constant Value:</p>
<p>2130772061 (0x7f01005d)</p>
	 
	 */
	public static final int centered=0x7f01005d;
	/**
	 <p>Constant Value:</p>
<p>2130772076 (0x7f01006c)</p>
	 
	 */
	public static final int checkDrawable=0x7f01006c;
	/**
	 <p>Constant Value:</p>
<p>2130772072 (0x7f010068)</p>
	 
	 */
	public static final int checked=0x7f010068;
	/**
	 <p>Constant Value:</p>
<p>2130772073 (0x7f010069)</p>
	 
	 */
	public static final int checkedDrawable=0x7f010069;
	/**
	 <p>Constant Value:</p>
<p>2130772147 (0x7f0100b3)</p>
	 
	 */
	public static final int clipPadding=0x7f0100b3;
	/**
	 <p>Constant Value:</p>
<p>2130772044 (0x7f01004c)</p>
	 
	 */
	public static final int customNavigationLayout=0x7f01004c;
	/**
	 <p>Constant Value:</p>
<p>2130772123 (0x7f01009b)</p>
	 
	 */
	public static final int disableChildrenWhenDisabled=0x7f01009b;
	/**
	 <p>Constant Value:</p>
<p>2130772034 (0x7f010042)</p>
	 
	 */
	public static final int displayOptions=0x7f010042;
	/**
	 <p>Constant Value:</p>
<p>2130772040 (0x7f010048)</p>
	 
	 */
	public static final int divider=0x7f010048;
	/**
	 <p>Constant Value:</p>
<p>2130771997 (0x7f01001d)</p>
	 
	 */
	public static final int dividerHorizontal=0x7f01001d;
	/**
	 <p>Constant Value:</p>
<p>2130772080 (0x7f010070)</p>
	 
	 */
	public static final int dividerPadding=0x7f010070;
	/**
	 <p>Constant Value:</p>
<p>2130771998 (0x7f01001e)</p>
	 
	 */
	public static final int dividerVertical=0x7f01001e;
	/**
	 <p>Constant Value:</p>
<p>2130771999 (0x7f01001f)</p>
	 
	 */
	public static final int dropDownListViewStyle=0x7f01001f;
	/**
	 <p>Constant Value:</p>
<p>2130772142 (0x7f0100ae)</p>
	 
	 */
	public static final int dropdownListPreferredItemHeight=0x7f0100ae;
	/**
	 <p>Constant Value:</p>
<p>2130772078 (0x7f01006e)</p>
	 
	 */
	public static final int edgeeffect_color=0x7f01006e;
	/**
	 <p>Constant Value:</p>
<p>2130772058 (0x7f01005a)</p>
	 
	 */
	public static final int expandActivityOverflowButtonDrawable=0x7f01005a;
	/**
	 <p>Constant Value:</p>
<p>2130772062 (0x7f01005e)</p>
	 
	 */
	public static final int fillColor=0x7f01005e;
	/**
	 <p>Constant Value:</p>
<p>2130772136 (0x7f0100a8)</p>
	 
	 */
	public static final int fontFamily=0x7f0100a8;
	/**
	 <p>Constant Value:</p>
<p>2130772148 (0x7f0100b4)</p>
	 
	 */
	public static final int footerColor=0x7f0100b4;
	/**
	 <p>Constant Value:</p>
<p>2130772151 (0x7f0100b7)</p>
	 
	 */
	public static final int footerIndicatorHeight=0x7f0100b7;
	/**
	 <p>Constant Value:</p>
<p>2130772150 (0x7f0100b6)</p>
	 
	 */
	public static final int footerIndicatorStyle=0x7f0100b6;
	/**
	 <p>Constant Value:</p>
<p>2130772152 (0x7f0100b8)</p>
	 
	 */
	public static final int footerIndicatorUnderlinePadding=0x7f0100b8;
	/**
	 <p>Constant Value:</p>
<p>2130772149 (0x7f0100b5)</p>
	 
	 */
	public static final int footerLineHeight=0x7f0100b5;
	/**
	 <p>Constant Value:</p>
<p>2130772153 (0x7f0100b9)</p>
	 
	 */
	public static final int footerPadding=0x7f0100b9;
	/**
	 <p>Constant Value:</p>
<p>2130772000 (0x7f010020)</p>
	 
	 */
	public static final int height=0x7f010020;
	/**
	 <p>Constant Value:</p>
<p>2130772001 (0x7f010021)</p>
	 
	 */
	public static final int homeAsUpIndicator=0x7f010021;
	/**
	 <p>Constant Value:</p>
<p>2130772045 (0x7f01004d)</p>
	 
	 */
	public static final int homeLayout=0x7f01004d;
	/**
	 <p>Constant Value:</p>
<p>2130772038 (0x7f010046)</p>
	 
	 */
	public static final int icon=0x7f010046;
	/**
	 <p>Constant Value:</p>
<p>2130772118 (0x7f010096)</p>
	 
	 */
	public static final int iconifiedByDefault=0x7f010096;
	/**
	 <p>Constant Value:</p>
<p>2130772047 (0x7f01004f)</p>
	 
	 */
	public static final int indeterminateProgressStyle=0x7f01004f;
	/**
	 <p>Constant Value:</p>
<p>2130772057 (0x7f010059)</p>
	 
	 */
	public static final int initialActivityCount=0x7f010059;
	/**
	 <p>Constant Value:</p>
<p>2130772075 (0x7f01006b)</p>
	 
	 */
	public static final int isChecked=0x7f01006b;
	/**
	 <p>Constant Value:</p>
<p>2130772002 (0x7f010022)</p>
	 
	 */
	public static final int isLightTheme=0x7f010022;
	/**
	 <p>Constant Value:</p>
<p>2130772049 (0x7f010051)</p>
	 
	 */
	public static final int itemPadding=0x7f010051;
	/**
	 <p>Constant Value:</p>
<p>2130772146 (0x7f0100b2)</p>
	 
	 */
	public static final int listChoiceBackgroundIndicator=0x7f0100b2;
	/**
	 <p>Constant Value:</p>
<p>2130772003 (0x7f010023)</p>
	 
	 */
	public static final int listPopupWindowStyle=0x7f010023;
	/**
	 <p>Constant Value:</p>
<p>2130772004 (0x7f010024)</p>
	 
	 */
	public static final int listPreferredItemHeight=0x7f010024;
	/**
	 <p>Constant Value:</p>
<p>2130772006 (0x7f010026)</p>
	 
	 */
	public static final int listPreferredItemHeightSmall=0x7f010026;
	/**
	 <p>Constant Value:</p>
<p>2130772005 (0x7f010025)</p>
	 
	 */
	public static final int listPreferredItemHeightLarge=0x7f010025;
	/**
	 <p>Constant Value:</p>
<p>2130772007 (0x7f010027)</p>
	 
	 */
	public static final int listPreferredItemPaddingLeft=0x7f010027;
	/**
	 <p>Constant Value:</p>
<p>2130772008 (0x7f010028)</p>
	 
	 */
	public static final int listPreferredItemPaddingRight=0x7f010028;
	/**
	 <p>Constant Value:</p>
<p>2130772039 (0x7f010047)</p>
	 
	 */
	public static final int logo=0x7f010047;
	/**
	 <p>Constant Value:</p>
<p>2130772081 (0x7f010071)</p>
	 
	 */
	public static final int mapType=0x7f010071;
	/**
	 <p>Constant Value:</p>
<p>2130772033 (0x7f010041)</p>
	 
	 */
	public static final int navigationMode=0x7f010041;
	/**
	 <p>Constant Value:</p>
<p>2130772074 (0x7f01006a)</p>
	 
	 */
	public static final int nonCheckedDrawable=0x7f01006a;
	/**
	 <p>Constant Value:</p>
<p>2130772064 (0x7f010060)</p>
	 
	 */
	public static final int orientation=0x7f010060;
	/**
	 <p>Constant Value:</p>
<p>2130772161 (0x7f0100c1)</p>
	 
	 */
	public static final int paddingEnd=0x7f0100c1;
	/**
	 <p>Constant Value:</p>
<p>2130772160 (0x7f0100c0)</p>
	 
	 */
	public static final int paddingStart=0x7f0100c0;
	/**
	 <p>Constant Value:</p>
<p>2130772063 (0x7f01005f)</p>
	 
	 */
	public static final int pageColor=0x7f01005f;
	/**
	 <p>Constant Value:</p>
<p>2130772145 (0x7f0100b1)</p>
	 
	 */
	public static final int panelMenuListTheme=0x7f0100b1;
	/**
	 <p>Constant Value:</p>
<p>2130772144 (0x7f0100b0)</p>
	 
	 */
	public static final int panelMenuListWidth=0x7f0100b0;
	/**
	 <p>Constant Value:</p>
<p>2130772143 (0x7f0100af)</p>
	 
	 */
	public static final int popupMenuStyle=0x7f0100af;
	/**
	 <p>Constant Value:</p>
<p>2130772122 (0x7f01009a)</p>
	 
	 */
	public static final int popupPromptView=0x7f01009a;
	/**
	 <p>Constant Value:</p>
<p>2130772048 (0x7f010050)</p>
	 
	 */
	public static final int progressBarPadding=0x7f010050;
	/**
	 <p>Constant Value:</p>
<p>2130772046 (0x7f01004e)</p>
	 
	 */
	public static final int progressBarStyle=0x7f01004e;
	/**
	 <p>Constant Value:</p>
<p>2130772120 (0x7f010098)</p>
	 
	 */
	public static final int prompt=0x7f010098;
	/**
	 <p>Constant Value:</p>
<p>2130772115 (0x7f010093)</p>
	 
	 */
	public static final int ptrAdapterViewBackground=0x7f010093;
	/**
	 <p>Constant Value:</p>
<p>2130772111 (0x7f01008f)</p>
	 
	 */
	public static final int ptrAnimationStyle=0x7f01008f;
	/**
	 <p>Constant Value:</p>
<p>2130772105 (0x7f010089)</p>
	 
	 */
	public static final int ptrDrawable=0x7f010089;
	/**
	 <p>Constant Value:</p>
<p>2130772117 (0x7f010095)</p>
	 
	 */
	public static final int ptrDrawableBottom=0x7f010095;
	/**
	 <p>Constant Value:</p>
<p>2130772107 (0x7f01008b)</p>
	 
	 */
	public static final int ptrDrawableEnd=0x7f01008b;
	/**
	 <p>Constant Value:</p>
<p>2130772106 (0x7f01008a)</p>
	 
	 */
	public static final int ptrDrawableStart=0x7f01008a;
	/**
	 <p>Constant Value:</p>
<p>2130772116 (0x7f010094)</p>
	 
	 */
	public static final int ptrDrawableTop=0x7f010094;
	/**
	 <p>Constant Value:</p>
<p>2130772100 (0x7f010084)</p>
	 
	 */
	public static final int ptrHeaderBackground=0x7f010084;
	/**
	 <p>Constant Value:</p>
<p>2130772102 (0x7f010086)</p>
	 
	 */
	public static final int ptrHeaderSubTextColor=0x7f010086;
	/**
	 <p>Constant Value:</p>
<p>2130772109 (0x7f01008d)</p>
	 
	 */
	public static final int ptrHeaderTextAppearance=0x7f01008d;
	/**
	 <p>Constant Value:</p>
<p>2130772101 (0x7f010085)</p>
	 
	 */
	public static final int ptrHeaderTextColor=0x7f010085;
	/**
	 <p>Constant Value:</p>
<p>2130772113 (0x7f010091)</p>
	 
	 */
	public static final int ptrListViewExtrasEnabled=0x7f010091;
	/**
	 <p>Constant Value:</p>
<p>2130772103 (0x7f010087)</p>
	 
	 */
	public static final int ptrMode=0x7f010087;
	/**
	 <p>Constant Value:</p>
<p>2130772108 (0x7f01008c)</p>
	 
	 */
	public static final int ptrOverScroll=0x7f01008c;
	/**
	 <p>Constant Value:</p>
<p>2130772099 (0x7f010083)</p>
	 
	 */
	public static final int ptrRefreshableViewBackground=0x7f010083;
	/**
	 <p>Constant Value:</p>
<p>2130772114 (0x7f010092)</p>
	 
	 */
	public static final int ptrRotateDrawableWhilePulling=0x7f010092;
	/**
	 <p>Constant Value:</p>
<p>2130772112 (0x7f010090)</p>
	 
	 */
	public static final int ptrScrollingWhileRefreshingEnabled=0x7f010090;
	/**
	 <p>Constant Value:</p>
<p>2130772104 (0x7f010088)</p>
	 
	 */
	public static final int ptrShowIndicator=0x7f010088;
	/**
	 <p>Constant Value:</p>
<p>2130772110 (0x7f01008e)</p>
	 
	 */
	public static final int ptrSubHeaderTextAppearance=0x7f01008e;
	/**
	 <p>Constant Value:</p>
<p>2130772119 (0x7f010097)</p>
	 
	 */
	public static final int queryHint=0x7f010097;
	/**
	 <p>Constant Value:</p>
<p>2130772065 (0x7f010061)</p>
	 
	 */
	public static final int radius=0x7f010061;
	/**
	 <p>Constant Value:</p>
<p>2130772009 (0x7f010029)</p>
	 
	 */
	public static final int searchDropdownBackground=0x7f010029;
	/**
	 <p>Constant Value:</p>
<p>2130772010 (0x7f01002a)</p>
	 
	 */
	public static final int searchResultListItemHeight=0x7f01002a;
	/**
	 <p>Constant Value:</p>
<p>2130772011 (0x7f01002b)</p>
	 
	 */
	public static final int searchViewAutoCompleteTextView=0x7f01002b;
	/**
	 <p>Constant Value:</p>
<p>2130772012 (0x7f01002c)</p>
	 
	 */
	public static final int searchViewCloseIcon=0x7f01002c;
	/**
	 <p>Constant Value:</p>
<p>2130772013 (0x7f01002d)</p>
	 
	 */
	public static final int searchViewEditQuery=0x7f01002d;
	/**
	 <p>Constant Value:</p>
<p>2130772014 (0x7f01002e)</p>
	 
	 */
	public static final int searchViewEditQueryBackground=0x7f01002e;
	/**
	 <p>Constant Value:</p>
<p>2130772015 (0x7f01002f)</p>
	 
	 */
	public static final int searchViewGoIcon=0x7f01002f;
	/**
	 <p>Constant Value:</p>
<p>2130772016 (0x7f010030)</p>
	 
	 */
	public static final int searchViewSearchIcon=0x7f010030;
	/**
	 <p>Constant Value:</p>
<p>2130772017 (0x7f010031)</p>
	 
	 */
	public static final int searchViewTextField=0x7f010031;
	/**
	 <p>Constant Value:</p>
<p>2130772018 (0x7f010032)</p>
	 
	 */
	public static final int searchViewTextFieldRight=0x7f010032;
	/**
	 <p>Constant Value:</p>
<p>2130772019 (0x7f010033)</p>
	 
	 */
	public static final int searchViewVoiceIcon=0x7f010033;
	/**
	 <p>Constant Value:</p>
<p>2130772020 (0x7f010034)</p>
	 
	 */
	public static final int selectableItemBackground=0x7f010034;
	/**
	 <p>Constant Value:</p>
<p>2130772155 (0x7f0100bb)</p>
	 
	 */
	public static final int selectedBold=0x7f0100bb;
	/**
	 <p>Constant Value:</p>
<p>2130772154 (0x7f0100ba)</p>
	 
	 */
	public static final int selectedColor=0x7f0100ba;
	/**
	 <p>Constant Value:</p>
<p>2130772095 (0x7f01007f)</p>
	 
	 */
	public static final int showAsAction=0x7f01007f;
	/**
	 <p>Constant Value:</p>
<p>2130772079 (0x7f01006f)</p>
	 
	 */
	public static final int showDividers=0x7f01006f;
	/**
	 <p>Constant Value:</p>
<p>2130772066 (0x7f010062)</p>
	 
	 */
	public static final int snap=0x7f010062;
	/**
	 <p>Constant Value:</p>
<p>2130772021 (0x7f010035)</p>
	 
	 */
	public static final int spinnerDropDownItemStyle=0x7f010035;
	/**
	 <p>Constant Value:</p>
<p>2130772121 (0x7f010099)</p>
	 
	 */
	public static final int spinnerMode=0x7f010099;
	/**
	 <p>Constant Value:</p>
<p>2130772022 (0x7f010036)</p>
	 
	 */
	public static final int spinnerStyle=0x7f010036;
	/**
	 <p>Constant Value:</p>
<p>2130772067 (0x7f010063)</p>
	 
	 */
	public static final int strokeColor=0x7f010063;
	/**
	 <p>Constant Value:</p>
<p>2130772068 (0x7f010064)</p>
	 
	 */
	public static final int strokeWidth=0x7f010064;
	/**
	 <p>Constant Value:</p>
<p>2130772035 (0x7f010043)</p>
	 
	 */
	public static final int subtitle=0x7f010043;
	/**
	 <p>Constant Value:</p>
<p>2130772037 (0x7f010045)</p>
	 
	 */
	public static final int subtitleTextStyle=0x7f010045;
	/**
	 <p>Constant Value:</p>
<p>2130772130 (0x7f0100a2)</p>
	 
	 */
	public static final int switchMinWidth=0x7f0100a2;
	/**
	 <p>Constant Value:</p>
<p>2130772131 (0x7f0100a3)</p>
	 
	 */
	public static final int switchPadding=0x7f0100a3;
	/**
	 <p>Constant Value:</p>
<p>2130772023 (0x7f010037)</p>
	 
	 */
	public static final int switchStyle=0x7f010037;
	/**
	 <p>Constant Value:</p>
<p>2130772129 (0x7f0100a1)</p>
	 
	 */
	public static final int switchTextAppearance=0x7f0100a1;
	/**
	 <p>Constant Value:</p>
<p>2130772069 (0x7f010065)</p>
	 
	 */
	public static final int textAllCaps=0x7f010065;
	/**
	 <p>Constant Value:</p>
<p>2130772140 (0x7f0100ac)</p>
	 
	 */
	public static final int textAllCapsSwitch=0x7f0100ac;
	/**
	 <p>Constant Value:</p>
<p>2130772024 (0x7f010038)</p>
	 
	 */
	public static final int textAppearance=0x7f010038;
	/**
	 <p>Constant Value:</p>
<p>2130772025 (0x7f010039)</p>
	 
	 */
	public static final int textAppearanceLargePopupMenu=0x7f010039;
	/**
	 <p>Constant Value:</p>
<p>2130772026 (0x7f01003a)</p>
	 
	 */
	public static final int textAppearanceListItem=0x7f01003a;
	/**
	 <p>Constant Value:</p>
<p>2130772027 (0x7f01003b)</p>
	 
	 */
	public static final int textAppearanceListItemSmall=0x7f01003b;
	/**
	 <p>Constant Value:</p>
<p>2130772029 (0x7f01003d)</p>
	 
	 */
	public static final int textAppearanceSearchResultTitle=0x7f01003d;
	/**
	 <p>Constant Value:</p>
<p>2130772028 (0x7f01003c)</p>
	 
	 */
	public static final int textAppearanceSearchResultSubtitle=0x7f01003c;
	/**
	 <p>Constant Value:</p>
<p>2130772030 (0x7f01003e)</p>
	 
	 */
	public static final int textAppearanceSmallPopupMenu=0x7f01003e;
	/**
	 <p>Constant Value:</p>
<p>2130772070 (0x7f010066)</p>
	 
	 */
	public static final int textChecked=0x7f010066;
	/**
	 <p>Constant Value:</p>
<p>2130772132 (0x7f0100a4)</p>
	 
	 */
	public static final int textColor=0x7f0100a4;
	/**
	 <p>Constant Value:</p>
<p>2130772137 (0x7f0100a9)</p>
	 
	 */
	public static final int textColorHighlight=0x7f0100a9;
	/**
	 <p>Constant Value:</p>
<p>2130772138 (0x7f0100aa)</p>
	 
	 */
	public static final int textColorHint=0x7f0100aa;
	/**
	 <p>Constant Value:</p>
<p>2130772139 (0x7f0100ab)</p>
	 
	 */
	public static final int textColorLink=0x7f0100ab;
	/**
	 <p>Constant Value:</p>
<p>2130772031 (0x7f01003f)</p>
	 
	 */
	public static final int textColorSearchUrl=0x7f01003f;
	/**
	 <p>Constant Value:</p>
<p>2130772156 (0x7f0100bc)</p>
	 
	 */
	public static final int textColorTitle=0x7f0100bc;
	/**
	 <p>Constant Value:</p>
<p>2130772071 (0x7f010067)</p>
	 
	 */
	public static final int textNonChecked=0x7f010067;
	/**
	 <p>Constant Value:</p>
<p>2130772127 (0x7f01009f)</p>
	 
	 */
	public static final int textOff=0x7f01009f;
	/**
	 <p>Constant Value:</p>
<p>2130772126 (0x7f01009e)</p>
	 
	 */
	public static final int textOn=0x7f01009e;
	/**
	 <p>Constant Value:</p>
<p>2130772133 (0x7f0100a5)</p>
	 
	 */
	public static final int textSize=0x7f0100a5;
	/**
	 <p>Constant Value:</p>
<p>2130772157 (0x7f0100bd)</p>
	 
	 */
	public static final int textSizeTitle=0x7f0100bd;
	/**
	 <p>Constant Value:</p>
<p>2130772134 (0x7f0100a6)</p>
	 
	 */
	public static final int textStyle=0x7f0100a6;
	/**
	 <p>Constant Value:</p>
<p>2130772124 (0x7f01009c)</p>
	 
	 */
	public static final int thumb=0x7f01009c;
	/**
	 <p>Constant Value:</p>
<p>2130772128 (0x7f0100a0)</p>
	 
	 */
	public static final int thumbTextPadding=0x7f0100a0;
	/**
	 <p>Constant Value:</p>
<p>2130772032 (0x7f010040)</p>
	 
	 */
	public static final int title=0x7f010040;
	/**
	 <p>Constant Value:</p>
<p>2130772158 (0x7f0100be)</p>
	 
	 */
	public static final int titlePadding=0x7f0100be;
	/**
	 <p>Constant Value:</p>
<p>2130772159 (0x7f0100bf)</p>
	 
	 */
	public static final int topPadding=0x7f0100bf;
	/**
	 <p>Constant Value:</p>
<p>2130772036 (0x7f010044)</p>
	 
	 */
	public static final int titleTextStyle=0x7f010044;
	/**
	 <p>Constant Value:</p>
<p>2130772125 (0x7f01009d)</p>
	 
	 */
	public static final int track=0x7f01009d;
	/**
	 <p>Constant Value:</p>
<p>2130772135 (0x7f0100a7)</p>
	 
	 */
	public static final int typeface=0x7f0100a7;
	/**
	 <p>Constant Value:</p>
<p>2130772087 (0x7f010077)</p>
	 
	 */
	public static final int uiCompass=0x7f010077;
	/**
	 <p>Constant Value:</p>
<p>2130772088 (0x7f010078)</p>
	 
	 */
	public static final int uiRotateGestures=0x7f010078;
	/**
	 <p>Constant Value:</p>
<p>2130772089 (0x7f010079)</p>
	 
	 */
	public static final int uiScrollGestures=0x7f010079;
	/**
	 <p>Constant Value:</p>
<p>2130772090 (0x7f01007a)</p>
	 
	 */
	public static final int uiTiltGestures=0x7f01007a;
	/**
	 <p>Constant Value:</p>
<p>2130772091 (0x7f01007b)</p>
	 
	 */
	public static final int uiZoomControls=0x7f01007b;
	/**
	 <p>Constant Value:</p>
<p>2130772092 (0x7f01007c)</p>
	 
	 */
	public static final int uiZoomGestures=0x7f01007c;
	/**
	 <p>Constant Value:</p>
<p>2130772077 (0x7f01006d)</p>
	 
	 */
	public static final int unCheckedDrawable=0x7f01006d;
	/**
	 <p>Constant Value:</p>
<p>2130772093 (0x7f01007d)</p>
	 
	 */
	public static final int useViewLifecycle=0x7f01007d;
	/**
	 <p>Constant Value:</p>
<p>2130772162 (0x7f0100c2)</p>
	 
	 */
	public static final int vpiCirclePageIndicatorStyle=0x7f0100c2;
	/**
	 <p>Constant Value:</p>
<p>2130772164 (0x7f0100c4)</p>
	 
	 */
	public static final int vpiTabPageIndicatorStyle=0x7f0100c4;
	/**
	 <p>Constant Value:</p>
<p>2130772165 (0x7f0100c5)</p>
	 
	 */
	public static final int vpiTabTextStyle=0x7f0100c5;
	/**
	 <p>Constant Value:</p>
<p>2130772163 (0x7f0100c3)</p>
	 
	 */
	public static final int vpiTitlePageIndicatorStyle=0x7f0100c3;
	/**
	 <p>Constant Value:</p>
<p>2130772050 (0x7f010052)</p>
	 
	 */
	public static final int windowActionBar=0x7f010052;
	/**
	 <p>Constant Value:</p>
<p>2130772051 (0x7f010053)</p>
	 
	 */
	public static final int windowActionBarOverlay=0x7f010053;
	/**
	 <p>Constant Value:</p>
<p>2130772056 (0x7f010058)</p>
	 
	 */
	public static final int windowFixedHeightMajor=0x7f010058;
	/**
	 <p>Constant Value:</p>
<p>2130772054 (0x7f010056)</p>
	 
	 */
	public static final int windowFixedHeightMinor=0x7f010056;
	/**
	 <p>Constant Value:</p>
<p>2130772053 (0x7f010055)</p>
	 
	 */
	public static final int windowFixedWidthMajor=0x7f010055;
	/**
	 <p>Constant Value:</p>
<p>2130772055 (0x7f010057)</p>
	 
	 */
	public static final int windowFixedWidthMinor=0x7f010057;
	/**
	 <p>Constant Value:</p>
<p>2130772052 (0x7f010054)</p>
	 
	 */
	public static final int windowSplitActionBar=0x7f010054;
	/**
	 <p>Constant Value:</p>
<p>2130772094 (0x7f01007e)</p>
	 
	 */
	public static final int zOrderOnTop=0x7f01007e;

	/**
	 * Only static attribute IDs live here; an instance carries nothing. All share type byte 0x01,
	 * but the entry index does not follow the order of declaration. For example, actionButtonStyle
	 * is 0x7f010009 and the next field, actionDropDownStyle, is 0x7f0100ad. The highest shown,
	 * zOrderOnTop aside, reaches 0x7f0100c5 (vpiTabTextStyle). Neighbouring fields therefore
	 * cannot be turned into ranges, loops or offsets. Each attribute has to be looked up by its
	 * own field, and any code that sorts or searches by value must not assume the name order.
	 * These are compile-time constants, so changing one means recompiling every class that reads
	 * it.
	 */
	public R$attr() {
	}
}
