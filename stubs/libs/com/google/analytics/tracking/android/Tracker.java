// Stand-in for Google Analytics v3's Tracker: the real library is not served and nothing is sent
// anywhere; every hit given to send() is kept in memory, in order.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public synchronized void send(Map<String, String> params) {
        sent.add(Collections.unmodifiableMap(new HashMap<String, String>(params)));
    }

    /** Every hit sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSent() {
        return new ArrayList<Map<String, String>>(sent);
    }
}
