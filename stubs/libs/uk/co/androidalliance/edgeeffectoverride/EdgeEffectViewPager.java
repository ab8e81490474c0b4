// Stand-in for EdgeEffectOverride's EdgeEffectViewPager: the library (which recolours the
// over-scroll glow) is not served; this is a plain support ViewPager with its own glow.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class EdgeEffectViewPager extends ViewPager {
    public EdgeEffectViewPager(Context context) {
        super(context);
    }

    public EdgeEffectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
