package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.FragmentViewPager;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.R;

/**
 * Home screen: the favourites, the stops nearby and the history, as swipeable pages in the order
 * of the first-tab setting (arrayFirstTab), opened at the page that setting chooses.
 */
public class FragmentMain extends FragmentViewPager {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setShowSearchMenu(true);

        FragmentResentStop resentStopFragment = new FragmentResentStop();
        // Swiping is blocked while the nearby stops page shows its map
        resentStopFragment.setOnHideMapListener(this);

        List<FragmentWithTracker> fragmentList = new ArrayList<FragmentWithTracker>();
        fragmentList.add(new FragmentFavorite());
        fragmentList.add(resentStopFragment);
        fragmentList.add(new FragmentHistory());
        setFragmentList(fragmentList);
        setTitles(getResources().getStringArray(R.array.arrayFirstTab));

        setIndex(new OpenSettings(getActivity()).getFirstTab());
    }

    /**
     * The stop and route cards change the action bar, so it is set back on every return home.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without a logo the bar shows the app icon again
        setLogo(0);
        setTitle(getString(R.string.app_name));
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(false);
    }
}
