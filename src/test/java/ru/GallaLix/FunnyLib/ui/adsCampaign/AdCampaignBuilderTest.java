/*
 * Tests how AdCampaignBuilder.getShower picks a shower from the networks stored by
 * SharedPreferenceManager.setAdNetworks. It also checks that the chosen shower reports ready and
 * then show when driven by loadAndShow. Read from the asserts: the highest price wins, and id -1
 * with nothing to show gives way to the next paid network. ETAdShower is kept when no other
 * network has a price above 0. ETAdShowerTest reuses loadAndShow.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AdCampaignBuilder picks the network by the stored prices; its shower loads and shows as MainFragmentActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class AdCampaignBuilderTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void highestPricedNetworkLoadsAndShows() {
        // Id 4 has the top price, 2.5 against 1.2 and 0.5, so StartAppShower is chosen.
        SharedPreferenceManager.setAdNetworks(activity, "[{\"id\":0,\"price\":1.2},{\"id\":4,\"price\":2.5},{\"id\":-1,\"price\":0.5}]");
        BaseAdShower shower = AdCampaignBuilder.getShower(activity);
        assertTrue(shower instanceof StartAppShower);
        assertEquals(Arrays.asList("ready", "show"), loadAndShow(shower));
    }

    @Test
    public void ownAdsWithNothingToShowGiveWayToNextPaidNetwork() {
        // Id -1 has the top price at 3.0, but this test stores no own ads. The choice falls to id
        // 0 at 2.0 over id 4 at 1.5, which gives AdmobShower.
        SharedPreferenceManager.setAdNetworks(activity, "[{\"id\":-1,\"price\":3.0},{\"id\":0,\"price\":2.0},{\"id\":4,\"price\":1.5}]");
        BaseAdShower shower = AdCampaignBuilder.getShower(activity);
        assertTrue(shower instanceof AdmobShower);
        assertEquals(Arrays.asList("ready", "show"), loadAndShow(shower));
    }

    @Test
    public void withoutPaidNetworkOwnAdsStay() {
        // A paid network with price 0 does not displace ETAdShower, whether it is the only entry
        // or listed after id -1.
        SharedPreferenceManager.setAdNetworks(activity, "[{\"id\":0,\"price\":0}]");
        assertTrue(AdCampaignBuilder.getShower(activity) instanceof ETAdShower);
        SharedPreferenceManager.setAdNetworks(activity, "[{\"id\":-1,\"price\":3.0},{\"id\":4,\"price\":0}]");
        assertTrue(AdCampaignBuilder.getShower(activity) instanceof ETAdShower);
    }

    /** Loads and, once ready, shows, as MainFragmentActivity.showAdCampaign does; the events the shower reported. */
    static List<String> loadAndShow(final BaseAdShower shower) {
        final List<String> events = new ArrayList<String>();
        // Events are recorded in order. show() is called from within the ready callback, so "show"
        // can only follow "ready".
        shower.setAdViewLoadListener(new BaseAdShower.AdViewLoadListener() {
            @Override
            public void adViewReady() {
                events.add("ready");
                shower.show();
            }

            @Override
            public void adShow() {
                events.add("show");
            }

            @Override
            public void adClick() {
                events.add("click");
            }

            @Override
            public void adLoadError() {
                events.add("error");
            }
        });
        shower.startLoad();
        // Idling runs the callbacks the load posted before the list is returned. A later click
        // still adds to the same list.
        ShadowLooper.idleMainLooper();
        return events;
    }
}
