/*
 * Shows the card for one stop as two pages: recent routes and all routes for that stop. Opening
 * the card adds the stop to history and sends the same "name/direction" label to three trackers.
 * On each resume it rebuilds the action bar's custom view with a favorite toggle and a transport
 * filter. Filter changes update the recent-routes page and are saved per stop guid through
 * OpenSettings. The stop must be set by getInstance, or restored from the saved bundle, before
 * initContent runs. The stop data used by favorite changes is fetched in onResume.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithFavoriteMenu;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.VIew.FilterView;
import ru.GallaLix.ETransport.api.model.EData;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;

//Stop card

public class FragmentStop extends FragmentWithFavoriteMenu {

	/**
	 * Every method reads this stop, so it must be non-null by the time initContent runs.
	 */
	Stop mSelectedStop;
	OpenSettings openSettings;
	FragmentResentRoutes mResentRouteFragment;
	/**
	 * Cached app stop data, reloaded on each resume; favorite add and remove act on it.
	 */
	private EData<Stop> mStopData;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// After recreation the stop comes from the bundle written in onSaveInstanceState. On first
		// creation the value passed to getInstance is kept.
		if (savedInstanceState != null) {
			mSelectedStop = savedInstanceState.getParcelable("SAVED_STOP_KEY");
		}

		// Created before addStopToHistory, which writes the history list through it.
		openSettings = new OpenSettings(getActivity());

		setHasOptionsMenu(true);

		addStopToHistory();

		// Kept in a field because the filter callbacks and onBackPressed reach it later. The
		// all-routes fragment lives only in the page list.
		this.mResentRouteFragment = FragmentResentRoutes.getInstance(mSelectedStop);
		this.mResentRouteFragment.setOnHideMapListener(this);

		FragmentAllRoutes allRoutesFragment = FragmentAllRoutes.getInstace(mSelectedStop);

		List<FragmentWithTracker> fragmentsList = new ArrayList<FragmentWithTracker>();
		fragmentsList.add(mResentRouteFragment);
		fragmentsList.add(allRoutesFragment);

		// Titles from stop_card_pages pair with pages by position, so the array order must match
		// this list: recent first, all routes second.
		this.setFragmentList(fragmentsList);

		String[] title = getResources().getStringArray(R.array.stop_card_pages);
		this.setTitles(title);

		trackOpenedStop();
	}

	private void trackOpenedStop() {
		// With stop name A and next B, the label is "name: A direction: B", and the same text goes
		// to all three trackers.
		trackGAEvent("select_action", "ATION_SELECT_STOP", String.format("name: %s direction: %s", this.mSelectedStop.getName(),
				this.mSelectedStop.getNext()));
		trackOpenPageMix("Schedule", String.format("name: %s direction: %s", this.mSelectedStop.getName(), this.mSelectedStop.getNext()));
		trackOpenPageFlurry("Schedule", String.format("name: %s direction: %s", this.mSelectedStop.getName(), this.mSelectedStop.getNext()));
	}

	@Override
	public void onResume() {
		mStopData = ETransportApp.getInstance().getAppData().getmStopData();
		super.onResume();

		defoultLogo();
		setLogo(R.drawable.ic_logo_stop_single_darker);
		// The subtitle is getNext, which the tracking labels call the direction.
		setTitle(mSelectedStop.getName());
		setSubTitle(mSelectedStop.getNext());

		// Rebuilt on every resume, so the favorite item shows the current favorite state.
		updateMenuItems();

	}

	private void updateMenuItems() {
		LinearLayout layout = getMenuLayout();
		ActionBar.LayoutParams params = getMenuLayoutParams();
		getActionBar().setCustomView(layout, params);
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	private LinearLayout getMenuLayout() {
		LinearLayout layout = new LinearLayout(getActivity());

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.RIGHT);
		layout.addView(createFavoriteMenuItem(isFavoriteNow()));
		layout.addView(createFilterMenu());
		return layout;
	}

	@Override
	protected String getContentDescription(boolean isFavoriteNow) {
		// Describes the action a tap will perform: remove when the stop is already a favorite, add
		// otherwise.
		return isFavoriteNow ? getString(R.string.remove_from_favorite) : getString(R.string.add_to_favorite);
	}

	public boolean isFavoriteNow() {
		// Reads the app's stop data directly instead of the cached mStopData field.
		return ETransportApp.getInstance().getAppData().getmStopData().isFavourite(mSelectedStop);
	}

	private ActionBar.LayoutParams getMenuLayoutParams() {
		// Wraps the content width, fills the bar height and is pinned to the right.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.RIGHT;
		return params;
	}

	private void addStopToHistory() {
		// Any failure here is caught and printed, so the card still opens. If there is no app
		// instance, history is skipped.
		try {
			ETransportApp app = ETransportApp.getInstance();
			if (app != null) {
				app.getAppData().getmStopData().addToHistory(mSelectedStop);
				openSettings.setHistoryStop(app.getAppData().getmStopData().getHistoryList());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private FilterView createFilterMenu() {
		// One array per stop guid, indexed as the callbacks use it: 0 bus, 1 tram, 2 troll, 3
		// shuttle. The same array is changed and saved whole, so unchecking tram saves index 1 as
		// false and keeps the other three flags.
		final Boolean[] stopFilter = openSettings.getStopFilter(mSelectedStop.getGuid());
		FilterView filterView = new FilterView(getActivity(), mSelectedStop);

		filterView.setTransportCheckListener(new FilterView.OnTransportCheckListener() {

			@Override
			public void onBusChecked(boolean bus) {
				mResentRouteFragment.setVisibleBus(bus);
				stopFilter[0] = bus;
				openSettings.setStopsFilter(mSelectedStop.getGuid(), stopFilter);
			}

			@Override
			public void onTramChecked(boolean tram) {
				mResentRouteFragment.setVisibleTram(tram);
				stopFilter[1] = tram;
				openSettings.setStopsFilter(mSelectedStop.getGuid(), stopFilter);
			}

			@Override
			public void onTrollChecked(boolean troll) {
				mResentRouteFragment.setVisibleTroll(troll);
				stopFilter[2] = troll;
				openSettings.setStopsFilter(mSelectedStop.getGuid(), stopFilter);
			}

			@Override
			public void onShuttleChecked(boolean shuttle) {
				mResentRouteFragment.setVisibleShuttle(shuttle);
				stopFilter[3] = shuttle;
				openSettings.setStopsFilter(mSelectedStop.getGuid(), stopFilter);
			}

		});
		// The filter is still built with its listener but is not shown while a screen reader is
		// active.
		if (screenReaderIsActive) {
			filterView.setVisibility(View.GONE);
		}
		return filterView;
	}

	public void setStop(Stop stop) {
		this.mSelectedStop = stop;
	}

	@Override
	public boolean onBackPressed() {
		// Back handling is left to the recent-routes page, and its result is returned unchanged.
		return this.mResentRouteFragment.onBackPressed();
	}

	/**
	 * The stop is passed through setStop, not fragment arguments, so it survives recreation only
	 * through the saved bundle.
	 */
	@SuppressLint("ValidFragment")
	public static FragmentStop getInstance(Stop stop) {
		FragmentStop fragment = new FragmentStop();
		fragment.setStop(stop);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("SAVED_STOP_KEY", mSelectedStop);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void addObjectToFavorite() {
		mStopData.addToFavourite(mSelectedStop);
		openSettings.addToFavourte(mSelectedStop.getGuid());
		showToast(getString(R.string.add_to_favorite_stop));
		trackChangeFavoriteStatus("Add_Stop_to_favourite");
		// After each change, the whole favorite list is written to settings.
		updateFavoriteStopList();
	}

	@Override
	protected void removeObjectFromFavorite() {
		mStopData.removeFromFavourite(mSelectedStop);
		openSettings.addRemoveFavourite(mSelectedStop.getGuid());
		showToast(getString(R.string.remove_from_favorite_stop));
		trackChangeFavoriteStatus("Remove_Stop_From_favourite");
		updateFavoriteStopList();
	}

	private void updateFavoriteStopList() {
		openSettings.setFavoriteStop(mStopData.getFavouriteList());
	}

	private void trackChangeFavoriteStatus(String trackLabel) {
		trackMixEvent("ButtonPress", trackLabel, String.format("name: %s direction: %s", mSelectedStop.getName(),
				mSelectedStop.getNext()));

		trackFlurryEvent("ButtonPress", trackLabel, String.format("name: %s direction: %s", mSelectedStop.getName(),
				mSelectedStop.getNext()));
		// Google Analytics gets an underscore-joined label, for example
		// "Add_Stop_to_favourite_A_B" for stop A with next B.
		trackGAEvent("ui_action", "click", String.format("%s_%s_%s", trackLabel, this.mSelectedStop.getName(),
				this.mSelectedStop.getNext()));

	}
}
