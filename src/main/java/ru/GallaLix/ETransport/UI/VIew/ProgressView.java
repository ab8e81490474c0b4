/*
 * An image view that spins the shared centre progress animation while it is visible. The animation
 * starts once after construction and is restarted or cleared whenever the visibility changes.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ru.GallaLix.ETransport.R;

public class ProgressView extends ImageView {
    Animation animation;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        animation = AnimationUtils.loadAnimation(context, R.anim.center_prlogress_bar_animation);
        // Posting moves the first start onto the view's message queue instead of running it inside
        // the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation(animation);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            startAnimation(animation);
        } else {
            clearAnimation();
        }

        super.setVisibility(visibility);
    }
}
