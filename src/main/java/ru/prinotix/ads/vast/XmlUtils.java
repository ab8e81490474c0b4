package ru.prinotix.ads.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Service utils for parsing XML with {@link XmlPullParser}.
 */
class XmlUtils {

    /**
     * Skips current xml tag and all inner tags and text for the parser.
     *
     * @throws IllegalStateException  parser is not in {@link XmlPullParser#START_TAG} state
     */
    public static void skip(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Must start on a START_TAG; afterwards the parser is on the matching END_TAG.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open tags: nested start tags add one, end tags remove one, the loop ends at
        // the tag that started it.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Reads text from current parser position. Thus method expects first event to be {@link XmlPullParser#TEXT}.
     * If the first event is other than {@link XmlPullParser#TEXT} returns empty string. In
     * successful case ({@link XmlPullParser#TEXT} as first event) returns the text and
     * scrolls parser to the next tag.
     */
    public static String readText(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String result = "";
        // Only a text event right after the tag is read; otherwise the empty string is returned
        // and the parser has already advanced one event.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves to the closing tag, so mixed content here would throw.
            parser.nextTag();
        }
        return result;
    }

    public static String readAttribute(XmlPullParser parser, String attrName, String defaultValue) throws XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        String result = defaultValue;
        // Attribute names match ignoring case; the first match wins.
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            if (parser.getAttributeName(i).equalsIgnoreCase(attrName)) {
                result = parser.getAttributeValue(i);
                break;
            }
        }

        return result;
    }

    public static boolean isDirect(XmlPullParser parser) throws XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        String directString = readAttribute(parser, "direct", "0");
        // "1", "true" or "yes" in any case count as direct; a missing attribute defaults to "0",
        // so it is false.
        return !(directString == null || directString.length() == 0) && (directString.equalsIgnoreCase("1")
                || directString.equalsIgnoreCase("true")
                || directString.equalsIgnoreCase("yes"));
    }
}
