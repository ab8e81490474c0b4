package stubs;

import com.zalvotix.adv.ZalvoTixTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The README's start command for the zalvotix SDK's demo app (MyActivity, with its own manifest):
 * starts the stand-in servers, launches it from its launcher and runs it for 30 s (-Dstart.ms).
 */
@RunWith(ZalvoTixTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Device device = new Device(true);
        device.launch();
        device.run(Long.getLong("start.ms", 30000L));
    }
}
