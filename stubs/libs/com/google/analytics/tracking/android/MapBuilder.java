// Stand-in for Google Analytics v3's MapBuilder: the real library is not served; it builds the
// parameter map of one hit, with the Measurement Protocol's keys ("&t" hit type, "&ec" category,
// "&ea" action, "&el" label, "&ev" value).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder()
                .set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label);
        if (value != null) {
            builder.set("&ev", value.toString());
        }
        return builder;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public MapBuilder set(String key, String value) {
        params.put(key, value);
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
