/*
 * Checks that an error added to the ErrorReporter singleton is later posted to the log endpoint
 * with its fields intact. The test adds a ParsingError and advances the main looper by five
 * seconds so the delayed post comes due. It then polls the stub server's log requests until the
 * error appears. A name made unique with nanoTime keeps errors from other tests on the same server
 * from matching.
 */
package ru.prinotix.ads;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.prinotix.PrinotixHost;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.prinotix.PrinotixHost.until;

/** Errors the SDK reports are posted to the error log endpoint a few seconds later. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest extends PrinotixHost {

    /** The posted error whose description starts with the name, or null. */
    private JSONObject posted(String name) throws Exception {
        // Scans every post to the log endpoint, each body holding an errors array.
        for (StubServer.Request request : stub.requests("/prinotix/log")) {
            JSONArray errors = new JSONObject(request.body).getJSONArray("errors");
            for (int i = 0; i < errors.length(); i++) {
                // The description is the name, a bar, then the exception text. Matching up to the
                // bar keeps one name from matching another that merely begins with it.
                if (errors.getJSONObject(i).getString("desc").startsWith(name + "|")) {
                    return errors.getJSONObject(i);
                }
            }
        }
        // Returns null when nothing matches yet, which keeps the poll below going.
        return null;
    }

    @Test
    public void parsingErrorIsPosted() throws Exception {
        final String name = "Cannot parse ad for slot " + System.nanoTime();
        ErrorReporter.getInstance().addError(new ErrorReporter.ParsingError("{\"id\":\"r\"}", "<VAST/>", name,
                new IllegalStateException("broken VAST")));
        // Moves the main looper's clock five seconds ahead so the delayed post is due.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() throws Exception {
                return posted(name) != null;
            }
        }));
        JSONObject error = posted(name);
        assertNotNull(error);
        assertEquals("android", error.getString("platform"));
        // The request and response strings go out exactly as given to the ParsingError.
        assertEquals("{\"id\":\"r\"}", error.getString("request"));
        assertEquals("<VAST/>", error.getString("response"));
        // The exception appears after the bar as its class name, a colon and its message.
        assertTrue(error.getString("desc"), error.getString("desc").startsWith(name + "|java.lang.IllegalStateException: broken VAST"));
    }
}
