/*
 * Small helpers for pull-parsing XML: skipping a whole element, reading its text, and reading
 * attributes with defaults.
 */
package com.fensatia.sdk;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class XmlUtils {
  /**
   * Must start on a START_TAG. It counts nesting depth and stops on the matching END_TAG, so for
   * <a><b/></a> the depth goes 1, 2, 1, 0.
   */
  static public void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }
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
   * Advances exactly one event; for an empty element that event is END_TAG, and "" is returned.
   */
  public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
    String result = "";
    if (parser.next() == XmlPullParser.TEXT) {
      result = parser.getText();
    }
    return result;
  }

  /**
   * Falls back to defValue when the attribute is absent or not an integer.
   */
  public static int readIntAttribute(XmlPullParser parser, String attrName, int defValue) throws XmlPullParserException {
    String s = readAttribute(parser, attrName, null);
    if (s != null){
      try{
        defValue = Integer.parseInt(s);
      }catch(Exception e){

      }
    }
    return defValue;
  }
  
  public static String readAttribute(XmlPullParser parser, String attrName, String defValue) throws XmlPullParserException {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      throw new IllegalStateException();
    }
    String result = parser.getAttributeValue(null, attrName);
    if (result == null) {
      result = defValue;
    }
    return result;
  }
}
