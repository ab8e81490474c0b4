package ru.prinotix.ads;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.prinotix.PrinotixHost;
import stubs.PrinotixAds;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static ru.prinotix.PrinotixHost.until;

/** The SDK's tracking: batched events wait for the server and are reported once it answers. */
@RunWith(RobolectricTestRunner.class)
public class EventsTrackerTest extends PrinotixHost {

    /** How many posts to the events endpoint carried the URL. */
    private int posts(String url) throws Exception {
        int count = 0;
        for (StubServer.Request request : stub.requests("/prinotix/events")) {
            JSONArray events = new JSONObject(request.body).optJSONArray("urls");
            for (int i = 0; events != null && i < events.length(); i++) {
                if (events.getJSONObject(i).getString("url").equals(url)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void eventsQueuedWhileTheServerIsDownAreSentWhenItIsBack() throws Exception {
        final String url = stub.url() + "/prinotix/track/offline?imp=" + System.nanoTime();
        final EventsTracker tracker = EventsTracker.getInstance();
        PrinotixAds.down = true;
        try {
            tracker.addEvent(url, "offline", false);
            tracker.forceSend();
            // the post reaches the server, which refuses it
            assertTrue(until(new PrinotixHost.Condition() {
                @Override
                public boolean holds() throws Exception {
                    return posts(url) == 1 && !tracker.batchSender.sendInProgress;
                }
            }));
        } finally {
            PrinotixAds.down = false;
        }
        assertTrue(tracker.hasPendingEvents("offline"));

        // the tracker tries again by itself: a minute plus the back-off of failed posts (at most 15)
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() throws Exception {
                return posts(url) == 2 && !tracker.hasPendingEvents("offline");
            }
        }));
    }
}
