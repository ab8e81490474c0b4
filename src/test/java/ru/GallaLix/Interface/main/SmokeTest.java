package ru.GallaLix.Interface.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.GallaLix.Interface.MainFragmentActivity;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() throws Exception {
        Device device = new Device(true);
        MainFragmentActivity main = SampleCity.open(device);
        System.out.println("MAIN " + main + " " + Device.texts(main));
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) { System.out.println("FRAG " + f); }
    }
}
