/*
 * Sends TNS counter hits and waits until the stub server records a request under /prinotix/tns/.
 * The class starts its own stub server instead of extending PrinotixHost, and uses only
 * PrinotixHost's static settle and until. Each test matches the request path against a pattern; in
 * the second test the segment before /ru/ is empty because the default network name was set to
 * null.
 */
package ru.prinotix.tns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import ru.prinotix.PrinotixHost;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static ru.prinotix.PrinotixHost.until;

/** A TNS counter hit reaches the counter server with the app, the network and the time. */
@RunWith(RobolectricTestRunner.class)
public class TNSCounterTest {

    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Lets background work finish after each test so it cannot spill into the next one.
        PrinotixHost.settle();
    }

    @Test
    public void hitReachesTheCounter() throws Exception {
        // The counter is a shared instance, so each test initializes it with the application again
        // before hitting.
        TNSCounter counter = TNSCounter.getInstance();
        counter.initialize(RuntimeEnvironment.getApplication());
        // Passes a network name and the value that must appear as tmsec=1234.
        counter.hit("prinotix", "1234");
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return !stub.requests("/prinotix/tns/").isEmpty();
            }
        }));
        String uri = stub.requests("/prinotix/tns/").get(0).uri;
        // The trailing \d+ accepts any number, so only the fixed parts of the path are pinned.
        assertTrue(uri, uri.matches("/prinotix/tns/V13a\\*\\*[^*]+\\*R%3Eru\\.GallaLix\\.Interface\\*prinotix/ru/UTF-8/tmsec=1234/\\d+"));
    }

    @Test
    public void hitWithoutNetworkNameReachesTheCounter() throws Exception {
        TNSCounter counter = TNSCounter.getInstance();
        counter.initialize(RuntimeEnvironment.getApplication());
        // With no default network name set, the one-argument hit leaves that path segment empty.
        counter.setDefaultAdNetworkName(null);
        counter.hit("5678");
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                // Scans every recorded request rather than the first, so an earlier hit on the
                // same path cannot fail the check.
                for (StubServer.Request request : stub.requests("/prinotix/tns/")) {
                    if (request.uri.matches("/prinotix/tns/V13a\\*\\*[^*]+\\*R%3Eru\\.GallaLix\\.Interface\\*/ru/UTF-8/tmsec=5678/\\d+")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }
}
