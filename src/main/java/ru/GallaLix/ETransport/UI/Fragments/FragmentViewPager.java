/*
 * Base fragment that hosts a non-swipeable view pager of child fragments, with a title indicator.
 * Subclasses supply the titles, the fragment list and the start page through the setters, called
 * from initContent, which runs before the adapter is built. The instance is retained and its root
 * view kept, so later onCreateView calls return the same tree. With a screen reader active, a
 * TextToSpeech engine announces each newly selected tab, and as an OnHideMapListener it locks
 * swiping while a map is shown.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.VIew.NoSwipeableViewPager;
import ru.GallaLix.ETransport.UI.VIew.viewpagerindicator.TitlePageIndicator;
import ru.GallaLix.ETransport.util.adapters.SwipeFragmentPageAdapter;

public abstract class FragmentViewPager extends FragmentWithTracker implements TextToSpeech.OnInitListener, FragmentPTRBase.OnHideMapListener {

    NoSwipeableViewPager mViewPager;
    /**
     * Empty defaults let the adapter be built even when a subclass sets nothing.
     */
    private String[] titles = new String[0];
    private List<FragmentWithTracker> fragmentList = new ArrayList<FragmentWithTracker>();

    /**
     * Start page, applied only when the view is first built.
     */
    private int index = 0;
    private View rootView;
    private TextToSpeech textToSpeech;
    String openedTabText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained, so the fields, rootView included, survive activity recreation.
        setRetainInstance(true);

        // The engine and the announcement prefix exist only when a screen reader is active; each
        // speak and shutdown call checks the same flag.
        if (screenReaderIsActive) {
            textToSpeech = new TextToSpeech(getActivity(),this);
            openedTabText = getString(R.string.list_schedule_tab_was_opened);
        }
    }

    protected abstract void initContent(Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // reuse the view built on a previous call; once its old view was destroyed it has no parent
        if(rootView != null){
            if (rootView.getParent() != null)
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            return rootView;
        }
        // Must run before the adapter is created so the titles, list and index it sets are the
        // ones used.
        initContent(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_view_pager, container, false);
        mViewPager = (NoSwipeableViewPager) rootView.findViewById(R.id.fragment_view_pager_content);
        // The child fragment manager makes the pages nested fragments of this one.
        mViewPager.setAdapter(new SwipeFragmentPageAdapter(getChildFragmentManager(), fragmentList, titles));
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) rootView.findViewById(R.id.fragment_view_pager_indicator);
        titlePageIndicator.setViewPager(mViewPager);

        if (screenReaderIsActive) {
            titlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    String tabTitle = mViewPager.getAdapter().getPageTitle(position).toString();
                    // With prefix "Tab opened" and title "Stops", this speaks "Tab opened Stops";
                    // flushing drops any speech still queued.
                    speakTextAndFlushQueue(String.format("%s %s", openedTabText, tabTitle));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        mViewPager.setCurrentItem(index);

        return rootView;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragmentList(List<FragmentWithTracker> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onShowMap() {
        // Called when a page fragment enters map mode; swiping stays off until onHideMap.
        mViewPager.disableSwipe();
    }

    @Override
    public void onHideMap() {
        mViewPager.enableSwipe();
    }

    @Override
    public View getView() {
        // Returns the pager rather than the root view.
        return mViewPager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReaderIsActive) {
            textToSpeech.shutdown();
        }
    }


    @Override
    public void onInit(int status) {

    }

    private void speakTextAndAddToQueue(String text) {
        if (screenReaderIsActive) {
            textToSpeech.speak(text,TextToSpeech.QUEUE_ADD,null);
        }
    }

    final void speakTextAndFlushQueue(String text) {
        if (screenReaderIsActive) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
