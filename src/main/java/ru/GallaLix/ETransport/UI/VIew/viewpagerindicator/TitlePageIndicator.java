package ru.GallaLix.ETransport.UI.VIew.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Strip of page titles over a ViewPager whose adapter is a TitleProvider. The current page's title
 * stands in the middle, underlined, and the neighbours' titles at the edges; the titles follow the
 * swipe. A tap on the left or right third of the strip turns to the page on that side.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int FOOTER_COLOR = 0xFF33B5E5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        footerPaint.setColor(FOOTER_COLOR);
    }

    /**
     * The pager must already have its adapter, and the adapter must be a TitleProvider.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        invalidate();
    }

    /**
     * The pager's own listener is this strip, so callers listen to page changes here.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int height = (int) (fm.descent - fm.ascent + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        TitleProvider titles = (TitleProvider) adapter;
        int width = getWidth();
        int height = getHeight();
        float footerHeight = 2 * density;
        float left = getPaddingLeft();
        float right = width - getPaddingRight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (height - footerHeight - fm.ascent - fm.descent) / 2;
        // The page nearest the middle counts as selected while swiping
        int selected = pageOffset > 0.5f ? currentPage + 1 : currentPage;

        for (int i = Math.max(0, currentPage - 1); i <= Math.min(adapter.getCount() - 1, currentPage + (pageOffset > 0 ? 2 : 1)); i++) {
            String title = titles.getTitle(i);
            textPaint.setFakeBoldText(i == selected);
            textPaint.setColor(i == selected ? SELECTED_COLOR : TEXT_COLOR);
            float textWidth = textPaint.measureText(title);
            // Each page is half a strip away from the next, so the neighbours sit at the edges,
            // held inside the padding
            float x = width / 2f + (i - currentPage - pageOffset) * width / 2f - textWidth / 2;
            x = Math.max(left, Math.min(x, right - textWidth));
            canvas.drawText(title, x, baseline, textPaint);
            if (i == selected) {
                canvas.drawRect(x, height - 3 * footerHeight, x + textWidth, height, footerPaint);
            }
        }
        canvas.drawRect(0, height - footerHeight, width, height, footerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int third = getWidth() / 3;
            if (event.getX() < third && currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else if (event.getX() > getWidth() - third && currentPage < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a swipe runs onPageScrolled already moves the titles
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
