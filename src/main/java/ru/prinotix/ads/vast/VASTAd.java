/*
 * Parses one Ad element. It reads the id and sequence attributes, then walks the child elements,
 * keeping an InLine or Wrapper body and skipping any other child. VASTDocument then follows the
 * wrapper chain through these getters.
 */
package ru.prinotix.ads.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VASTAd {

    private String id;
    private int sequence;
    private InLine inline;
    private Wrapper wrapper;

    public static VASTAd fromXml(final XmlPullParser xpp) throws IOException, XmlPullParserException, InvalidVASTException {
        final VASTAd ad = new VASTAd();

        xpp.require(XmlPullParser.START_TAG, null, "Ad");
        ad.id = XmlUtils.readAttribute(xpp, "id", null);
        // A missing sequence yields 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        ad.sequence = Integer.parseInt(XmlUtils.readAttribute(xpp, "sequence", "0"));
        // The loop ends at the first END_TAG it sees, so each child reader must finish on its own
        // closing tag for this to be the closing Ad tag.
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = xpp.getName();
            if (name.equals("InLine")) {
                ad.inline = InLine.fromXml(xpp);
            } else if (name.equals("Wrapper")) {
                ad.wrapper = Wrapper.fromXml(xpp);
            } else {
                XmlUtils.skip(xpp);
            }
        }

        // If both children appear, both are kept; a second child of the same kind replaces the
        // first.
        if (ad.inline == null && ad.wrapper == null) {
            throw new InvalidVASTException("Neiher InLine nor Wrapper is present inside VAST Ad tag");
        }

        return ad;
    }

    private VASTAd() {
    }

    public InLine getInline() {
        return inline;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    @Override
    public String toString() {
        return "Ad [id=" + id + ", sequence=" + sequence + ", inline=" + inline + ", wrapper=" + wrapper + "]";
    }
}
