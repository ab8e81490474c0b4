/*
 * Checks the install ping that TalmeDex.sendTracking sends to the stub server: one ping per key
 * once it has succeeded, and a retry after a failure. setUp clears the recorded pings and notes
 * how many /talmedex requests already exist, so pings() sees only this test's requests, failed
 * ones included.
 */
package com.talmedex;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.StubServer;
import stubs.TalmeDexPing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The install ping the app sends from BannerActivity.analytics. */
@RunWith(RobolectricTestRunner.class)
public class TalmeDexTest {

    private StubServer stub;
    private Context context;
    private int before;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        TalmeDexPing.pings.clear();
        before = stub.requests("/talmedex").size();
    }

    @After
    public void tearDown() {
        TalmeDexPing.failing = false;
    }

    @Test
    public void sendsThePingOnceWithTheKey() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(Constants.ADMOBI_PREFERENCE, Context.MODE_PRIVATE);
        TalmeDex.sendTracking(context, "key-1");
        long end = System.currentTimeMillis() + 10000;
        // Success is detected through the SEND_DONE flag in the shared preferences, polled every
        // 20 ms for up to 10 s; no looper stepping is done here.
        while (!prefs.getBoolean(Constants.SEND_DONE, false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, TalmeDexPing.pings.size());
        assertEquals("key-1", TalmeDexPing.pings.get(0).get("key"));

        // A second call after the flag is set must send nothing; the 500 ms pause gives a stray
        // request time to arrive.
        TalmeDex.sendTracking(context, "key-1");
        Thread.sleep(500);
        assertEquals(1, pings().size());
    }

    @Test
    public void triesAgainAfterAFailedPing() throws Exception {
        // The first try fails; calls keep coming every 50 ms until the stub server has seen two
        // requests.
        TalmeDexPing.failing = true;
        long end = System.currentTimeMillis() + 10000;
        while (pings().size() < 2 && System.currentTimeMillis() < end) {
            // a call while the failed try is still on its way sends nothing
            TalmeDex.sendTracking(context, "key-2");
            Thread.sleep(50);
        }
        List<StubServer.Request> pings = pings();
        assertEquals(2, pings.size());
        // The second request carries the key and a try counter of 2.
        assertTrue(pings.get(1).uri, pings.get(1).uri.contains("key=key-2"));
        assertTrue(pings.get(1).uri, pings.get(1).uri.contains("try=2"));
    }

    /** The pings that reached the stand-in during this test, failed ones too. */
    private List<StubServer.Request> pings() {
        List<StubServer.Request> all = stub.requests("/talmedex");
        return all.subList(before, all.size());
    }
}
