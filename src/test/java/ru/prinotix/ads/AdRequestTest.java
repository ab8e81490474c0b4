/*
 * Runs AdRequests against the stub ad server and checks two things: the bid request JSON the SDK
 * posts, and the ads it builds from the answer. The run helper starts a request and polls until it
 * finishes. bidRequests then finds what was posted by placement id, and each test uses its own
 * placement so it never reads another test's requests. The tests cover banner and video parsing,
 * the device, user and impression fields, app info when the app has no label, ads surviving a
 * Parcel round trip, following a VAST wrapper, and cookies sent back. The base class starts the
 * server before each test and settles the background work after it.
 */
package ru.prinotix.ads;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.prinotix.PrinotixHost;
import ru.prinotix.ads.openrtb.Slot;
import ru.prinotix.ads.openrtb.User;
import ru.prinotix.ads.vast.VASTDocument;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.prinotix.PrinotixHost.bidRequests;
import static ru.prinotix.PrinotixHost.eventSent;
import static ru.prinotix.PrinotixHost.tag;
import static ru.prinotix.PrinotixHost.until;

/** An AdRequest against the stand-in ad server: what it sends and the ads it makes of the answer. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest extends PrinotixHost {

    /**
     * Fails the test if the request has not finished within the polling limit of until. It does
     * not check success; callers assert that themselves.
     */
    private static void run(final AdRequest request) throws Exception {
        request.start();
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return request.isFinished();
            }
        }));
    }

    @Test
    public void linearBecomesVideoAdAndCompanionBecomesBanner() throws Exception {
        AdRequest request = new AdRequest();
        // One request carries two slots with the same placement, and getAd maps the answer back to
        // each slot.
        Slot banner = request.addSlot(AdRequest.AdType.BANNER, 320, 50, "parsing");
        Slot video = request.addSlot(AdRequest.AdType.VIDEO, 640, 360, "parsing");
        run(request);

        assertTrue(request.getErrorDescription(), request.isSuccessful());
        // The tag joins the bid request's id and the impression number with a dash. An id "abc"
        // gives "abc-1", which the stub server puts into the click URL.
        String tag = tag(bidRequests("parsing").get(0), 1);
        BannerAd bannerAd = (BannerAd) request.getAd(banner);
        assertEquals(stub.url() + "/prinotix/click?imp=" + tag, bannerAd.getClickThroughUrl());
        // The image the banner's content refers to is sized to the slot, 320 by 50.
        assertTrue(bannerAd.getContent(), bannerAd.getContent().contains("/prinotix/image.png?w=320&h=50"));
        LinearVideoAd videoAd = (LinearVideoAd) request.getAd(video);
        assertEquals(stub.url() + "/prinotix/video.mp4", videoAd.getUri());
        assertEquals(10000, videoAd.getDuration());
        assertEquals(5000, videoAd.canSkipAfter());
    }

    @Test
    public void bidRequestCarriesDeviceUserAndImpression() throws Exception {
        // This constructor builds a request with a single slot.
        AdRequest request = new AdRequest(AdRequest.AdType.BANNER, 320, 50, "fields");
        request.getUser().setGender(User.Gender.FEMALE);
        request.getUser().setKeywords("bus", "tram");
        run(request);

        JSONObject sent = new JSONObject(bidRequests("fields").get(0).body);
        JSONObject device = sent.getJSONObject("device");
        assertEquals("Android", device.getString("os"));
        assertEquals(1, device.getInt("devicetype"));
        assertTrue(device.has("make") && device.has("model") && device.has("osv"));
        JSONObject user = sent.getJSONObject("user");
        // Gender.FEMALE goes out as "F". The keywords keep their order, so index 1 is the second
        // one given, "tram".
        assertEquals("F", user.getString("gender"));
        assertEquals("tram", user.getJSONArray("keywords").getString(1));
        JSONObject impression = sent.getJSONArray("imp").getJSONObject(0);
        // Impression ids are strings and start at "1".
        assertEquals("1", impression.getString("id"));
        JSONObject slot = impression.getJSONObject("banner");
        assertEquals(320, slot.getInt("w"));
        assertEquals(50, slot.getInt("h"));
        // The placement id travels in the banner object's ext.
        assertEquals("fields", slot.getJSONObject("ext").getString("placement_id"));
    }

    @Test
    public void bidRequestOfAnAppWithoutALabelStillNamesItsPackageAndVersion() throws Exception {
        // Clears labelRes on the application info the SDK reads. The finally block restores it
        // whether or not run fails.
        ApplicationInfo info = AdsManager.getInstance().getApplicationContext().getApplicationInfo();
        int label = info.labelRes;
        info.labelRes = 0;
        try {
            run(new AdRequest(AdRequest.AdType.BANNER, 320, 50, "nolabel"));
        } finally {
            info.labelRes = label;
        }

        JSONObject app = new JSONObject(bidRequests("nolabel").get(0).body).getJSONObject("app");
        // Even with no label, the app section still carries the package name and its version.
        assertEquals("ru.GallaLix.Interface", app.getString("bundle"));
        assertEquals("1.0", app.getString("ver"));
    }

    @Test
    public void adsSurviveParcel() throws Exception {
        AdRequest request = new AdRequest();
        Slot banner = request.addSlot(AdRequest.AdType.BANNER, 320, 50, "parcel");
        Slot video = request.addSlot(AdRequest.AdType.VIDEO, 640, 360, "parcel");
        run(request);

        // Each ad is written and read back, then compared field by field with the ad still held by
        // the request.
        BannerAd bannerAd = (BannerAd) parcelled(request.getAd(banner));
        assertEquals(((BannerAd) request.getAd(banner)).getClickThroughUrl(), bannerAd.getClickThroughUrl());
        assertEquals(((BannerAd) request.getAd(banner)).getContent(), bannerAd.getContent());
        LinearVideoAd videoAd = (LinearVideoAd) parcelled(request.getAd(video));
        assertEquals(stub.url() + "/prinotix/video.mp4", videoAd.getUri());
        assertEquals(10000, videoAd.getDuration());
        assertEquals(5000, videoAd.canSkipAfter());
    }

    /**
     * Writes the ad with writeParcelable and rewinds to position 0, since reading starts at the
     * current position, which is the end after a write. Ad's class loader lets the concrete
     * subclass recorded in the parcel be created. recycle hands the parcel back to the pool.
     */
    private static Ad parcelled(Ad ad) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ad, 0);
        parcel.setDataPosition(0);
        Ad copy = parcel.readParcelable(Ad.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    @Test
    public void wrapperIsFollowedToItsInlineAd() throws Exception {
        String track = stub.url() + "/prinotix/track/";
        // The wrapper names the stub's VAST endpoint for impression "wrapped" in its VASTAdTagURI,
        // and carries its own impression and start tracking marked "wrapper".
        String wrapper = "<VAST version=\"2.0\"><Ad id=\"w\"><Wrapper><AdSystem>reseller</AdSystem>"
                + "<VASTAdTagURI><![CDATA[" + stub.url() + "/prinotix/vast?imp=wrapped&w=640&h=360&video=1]]></VASTAdTagURI>"
                + "<Impression><![CDATA[" + track + "impression?imp=wrapper]]></Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"start\"><![CDATA[" + track + "start?imp=wrapper]]></Tracking>"
                + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";

        VASTDocument doc = VASTDocument.fromString(wrapper);
        // The wrapper is opened before createAd. The URI asserted next shows the ad's media comes
        // from the document behind the tag URI.
        doc.getAd().getWrapper().open();
        LinearVideoAd ad = (LinearVideoAd) Ad.createAd(doc);

        assertEquals(stub.url() + "/prinotix/video.mp4", ad.getUri());
        // Reports the impression and event 0. The four checks below need the tracking URLs of both
        // the wrapper and the wrapped ad to reach the events endpoint, and eventSent polls for
        // each in turn.
        ad.onImpression("wrapper");
        ad.reportEvents(0, "wrapper");
        assertTrue(eventSent(track + "impression?imp=wrapper"));
        assertTrue(eventSent(track + "impression?imp=wrapped"));
        assertTrue(eventSent(track + "start?imp=wrapper"));
        assertTrue(eventSent(track + "start?imp=wrapped"));
    }

    @Test
    public void cookiesSetByTheServerAreSentBack() throws Exception {
        // run waits for each request to finish, so the second bid request is sent after the first
        // answer and its cookies.
        run(new AdRequest(AdRequest.AdType.BANNER, 320, 50, "cookies"));
        run(new AdRequest(AdRequest.AdType.BANNER, 320, 50, "cookies"));

        StubServer.Request first = bidRequests("cookies").get(0);
        String cookie = first.headers.getFirst("Cookie");
        // a client the server knows already keeps its id; a new one gets the first request's id
        String uid = cookie != null && cookie.startsWith("prinotix_uid=") ? cookie.substring(13)
                : new JSONObject(first.body).getString("id");
        StubServer.Request second = bidRequests("cookies").get(1);
        assertEquals("prinotix_uid=" + uid, second.headers.getFirst("Cookie"));
        JSONObject dspCookies = new JSONObject(second.body).getJSONObject("ext").getJSONObject("cookies");
        assertEquals(uid, dspCookies.getJSONObject("127.0.0.1").getJSONObject("/").getJSONArray("prinotix_uid").getString(1));
    }
}
