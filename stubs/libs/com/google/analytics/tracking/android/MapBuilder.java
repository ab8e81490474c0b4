// Stand-in for Google Analytics v3's MapBuilder: the real library is not served; the hit it builds
// goes only to Tracker.send, which drops it, so the builder keeps no parameters.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder();
    }

    public static MapBuilder createAppView() {
        return new MapBuilder();
    }

    public MapBuilder set(String key, String value) {
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>();
    }
}
