// Stand-in for the modified Android-PullToRefresh (com.handmark.pulltorefresh.library): the
// library is not served. This small base is the project's AnimatingFrameLayout (isVisible, show,
// hide) holding one refreshable view; pulling it down from its top moves the content down by
// the pull size (told to onPullSizeChanged), and letting go past the threshold calls onRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public abstract class PullToRefreshBase<T extends ViewGroup> extends AnimatingFrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);

        /**
         * The content is pulled down by size pixels; 0 once it is let go.
         */
        void onPullSizeChanged(int size);
    }

    /**
     * The content follows the finger at half its speed.
     */
    private static final float FRICTION = 2f;
    /**
     * Pull size, in dp, past which letting go refreshes.
     */
    private static final int REFRESH_PULL_DP = 64;

    private final T refreshableView;
    private final int touchSlop;
    private final int refreshPullSize;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downX;
    private float downY;
    private int pullSize;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshPullSize = (int) (REFRESH_PULL_DP * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a pull down can start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Children from a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        refreshableView.addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Refreshing on an over-scroll is not done by this stand-in; a pull is the only way.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /**
     * Shows the refresh as running without calling onRefresh; pulls refresh again only after
     * onRefreshComplete.
     */
    public void setRefreshing() {
        refreshing = true;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(event.getX() - downX) && isReadyForPull()) {
                    pullTo(event);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has seen this event first and kept where it went down.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                pullTo(event);
                return true;
            case MotionEvent.ACTION_UP:
                pullTo(event);
                boolean refresh = pullSize >= refreshPullSize && !refreshing;
                setPullSize(0);
                if (refresh) {
                    refreshing = true;
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPullSize(0);
                return true;
        }
        return false;
    }

    private void pullTo(MotionEvent event) {
        setPullSize(Math.round(Math.max(0, event.getY() - downY) / FRICTION));
    }

    private void setPullSize(int size) {
        if (size != pullSize) {
            pullSize = size;
            scrollTo(0, -size);
            if (onRefreshListener != null) {
                onRefreshListener.onPullSizeChanged(size);
            }
        }
    }
}
