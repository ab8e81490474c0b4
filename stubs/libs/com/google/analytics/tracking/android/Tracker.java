// Stand-in for Google Analytics v3's Tracker: the real library is not served and nothing is sent
// anywhere, so send() drops every hit.
package com.google.analytics.tracking.android;

import java.util.Map;

public final class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
