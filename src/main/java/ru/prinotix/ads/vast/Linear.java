package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

/**
 * VAST linear creative.
 * 
 * Structure as follows:
 * 
 * <pre>
 * {@code
 * <Linear skipoffset="HH:MM:SS|n+%">
 *   <Duration>HH:MM:SS</Duration>
 *   <MediaFiles>
 *     <MediaFile
 *       id="#string"
 *       delivery="progressive|streaming"
 *       type="MIME_type"
 *       width="#"
 *       height="#"
 *       scalable="true|false"
 *       maintainAspectRatio="true|false" 
 *       minBitrate="#Kbps"
 *       maxBitrate="#Kbps">URL</MediaFile>
 *   </MediaFiles>
 * </Linear>
 * }
 * </pre>
 * 
 *
 */
public class Linear implements Parcelable {
	/**
	 * Duration of the ad spot in milliseconds (time coding notation is HH:MM:SS, mS)
	 */
	private long duration;
	/**
	 * Time offset in milliseconds after which the ad can be skipped. 
	 * <p>
	 * Time coding notation is HH:MM:SS.
	 * <p>
	 * Value is set as -1 if skip offset is not present.
	 */
	private long skipOffset = -1;
	/**
	 * Percentage of the total ad duration after which the ad can be skipped.
	 * <p> 
	 * Value is set as -1 if percent skip offset is not present.
	 */
	private float skipPercent = -1;
	/**
	 * A list of media files.
	 */
	private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	/**
	 * Clicks associated with video ad.
	 */
	private VideoClick clicks;

	/**
	 * Parses linear object from input stream.
	 * 
	 * @param parser will be in {@code START_TAG} state with {@code name="Linear"}.
	 * @return Parsed linear object.
	 */
	public static Linear fromXml(XmlPullParser parser)
			throws IOException, XmlPullParserException, InvalidVASTException {
		Linear linear = new Linear();

		// Linear
		parser.require(XmlPullParser.START_TAG, null, "Linear");
		// skipoffset is read only when the Linear tag has some attribute; with attributes present
		// but no skipoffset, skipOffset and skipPercent stay -1 and the ad is not skippable.
		if (parser.getAttributeCount() > 0) {
			String skipValue = XmlUtils.readAttribute(parser, "skipoffset", null);
            if (skipValue != null) try {
                // A value that is not a time falls back to percent parsing; if that also fails,
                // IllegalArgumentException leaves the parser.
                linear.skipOffset = TimeParser.parseTime(skipValue);
            } catch (Exception e) {
                //if exception is thrown it means the value should be  percentage
                linear.skipPercent = PercentParser.parsePercent(skipValue);
            }
		}

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			// Duration
			if (tag.equals("Duration")) {
				linear.duration = TimeParser.parseTime(XmlUtils.readText(parser));
			}
			// MediaFiles
			else  if (tag.equals("MediaFiles")) {
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					linear.mediaFiles.add(MediaFile.fromXml(parser));
				}
			}
			// TrackingEvents
            else if(tag.equalsIgnoreCase("TrackingEvents")) {
               while(parser.nextTag() != XmlPullParser.END_TAG) {
                   try {
                       linear.trackingEvents.add(TrackingEvent.fromXml(parser));
                   } catch (EmptyUrlException e) {
                       AdsLog.w("Empty url for linear ad");
                   }
               }
            }
			// VideoClicks
			else if (tag.equalsIgnoreCase("VideoClicks")) {
				linear.clicks = VideoClick.fromXml(parser);
			}
            else {
				XmlUtils.skip(parser);
			}
		}
		return linear;
	}

	/**
	 * Use the factory methods.
	 */
	private Linear() { }
    
    /**
     * Read order must match writeToParcel; the flag bytes restore lists that were null as null.
     */
    Linear(Parcel in){
        duration = in.readLong();
        skipOffset = in.readLong(); 
        skipPercent = in.readFloat(); 

        if (in.readByte() == 0x01){
            mediaFiles = new ArrayList<MediaFile>(); 
            in.readList(mediaFiles, MediaFile.class.getClassLoader());
        } else {
            mediaFiles = null;
        }

        clicks = (VideoClick)in.readValue(VideoClick.class.getClassLoader());
        if (in.readByte() == 0x01){   
            trackingEvents = new ArrayList<TrackingEvent>();
            in.readList(trackingEvents, TrackingEvent.class.getClassLoader());
        } else {
            trackingEvents = null;
        }

    }

	/**
	 * Duration of the ad spot in milliseconds.
	 * 
	 * @return duration in milliseconds.
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * Check if ad can be skipped.
	 * 
	 * @param currentTime time since the ad has begun in milliseconds.
	 * @return true if ad can be skipped.
	 */
	public boolean canSkip(long currentTime) {
		if (skipOffset != -1) {
			// The comparison is strict, so the ad becomes skippable only after the offset has
			// passed, not at it.
			return currentTime > skipOffset;
		} else if (skipPercent != -1) {
			// Percent of duration. For example, 25% of 20000 ms means skippable after 5000 ms.
			return currentTime > duration * skipPercent/100;
		} else {
			return false;
		}
	}
    
    /**
     * Return time after which the skip button should be drawn.
     *
     * @return time in milliseconds
     */
    public long canSkipAfter() {
        if (skipOffset != -1) {
            return skipOffset;
        } else if (skipPercent != -1) {
            // Returns -1 when no skip is configured.
            return Math.round(duration * skipPercent / 100);
        } else {
            return -1;
        }
    }

	/**
	 * List of available media urls.
	 * 
	 * @return A list (may be empty) of media files.
	 */
	public List<MediaFile> getMediaFiles() {
		// Throws NullPointerException if mediaFiles was null in the parcel.
		return Collections.unmodifiableList(mediaFiles);
	}

	/**
	 * An object with click ad urls.
	 */
	public VideoClick getClicks() {
		return this.clicks;
	}

    public List<TrackingEvent> getTrackingEvents() {
        return this.trackingEvents;
    }

   @Override
    public int describeContents() {
        return 0;
    }

   @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeLong(skipOffset);
        dest.writeFloat(skipPercent);
        if (mediaFiles == null){
            dest.writeByte((byte)(0x00));
        } else {
            dest.writeByte((byte)(0x01));
            dest.writeList(mediaFiles);
        }
        dest.writeValue(clicks);
        if (trackingEvents == null){
            dest.writeByte((byte)(0x00));
        } else {
            dest.writeByte((byte)(0x01));
            dest.writeList(trackingEvents);
        }
    }

    public static final Parcelable.Creator<Linear> CREATOR
            = new Parcelable.Creator<Linear>() {
        public Linear createFromParcel(Parcel in){
            return new Linear(in);
        }

        public Linear[] newArray(int size){
            return new Linear[size];
        }
    };

	@Override
	public String toString() {
		return "Linear [duration=" + duration + ", skipOffset=" + skipOffset
				+ ", skipPercent=" + skipPercent + ", mediaFiles=" + mediaFiles
				+ ", clicks=" + clicks + ", trackingEvents=" + trackingEvents + "]";
	}
	
}
