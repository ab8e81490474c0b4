package com.fensatia.sdk;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The ad server's answer: a VAST document with one ad. Its companion banner gives the size, the
 * image, the HTML markup and the click url. toString returns the document as it came, so a cached
 * banner can be parsed again.
 */
class AdResponse {

    /**
     * The ad's fields, null (0 for the size) where the document has none.
     */
    static class Ad {
        String name;
        String description;
        String clickUrl;
        String iconUrl;
        String impressionUrl;
        String bannerUrl;
        String htmlContent;
        int width;
        int height;
    }

    final Ad ad = new Ad();
    private final String content;

    AdResponse(String content) throws XmlPullParserException, IOException {
        this.content = content;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(content));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("AdTitle")) {
                    ad.name = XmlUtils.readText(parser).trim();
                } else if (tag.equals("Description")) {
                    ad.description = XmlUtils.readText(parser).trim();
                } else if (tag.equals("Impression")) {
                    ad.impressionUrl = XmlUtils.readText(parser).trim();
                } else if (tag.equals("Icon")) {
                    ad.iconUrl = XmlUtils.readText(parser).trim();
                } else if (tag.equals("Companion")) {
                    ad.width = XmlUtils.readIntAttribute(parser, "width", 0);
                    ad.height = XmlUtils.readIntAttribute(parser, "height", 0);
                } else if (tag.equals("StaticResource")) {
                    ad.bannerUrl = XmlUtils.readText(parser).trim();
                } else if (tag.equals("HTMLResource")) {
                    ad.htmlContent = XmlUtils.readText(parser).trim();
                } else if (tag.equals("CompanionClickThrough")) {
                    ad.clickUrl = XmlUtils.readText(parser).trim();
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public String toString() {
        return content;
    }
}
