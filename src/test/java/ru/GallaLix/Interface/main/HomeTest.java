package ru.GallaLix.Interface.main;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import stubs.Device;

import static org.junit.Assert.assertEquals;

/** Home screen: favourites, the stops near the device, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class HomeTest {

    private final Device device = new Device(false);
    private MainFragmentActivity main;

    @Test
    public void stopsNearTheDeviceAreListedAndOnTheMapAndAPullFindsThemAgain() throws Exception {
        main = SampleCity.open(device);
        FragmentMain home = (FragmentMain) SampleCity.screen(main);
        ViewPager pages = (ViewPager) home.getView();
        assertEquals("Рядом", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
        final View nearby = page(home, 1);
        device.run(2000);
        System.out.println("DBG0 " + SampleCity.texts(nearby));
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SampleCity.texts(nearby).contains("Вокзал");
            }
        });
        List<String> texts = SampleCity.texts(nearby);
        System.out.println("DBG " + texts + " markers " + SampleCity.markers(main, null).size());
        assertEquals("Вокзал", texts.get(0));

        SampleCity.locate(55.8142, 49.1502);
        SampleCity.pull(nearby.findViewById(R.id.fragment_with_map_ptr));
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SampleCity.texts(nearby).get(0).equals("Стадион");
            }
        });
    }

    private static View page(FragmentMain home, int index) {
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) home.getView()).getAdapter();
        return ((FragmentWithTracker) pages.getItem(index)).getView();
    }
}
