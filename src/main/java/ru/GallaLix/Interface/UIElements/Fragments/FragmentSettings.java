/*
 * Builds and runs the settings screen. onCreateView creates a vertical LinearLayout inside a
 * scroll view, fills it with one group block per id in SETTINGS_GROUPS_IDS using string arrays
 * cached in integerTextesHashMap, and returns the scroll view. Each item carries an integer tag
 * equal to its group id plus its one-based position. onClick recovers the group with tag / 10 * 10
 * and calls a handler for that group, which opens a dialog, changes a stored setting through
 * mOpenSettings, or clears history. Switch items report through onCheckedChanged instead, and Back
 * and Up navigation are refused while no current city is set.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.ankri.views.Switch;

import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.VIew.SettingCustomItem;
import ru.GallaLix.ETransport.util.IOSChanged;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.AboutProgrammDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityCaseDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityChooserForDownloadDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityDeleteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityUpdateDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CustomPagePicker;
import ru.GallaLix.Interface.UIElements.Dialogs.LanguageSelectionDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.SeekBarDialog;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

/**
 * Простая реализация фрагмента с меню настроек, реагирует на клики и переходит
 * далее
 */
@SuppressWarnings("deprecation")
public class FragmentSettings extends FragmentWithTracker implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Group ids are multiples of ten, and an item id is its group id plus its one-based position,
	 * so 20 + 4 = 24 is the fourth customization item. The decoding in onClick and the title
	 * lookups with tag % 10 - 1 depend on this, so a group can hold at most nine items.
	 */
	public static final int SETTINGS_TRANSPORT_BUS_ID = 10 + 1;
	public static final int SETTINGS_TRANSPORT_TRAM_ID = 10 + 2;
	public static final int SETTINGS_TRANSPORT_TROLL_ID = 10 + 3;
	private static final int SETTINGS_TRANSPORT_GROUP_ID = 10;
	private static final int SETTINGS_DATA_BASE_CHOOSE_CITY_ID = 0 + 1;
	private static final int SETTINGS_DATA_BASE_CHOOSE_DOWNLOAD_CITY_ID = 0 + 2;
	private static final int SETTINGS_DATA_BASE_CHOOSE_UPDATE_CITY_ID = 0 + 3;
	private static final int SETTINGS_DATA_BASE_CHOOSE_DELETE_CITY_ID = 0 + 4;
	private static final int SETTINGS_DATA_BASE_GROUP_ID = 0;
	private static final int SETTINGS_ETRANSPORT_TELL_THANK = 40 + 1;
	private static final int SETTINGS_ETRANSPORT_ABOUT_PROGRAMM = 40 + 2;
	private static final int SETTINGS_ETRANSPORT_GROUP_ID = 40;
	private static final int SETTINGS_HISTORY_GROUP_ID = 30;
	private static final int SETTINGS_HISTORY_LENGTH_ID = 30 + 1;
	private static final int SETTINGS_HISTORY_CLEAR_ID = 30 + 2;
	private static final int SETTINGS_CUSTOMIZATION_GROP_ID = 20;
	private static final int SETTINGS_CUSTOMIZATION_TAB_LOAD_ID = 20 + 1;
	private static final int SETTINGS_CUSTOMIZATION_NUMBER_RESENT_STOPS_ID = 20 + 2;
	private static final int SETTINGS_CUSTOMIZATION_NUMBER_RESENT_ROUTE_ID = 20 + 3;
	private static final int SETTINGS_CUSTOMIZATION_DRAW_PATH_ON_MAP = 20 + 4;
	private static final int SETTINGS_CUSTOMIZATION_SHOW_ALL_STOPS = 20 + 5;
	private static final int SETTINGS_CUSTOMIZATION_SELECT_LANGUAGE = 20 + 6;
	/**
	 * Sets the on-screen order of the groups. createSettingsList takes each group name from
	 * R.array.settings_groups at the same index, so that array must follow this order and have at
	 * least as many entries.
	 */
	private static final Integer[] SETTINGS_GROUPS_IDS = { SETTINGS_DATA_BASE_GROUP_ID, SETTINGS_TRANSPORT_GROUP_ID,
			SETTINGS_CUSTOMIZATION_GROP_ID, SETTINGS_HISTORY_GROUP_ID, SETTINGS_ETRANSPORT_GROUP_ID };
	private LinearLayout layoutSettings;
	/**
	 * The value 17 is only a default; onCreateView replaces it with the margin_16dp dimension in
	 * pixels before any view is built. It serves as the layout's bottom padding and as the left
	 * and right margin of every divider.
	 */
	private int marginsLeftRight = 17;
	private LayoutInflater mInflater;
	private Resources resources;
	/**
	 * Created in onCreateView, and every handler reads and writes settings through it, so no
	 * handler may run before the view has been created.
	 */
	OpenSettings mOpenSettings;
	private final OnLongClickListener onLongClickListenerForStartLoadAds = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			FunnyView.startDownLoad(v.getContext());
			return true;
		}
	};

	/**
	 * Maps each group id to its two text arrays. It is filled by initHashMap during
	 * createSettingsList, and the click handlers read item titles from it, so they depend on the
	 * list having been built.
	 */
	private final SparseArray<Textes> integerTextesHashMap = new SparseArray<Textes>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Makes the fragment take part in the options menu, which is what routes Up presses to
		// onOptionsItemSelected below.
		setHasOptionsMenu(true);
		mInflater = inflater;
		mOpenSettings = new OpenSettings(getActivity());
		layoutSettings = new LinearLayout(getActivity());
		layoutSettings.setOrientation(LinearLayout.VERTICAL);
		layoutSettings.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		resources = getActivity().getResources();
		marginsLeftRight = resources.getDimensionPixelOffset(R.dimen.margin_16dp);
		layoutSettings.setPadding(0, 0, 0, marginsLeftRight);
		trackOpenPageMixPanel("Settings");
		trackOpenPageFlurry("Settings");
		// Must run after mInflater, resources and marginsLeftRight are set, because getGroupView
		// and getDivider read all three.
		createSettingsList();
		EdgeEffectScrollView scrollView = new EdgeEffectScrollView(getActivity());
		scrollView.setBackgroundResource(R.drawable.small_border_white);
		scrollView.addView(layoutSettings);
		// Runs after createSettingsList because the update handler looks up its title in
		// integerTextesHashMap.
		checkUpdate();
		return scrollView;
	}

	private void checkUpdate() {
		// Acts only when arguments exist and NEED_UPDATE is true. The click is posted to the
		// view's queue, so the update dialog opens after onCreateView has returned rather than
		// while the view is still being created.
		if (getArguments() != null && getArguments().getBoolean("NEED_UPDATE", false)) {
			layoutSettings.post(new Runnable() {

				@Override
				public void run() {
					clickOnDataBaseGroup(SETTINGS_DATA_BASE_CHOOSE_UPDATE_CITY_ID);
				}
			});
		}
	}

	@Override
	public void onResume() {
		// Adjusts the action bar for this screen (hides the settings entry, restores the default
		// logo, sets the title and turns off the custom view) before calling super.onResume.
		setShowSettingsMenu(false);
		defoultLogo();
		setTitle(getString(R.string.cSettings));
		getActionBar().setDisplayShowCustomEnabled(false);
		super.onResume();
	}

	/**
	 * Each Textes receives the *_sub_name array as its first argument, which is stored as title
	 * and shown in project_resourse, and the other array as subtitle. getGroupView loops over the
	 * title array and indexes the subtitle array with the same index, so the second array must be
	 * at least as long as the first.
	 */
	private void initHashMap() {
		integerTextesHashMap.put(SETTINGS_TRANSPORT_GROUP_ID, new Textes(
				resources.getStringArray(R.array.settings_transport_sub_name),
				resources.getStringArray(R.array.settings_transport)));
		integerTextesHashMap.put(SETTINGS_DATA_BASE_GROUP_ID, new Textes(
				resources.getStringArray(R.array.settings_database_sub_name),
				resources.getStringArray(R.array.settings_database)));
		integerTextesHashMap.put(SETTINGS_CUSTOMIZATION_GROP_ID, new Textes(
				resources.getStringArray(R.array.settings_customization_sub_name),
				resources.getStringArray(R.array.settings_customization)));
		integerTextesHashMap.put(SETTINGS_HISTORY_GROUP_ID, new Textes(
				resources.getStringArray(R.array.settings_history_sub_name),
				resources.getStringArray(R.array.settings_history)));
		integerTextesHashMap.put(SETTINGS_ETRANSPORT_GROUP_ID, new Textes(
				resources.getStringArray(R.array.settings_fillingTogether_sub_name),
				resources.getStringArray(R.array.settings_fillingTogether)));
	}

	private void createSettingsList() {
		initHashMap();
		final String[] groupsNames = resources.getStringArray(R.array.settings_groups);
		// Clears old rows so that a second call rebuilds the list instead of adding duplicates.
		layoutSettings.removeAllViews();
		for (int i = 0; i < SETTINGS_GROUPS_IDS.length; i++) {
			final Integer groupId = SETTINGS_GROUPS_IDS[i];
			final Textes objectTextes = integerTextesHashMap.get(groupId);
			final View groupView = getGroupView(groupId, groupsNames[i],
					objectTextes.title, objectTextes.subtitle);
			// The transport group is still built and added, but it is hidden with GONE, so none of
			// its items (11 to 13) can be seen or clicked.
			if (groupId == SETTINGS_TRANSPORT_GROUP_ID) groupView.setVisibility(View.GONE);
			layoutSettings.addView(groupView);
			if (groupId != SETTINGS_TRANSPORT_GROUP_ID) {
			}
		}

	}

	private View getBigTransparentDivider() {
		final View bigTransparentDivider = new View(getActivity());
		bigTransparentDivider.setVisibility(View.INVISIBLE);
		bigTransparentDivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 18));
		return bigTransparentDivider;
	}

	/**
	 * Большой метод который делает из массивов название заголовке и id делает
	 * view для группы
	 * 
	 * @param groupId
	 *            - id группы
	 * @param groupNameResource
	 *            - название группы
	 * @param titles
	 *            - массив с названиями
	 * @param subtitles
	 *            - массив с подписями пунктов
	 * @return view группы
	 */
	private View getGroupView(final int groupId, final String groupNameResource,
			String[] titles, String[] subtitles) {
		final LinearLayout linearLayoutGroup = (LinearLayout) mInflater.inflate(
				R.layout.simple_group_settings, null);
		linearLayoutGroup.setBackgroundResource(R.drawable.small_border_white_left_right);
		((TextView) linearLayoutGroup.findViewById(R.id.name_group_settings)).setText(
				groupNameResource);
		// Two dividers sit under the group header; the second one's height is forced to 1 by
		// editing the layout params that getDivider created.
		final View divider = getDivider();
		divider.setBackgroundResource(R.drawable.grey_divider_vertical);
		linearLayoutGroup.addView(divider);
		final View divider2 = getDivider();
		divider2.getLayoutParams().height = 1;
		divider2.setBackgroundResource(R.drawable.grey_divider_vertical);
		linearLayoutGroup.addView(divider2);
		// Проходим по массивам заголовков и добавляем пункты в группу
		for (int i = 0; i < titles.length; i++) {
			View viewItem;
			if (groupId == SETTINGS_TRANSPORT_GROUP_ID) {
				viewItem = createItemWithButton(i + 1 + groupId, titles[i], subtitles[i]);
			} else {
				// Outside the transport group, only ids 24 and 25 get a switch; for example i = 3
				// in group 20 gives 3 + 1 + 20 = 24. Every other item becomes a clickable simple
				// row.
				if (i + 1 + groupId == SETTINGS_CUSTOMIZATION_DRAW_PATH_ON_MAP
						|| i + 1 + groupId == SETTINGS_CUSTOMIZATION_SHOW_ALL_STOPS) {
					viewItem = createItemWithButton(i + 1 + groupId, titles[i], subtitles[i]);
					// The show-all-stops switch is built but hidden on devices below API 14 (Ice
					// Cream Sandwich).
					if (i + 1 + groupId == SETTINGS_CUSTOMIZATION_SHOW_ALL_STOPS
							&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						viewItem.setVisibility(View.GONE);
					}
				} else {
					viewItem = createSimpleItem(i + 1 + groupId, titles[i], subtitles[i]);
				}
			}
			linearLayoutGroup.addView(viewItem);
			// Places a divider between items but none after the last one, because the group's
			// border closes the block.
			if (i < titles.length - 1) linearLayoutGroup.addView(getDivider());
		}
		return linearLayoutGroup;
	}

	/**
	 * The listener and tag go on the inner groupSettingsSimpleItem view, not on the inflated root,
	 * so onClick receives that inner view and reads the item id from it.
	 */
	private View createSimpleItem(final int tag, String title, String subtitle) {
		final View view = mInflater.inflate(
				R.layout.item_settings_simple, null);
		((TextView) view.findViewById(R.id.project_resourse)).setText(title);
		((TextView) view.findViewById(R.id.project_resourse_on)).setText(subtitle);
		final View buttonGroup = view.findViewById(R.id.groupSettingsSimpleItem);
		buttonGroup.setOnClickListener(this);
		buttonGroup.setTag(tag);
		return view;
	}

	/**
	 * For ids 24 and 25, the switch starts from the stored setting; any other tag, such as the
	 * transport items, keeps the item's default state. Changes are reported through
	 * onCheckedChanged, not onClick.
	 */
	private View createItemWithButton(final int tag, String title, String subtitle) {
		final SettingCustomItem view = new SettingCustomItem(getActivity(), title, subtitle, tag);
		switch (tag) {
		case SETTINGS_CUSTOMIZATION_DRAW_PATH_ON_MAP:
			view.setChecked(mOpenSettings.showPathInMap());
			break;
		case SETTINGS_CUSTOMIZATION_SHOW_ALL_STOPS:
			view.setChecked(mOpenSettings.getClusteringStops());
			break;
		default:
			break;
		}

		view.setOnCheckedChangeListener(this);
		return view;
	}

	/**
	 * Copies the size of the shared divider, adds horizontal margins, and wraps the result in
	 * LinearLayout.LayoutParams so that the vertical LinearLayout applies those margins.
	 */
	private View getDivider() {
		final View view = CreateViews.getDivider(getActivity());
		final MarginLayoutParams params = new MarginLayoutParams(view.getLayoutParams());
		params.setMargins(marginsLeftRight, 0, marginsLeftRight, 0);
		LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(params);
		view.setLayoutParams(linearLayoutParams);
		return view;
	}

	@Override public void onClick(View view) {
		// The tag must be an Integer item id. The group is found by rounding down to a multiple of
		// ten: tag 32 becomes 30, which goes to the history handler.
		int switchId = (Integer)view.getTag();
		switch(switchId / 10 * 10) {
		case SETTINGS_DATA_BASE_GROUP_ID:
			clickOnDataBaseGroup(switchId);
			break;
		case SETTINGS_TRANSPORT_GROUP_ID:
			clickOnTransportGroup((Switch)view.findViewById(R.id.toggle_button_group_settings));
			break;
		case SETTINGS_CUSTOMIZATION_GROP_ID:
			clickOnCustomizationGroup(switchId);
			break;
		case SETTINGS_HISTORY_GROUP_ID:
			clickOnHistoryGroup(switchId);
			break;
		case SETTINGS_ETRANSPORT_GROUP_ID:
			clickOnETransport(switchId);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on the id held in the button's tag. It saves the new state through mOpenSettings
	 * and then reports "on" or "off" to the three analytics trackers; other tags are ignored.
	 */
	@Override public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
		int level = (Integer)switchButton.getTag();
		log("onCheckedChanged");
		switch(level) {
		case SETTINGS_CUSTOMIZATION_DRAW_PATH_ON_MAP:
			mOpenSettings.setVisibilityPathInMap(isChecked);
			trackMixEvent("SettingsEvent", "ShowTrackOnMap" 
					, isChecked?"on":"off");
			trackFlurryEvent("SettingsEvent", "ShowTrackOnMap", isChecked?"on":"off");
			trackGAEvent("SettingsEvent", "ShowTrackOnMap", isChecked?"on":"off");
			break;
		case SETTINGS_CUSTOMIZATION_SHOW_ALL_STOPS:
			mOpenSettings.setClusteringStops(isChecked);
			trackMixEvent("SettingsEvent", "ClusteringStops"
					, isChecked?"on":"off");
			trackFlurryEvent("SettingsEvent", "ClusteringStops", isChecked?"on":"off");
			trackGAEvent("SettingsEvent", "ClusteringStops", isChecked?"on":"off");
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Нажатие на группу с базами данных
	 * @param tag - какой был выбран пункт
	 */
	final void clickOnDataBaseGroup(int tag) {
		// Read once per click; an empty string means no city database is stored offline, and each
		// case below checks for it.
		final String offlineCitiesJson = mOpenSettings.getOfflineCites();
		// Looks up the title for this item, for example tag 4 selects group 0 and title[3]. Only
		// the delete dialog uses it.
		final String title = integerTextesHashMap.get(tag/10*10).title[tag%10 - 1]; 
		switch(tag) {
		// Нажали на кнопку поменять город
		case SETTINGS_DATA_BASE_CHOOSE_CITY_ID:
			// Проверяем есть ли хоть один осечатанный город
			log("clickOnDataBaseGroup || SETTINGS_DATA_BASE_CHOOSE_CITY");
			trackGAEvent("ui_action", "click", "settings_city_choose");
			if (!offlineCitiesJson.equals("")) { // мы нашли хоть один
				// Если город не единственный, то показываем диалог со списком
				if (JsonMaster.parseListOfCity(offlineCitiesJson).size() != 1) {
					CityCaseDialog cityCaseDialog = new CityCaseDialog(getActivity());
					cityCaseDialog.setOwnerActivity(getActivity());
					cityCaseDialog.show();
				// иначе показываем сообщение что городов всего 1
				} else Toast.makeText(getActivity(), getString(R.string.NO_MORE_CITY), Toast.LENGTH_SHORT).show();
			// если не нашли ни одного сообщаем
			} else showToastMessage(getString(R.string.MESSAGE_NO_CITY));
			
			break;
		// Нажата кнопка скачать базы
		case SETTINGS_DATA_BASE_CHOOSE_DOWNLOAD_CITY_ID:
			log("clickOnDataBaseGroup || SETTINGS_DATA_BASE_CHOOSE_DOWNLOAD_CITY");
			trackGAEvent("ui_action", "click", "settings_city_download");
			CityChooserForDownloadDialog downloading = new CityChooserForDownloadDialog(getActivity());
			downloading.setOwnerActivity(getActivity());
			downloading.show();
			break;
		// Нажата кнопка обновить все
		case SETTINGS_DATA_BASE_CHOOSE_UPDATE_CITY_ID:
			log("clickOnDataBaseGroup || SETTINGS_DATA_BASE_CHOOSE_UPDATE_CITY");
			trackGAEvent("ui_action", "click", "LABEL_SETTINGS_DATA_BASE_CHOOSE_UPDATE_CITY");
			if (!offlineCitiesJson.equals("")) {
				CityUpdateDialog cityUpdateDialog = new CityUpdateDialog(getActivity());
				cityUpdateDialog.setOwnerActivity(getActivity());
				cityUpdateDialog.show();
			} else showToastMessage(getString(R.string.MESSAGE_NO_CITY));
			
			break;
		// Нажата кнопка удалить
		case SETTINGS_DATA_BASE_CHOOSE_DELETE_CITY_ID:
			log("clickOnDataBaseGroup || SETTINGS_DATA_BASE_CHOOSE_DELETE_CITY");
			trackGAEvent("ui_action", "click", "LABEL_SETTINGS_DATA_BASE_CHOOSE_DELETE_CITY");
			if (!offlineCitiesJson.equals("")) {
				CityDeleteDialog cityDeleteDialog = new CityDeleteDialog(getActivity());
				cityDeleteDialog.setOwnerActivity(getActivity());
				cityDeleteDialog.setTitle(title);
				cityDeleteDialog.show();
			} else showToastMessage(getString(R.string.MESSAGE_NO_CITY));
			break;
		default:
			break;
		}
	}
	
	private void showToastMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	private void clickOnTransportGroup(Switch switchView) {
		log("clickOnTransportGroup");
		int level = (Integer)switchView.getTag();
		switchView.setChecked(!switchView.isChecked());
		switch(level) {
		default:
			break;
		}
	}

	private void clickOnCustomizationGroup(final int tag) {
		// For example tag 22 gives key 20 and title[1].
		final Integer textKey = tag / 10 * 10;
		final String title = integerTextesHashMap.get(textKey).title[tag % 10 - 1];
		switch(tag) {
		case SETTINGS_CUSTOMIZATION_NUMBER_RESENT_STOPS_ID:
			log("clickOnCustomizationGroup || SETTINGS_CUSTOMIZATION_NUMBER_RESENT_STOPS");
	
			final SeekBarDialog seekResentCountStops = new SeekBarDialog(getActivity());
			// Passes 3 and 15 as bounds and the stored count as the current value. The new value
			// is saved only inside the callback, which runs when the dialog reports a change.
			seekResentCountStops.setMinMaxValue(3, 15, mOpenSettings.getCountResentStop());
			seekResentCountStops.setTitle(title);
			seekResentCountStops.setSeekChanged(new IOSChanged() {
				
				@Override
				public void onChanged(int changedValue) {
					mOpenSettings.setCountResentStop(changedValue);
					trackGAEvent("sett_action", "change_count_resent_stop", String.valueOf(changedValue));
				}
			});
			seekResentCountStops.show();
			break;
		case SETTINGS_CUSTOMIZATION_NUMBER_RESENT_ROUTE_ID:
			log("clickOnCustomizationGroup || SETTINGS_CUSTOMIZATION_NUMBER_RESENT_ROUTE");
			final SeekBarDialog seekResentCountRoute = new SeekBarDialog(getActivity());
			seekResentCountRoute.setMinMaxValue(3, 15, mOpenSettings.getCountResentRout());
			seekResentCountRoute.setTitle(title);
			seekResentCountRoute.setSeekChanged(new IOSChanged() {
				
				@Override
				public void onChanged(int changedValue) {
					mOpenSettings.setCountResentRout(changedValue);
					trackGAEvent("sett_action", "change_count_resent_route", String.valueOf(changedValue));
				}
			});
			seekResentCountRoute.show();
			
			break;
		case SETTINGS_CUSTOMIZATION_TAB_LOAD_ID:
			log("clickOnCustomizationGroup || SETTINGS_CUSTOMIZATION_TAB_LOAD");
			final CustomPagePicker mCustomPagePicker = new CustomPagePicker(getActivity());
			mCustomPagePicker.setTitle(title);
			mCustomPagePicker.setSeekChanged(new IOSChanged() {
				
				@Override
				public void onChanged(int changedValue) {
					// Turns the picker index into an analytics label: 0, 1 and 2 map to the three
					// names, and any other index sends an empty label. This callback saves nothing
					// itself.
					String pageStartFirst = "";
					switch(changedValue) {
					case 0:
						pageStartFirst = "favourites";
						break;
					case 1:
						pageStartFirst = "recent";
						break;
					case 2:
						pageStartFirst = "history";
						break;
					default:
						break;
					}
					trackGAEvent("sett_action", "change_first_page", pageStartFirst);
					trackMixEvent("SettingsEvent", "SetFirstPage", pageStartFirst);
					trackFlurryEvent("SettingsEvent", "SetFirstPage", pageStartFirst);
				}
			});
			mCustomPagePicker.show();
			break;
		case SETTINGS_CUSTOMIZATION_SELECT_LANGUAGE:
			LanguageSelectionDialog languageSelectionDialog = new LanguageSelectionDialog(getActivity());
			languageSelectionDialog.setOwnerActivity(getActivity());
			languageSelectionDialog.setTitle(title);
			languageSelectionDialog.show();
			break;
		default:
			break;
		}
	}
	
	private void clickOnHistoryGroup(final int tag) {
		switch(tag) {
		case SETTINGS_HISTORY_LENGTH_ID:
			log("clickOnHistoryGroup || SETTINGS_HISTORY_LENGTH_ID");
			final SeekBarDialog seekDialog = new SeekBarDialog(getActivity());
			// Unlike the recent-item counts, the history length may be set to 0, with 15 as the
			// upper bound.
			seekDialog.setMinMaxValue(0, 15, mOpenSettings.getHistorySize());
			seekDialog.setTitle(integerTextesHashMap.get(tag/10*10).title[tag%10 - 1]);
			seekDialog.setSeekChanged(new IOSChanged() {
				
				@Override
				public void onChanged(int changedValue) {
					mOpenSettings.setHistorySize(changedValue);
					trackGAEvent("sett_action", "change_count_history", String.valueOf(changedValue));
					trackMixEvent("SettingsEvent", "SetHistoryLength", String.valueOf(changedValue));
					trackFlurryEvent("SettingsEvent", "SetHistoryLength", String.valueOf(changedValue));
				}
			});
			seekDialog.show();
			break;
		case SETTINGS_HISTORY_CLEAR_ID:
			log("clickOnHistoryGroup || SETTINGS_HISTORY_CLEAR_ID");
			// Clears route history and stop history in the shared app data, then the history kept
			// in settings, and only then confirms with a toast.
			ETransportApp.getInstance().getAppData().getmRouteData().clearHistory();
			ETransportApp.getInstance().getAppData().getmStopData().clearHistory();
			mOpenSettings.clearHistory();
			Toast.makeText(getActivity(), getString(R.string.history_clear), Toast.LENGTH_SHORT).show();
			trackGAEvent("sett_action", "clear_history", "");
			trackMixEvent("SettingsEvent", "ClearHistory", "");
			trackFlurryEvent("SettingsEvent", "ClearHistory", "");
			break;
		default:
			break;
		}
	}

	private void clickOnETransport(int tag) {
		log("clickOnETransport");
		switch(tag) {
		case SETTINGS_ETRANSPORT_ABOUT_PROGRAMM:
			trackGAEvent("ui_action", "click", "LABEL_SETTINGS_ETRANSPORT_ABOUT_PROGRAMM");
			AboutProgrammDialog aboutProgrammDialog = new AboutProgrammDialog(getActivity());
			aboutProgrammDialog.show();
			break;
		case SETTINGS_ETRANSPORT_TELL_THANK:
			trackGAEvent("ui_action", "click", "LABEL_SETTINGS_ETRANSPORT_TELL_THANK");
			trackMixEvent("ButtonPress", "TellThanks", "");
			trackFlurryEvent("ButtonPress", "TellThanks", "");
			// The referrer value is percent-encoded so that its inner key-value pairs stay inside
			// the single referrer parameter of the store link opened by ACTION_VIEW.
			String link = "https://play.google.com/store/apps/details?id=ru.GallaLix.Interface&referrer=utm_source%3Dapp" +
					"%26utm_medium%3Dthanks" +
					"%26utm_term%3Dthanks" +
					"%26utm_content%3Dthanks" +
					"%26utm_campaign%3Dthanks";
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(web);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed (returns true) and the screen stays open while no current city is
		// chosen. The toast explains either that a city must be picked from the offline ones or
		// that none exist; only with a city set does the parent class handle Back.
		final boolean currentCityIsNull = mOpenSettings.getCurrentCity() == null;
		final boolean hasOfflineCities = !mOpenSettings.getOfflineCites().equals("");
		boolean result = true;
		if (currentCityIsNull) {
			if (hasOfflineCities) {
				Toast.makeText(getActivity(), getString(R.string.ERROR_SELECT_CITY), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.MESS_NO_CITY), Toast.LENGTH_SHORT).show();
			}
		} else {
			result = super.onBackPressed();
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The Up button follows the same rule as onBackPressed; any other menu item goes straight
		// to the parent class.
		if (item.getItemId() == android.R.id.home) {
			final boolean currentCityIsNull = mOpenSettings.getCurrentCity() == null;
			final boolean hasOfflineCities = !mOpenSettings.getOfflineCites().equals("");
			if (currentCityIsNull) {
				if (hasOfflineCities) {
					Toast.makeText(getActivity(), getString(R.string.ERROR_SELECT_CITY), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), getString(R.string.MESS_NO_CITY), Toast.LENGTH_SHORT).show();
				}
			} else {
				result = super.onOptionsItemSelected(item);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Holds one group's pair of string arrays, item by item at the same index; it stores the
	 * references as given.
	 */
	final static class Textes {
		final String[] subtitle; 
		/**название пунктов*/
		final String[] title;
		
		Textes(final String[] title, final String[] subtitle) {
			this.subtitle = subtitle;
			this.title = title;
		}
	} // Class Textes
}
