/*
 * Runs a search screen with two swipeable pages, routes on page 0 and stops on page 1, driven by
 * the action bar search field. Each change to the typed text is remembered and passed to both
 * child fragments. When either child reports a result count, its listener may switch the pager to
 * whichever page has results. The children and the pager are only created in onCreateView, so the
 * listeners set in onActivityCreated and the clearResult, setQuery and reloadData calls all depend
 * on that method having run first.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.Fragments.SearchBaseFragment;
import ru.GallaLix.ETransport.UI.VIew.viewpagerindicator.TitlePageIndicator;
import ru.GallaLix.ETransport.util.adapters.SwipeFragmentPageAdapter;

public class FragmentSearch extends FragmentWithTracker {
    private View searchContent;
    FragmentRouteSearch routeSearchFragment;
    FragmentStopSearch stopSearchFragment;
    ViewPager viewPager;
    /**
     * Holds the last query seen from the search view, so it can be put back when the options menu
     * is rebuilt. It starts empty, so nothing is put back until the user types.
     */
    private String mLastEnteredText = "";

    /**
     * These superclass flags are set again in onResume, together with setHasOptionsMenu.
     */
    public FragmentSearch() {
        setShowSearchMenu(true);
        setCollapsSearchView(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; it is detached from its old parent first, if the
        // fragment manager has not taken it out already, because a view can belong to only one
        // parent when returned again.
        if (searchContent != null) {
            if (searchContent.getParent() != null) {
                ((ViewGroup) searchContent.getParent()).removeView(searchContent);
            }
            return searchContent;
        }
        // Inflated with no parent; the fragment manager attaches the returned view.
        searchContent = inflater.inflate(R.layout.search_content, null);
        viewPager = (ViewPager) searchContent.findViewById(R.id.pager);
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) searchContent.findViewById(R.id.indicator);
        List<FragmentWithTracker> fragments = new ArrayList<>();
        routeSearchFragment = new FragmentRouteSearch();
        fragments.add(routeSearchFragment);
        stopSearchFragment = new FragmentStopSearch();
        fragments.add(stopSearchFragment);
        // The adapter uses the child fragment manager, so both pages are children of this fragment
        // and not of the activity.
        SwipeFragmentPageAdapter pageAdapter = new SwipeFragmentPageAdapter(getChildFragmentManager(), fragments,
                getResources().getStringArray(R.array.search_headers));
        viewPager.setAdapter(pageAdapter);
        titlePageIndicator.setViewPager(viewPager);

        // Posting defers the clearing until after onCreateView returns, instead of running it
        // while the view is still being built.
        searchContent.post(new Runnable() {
            @Override
            public void run() {
                clearResult();
            }
        });

        return searchContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are only set on a fresh start; when a saved state is passed in, none are
        // attached here.
        if (savedInstanceState == null) {
            stopSearchFragment.setOnSearchListener(new SearchBaseFragment.OnSearchListener() {
                @Override
                public void onSearchResult(int foundCount) {
                    // When one tab finds nothing but the other has results, the pager switches to
                    // the tab that has them: page 0 is routes, page 1 is stops, matching the order
                    // the fragments were added. Either tab's answer may come last, so each also
                    // shows its own tab when only it has results.
                    if (foundCount == 0) {
                        if(routeSearchFragment.getSearchSize() > 0) {
                            viewPager.setCurrentItem(0, true);
                        }
                    } else if (routeSearchFragment.getSearchSize() == 0) {
                        viewPager.setCurrentItem(1, true);
                    }
                }
            });

            routeSearchFragment.setOnSearchListener(new SearchBaseFragment.OnSearchListener() {
                @Override
                public void onSearchResult(int foundCount) {
                    if (foundCount == 0) {
                        if(stopSearchFragment.getSearchSize() > 0) {
                            viewPager.setCurrentItem(1, true);
                        }
                    } else if (stopSearchFragment.getSearchSize() == 0) {
                        viewPager.setCurrentItem(0, true);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting this here means onCreateOptionsMenu runs again after each resume, so the query
        // listener is attached to the current search view.
        setHasOptionsMenu(true);
        setShowSearchMenu(true);
        setCollapsSearchView(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // mSearchView is a superclass field, and it is used only after the superclass has built
        // the menu.
        mSearchView.setOnQueryTextListener(queryTextListener);
        mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).setBackgroundResource(R.drawable.apptheme_ic_navigation_dropdown_focused_holo_dark);
        mSearchView.setQueryHint(getString(R.string.search_hint));
        if (mLastEnteredText.length() > 0) {
            // Passing false fills in the field without submitting it.
            mSearchView.setQuery(mLastEnteredText, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.search) {
            // Expands the search field in the action bar and reports the item as handled, so the
            // superclass never sees it.
            MenuItemCompat.expandActionView(item);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submission to the SearchView's default handling, because
            // results already follow each change through onQueryTextChange.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // An empty string still passes this check, so clearing the field also clears
            // mLastEnteredText and sends an empty query to both pages.
            if (s != null) {
                setQuery(s);
            }
            return false;
        }
    };

    public void clearResult() {
        routeSearchFragment.clearResult();
        stopSearchFragment.clearResult();
    }

    public void setQuery(String query) {
        // The query is stored before it is forwarded, so a menu rebuilt later shows the latest
        // text.
        this.mLastEnteredText = query;
        stopSearchFragment.setQuery(query);
        routeSearchFragment.setQuery(query);
    }

    /**
     * Like clearResult and setQuery, this works through the child fields, which stay null until
     * onCreateView runs; calling it earlier throws NullPointerException.
     */
    public void reloadData() {
        stopSearchFragment.reloadData();
        routeSearchFragment.reloadData();
    }

    /**
     * Builds the fragment with no arguments bundle.
     */
    public static FragmentSearch newInstance() {
        return new FragmentSearch();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written into a throwaway bundle, so nothing is kept in outState
        super.onSaveInstanceState(new Bundle());
    }
}
