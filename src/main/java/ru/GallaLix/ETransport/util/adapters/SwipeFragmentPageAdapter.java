/*
 * Serves a fixed list of prebuilt fragments to a view pager. Each page has one title, which is
 * used both by the pager and by the TitleProvider indicator.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.VIew.viewpagerindicator.TitleProvider;

public class SwipeFragmentPageAdapter extends FragmentStatePagerAdapter implements TitleProvider {

    private List<FragmentWithTracker> views = null;

    private String[] titles = null;

    public SwipeFragmentPageAdapter(FragmentManager fm, List<FragmentWithTracker> conteiners, String[] titles) {
        super(fm);
        this.views = conteiners;
        this.titles = titles;
        // The fragment list and the titles must have the same length, or construction throws.
        // getCount reads titles while getItem indexes the list, so a mismatch would break paging.
        if(this.views.size()!=titles.length) {
            throw new RuntimeException("conteiners has different length");
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getTitle(int position) {
        return titles[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment at this position rather than creating a new one.
        return views.get(position);
    }
}
