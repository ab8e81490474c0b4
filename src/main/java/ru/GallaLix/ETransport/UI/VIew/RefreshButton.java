/*
 * A frame holding a single refresh icon that plays the centre progress animation on demand.
 * startRefreshing runs the animation on the icon and stopRefreshing clears it. Every constructor
 * calls init, so buttons inflated from XML also get the icon.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.GallaLix.ETransport.R;

public class RefreshButton extends FrameLayout {

    private ImageView progressBar;
    private Animation animation;

    public RefreshButton(Context context) {
        super(context);
        init(context);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The icon is created in code as the frame's only child. The animation is loaded once here and
     * reused on each start.
     */
    private void init(Context context) {
        progressBar = new ImageView(context);
        progressBar.setImageResource(R.drawable.ic_refresh);
        progressBar.setDrawingCacheEnabled(true);
        addView(progressBar);
        animation = AnimationUtils.loadAnimation(context, R.anim.center_prlogress_bar_animation);
    }

    public void startRefreshing() {
        progressBar.startAnimation(animation);
    }

    public void stopRefreshing() {
        progressBar.clearAnimation();
    }
}
