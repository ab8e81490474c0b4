/*
 * Drives a fresh Device from the launcher through WelcomeActivity and the first-run screens, with
 * StubServer answering the app's requests. Setting the server's down field makes requests fail;
 * each test clears it in a finally block so later requests are answered. The helpers waitFor and
 * bottomButton poll for up to 10 seconds, stepping the device between looks, so each step waits
 * for its screen. finishTutorial chains two bottomButton clicks and then waits for
 * MainFragmentActivity.
 */
package ru.GallaLix.Interface;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.GallaLix.ETransport.util.OpenSettings;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start, as a device starts it: from the launcher, through the first-run screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The second-start test replaces this, so the helpers step whichever device was launched last.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        device = new Device(false);
    }

    @Test
    public void firstRunInstallsTheRecommendedCityAndOpensTheMainScreen() throws Exception {
        device.launch();
        WelcomeActivity welcome = device.runUntil(WelcomeActivity.class, 10000);
        assertNotNull(welcome);
        // the recommended city: the button carries it once the city list has come
        View download = waitFor(welcome, R.id.button_download_recommended_city_map, true);
        // the first download is refused; its retry runs the download again
        StubServer server = StubServer.start();
        // Set before the click so the download request fails; the finally block clears it even if
        // the retry button never shows.
        server.down = true;
        try {
            download.performClick();
            // Only waits for the retry button without clicking it: its appearance shows the
            // refused download was handled.
            bottomButton(R.string.fragment_download_city_button_retry);
        } finally {
            server.down = false;
        }
        // Clicked after down is cleared, so this download is served; the button is looked up
        // afresh by its text.
        bottomButton(R.string.fragment_download_city_button_retry).performClick();
        MainFragmentActivity main = finishTutorial();
        assertNotNull(main);
        // The recommended city that was downloaded is now the current city in the settings.
        assertEquals("Kazan", new OpenSettings(main).getCurrentCity().getEng());
        // A non-zero route count shows the city's data was loaded into the app, not only recorded.
        assertTrue(ETransportApp.getInstance().getAppData().getmRouteData().count() > 0);
    }

    @Test
    public void secondStartWithACityInstalledSkipsTheWelcomeScreen() throws Exception {
        // Runs the whole first-run test to install Kazan, then counts that city's zip downloads so
        // the relaunch can be checked against that count.
        firstRunInstallsTheRecommendedCityAndOpensTheMainScreen();
        int downloads = StubServer.start().requests("/Transport/Kazan/GetZipUpdateFile").size();
        // the one-off DurakDayActivity has had its turn (DurakDayActivityTest)
        new OpenSettings(device.current()).setDurakDayShow(true);
        // A new Device stands for the next start; the field is replaced so the helpers step it.
        device = new Device(false);
        device.launch();
        assertNotNull(device.runUntil(MainFragmentActivity.class, 10000));
        // An unchanged count means the installed city was not downloaded again.
        assertEquals(downloads, StubServer.start().requests("/Transport/Kazan/GetZipUpdateFile").size());
    }

    @Test
    public void withTheServerUnreachableTheCityListShowsItsErrorAndItsRetryWorks() throws Exception {
        StubServer server = StubServer.start();
        // Down before launch, so the first city-list request fails and the welcome screen shows
        // its error.
        server.down = true;
        try {
            device.launch();
            WelcomeActivity welcome = device.runUntil(WelcomeActivity.class, 10000);
            // tagged is false: the refresh button only has to exist, not carry a city.
            View retry = waitFor(welcome, R.id.button_refresh, false);
            assertTrue(Device.texts(welcome).contains(welcome.getString(R.string.internet_error_welcome_title)));
            // Cleared before the click so the retried list request is answered.
            server.down = false;
            retry.performClick();
            // The download button is tagged and enabled only after the retried list has arrived.
            assertTrue(waitFor(welcome, R.id.button_download_recommended_city_map, true).isEnabled());
        } finally {
            server.down = false;
        }
    }

    @Test
    public void anotherCityIsVotedForWithTheUserInfoFromTheSignIn() throws Exception {
        device.launch();
        WelcomeActivity welcome = device.runUntil(WelcomeActivity.class, 10000);
        // The city name view is waited on until it carries a tag; clicking it opens the city list
        // dialog.
        waitFor(welcome, R.id.nameOfCityTextView, true).performClick();
        // the city list dialog's footer: "other city"
        ListView cities = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The last position of the dialog's list is its footer item.
        cities.performItemClick(null, cities.getCount() - 1, 0);
        Dialog search = ShadowDialog.getLatestDialog();
        ListView voteCities = null;
        // Steps the device for up to 10 seconds until the search dialog holds a ListView of cities
        // to vote for.
        for (long end = System.currentTimeMillis() + 10000; voteCities == null && System.currentTimeMillis() < end; ) {
            device.step();
            voteCities = find(search.getWindow().getDecorView(), ListView.class);
        }
        voteCities.performItemClick(null, 0, 0);
        search.findViewById(R.id.buttons_positive).performClick();
        // vote_ok belongs to the dialog that the positive button brings up.
        ShadowDialog.getLatestDialog().findViewById(R.id.vote_ok).performClick();
        // the sign-in, the e-mail question, the user info sent with the vote
        for (long end = System.currentTimeMillis() + 10000;
             StubServer.start().requests("/Home/Vote").isEmpty() && System.currentTimeMillis() < end; ) {
            device.step();
        }
        // The first recorded vote's URI carries the sign-in source and the chosen city as query
        // text.
        String vote = StubServer.start().requests("/Home/Vote").get(0).uri;
        assertTrue(vote, vote.contains("source=vk") && vote.contains("city=Ufa"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttons_positive));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        // The ViewGroup check in the condition ends the loop at once for a plain view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the tutorial's bottom button (skip, then begin); returns the main screen it opens. */
    private MainFragmentActivity finishTutorial() {
        bottomButton(R.string.retry_skip_trainer_text).performClick();
        bottomButton(R.string.button_begin_use).performClick();
        return device.runUntil(MainFragmentActivity.class, 5000);
    }

    /** Runs the device until the first-run screen's bottom button shows the text. */
    private Button bottomButton(int text) {
        // device.current() is read again on each pass, so the button is found on whichever
        // activity is current when the text shows.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            device.step();
            ViewGroup container = (ViewGroup) device.current().findViewById(R.id.download_city_button_container);
            // container is null while a screen without it is current; the loop then keeps
            // stepping.
            for (int i = 0; container != null && i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                // Matching by the text resolved through the current activity lets one container
                // serve the retry, skip and begin buttons.
                if (child instanceof Button && ((Button) child).getText().toString().equals(device.current().getString(text))) {
                    return (Button) child;
                }
            }
        }
        // Reached only when 10 seconds pass without a match.
        throw new AssertionError("no button " + device.current().getString(text));
    }

    /** Runs the device until the view is there (and, if asked, carries a tag). */
    private View waitFor(Activity activity, int id, boolean tagged) {
        long end = System.currentTimeMillis() + 10000;
        // Looked up once before stepping, so a view already present returns without running the
        // device.
        View view = activity.findViewById(id);
        // With tagged set, a view without a tag counts as not yet ready.
        while ((view == null || (tagged && view.getTag() == null)) && System.currentTimeMillis() < end) {
            device.step();
            view = activity.findViewById(id);
        }
        // Only a missing view fails here; a view still untagged when time runs out is returned as
        // it is.
        assertNotNull(view);
        return view;
    }
}
