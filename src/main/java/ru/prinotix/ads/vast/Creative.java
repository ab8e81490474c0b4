/*
 * Parses one VAST Creative element, keeping its Linear part and its list of companions and
 * skipping every other child. At least one of the two must be present or parsing fails with
 * InvalidVASTException; InLine reads these parts through the getters.
 */
package ru.prinotix.ads.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Creative {
    private Linear linear;
    /**
     * Null when no CompanionAds element was seen; an empty CompanionAds gives an empty list, which
     * still counts as present for the check after parsing.
     */
    private List<CompanionAd> companions;

    public static Creative fromXml(XmlPullParser parser)
            throws IOException, XmlPullParserException, InvalidVASTException {
        Creative creative = new Creative();
        parser.require(XmlPullParser.START_TAG, null, "Creative");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equalsIgnoreCase("Linear")) {
                // A repeated Linear or CompanionAds element replaces what the earlier one
                // produced.
                creative.linear = Linear.fromXml(parser);
            } else if (tag.equalsIgnoreCase("CompanionAds")) {
                creative.companions = new ArrayList<CompanionAd>();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    creative.companions.add(CompanionAd.fromXml(parser));
                }
            } else {
                XmlUtils.skip(parser);
            }
        }
        if (creative.linear == null && creative.companions == null) {
            throw new InvalidVASTException("Neither Linear nor CompanionAds tag is present inside Creative tag");
        }
        return creative;
    }

    public Linear getLinear() {
        return this.linear;
    }

    public List<CompanionAd> getCompanions() {
        // Never returns null: callers get a read-only view or the shared empty list.
        return companions != null ? Collections.unmodifiableList(companions) : Collections.<CompanionAd>emptyList();
    }

    private Creative() {
    }

    @Override
    public String toString() {
        return "Creative [" +
                (linear != null ? "linear=" + linear + ", " : "") +
                (companions != null ? "companions=" + companions : "") + "]";
    }
}
