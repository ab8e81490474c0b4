/*
 * Reads a VAST 'Wrapper' element (impressions, the next VAST tag URL, and tracking events and
 * video clicks from the first creative's Linear block) and then resolves the wrapped ad. After
 * fromXml, either open() downloads the document at the next URL or open(String) takes XML already
 * fetched. Both parse it with VASTDocument and keep its ad for getAd, which stays null until one
 * of them succeeds. Tracking events from the Linear block and from 'Extensions' share one list.
 */
package ru.prinotix.ads.vast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

/**
 * High level POJO class which describes an 'Wrapper' tag.
 */
public class Wrapper {

    private List<VASTImpression> impressions = new ArrayList<>();
    private String nextVastUrl;
    private VideoClick clicks;
    List<TrackingEvent> trackingEvents = new ArrayList<>();
    private VASTAd ad;

    /**
     * Requires the parser on the 'Wrapper' start tag. Child names are matched case-insensitively,
     * and unknown children are skipped whole, so the loop stops at the wrapper's own end tag.
     */
    public static Wrapper fromXml(XmlPullParser parser) throws IOException, XmlPullParserException,
            InvalidVASTException {
        final Wrapper wrapper = new Wrapper();
        parser.require(XmlPullParser.START_TAG, null, "Wrapper");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equalsIgnoreCase("Impression")) {
                wrapper.impressions.add(VASTImpression.fromXml(parser));
            } else if (name.equalsIgnoreCase("VASTAdTagURI")) {
                wrapper.nextVastUrl = XmlUtils.readText(parser);
            } else if (name.equalsIgnoreCase("Creatives")) {
                // The depth is taken on the 'Creatives' start tag. XmlPullParser reports the same
                // depth for the matching end tag, which the skip loop below waits for.
                final int creativesDepth = parser.getDepth();
                parser.nextTag();
                // Only the first child of 'Creatives' is examined, and only when it is a
                // 'Creative'. With an empty 'Creatives', nextTag lands on its end tag, this test
                // fails, and the skip loop exits at once.
                if (parser.getName().equalsIgnoreCase("Creative")) {
                    parser.nextTag();
                    // When that child is 'Linear', its children are read one by one.
                    final boolean linear = parser.getName().equalsIgnoreCase("Linear");
                    while (linear && parser.nextTag() != XmlPullParser.END_TAG) {
                        String linearTagName = parser.getName();
                        if (linearTagName.equalsIgnoreCase("TrackingEvents")) {
                            // Each child of 'TrackingEvents' is handed to TrackingEvent.fromXml.
                            // One with an empty URL is logged and left out.
                            while (parser.nextTag() != XmlPullParser.END_TAG) {
                                try {
                                    wrapper.trackingEvents.add(TrackingEvent.fromXml(parser));
                                } catch (EmptyUrlException e) {
                                    AdsLog.w("Empty tracking url for VAST wrapper");
                                }
                            }
                        } else if (linearTagName.equalsIgnoreCase("VideoClicks")) {
                            wrapper.clicks = VideoClick.fromXml(parser);
                        } else
                            XmlUtils.skip(parser);
                    }
                }
                // The rest of 'Creatives' is skipped up to its end tag.
                while (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() != creativesDepth) {
                    parser.next();
                }
            } else if (name.equalsIgnoreCase("Extensions")) {
                // Extension tracking events are appended to the same list as the Linear ones.
                // wrapper is final so that the listener can reach it.
                Extensions.parseExtensions(parser, new Extensions.ParserListener() {
                    @Override
                    public void onNewTrackingEvent(TrackingEvent event) {
                        wrapper.trackingEvents.add(event);
                    }
                });
            } else {
                XmlUtils.skip(parser);
            }
        }

        return wrapper;
    }

    private Wrapper() {
    }

    /**
     * Sends a GET to nextVastUrl with 15-second connect and read timeouts and no caching. Any of
     * the following is rethrown as InvalidVASTException carrying the URL: a status outside 200–299
     * (for example 404), a null or malformed URL, a read error, or a parse failure.
     */
    public String open() throws InvalidVASTException {
        InputStream is = null;
        try {
            URL url = new URL(nextVastUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            int responseCode = urlConnection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                throw new Exception("Server responded with code " + responseCode);
            }
            is = urlConnection.getInputStream();

            Writer writer = new StringWriter();
            // The body is decoded as UTF-8 and copied in 8 KB chunks. The full text is both parsed
            // and returned.
            char[] buffer = new char[8 * 1024];
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            String xml = writer.toString();
            ad = VASTDocument.fromString(xml).getAd();
            return xml;
        } catch (Exception e) {
            throw new InvalidVASTException("Cannot open VAST wrapper on url " + nextVastUrl, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public String open(String xml) throws InvalidVASTException {
        // Parses the given XML without any network access. Failures from VASTDocument.fromString
        // are not caught here.
        ad = VASTDocument.fromString(xml).getAd();
        return xml;
    }

    public String getNextVastUrl() {
        return nextVastUrl;
    }

    public VASTAd getAd() {
        return ad;
    }

    public List<TrackingEvent> getTrackingEvents() {
        // Returns the list itself rather than a read-only view, so changes made by callers reach
        // this wrapper.
        return trackingEvents;
    }

    public VideoClick getClicks() {
        return clicks;
    }

    public List<VASTImpression> getImpressions() {
        return Collections.unmodifiableList(impressions);
    }

    @Override
    public String toString() {
        return "Wrapper [impression=" + impressions + ", nextVastUrl=" + nextVastUrl + ", clicks="
                + clicks + ", trackingEvents=" + trackingEvents + "]";
    }
}
