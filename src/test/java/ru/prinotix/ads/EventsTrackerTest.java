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

    @Test
    public void theReportOfADirectEventThatFailsForGoodIsStored() throws Exception {
        final String url = stub.url() + "/prinotix/missing?imp=" + System.nanoTime();
        EventsTracker tracker = EventsTracker.getInstance();
        tracker.addEvent(url, "direct", true);
        // the stand-in answers 404: the tracker tries at once, after 30 s and after 60 s more, then gives up
        final String path = url.substring(stub.url().length());
        for (int i = 1; i <= 3; i++) {
            final int tries = i;
            assertTrue(until(new PrinotixHost.Condition() {
                @Override
                public boolean holds() throws Exception {
                    return stub.requests(path).size() == tries;
                }
            }));
            settle();
            if (tries < 3) {
                ShadowLooper.idleMainLooper(tries * 30, TimeUnit.SECONDS);
            }
        }

        // the report waits for the next batch in the database, so it outlives the process
        boolean stored = false;
        for (EventsTracker.DirectEventReport report : tracker.database.getItems(EventsTracker.DirectEventReport.class, "direct_reports")) {
            stored |= url.equals(report.url);
        }
        assertTrue(stored);
    }
}
