package ru.prinotix;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main looper while the SDK's background work (AsyncTasks, the stand-in server) takes
 * its turn, until something holds.
 */
public final class Looping {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private Looping() {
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
}
