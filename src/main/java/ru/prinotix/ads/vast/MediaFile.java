/*
 * Holds the video URL read from one VAST <MediaFile> element. fromXml builds it from the parser,
 * and it can cross a Parcel as a single string.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One MediaFile of a linear creative: the URL of the video file.
 */
public class MediaFile implements Parcelable {

    private String url;

    /**
     * @param parser on the {@code <MediaFile>} start tag; left on its end tag.
     */
    static MediaFile fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        MediaFile mediaFile = new MediaFile();
        // Throws XmlPullParserException when the parser is not on a <MediaFile> start tag. Callers
        // must therefore hand it the element before reading.
        parser.require(XmlPullParser.START_TAG, null, "MediaFile");
        // The element text often has line breaks or spaces around the URL, and trim removes them.
        // Only the text is kept. Attributes of the tag are not read.
        mediaFile.url = XmlUtils.readText(parser).trim();
        return mediaFile;
    }

    private MediaFile() {
    }

    MediaFile(Parcel in) {
        // Reads the one string that writeToParcel writes. Any new field must be added in the same
        // order on both sides.
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    @Override
    public String toString() {
        return "MediaFile [url=" + url + "]";
    }
}
