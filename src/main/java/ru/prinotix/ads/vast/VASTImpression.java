/*
 * Holds one Impression element's optional id, its URL text and a direct flag. fromXml parses these
 * values and they are carried through a Parcel in a fixed order. VASTDocument.getImpressions
 * gathers these objects along the wrapper chain.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VASTImpression implements Parcelable {

    private String id;
    private String url;
    private boolean direct;

    /**
     * The parser must be on an Impression start tag, or require throws. Empty or whitespace-only
     * text raises InvalidVASTException rather than producing an impression without a URL.
     */
    static VASTImpression fromXml(final XmlPullParser xpp) throws IOException, XmlPullParserException, InvalidVASTException {
        final VASTImpression impression = new VASTImpression();

        xpp.require(XmlPullParser.START_TAG, null, "Impression");
        impression.id = XmlUtils.readAttribute(xpp, "id", null);
        impression.direct = XmlUtils.isDirect(xpp);
        impression.url = XmlUtils.readText(xpp).trim();
        if (TextUtils.isEmpty(impression.url)) {
            throw new InvalidVASTException("Impression element must have an url");
        }
        return impression;
    }

    private VASTImpression() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDirect() {
        return direct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in the order the Parcel constructor reads them: id, then url, then
        // direct as one byte, 1 for true.
        out.writeString(id);
        out.writeString(url);
        out.writeByte((byte) (direct ? 1 : 0));
    }

    VASTImpression(Parcel in) {
        id = in.readString();
        url = in.readString();
        // Any nonzero byte reads back as true.
        direct = in.readByte() != 0;
    }

    public static final Creator<VASTImpression> CREATOR = new Creator<VASTImpression>() {
        @Override
        public VASTImpression createFromParcel(Parcel in) {
            return new VASTImpression(in);
        }

        @Override
        public VASTImpression[] newArray(int size) {
            return new VASTImpression[size];
        }
    };

    @Override
    public String toString() {
        return "VASTImpression [id=" + id + ", url=" + url + ", direct=" + direct + "]";
    }
}
