/*
 * Shows a fixed list of ready-made views as ViewPager pages, with titles taken from the parallel
 * titles array.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are views built in advance; titles[i] names views.get(i).
 */
public class SwipePageAdapter extends PagerAdapter {

    private List<View> views = null;

    private String[] titles = null;

    public SwipePageAdapter(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count comes from views alone, so titles needs at least as many entries or
        // getPageTitle throws.
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so the pager can add the same view again later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
