/*
 * Represents one VAST tracking callback. fromXml reads the event name, a direct flag and the URL
 * text from a parser positioned on the element, and gives each known event a playback offset that
 * isAfterTime later compares with the viewed time. The nested Event enum maps attribute names and
 * MRAID commands to event kinds. The reported flag is mutable state that callers set after sending
 * the URL. Every field, including reported, is written to and read back from a Parcel in one fixed
 * order.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.mraid.Command;

public class TrackingEvent implements Parcelable {

    public enum Event {

        CREATIVE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        PROGRESS("progress"),
        /**
         * SKIP has two names, so either spelling in the event attribute resolves to it.
         */
        SKIP("skip", "onSkipAd"),
        VI_ON_VAST_LOAD("onVastLoad"),
        VI_ON_VAST_EMPTY("onVastEmpty"),
        MRAID_RESIZE("resize"),
        MRAID_EXPAND("expand"),
        MRAID_COLLAPSE("collapse"),
        MRAID_CLOSE("close"),
        MRAID_OPEN("open"),
        MRAID_PLAY_VIDEO("playVideo"),
        MRAID_STORE_PICTURE("storePicture"),
        MRAID_CREATE_CALENDAR_EVENT("createCalendarEvent");

        /**
         * These are the names fromValue compares against, ignoring case; SKIP is the only constant
         * with more than one.
         */
        private final String[] aliases;

        private Event(final String... aliases) {
            this.aliases = aliases;
        }

        /**
         * Scans the constants in declaration order and returns the first one with an alias equal
         * to value, ignoring case. It returns null when nothing matches, including for a null
         * value, because equalsIgnoreCase(null) is false. fromXml treats that null as an unknown
         * event.
         */
        public static Event fromValue(final String value) {
            Event [] values = values();
            for (int i = 0; i < values.length; i++) {
                Event event = values[i];
                for (String alias : event.aliases) {
                    if (alias.equalsIgnoreCase(value)) {
                        return event;
                    }
                }
            }

            return null;
        }

        /**
         * Only the seven listed commands map to events; any other command throws RuntimeException,
         * so callers must pass only these. A null command fails in the switch itself.
         */
        public static Event fromMraidCommand(Command mraidCommand) {

            switch (mraidCommand) {
                case RESIZE:
                    return MRAID_RESIZE;
                case CLOSE:
                    return MRAID_CLOSE;
                case EXPAND:
                    return MRAID_EXPAND;
                case OPEN:
                    return MRAID_OPEN;
                case PLAYVIDEO:
                    return MRAID_PLAY_VIDEO;
                case STOREPICTURE:
                    return MRAID_STORE_PICTURE;
                case CREATECALENDAREVENT:
                    return MRAID_CREATE_CALENDAR_EVENT;
                default:
                    throw new RuntimeException("Mraid command " + mraidCommand + " doesn't correspond to any tracking event command");
            }
        }
    }

    private Event event;

    private String url;
    private boolean direct;
    private boolean reported;

    /**
     * -1 means "no absolute time offset"; isAfterTime then falls back to offsetPercent.
     */
    private long offsetTimeMs = -1;
    /**
     * Holds a percentage of the duration (0 to 100, or 200 for SKIP).
     */
    private float offsetPercent;

    /**
     * The parser must already be on a START_TAG, or this throws before reading anything. The
     * element's text must be a non-empty URL, or EmptyUrlException is thrown instead of returning
     * an event.
     */
    public static TrackingEvent fromXml(XmlPullParser xpp) throws IOException, XmlPullParserException, EmptyUrlException {
        final TrackingEvent te = new TrackingEvent();

        if (xpp.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("expected START_TAG " + xpp.getPositionDescription());
        }

        final String event = XmlUtils.readAttribute(xpp, "event", null);
        te.event = Event.fromValue(event);
        te.direct = XmlUtils.isDirect(xpp);

        // Unknown events keep offsetTimeMs = -1 and offsetPercent = 0, which makes them due from
        // the start of playback.
        if (te.event != null) {
            switch (te.event) {
                case CREATIVE_VIEW:
                    // An absolute offset of 0 ms makes creativeView and start due as soon as
                    // viewTime reaches 0, whatever the duration.
                    te.offsetTimeMs = 0;
                    break;
                case START:
                    te.offsetTimeMs = 0;
                    break;
                case FIRST_QUARTILE:
                    te.offsetPercent = 25;
                    break;
                case MIDPOINT:
                    te.offsetPercent = 50;
                    break;
                case THIRD_QUARTILE:
                    te.offsetPercent = 75;
                    break;
                case COMPLETE:
                    te.offsetPercent = 100;
                    break;
                case SKIP:
                    te.offsetTimeMs = -1;
                    // At 200 percent the threshold lies beyond the end of playback; for a 30000 ms
                    // duration it is 60000 ms, so isAfterTime stays false while the media plays.
                    te.offsetPercent = 200;
                    break;
                case PROGRESS:
                    // A progress offset is tried first as a time. Any exception from that parse,
                    // not only a format error, sends the same string to the percent parser.
                    final String splitPoint = XmlUtils.readAttribute(xpp, "offset", "00:00:00");

                    try {
                        te.offsetTimeMs = TimeParser.parseTime(splitPoint);
                    } catch (Exception ignored) {
                        te.offsetPercent = PercentParser.parsePercent(splitPoint);
                    }
                    break;
            }
        }

        // The text is trimmed, so whitespace-only content counts as empty and triggers
        // EmptyUrlException.
        te.url = XmlUtils.readText(xpp).trim();
        if (TextUtils.isEmpty(te.url)) {
            throw new EmptyUrlException();
        }

        return te;
    }

    private TrackingEvent() {
    }

    public Event getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDirect() {
        return direct;
    }

    /**
     * An absolute offset takes precedence whenever one is set. Otherwise the threshold is derived
     * from the percentage in float arithmetic: for a duration of 20000 ms at 25 percent it is
     * 5000, so a viewTime of 5000 returns true and 4999 returns false.
     */
    public boolean isAfterTime(long duration, long viewTime) {

        if (offsetTimeMs != -1) {
            return offsetTimeMs <= viewTime;
        }

        final float offsetTime = duration * offsetPercent / 100;
        return offsetTime <= viewTime;
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * The class never clears this flag itself; VASTDocument sets it when it queues load and empty
     * events.
     */
    public void setReported(boolean reported) {
        this.reported = reported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor exactly. writeValue also accepts the
        // null event that unknown events carry.
        out.writeValue(event);
        out.writeString(url);

        out.writeByte((byte) (direct ? 1 : 0));
        out.writeByte((byte) (reported ? 1 : 0));

        out.writeLong(offsetTimeMs);
        out.writeFloat(offsetPercent);
    }

    TrackingEvent(Parcel in) {
        // Event's class loader is passed so that readValue can resolve the enum value written by
        // writeValue.
        event = (Event) in.readValue(Event.class.getClassLoader());
        url = in.readString();

        direct = in.readByte() != 0;
        reported = in.readByte() != 0;

        offsetTimeMs = in.readLong();
        offsetPercent = in.readFloat();
    }

    public static final Creator<TrackingEvent> CREATOR = new Creator<TrackingEvent>() {
        @Override
        public TrackingEvent createFromParcel(Parcel in) {
            return new TrackingEvent(in);
        }

        @Override
        public TrackingEvent[] newArray(int size) {
            return new TrackingEvent[size];
        }
    };

    @Override
    public String toString() {
        // Offsets and the reported flag are left out of this text.
        return "TrackingEvent [event=" + event + ", url=" + url + ", direct=" + direct + "]";
    }
}
