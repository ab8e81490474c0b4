/*
 * Parses a VAST InLine ad element: its system and title text, impression urls, creatives and
 * extension tracking events, skipping other children. Extension events arrive while parsing runs,
 * through an Extensions.ParserListener callback that appends to this object's list. Parsing
 * succeeds only with exactly one creative, so the linear and companion getters read creative 0.
 */
package ru.prinotix.ads.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InLine {

    private String adSystem;
    private String adTitle;
    private List<VASTImpression> impressions = new ArrayList<VASTImpression>();
    private List<Creative> creatives = new ArrayList<Creative>();
    /**
     * Package-private so the anonymous listener in fromXml can append to it; it is exposed
     * read-only through getTackingEvents.
     */
    List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();

    /**
     * @return Never null.
     */
    public static InLine fromXml(XmlPullParser parser)
            throws IOException, XmlPullParserException, InvalidVASTException {
        final InLine inLine = new InLine();
        // Throws XmlPullParserException unless the parser is on an InLine start tag; the loop then
        // consumes children up to the matching end tag.
        parser.require(XmlPullParser.START_TAG, null, "InLine");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equalsIgnoreCase("AdSystem")) {
                inLine.adSystem = XmlUtils.readText(parser);
            } else if (tag.equalsIgnoreCase("AdTitle")) {
                inLine.adTitle = XmlUtils.readText(parser);
            } else if (tag.equalsIgnoreCase("Impression")) {
                inLine.impressions.add(VASTImpression.fromXml(parser));
            } else if (tag.equalsIgnoreCase("Creatives")) {
                // Each child of Creatives must be a Creative element, since Creative.fromXml
                // requires that tag.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    inLine.creatives.add(Creative.fromXml(parser));
                }
            } else if (tag.equalsIgnoreCase("Extensions")) {
                Extensions.parseExtensions(parser, new Extensions.ParserListener() {
                    @Override
                    public void onNewTrackingEvent(TrackingEvent event) {
                        inLine.trackingEvents.add(event);
                    }
                });
            } else {
                XmlUtils.skip(parser);
            }
        }
        // Zero creatives and several creatives both fail; an InLine with two Creative elements,
        // for example, throws with count 2.
        if (inLine.creatives.size() != 1) {
            throw new InvalidVASTException("Wrong creatives count: " + inLine.creatives.size());
        }
        return inLine;
    }

    public String getAdSystem() {
        return this.adSystem;
    }

    public String getAdTitle() {
        return this.adTitle;
    }

    public Linear getLinear() {
        // Null when the single creative has only companions.
        return this.creatives.size() == 0 ? null : this.creatives.get(0).getLinear();
    }

    /**
     * Returns the creative's first companion, or null when it had no CompanionAds element or an
     * empty one.
     */
    public CompanionAd getCompanion() {
        return this.creatives.size() == 0 ? null :
                this.creatives.get(0).getCompanions() != null && this.creatives.get(0).getCompanions().size() > 0 ?
                        this.creatives.get(0).getCompanions().get(0) : null;
    }

    public List<VASTImpression> getImpressions() {
        // A read-only view over the live list, not a copy.
        return Collections.unmodifiableList(this.impressions);
    }

    public List<TrackingEvent> getTackingEvents() {
        return Collections.unmodifiableList(this.trackingEvents);
    }

    private InLine() {
    }
}
