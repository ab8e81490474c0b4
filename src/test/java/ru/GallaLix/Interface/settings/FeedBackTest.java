/*
 * Tests the feedback page opened from the toolbar menu. The @Before step starts the app on Kazan,
 * grants READ_PHONE_STATE, opens the page and stores in sent how many /Home/Message requests the
 * stub server already has, so each test compares against that count. Topics are picked by index
 * from a popup list, the text is set directly and the send button clicked. Success is read from
 * the posted form fields, refusal and failure from the latest toast. Two tests remove the network
 * through the ConnectivityManager shadow before sending.
 */
package ru.GallaLix.Interface.settings;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback page: a topic and a text sent to the feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private AppWithCities app;
    private MainFragmentActivity main;
    private View page;
    private int sent;

    @Before
    public void openFeedback() throws Exception {
        app = new AppWithCities("Kazan");
        main = app.start();
        // the user let the app read the phone state (the device id goes with the message)
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the action bar's menu item
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.main_menu_btn_feedback).isVisible());
        // Performs the menu item as a tap would; the step lets the page replace the main screen.
        menu.performIdentifierAction(R.id.main_menu_btn_feedback, 0);
        app.device.step();
        page = main.getSupportFragmentManager().findFragmentById(R.id.root_layout).getView();
        sent = app.server.requests("/Home/Message").size();
    }

    @Test
    public void aMessageArrivesWithItsTopicAndTextAndTheThanksShow() throws Exception {
        chooseTopic(1);
        ((TextView) page.findViewById(R.id.feedback_message)).setText("Автобус 5 опаздывает");
        page.findViewById(R.id.send_mail_ok).performClick();
        // The after_sending view turning visible is the sign the thanks are shown.
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                return page.findViewById(R.id.after_sending).getVisibility() == View.VISIBLE;
            }
        });
        List<StubServer.Request> requests = app.server.requests("/Home/Message");
        assertEquals(sent + 1, requests.size());
        // Index sent is the first request after the baseline, the one this test caused.
        StubServer.Request request = requests.get(sent);
        assertEquals("POST", request.method);
        Map<String, String> fields = form(request.body);
        // The title must equal entry 1 of feedback_objects, so the popup rows follow that array's
        // order.
        assertEquals(main.getResources().getStringArray(R.array.feedback_objects)[1], fields.get("title"));
        assertEquals("Автобус 5 опаздывает", fields.get("text"));
        assertTrue(fields.get("version").startsWith("Android "));
        // Resolution is sent as width x height, e.g. "1080x1920".
        assertTrue(fields.get("resolution").matches("\\d+x\\d+"));
        assertTrue(fields.containsKey("mac") && fields.containsKey("model") && fields.containsKey("AppVersion"));
    }

    @Test
    public void aBlankTextIsRefused() throws Exception {
        chooseTopic(0);
        ((TextView) page.findViewById(R.id.feedback_message)).setText("   ");
        page.findViewById(R.id.send_mail_ok).performClick();
        app.device.run(200);
        // Three spaces count as no message: the no_message toast shows and nothing is posted.
        assertEquals(main.getString(R.string.no_message), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, app.server.requests("/Home/Message").size());
    }

    @Test
    public void withoutANetworkTheFailureIsShownAndTheFormStays() throws Exception {
        sendWithoutANetwork(2);
        waitForTheFailure();
        // After the failure the send button and the form stay visible so the user can retry.
        assertEquals(View.VISIBLE, page.findViewById(R.id.send_mail_ok).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.for_send).getVisibility());
        assertEquals(sent, app.server.requests("/Home/Message").size());
    }

    @Test
    public void aFailureAfterTheUserWentBackIsStillShown() throws Exception {
        sendWithoutANetwork(0);
        // The page is left before the send fails; the failure toast must still appear.
        main.onBackPressed();
        waitForTheFailure();
    }

    /** Sends a message on the topic while the device has no network. */
    private void sendWithoutANetwork(int topic) {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chooseTopic(topic);
        ((TextView) page.findViewById(R.id.feedback_message)).setText("Спасибо");
        page.findViewById(R.id.send_mail_ok).performClick();
    }

    /** Runs the device until the failure toast shows. */
    private void waitForTheFailure() throws Exception {
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                return main.getString(R.string.fail_message).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Opens the topic list and picks one. */
    private void chooseTopic(int index) {
        page.findViewById(R.id.custom_spinner).performClick();
        // The latest popup is the topic list; its children are taken by index.
        ViewGroup list = (ViewGroup) shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.getChildAt(index).performClick();
    }

    /**
     * Splits the URL-encoded body on "&", then each pair on its first "=", decoding both parts as
     * UTF-8; a pair without "=" maps to "", and a repeated key keeps its last value. For example,
     * "text=a+b&x" gives text "a b" and x "".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return fields;
    }
}
