/*
 * Parses a VAST response string into its version and first Ad. It then queues and sends the
 * onVastLoad tracking URLs at once, plus the onVastEmpty ones when an inline linear ad has no
 * media files. The accessors follow the wrapper chain from the top Ad down to the first Ad without
 * a wrapper. They read the creative from that Ad's InLine and collect impressions, tracking events
 * and clicks from each level on the way. Any exception inside fromString, tracker errors included,
 * is rethrown as InvalidVASTException.
 */
package ru.prinotix.ads.vast;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.EventsTracker;

/**
 * Basic VAST document info
 */
public class VASTDocument {

    private String version;
    private VASTAd ad;

    public static VASTDocument fromString(final String data) throws InvalidVASTException {
        try {
            final VASTDocument doc = new VASTDocument();

            final XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(new StringReader(data));

            // nextTag moves past the prolog and whitespace to the root element, which must be
            // VAST.
            xpp.nextTag();
            xpp.require(XmlPullParser.START_TAG, null, "VAST");
            doc.version = XmlUtils.readAttribute(xpp, "version", "2.0");

            while (xpp.next() != XmlPullParser.END_TAG) {
                if (xpp.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = xpp.getName();
                if (name.equalsIgnoreCase("Ad")) {
                    doc.ad = VASTAd.fromXml(xpp);
                    // Only the first Ad is parsed; the break leaves any later Ad elements unread.
                    break;
                } else {
                    XmlUtils.skip(xpp);
                }
            }

            if (doc.ad == null) {
                throw new InvalidVASTException("No ad inside VAST document");
            }

            // A wrapper is not opened yet, so only its own events are read here; the wrapped
            // document reports its events when the wrapper opens it.
            final Wrapper wrapper = doc.ad.getWrapper();

            // This is true only for a document without a wrapper whose Linear exists and lists
            // zero media files; a companion-only ad has a null Linear, so it is not treated as
            // empty.
            final boolean isLinearEmpty = wrapper == null && doc.getLinear() != null && doc.getLinear().getMediaFiles().size() == 0;

            for (TrackingEvent trackingEvent : wrapper != null ? wrapper.getTrackingEvents() : doc.getTrackingEvents()) {
                if (trackingEvent.getEvent() == TrackingEvent.Event.VI_ON_VAST_LOAD) {
                    AdsLog.d("Reporting event: " + trackingEvent);
                    trackingEvent.setReported(true);
                    EventsTracker.getInstance().addEvent(trackingEvent.getUrl(), null, trackingEvent.isDirect());
                } else if (isLinearEmpty && trackingEvent.getEvent() == TrackingEvent.Event.VI_ON_VAST_EMPTY) {
                    AdsLog.d("Reporting event: " + trackingEvent);
                    trackingEvent.setReported(true);
                    EventsTracker.getInstance().addEvent(trackingEvent.getUrl(), null, trackingEvent.isDirect());
                }

                // forceSend runs once for each tracking event in the loop, whether or not that
                // event was queued.
                EventsTracker.getInstance().forceSend();
            }

            return doc;
        } catch (Exception e) {
            throw new InvalidVASTException("Cannot parse VAST response ", e);
        }
    }

    private VASTDocument() {
    }

    public String getVersion() {
        return version;
    }

    public VASTAd getAd() {
        return ad;
    }

    /**
     * Follows getWrapper().getAd() until it reaches an Ad without a wrapper, then returns that
     * Ad's InLine linear. Every wrapper in the chain must return an Ad, and the last Ad must carry
     * an InLine, or this throws NullPointerException.
     */
    public Linear getLinear() {
        VASTAd ad = this.ad;
        while (ad.getWrapper() != null) {
            ad = ad.getWrapper().getAd();
        }

        return ad.getInline().getLinear();
    }

    public CompanionAd getCompanion() {
        VASTAd ad = this.ad;
        while (ad.getWrapper() != null) {
            ad = ad.getWrapper().getAd();
        }

        return ad.getInline().getCompanion();
    }

    /**
     * Wrapper impressions come first, from outermost to innermost, followed by those of the final
     * InLine. For example, two wrappers with one impression each and an InLine with two give a
     * list of four in that order.
     */
    public List<VASTImpression> getImpressions() {
        final List<VASTImpression> impressions = new ArrayList<VASTImpression>();

        VASTAd ad = this.ad;
        while (ad.getWrapper() != null) {
            impressions.addAll(ad.getWrapper().getImpressions());
            ad = ad.getWrapper().getAd();
        }
        impressions.addAll(ad.getInline().getImpressions());
        return impressions;
    }

    /**
     * Wrapper events are added outermost first, then the InLine's own events. After those come the
     * Linear's events, or the Companion's only when there is no Linear.
     */
    public List<TrackingEvent> getTrackingEvents() {
        final List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();

        VASTAd ad = this.ad;
        while (ad.getWrapper() != null) {
            trackingEvents.addAll(ad.getWrapper().getTrackingEvents());
            ad = ad.getWrapper().getAd();
        }

        trackingEvents.addAll(ad.getInline().getTackingEvents());
        if (ad.getInline().getLinear() != null) {
            trackingEvents.addAll(ad.getInline().getLinear().getTrackingEvents());
        } else if (ad.getInline().getCompanion() != null) {
            trackingEvents.addAll(ad.getInline().getCompanion().getTrackingEvents());
        }
        return trackingEvents;
    }

    /**
     * The first wrapper that has clicks supplies the object that is returned. Each deeper level
     * with clicks, including the Linear, is passed to that object's applyLowerLevelClick. With no
     * wrapper clicks the Linear's own object is returned, and the result is null when no level has
     * clicks.
     */
    public VideoClick getClickEvent() {
        VideoClick clicks = null;

        VASTAd ad = this.ad;
        while (ad.getWrapper() != null) {
            if (ad.getWrapper().getClicks() != null) {
                if (clicks == null) {
                    clicks = ad.getWrapper().getClicks();
                } else {
                    clicks.applyLowerLevelClick(ad.getWrapper().getClicks());
                }
            }
            ad = ad.getWrapper().getAd();
        }

        // A companion-only InLine ad has no Linear and adds no clicks here.
        final Linear linear = ad.getInline().getLinear();
        if (linear != null && linear.getClicks() != null) {
            if (clicks == null) {
                clicks = linear.getClicks();
            } else {
                clicks.applyLowerLevelClick(linear.getClicks());
            }
        }

        return clicks;
    }

    @Override
    public String toString() {
        return "VASTDocument [version=" + version + ", ad=" + ad + "]";
    }
}
