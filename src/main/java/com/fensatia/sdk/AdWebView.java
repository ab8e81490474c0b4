package com.fensatia.sdk;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * The WebView ads and store pages are shown in. Links open inside it (BannerWebViewClient) unless
 * another client is set.
 */
class AdWebView extends WebView {

    enum ResizeMode {
        /**
         * The view takes the size its layout gives it.
         */
        None,
        /**
         * The view takes the size set with setResizeMode (in dp), or the ad size when that is
         * empty.
         */
        Fixed
    }

    private final AdSize adSize;
    private ResizeMode resizeMode = ResizeMode.None;
    private AnySize size;

    AdWebView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new BannerWebViewClient());
    }

    void setResizeMode(ResizeMode resizeMode, AnySize size) {
        this.resizeMode = resizeMode;
        this.size = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (resizeMode == ResizeMode.Fixed) {
            AnySize fixed = size != null && !size.isEmpty() ? size : new AnySize(adSize.getWidth(), adSize.getHeight());
            setMeasuredDimension(resolveSize(Appearance.dpToPx(getResources(), fixed.getHorizontal()), widthMeasureSpec),
                    resolveSize(Appearance.dpToPx(getResources(), fixed.getVertical()), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
