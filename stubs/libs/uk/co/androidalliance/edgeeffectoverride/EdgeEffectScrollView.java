// Stand-in for EdgeEffectOverride's EdgeEffectScrollView: the library (which recolours the
// over-scroll glow) is not served; this is a plain ScrollView with the platform's glow.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.widget.ScrollView;

public class EdgeEffectScrollView extends ScrollView {
    public EdgeEffectScrollView(Context context) {
        super(context);
    }
}
