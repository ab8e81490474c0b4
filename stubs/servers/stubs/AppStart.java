package stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in servers, then launches the app from its launcher
 * under Robolectric and runs it for a minute (-Dstart.ms), printing each activity it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Device device = new Device(true);
        device.launch();
        device.run(Long.getLong("start.ms", 60000L));
    }
}
