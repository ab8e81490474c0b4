/*
 * Parses a 'VideoClicks' element into a click-through URL and a list of click trackers, and lets a
 * deeper level's data be merged in with applyLowerLevelClick. The object is passed between
 * components as a Parcelable, so the Parcel constructor and writeToParcel must handle the same two
 * fields in the same order.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

/**
 * High level POJO class which describes an VastClient 'VideoClicks' tag.
 */
public class VideoClick implements Parcelable {

    private String clickThroughUrl;
    private List<TrackingEvent> clickTrackingEvents = new ArrayList<TrackingEvent>();

    /**
     * Requires the parser on the 'VideoClicks' start tag and returns with it on the matching end
     * tag. The loop stops at the first END_TAG it meets, so each branch must consume its child
     * through that child's own end tag.
     */
    public static VideoClick fromXml(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        VideoClick videoClick = new VideoClick();
        parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("ClickThrough")) {
                // Surrounding whitespace is trimmed. An element with no text gives an empty
                // string, while a missing element leaves the URL null.
                videoClick.clickThroughUrl = XmlUtils.readText(parser).trim();
            } else if (name.equals("ClickTracking")) {
                try {
                    videoClick.clickTrackingEvents.add(TrackingEvent.fromXml(parser));
                } catch (EmptyUrlException e) {
                    // A tracker with an empty URL is dropped, so the list holds only events that
                    // parsed.
                    AdsLog.w("Empty tracking url for video click");
                }
            } else {
                XmlUtils.skip(parser);
            }
        }

        return videoClick;
    }

    private VideoClick() {
    }

    VideoClick(Parcel in) {
        clickThroughUrl = in.readString();
        // readList appends into the list it is given, so a fresh list is created before reading.
        clickTrackingEvents = new ArrayList<TrackingEvent>();
        // The TrackingEvent class loader is used to rebuild the tracking events.
        in.readList(clickTrackingEvents, TrackingEvent.class.getClassLoader());
    }

    /**
     * Modifies this descriptor with some data from lower-level click descriptor.
     */
    void applyLowerLevelClick(VideoClick lowerClickDescriptor) {
        // Example: this descriptor has URL A and trackers [t1], and the lower one has URL B and
        // [t2]. The result is URL B with [t1, t2]. An empty lower URL keeps A.
        if (!TextUtils.isEmpty(lowerClickDescriptor.clickThroughUrl)) {
            clickThroughUrl = lowerClickDescriptor.clickThroughUrl;
        }

        clickTrackingEvents.addAll(lowerClickDescriptor.clickTrackingEvents);
    }

    /**
     * Url that should be opened in browser or other service that was tied to content click.
     */
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * Urls of trackers that should be informed about content click. 'ClickTracking' tags.
     */
    public List<TrackingEvent> getClickTrackingEvents() {
        // This is a read-only view over the live list, so later applyLowerLevelClick additions
        // show through it.
        return Collections.unmodifiableList(clickTrackingEvents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickThroughUrl);
        dest.writeList(clickTrackingEvents);
    }

    public static final Parcelable.Creator<VideoClick> CREATOR = new Parcelable.Creator<VideoClick>() {

        @Override
        public VideoClick createFromParcel(Parcel source) {
            return new VideoClick(source);
        }

        @Override
        public VideoClick[] newArray(int size) {
            return new VideoClick[size];
        }
    };

    @Override
    public String toString() {
        return "VideoClick [clickThroughUrl=" + clickThroughUrl + ", clickTrackingUrls="
                + clickTrackingEvents + "]";
    }
}
