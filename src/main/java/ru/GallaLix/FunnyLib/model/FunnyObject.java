package ru.GallaLix.FunnyLib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Own ad as the ad server lists it in GetAds and as it is stored in the preferences (Gson both
 * ways). The image is the name of the banner both on the server (GetAdsImage?guid=) and in the
 * app files directory. The type says how the ad is picked: "common" always, "inrange" near one of
 * its ranges, "intime" within one of its time ranges.
 */
public class FunnyObject {

    @SerializedName("image")
    private String image;

    @SerializedName("guid")
    private String guid;

    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    /**
     * Time after which the ad is no longer shown, in milliseconds since 1970 (UTC).
     */
    @SerializedName("deadline")
    private long deadline;

    @SerializedName("range")
    private List<Range> range;

    @SerializedName("timerange")
    private List<TimeRange> timerange;

    public String getImage() {
        return image;
    }

    public String getGuid() {
        return guid;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public List<Range> getRange() {
        return range;
    }

    public List<TimeRange> getTimerange() {
        return timerange;
    }

    public boolean beforeDeadLine() {
        return System.currentTimeMillis() < deadline;
    }

    /** The same ad: DownloadManager keeps the image files of the ads the server still lists. */
    @Override
    public boolean equals(Object o) {
        return o instanceof FunnyObject && guid != null && guid.equals(((FunnyObject) o).guid);
    }

    @Override
    public int hashCode() {
        return guid == null ? 0 : guid.hashCode();
    }

    /**
     * A circle around a point: lat and lng in degrees, radius in metres.
     */
    public static class Range {
        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        @SerializedName("radius")
        private int radius;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getRadius() {
            return radius;
        }
    }

    /**
     * Days of the week (0 is Monday, 6 is Sunday) and the "HH:mm" local times between which the
     * ad is shown on those days.
     */
    public static class TimeRange {
        @SerializedName("daysOfWeek")
        private List<Integer> daysOfWeek;

        @SerializedName("start")
        private String timeStart;

        @SerializedName("end")
        private String timeEnd;

        public List<Integer> getDaysOfWeek() {
            return daysOfWeek;
        }

        public String getTimeStart() {
            return timeStart;
        }

        public String getTimeEnd() {
            return timeEnd;
        }
    }
}
