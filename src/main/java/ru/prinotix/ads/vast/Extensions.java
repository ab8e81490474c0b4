/*
 * Walks an Extensions element and hands each tracking event found in CustomTracking or
 * MRAIDTracking extensions to a listener, skipping all other content.
 */
package ru.prinotix.ads.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

class Extensions {

    static void parseExtensions(XmlPullParser parser, ParserListener listener) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // The element name is matched case-sensitively, but the type attribute ignores case;
            // an Extension with neither type is skipped whole.
            if (tag.equals("Extension")) {
                if ("CustomTracking".equalsIgnoreCase(parser.getAttributeValue(null, "type")) ||
                        "MRAIDTracking".equalsIgnoreCase(parser.getAttributeValue(null, "type"))) {
                    // Each child of a tracking extension is parsed as a TrackingEvent; one with an
                    // empty url is logged and dropped, and the rest reach the listener in document
                    // order.
                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        try {
                            listener.onNewTrackingEvent(TrackingEvent.fromXml(parser));
                        } catch (EmptyUrlException e) {
                            AdsLog.w("Empty tracking url for extension");
                        }
                    }
                } else {
                    XmlUtils.skip(parser);
                }
            } else {
                XmlUtils.skip(parser);
            }
        }
    }

    /**
     * Lets the caller decide where events go; InLine appends them to its own list.
     */
    interface ParserListener {
        void onNewTrackingEvent(TrackingEvent event);
    }

}
