package ru.prinotix;

import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import ru.prinotix.ads.AdsManager;
import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's side of the SDK in tests: it initializes the SDK as an app does, runs the main
 * looper while the SDK's background work takes its turn, and reads what reached the stand-in.
 * A test class extending it gets the stand-in started before each test and settled after it.
 */
public abstract class PrinotixHost {

    public interface Condition {
        boolean holds() throws Exception;
    }

    protected StubServer stub;

    @Before
    public void startHost() throws Exception {
        stub = start();
    }

    @After
    public void settleHost() throws Exception {
        settle();
    }

    /** Starts the stand-in server and initializes the SDK (once per process, as the SDK allows). */
    public static StubServer start() throws IOException {
        StubServer stub = StubServer.start();
        AdsManager.getInstance().initialize(RuntimeEnvironment.getApplication(), "test-app", "test-secret");
        return stub;
    }

    /** Steps until the condition holds or 10 s have passed; returns whether it holds. */
    public static boolean until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    /**
     * Waits until the SDK's background tasks have finished and reported back on the main thread.
     * A test ends with this, since Robolectric clears the main looper after each test and a
     * result still on its way would be lost to the SDK's singletons.
     */
    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        until(new Condition() {
            @Override
            public boolean holds() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** The URLs of the batched events that reached the events endpoint, in order. */
    public static List<String> eventUrls() throws Exception {
        List<String> urls = new ArrayList<String>();
        for (StubServer.Request request : StubServer.start().requests("/prinotix/events")) {
            JSONObject body = new JSONObject(request.body);
            JSONArray events = body.optJSONArray("urls");
            for (int i = 0; events != null && i < events.length(); i++) {
                urls.add(events.getJSONObject(i).getString("url"));
            }
        }
        return urls;
    }

    /** Waits until the events endpoint got the URL; returns whether it did. */
    public static boolean eventSent(final String url) throws Exception {
        return until(new Condition() {
            @Override
            public boolean holds() throws Exception {
                return eventUrls().contains(url);
            }
        });
    }

    /** The bid requests sent for a placement, oldest first. */
    public static List<StubServer.Request> bidRequests(String placementId) throws Exception {
        List<StubServer.Request> found = new ArrayList<StubServer.Request>();
        for (StubServer.Request request : StubServer.start().requests("/prinotix/bid")) {
            if (request.body.contains("\"placement_id\":\"" + placementId + "\"")) {
                found.add(request);
            }
        }
        return found;
    }

    /** The tag the stand-in puts in an ad's tracking URLs: the bid request's id and the impression's. */
    public static String tag(StubServer.Request bidRequest, int impression) throws Exception {
        return new JSONObject(bidRequest.body).getString("id") + "-" + impression;
    }
}
