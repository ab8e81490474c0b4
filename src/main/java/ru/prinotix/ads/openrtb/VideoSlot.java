/*
 * Describes a video ad slot and turns it into the video object of a bid request. The constructor
 * creates the slot's own Impression and fills in defaults: MP4 only, linear, at most 300 seconds,
 * VAST3 and VAST3-wrapper responses, and progressive delivery. Setters adjust these values. toJSON
 * checks ranges, converts pixel sizes to dp and adds the placement id to a copy of the extension.
 * The slot can be written to and restored from a Parcel through VideoSlotCreator, and Impression
 * links the restored slot back to itself.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSlot extends Slot implements Parcelable {
    /**
     * Special start-delay values: 0 for pre-roll, and -1 to -3 for the generic mid-roll, generic
     * post-roll and pause-roll cases. toJSON rejects anything at -4 or below.
     */
    public static final int GENERIC_MID_ROLL = -1;
    public static final int GENERIC_POST_ROLL = -2;
    public static final int PAUSE_ROLL = -3;
    public static final int PRE_ROLL = 0;


    /**
     * The constructor seeds this with "video/mp4", and it is sent as the "mimes" array.
     */
    private List<String> allowedMimeTypes = new ArrayList<String>();
    private VideoSlotLinearity linearity = VideoSlotLinearity.LINEAR;
    /**
     * Durations are sent as given; 0 is allowed and negative values make toJSON fail.
     */
    private int minDuration;
    private int maxDuration;
    private EnumSet<VideoSlotProtocol> responseProtocols;
    /**
     * Width and height are kept in pixels and converted to dp only when the JSON is built.
     */
    private int width;
    private int height;
    private int startDelay;
    private int minBitrate;
    private int maxBitrate;
    /**
     * Only false is sent, as "boxingallowed" 0; true is omitted.
     */
    private boolean boxingAllowed = true;
    private EnumSet<VideoSlotDeliveryMethod> deliveryMethods;
    private JSONObject extension;

    /**
     * Creating the Impression here means a slot built this way has one at once, so getId works
     * right away; the impression's id must still be set before Impression.toJSON runs.
     */
    public VideoSlot(int width, int height) {
        setImpression(new Impression(this));
        this.allowedMimeTypes.add("video/mp4");
        this.width = width;
        this.height = height;
        this.maxDuration = 300;
        // EnumSet iterates in declaration order, so these defaults are sent as protocol [3, 6].
        this.responseProtocols = EnumSet.of(VideoSlotProtocol.VAST3, VideoSlotProtocol.VAST3WRAPPER);
        this.deliveryMethods = EnumSet.of(VideoSlotDeliveryMethod.PROGRESSIVE);
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLinearity(VideoSlotLinearity linearity) {
        this.linearity = linearity;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Positive values pass toJSON unchanged; the constants above list the special values.
     */
    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public int getStartDelay() {
        return this.startDelay;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    void setExtension(JSONObject extension) {
        this.extension = extension;
    }

    /**
     * Every check runs before any JSON is built. The object always has mimes, linearity,
     * minduration, maxduration, protocol, w, h, startdelay, delivery and ext, while the bitrates
     * and boxingallowed appear only when they differ from their defaults.
     */
    JSONObject toJSON() throws JSONException, InvalidRequestException {
        if (this.width <= 0 || this.height <= 0) {
            throw new InvalidRequestException("Invalid banner size: " + this.width + "x" + this.height);
        }
        if (this.minDuration < 0) {
            throw new InvalidRequestException("Minimal duration cannot be negative (set 0 for blank)");
        }
        if (this.maxDuration < 0) {
            throw new InvalidRequestException("Maximum duration cannot be negative (set 0 for blank)");
        }
        // -1, -2 and -3 pass; -4 and anything below are rejected.
        if (this.startDelay <= -4) {
            throw new InvalidRequestException("Invalid start delay: " + this.startDelay);
        }
        if (this.minBitrate < 0 || this.maxBitrate < 0) {
            throw new InvalidRequestException("Invalid bitrate limits: " + this.minBitrate + "-" + this.maxBitrate);
        }
        JSONObject result = new JSONObject();
        result.put("mimes", new JSONArray(this.allowedMimeTypes));
        result.put("linearity", this.linearity.value);
        result.put("minduration", this.minDuration);
        result.put("maxduration", this.maxDuration);
        JSONArray protocols = new JSONArray();
        for (VideoSlotProtocol protocol : this.responseProtocols) {
            protocols.put(protocol.value);
        }
        result.put("protocol", protocols);
        // A 1280x720 slot on a density 2.0 screen is sent as w 640 and h 360.
        result.put("w", pxToDp(this.width));
        result.put("h", pxToDp(this.height));
        result.put("startdelay", this.startDelay);
        // 0 means no limit and leaves the key out; the same holds for maxbitrate below.
        if (this.minBitrate != 0) {
            result.put("minbitrate", this.minBitrate);
        }
        if (this.maxBitrate != 0) {
            result.put("maxbitrate", this.maxBitrate);
        }
        if (!this.boxingAllowed) {
            result.put("boxingallowed", 0);
        }
        JSONArray deliveryMethods = new JSONArray();
        for (VideoSlotDeliveryMethod method : this.deliveryMethods) {
            deliveryMethods.put(method.value);
        }
        result.put("delivery", deliveryMethods);

        JSONObject ext;
        if (this.extension == null) {
            ext = new JSONObject();
        } else {
            // Copying through the JSON text keeps placement_id out of the stored extension, so
            // repeated toJSON calls leave it unchanged.
            ext = new JSONObject(this.extension.toString());
        }
        // org.json's put removes the key for a null value, so ext carries no placement_id when
        // none is set.
        ext.put("placement_id", placementId);

        result.put("ext", ext);

        return result;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The impression is not part of the
     * parcel; the Impression that reads this slot sets it.
     */
    protected VideoSlot(Parcel in) throws JSONException {
        this.allowedMimeTypes = new ArrayList<>();
        //noinspection unchecked
        in.readList(this.allowedMimeTypes, null);
        this.linearity = (VideoSlotLinearity) in.readValue(VideoSlotLinearity.class.getClassLoader());
        this.minDuration = in.readInt();
        this.maxDuration = in.readInt();
        // EnumSet is Serializable, so readValue returns the whole set; the cast is unchecked.
        this.responseProtocols = (EnumSet<VideoSlotProtocol>) in.readValue(VideoSlotProtocol.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
        this.startDelay = in.readInt();
        this.minBitrate = in.readInt();
        this.maxBitrate = in.readInt();
        this.boxingAllowed = in.readByte() != 0;
        this.deliveryMethods = (EnumSet<VideoSlotDeliveryMethod>) in.readValue(VideoSlotDeliveryMethod.class.getClassLoader());
        // A presence byte comes first, and only a non-null extension is followed by its JSON text,
        // whose parsing can throw JSONException here.
        this.extension = (in.readByte() == 0) ? null : new JSONObject(in.readString());

        // placementId uses the same presence-byte scheme and is written last.
        this.placementId = in.readByte() != 0 ? in.readString() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(this.allowedMimeTypes);
        out.writeValue(this.linearity);
        out.writeInt(this.minDuration);
        out.writeInt(this.maxDuration);
        out.writeValue(this.responseProtocols);
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeInt(this.startDelay);
        out.writeInt(this.minBitrate);
        out.writeInt(this.maxBitrate);
        out.writeByte((byte) (this.boxingAllowed ? 1 : 0));
        out.writeValue(this.deliveryMethods);
        if (this.extension == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeString(this.extension.toString());
        }
        if (this.placementId == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeString(this.placementId);
        }
    }

    public static final Creator<VideoSlot> CREATOR = new VideoSlotCreator();


    /**
     * Prints the fields and skips null references; placementId and the impression are not
     * included.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("VideoSlot [");
        if (this.allowedMimeTypes != null) {
            builder.append("allowedMimeTypes=").append(this.allowedMimeTypes).append(", ");
        }
        if (this.linearity != null) {
            builder.append("linearity=").append(this.linearity).append(", ");
        }
        builder.append("minDuration=").append(this.minDuration).append(", maxDuration=").append(this.maxDuration).append(", ");
        if (this.responseProtocols != null) {
            builder.append("responseProtocols=").append(this.responseProtocols).append(", ");
        }
        builder.append("width=").append(this.width).append(", height=").append(this.height).append(", startDelay=").append(this.startDelay).append(", minBitrate=").append(this.minBitrate).append(", maxBitrate=").append(this.maxBitrate).append(", boxingAllowed=").append(this.boxingAllowed).append(", ");
        if (this.deliveryMethods != null) {
            builder.append("deliveryMethods=").append(this.deliveryMethods).append(", ");
        }
        if (this.extension != null) {
            builder.append("extension=").append(this.extension);
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Mixes in the impression's id rather than the impression object; extension and placementId
     * are not hashed.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.getImpression() == null) ? 0 : this.getImpression().getId().hashCode());
        result = prime * result + ((this.allowedMimeTypes == null) ? 0 : this.allowedMimeTypes.hashCode());
        result = prime * result + (this.boxingAllowed ? 1231 : 1237);
        result = prime * result + ((this.deliveryMethods == null) ? 0 : this.deliveryMethods.hashCode());
        result = prime * result + this.height;
        result = prime * result + ((this.linearity == null) ? 0 : this.linearity.hashCode());
        result = prime * result + this.maxBitrate;
        result = prime * result + this.maxDuration;
        result = prime * result + this.minBitrate;
        result = prime * result + this.minDuration;
        result = prime * result + ((this.responseProtocols == null) ? 0 : this.responseProtocols.hashCode());
        result = prime * result + this.startDelay;
        result = prime * result + this.width;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof VideoSlot)) {
            return false;
        }
        VideoSlot other = (VideoSlot) obj;
        if (!other.getImpression().getId().equals(this.getImpression().getId())) {
            return false;
        }
        if (this.allowedMimeTypes == null) {
            if (other.allowedMimeTypes != null) {
                return false;
            }
        } else if (!this.allowedMimeTypes.equals(other.allowedMimeTypes)) {
            return false;
        }
        if (this.boxingAllowed != other.boxingAllowed) {
            return false;
        }
        if (this.deliveryMethods == null) {
            if (other.deliveryMethods != null) {
                return false;
            }
        } else if (!this.deliveryMethods.equals(other.deliveryMethods)) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        if (this.linearity != other.linearity) {
            return false;
        }
        if (this.maxBitrate != other.maxBitrate) {
            return false;
        }
        if (this.maxDuration != other.maxDuration) {
            return false;
        }
        if (this.minBitrate != other.minBitrate) {
            return false;
        }
        if (this.minDuration != other.minDuration) {
            return false;
        }
        if (this.responseProtocols == null) {
            if (other.responseProtocols != null) {
                return false;
            }
        } else if (!this.responseProtocols.equals(other.responseProtocols)) {
            return false;
        }
        if (this.startDelay != other.startDelay) {
            return false;
        }
        return this.width == other.width;
    }
}
