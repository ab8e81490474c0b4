package ru.GallaLix.Interface;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The resources the code reaches by pinned numeric ids come out of the aapt build. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.app_name), context.getString(2131099670));
        assertFalse(context.getString(2131099760).isEmpty());
        assertEquals("drawable", context.getResources().getResourceTypeName(2130837827));
    }
}
