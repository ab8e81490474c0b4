/*
 * Base fragment that stacks a progress view under a pull-to-refresh scroll view inside one frame,
 * and shares the screen with a map fragment owned by the activity. Subclasses fill the content
 * area through initContent and setContent. The base switches between two modes: in list mode the
 * map shows only as a strip about 22 percent of the display height above the list; in map mode the
 * list is hidden and the map takes the scroll view's measured height. Pulling the list grows the
 * map strip, an OnHideMapListener hears each switch, and the built frame is kept and reused on
 * later onCreateView calls.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.Interface.MainFragmentActivity;

public abstract class FragmentPTRBase extends FragmentEObjectBase {

    /**
     * Map strip height as a percent of display height; on a 1920-pixel display mapHeight becomes
     * 1920 * 22 / 100 = 422 with integer division.
     */
    private static final int PERCENT_OF_HEIGHT = 22;
    /**
     * Duration in milliseconds of the strip growth in showMapActivated.
     */
    private static final long MAP_ACTIVATED_ANIM_DURATION = 1000;
    /**
     * Subclass listener, called after the analytics events are sent; it may stay null.
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener;
    /**
     * Strip height in pixels used in list mode, set in onAttach.
     */
    int mapHeight;
    FragmentMap mFragmentMap;
    /**
     * Root frame, built once and returned again whenever the view is recreated.
     */
    private FrameLayout parent;
    private final FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private PullToRefreshScrollView mPTRView;
    private View progress;
    private TextView progressTextView;
    private FrameLayout mContent;
    private AdView mAdView;
    private OnHideMapListener onHideMapListener;
    /**
     * Strip above the content inside the scroll view; tapping it enters map mode, and
     * showMapActivated animates its height.
     */
    View mMapActivateView;
    /**
     * Receives refresh and pull-size events from the scroll view; the pull size resizes the map
     * only in list mode, so map mode keeps its full height.
     */
    private PullToRefreshBase.OnRefreshListener callback = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getTracker().send(MapBuilder.createEvent("ui_action", "pull_to_refresh", "", 10L).build());
            trackMixEvent("ButtonPress", "pull-to-refresh", "");
            trackFlurryEvent("ButtonPress", "pull-to-refresh", "");
            if(onRefreshListener != null){
                onRefreshListener.onRefresh(refreshView);
            }
        }

        @Override
        public void onPullSizeChanged(int size) {
            ELog.log(String.format("onPullSizeChanged  mapHeight = %d  size = %d  sum = %d",mapHeight, size, mapHeight + size));
            if(mFragmentMap != null && isVisibleList()){
                // With mapHeight 422 and a pull of 100 the map becomes 522 pixels tall, so it
                // follows the pull.
                mFragmentMap.setMapHeight(mapHeight + size);
                mFragmentMap.paralaxScroll();
            }
        }
    };
    private View.OnClickListener mapActivateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideList();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Computed here because the display metrics need the attached activity.
        this.mapHeight = (getDisplayHeight() * PERCENT_OF_HEIGHT) / 100;
        mFragmentMap = ((MainFragmentActivity)getActivity()).getFragmentMap();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Runs on every call, including when the kept view is reused.
    	preloadAction();
    	
        // reuse the view built on a previous call
        if(parent != null){
            // Re-reads the child views from the kept tree so the fields match the view being
            // returned.
            mPTRView = (PullToRefreshScrollView) parent.findViewById(R.id.fragment_with_map_ptr);
            mContent = (FrameLayout) mPTRView.findViewById(R.id.fragment_child_content);
            mMapActivateView = mPTRView.findViewById(R.id.map_activate_view);
            // The fragment manager takes it out of its container when the view is destroyed
            if (parent.getParent() != null) {
                ((ViewGroup)parent.getParent()).removeView(parent);
            }
            return parent;
        }
        // On first build the progress view is added first, so the scroll view added later is drawn
        // on top of it.
        parent = new FrameLayout(getActivity());
        parent.setBackgroundResource(R.drawable.default_background);
        progress = inflater.inflate(R.layout.view_progress, null);
        progress.setLayoutParams(frameLP);
        progressTextView = (TextView)progress.findViewById(R.id.progress_text_view);
        parent.addView(progress);
        mPTRView = (PullToRefreshScrollView)inflater.inflate(R.layout.fragment_with_map, parent, false);
        mPTRView.setPullToRefreshOverScrollEnabled(false);
        mPTRView.setOnRefreshListener(callback);
        mMapActivateView = mPTRView.findViewById(R.id.map_activate_view);
        mMapActivateView.setOnClickListener(mapActivateClickListener);
        parent.addView(mPTRView);
        mContent = (FrameLayout)mPTRView.findViewById(R.id.fragment_child_content);
        // Runs after mContent is set so subclasses can call setContent, and only on the first
        // build, not on reuse.
        initContent(savedInstanceState);
        mAdView = (AdView) mPTRView.findViewById(R.id.adView);
        // The lifecycle methods below check mAdView for null because it is set only here.
        initAdBanner();
        return parent;
    }

    private void initAdBanner(){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("CCFF1923FBD998A8CD3F00F2B8367285").build();
        mAdView.loadAd(adRequest);
    }

    private int getDisplayHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a MainFragmentActivity; the map starts at the list-mode
        // strip height.
        mFragmentMap = ((MainFragmentActivity)getActivity()).getFragmentMap();
        mFragmentMap.setMapHeight(mapHeight);
    }

    protected abstract void initContent(Bundle savedInstanceState);
    
    protected void preloadAction() {}


    @Override
    public void onPause() {
        super.onPause();
        if(mAdView != null){
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity)getActivity()).setCurrentFragment(this);
        if(mAdView != null){
            mAdView.resume();
        }
    }

    /**
     * Reapplies the height for the current mode: the strip height in list mode, or the scroll
     * view's measured height in map mode.
     */
    public void updateMapHeight() {
        if(isVisibleList()){
            mFragmentMap.setMapHeight(mapHeight);
        }else{
            mFragmentMap.setMapHeight(mPTRView.getMeasuredHeight());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAdView != null){
            mAdView.destroy();
        }
    }

    public void setOnHideMapListener(OnHideMapListener listener) {
        onHideMapListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        // In map mode Back returns to the list and consumes the event; in list mode the superclass
        // decides.
        boolean processed;
        
        if (isVisibleList()) {
            processed = super.onBackPressed();
        } else {
            showList();
            processed = true;
        }
        
        return processed;
    }

    public boolean isVisibleList() {
        // Mode is read from the scroll view's own visibility, so mPTRView must already exist.
        return mPTRView.isVisible();
    }

    /**
     * Returns to list mode: sends the close events, shrinks the map to the strip, shows the list,
     * re-centres the map with its shifted centring and disables its gestures, then notifies the
     * listener.
     */
    public void showList(){
        trackMixEvent("ButtonPress", "BackButton", "map_close");
        trackFlurryEvent("ButtonPress", "BackButton", "map_close");
        getTracker().send(MapBuilder.createEvent("ui_action", "click", "LABEL_MAP_HIDE", 10L).build());
        mFragmentMap.setMapHeight(mapHeight);
        mPTRView.show();
        mFragmentMap.shiftCentred();
        mFragmentMap.disableGestures();
        if(onHideMapListener != null){
            onHideMapListener.onHideMap();
        }
    }

    public void hideList(){
        // When isTruMap is false, no mode switch happens; the store page for the Google Play
        // services package is opened instead.
        if(mFragmentMap.isTruMap()){
            getTracker().send(MapBuilder.createEvent("ui_action", "click", "LABEL_MAP_SHOW", 10L).build());
            trackMixEvent("ButtonPress", "OpenMap", "");
            trackFlurryEvent("ButtonPress", "OpenMap", "");
            // Measured before the list is hidden, so the map takes exactly the space the list had.
            mFragmentMap.setMapHeight(mPTRView.getMeasuredHeight());
            mPTRView.hide();
            mFragmentMap.normalCentred();
            mFragmentMap.enableGestures();
            if(onHideMapListener != null){
                onHideMapListener.onShowMap();
            }
        }else{
            getTracker().send(MapBuilder.createEvent("ui_action", "click", "LABEL_GOTO_GP_SERVICES", 10L).build());
            trackMixEvent("ButtonPress", "BadMap", "GoToUpdateGoogleServices");
            trackFlurryEvent("ButtonPress", "BadMap", "GoToUpdateGoogleServices");
            String appPackageName = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE;
            try {
                // Tries the market scheme first; if no activity handles it, falls back to the web
                // store URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        }
    }

    public void pullToRefreshComplete() {
        // Posted to the view's queue, so completion runs on the UI thread even when called from
        // another thread.
        getPullToRefreshScrollView().post(new Runnable() {
            @Override
            public void run() {
                getPullToRefreshScrollView().onRefreshComplete();
            }
        });
    }

    public void setRefreshing() {
        if(mPTRView != null){
            mPTRView.setRefreshing();
        }
    }

    public final PullToRefreshScrollView getPullToRefreshScrollView(){
        return mPTRView;
    }

    private void disablePullToRefresh() {
        // DISABLED while progress shows; enablePullToRefresh restores PULL_FROM_START, so a
        // refresh starts only by pulling from the top.
        mPTRView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void enablePullToRefresh() {
        mPTRView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setContent(View child) {
        setContent(child, true);
    }

    /**
     * Replaces any previous child; with showMap false the strip is GONE and takes no space.
     */
    public void setContent(View child, boolean showMap){
        mContent.removeAllViews();
        mContent.addView(child);
        mMapActivateView.setVisibility(showMap ? View.VISIBLE : View.GONE);
    }

    public void removeContent(){
        mContent.removeAllViews();
    }

    public void setProgressText(String text){
        progressTextView.setText(text);
    }

    public void showProgress(){
        // The default background is restored and pulling is blocked until hideProgress re-enables
        // it.
        showBackground();
        progress.setVisibility(View.VISIBLE);
        disablePullToRefresh();
    }

    public void hideProgress() {
        hideProgress(true);
    }
    
    public void hideBackground() {
        ELog.log("hideBackground");
        // Swaps to another drawable rather than clearing the background.
        parent.setBackgroundResource(R.drawable.searching_little_bus_background);
    }
    
    public void showBackground() {
        ELog.log("showBackground");
        parent.setBackgroundResource(R.drawable.default_background);
    }

    /**
     * With progressWasExist true and an attached activity, the scroll view plays the
     * progress_to_top animation; pulling is re-enabled and progress hidden in every case.
     */
    public void hideProgress(boolean progressWasExist){
        if(progressWasExist && getActivity() != null){
            Animation  anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_to_top);
            if(anim != null){
                mPTRView.startAnimation(anim);
            }
        }
        enablePullToRefresh();
        progress.setVisibility(View.GONE);
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public FragmentMap getFragmentMap(){
        return mFragmentMap;
    }

    /**
     * showList calls onHideMap, and hideList calls onShowMap when the map is usable.
     */
    public interface OnHideMapListener{
        public void onHideMap();
        public void onShowMap();
    }

    public void showMapActivated() {
        // With a screen reader active, there is no animation and the background is unchanged, but
        // progress is still hidden without animation.
        if (!screenReaderIsActive) {
            final ViewGroup.LayoutParams layoutParams = mMapActivateView.getLayoutParams();
            // Grows the strip from 1 to mapHeight, for example 1 to 422 pixels, over one second.
            final ValueAnimator animator = ValueAnimator.ofInt(1, getMapHeight()).setDuration(MAP_ACTIVATED_ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    mMapActivateView.setLayoutParams(layoutParams);
                }
            });

            // Gives subclasses hooks at the start and end of the growth.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onMapVisibleStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onMapVisibleEnd();
                }
            });
            animator.start();

            hideBackground();
        }
        hideProgress(false);
    }

    public boolean isVisibleActivatedMap() {
        // A height of 0 after hideMapActivated, or 1 at the start of the animation, both count as
        // not visible.
        return mMapActivateView.getLayoutParams().height > 1;
    }

    protected void onMapVisibleEnd() { }

    protected void onMapVisibleStart() { }

    public void hideMapActivated() {
        // The params object is changed in place, so requestLayout is needed for the new height to
        // apply.
        mMapActivateView.getLayoutParams().height = 0;
        mMapActivateView.requestLayout();
    }

    public View getMapActivateView(){
        return mMapActivateView;
    }

    @Override
    public View getView() {
        // Falls back to the kept root frame whenever the base Fragment reports no view.
        return super.getView() == null ? parent : super.getView();
    }
}
