package ru.GallaLix.Interface.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.CityChooserForDownloadDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CitySearchDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityVoteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.GetYourEmailDialog;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "My city is not in the list": a vote for another city, signed in through VK, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class OtherCityVoteTest {

    @Test
    public void aVoteFromTheDownloadListReachesTheServerWithTheUserInfoAndTheEmail() throws Exception {
        final AppWithCities app = new AppWithCities("Kazan");
        app.start();
        final int votes = app.server.requests("/Home/Vote").size();
        AppWithCities.click(app.openSettings(), 2);
        CityChooserForDownloadDialog chooser = app.dialog(CityChooserForDownloadDialog.class);
        // the footer under the cities
        ListView cities = (ListView) app.row(chooser, "Samara", "Самара").getParent();
        cities.performItemClick(null, cities.getCount() - 1, 0);

        CitySearchDialog search = app.dialog(CitySearchDialog.class);
        View perm = app.row(search, "Perm", "Пермь");
        ListView found = (ListView) perm.getParent();
        found.performItemClick(perm, found.getPositionForView(perm), 0);
        search.findViewById(R.id.buttons_positive).performClick();
        app.dialog(CityVoteDialog.class).findViewById(R.id.vote_ok).performClick();

        // signed in: the e-mail is asked for, and the user info goes out as a vote for the city
        GetYourEmailDialog email = app.dialog(GetYourEmailDialog.class);
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                return app.server.requests("/Home/Vote").size() > votes;
            }
        });
        String vote = app.server.requests("/Home/Vote").get(votes).uri;
        assertTrue(vote, vote.contains("city=Perm") && vote.contains("source=vk") && vote.contains("socialId=1"));

        ((EditText) ((ViewGroup) email.findViewById(R.id.dialog_content)).getChildAt(0)).setText("user@example.org");
        email.findViewById(R.id.buttons_positive).performClick();
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                return app.server.requests("/Home/Vote").size() > votes + 1;
            }
        });
        List<StubServer.Request> sent = app.server.requests("/Home/Vote");
        assertEquals(votes + 2, sent.size());
        assertTrue(sent.get(votes + 1).uri, sent.get(votes + 1).uri.contains("email=user%40example.org"));
    }

    @Test
    public void signingInAgainAfterTheCityWasDroppedKeepsTheAppRunning() throws Exception {
        final AppWithCities app = new AppWithCities("Kazan");
        MainFragmentActivity main = app.start();
        // the picture for VK posts that the app's first start leaves in its files
        new File(main.getFilesDir(), "vk_post_img.jpg").createNewFile();
        // a result VK does not claim brings the retry dialog; its cancel forgets the city
        main.onActivityResult(1, Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttons_negative).performClick();
        // the next such result, and this time the user signs in again
        main.onActivityResult(1, Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttons_positive).performClick();
        GetYourEmailDialog email = app.dialog(GetYourEmailDialog.class);
        // the user's info and the photo upload come back from VK
        app.device.run(1000);
        assertTrue(email.isShowing());
    }
}
