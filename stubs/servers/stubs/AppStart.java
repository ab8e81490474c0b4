package stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts the stand-in servers, then launches the app from its launcher
 * under Robolectric, on a device set to Russian, and runs it for a minute (-Dstart.ms), printing
 * each activity it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Device device = new Device(true);
        device.launch();
        device.run(Long.getLong("start.ms", 60000L));
    }
}
