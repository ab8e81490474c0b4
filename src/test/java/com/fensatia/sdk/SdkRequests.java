package com.fensatia.sdk;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The SDK is a singleton, so its state outlives a test, while Robolectric drops what is left on the
 * main looper when a test ends: an ad request or impression send still out then would stay marked
 * as running for the next test, which would wait for it forever. Tests let them finish first.
 */
class SdkRequests {

    static void finish() throws Exception {
        Map<?, ?> pending = (Map<?, ?>) field(FensaTia.class, "pendingRequests").get(FensaTia.getInstance());
        Field sending = field(EventsTracker.class, "sending");
        long end = System.currentTimeMillis() + 10000;
        while ((!pending.isEmpty() || sending.getBoolean(EventsTracker.getInstance())) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
