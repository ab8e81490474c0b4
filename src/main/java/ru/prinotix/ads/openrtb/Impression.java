/*
 * Describes one ad impression of a bid request and turns it into its JSON object. Before building
 * anything it checks that there is an id, exactly one of a banner or video slot, and a bid floor
 * that is not negative. A slot and its impression point at each other: VideoSlot's constructor
 * creates its own Impression, and the slot's getId and setBidFloor read and write through it. The
 * object also travels through an Android Parcel. writeToParcel and the private Parcel constructor
 * must keep the same field order, and reading links each restored slot back to the new impression.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

class Impression implements Parcelable {

    private String id;

    /**
     * At most one of banner and video may be set when toJSON runs, and each public constructor
     * fills only one of them.
     */
    private BannerSlot banner;
    private VideoSlot video;

    private String displaymanager;
    private String displaymanagerver;
    private boolean interstitial;
    private String tagId;
    /**
     * Sent as a plain decimal string rather than a JSON number; the currency goes separately as
     * its ISO 4217 code.
     */
    private BigDecimal bidFloor;
    private Currency bidFloorCurrency;

    /**
     * Free-form object emitted under "ext" as it is; it takes no part in hashCode or equals.
     */
    private JSONObject extension;

    public Impression(BannerSlot banner) {
        this.banner = banner;
    }

    public Impression(VideoSlot video) {
        this.video = video;
    }

    /**
     * Returns the video slot when one is set, otherwise the banner, which may also be null.
     */
    Slot getSlot() {
        return (video != null) ? video : banner;
    }

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    void setExtension(JSONObject extension) {
        this.extension = extension;
    }

    public void setInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }

    public void setBidFloor(BigDecimal bidFloor, Currency currency) {
        this.bidFloor = bidFloor;
        this.bidFloorCurrency = currency;
    }

    /**
     * All validation runs first, so a bad impression yields no partial JSON. Optional fields are
     * then added only when set; for example "instl" appears only as 1 and is left out for
     * non-interstitial impressions.
     */
    JSONObject toJSON() throws JSONException, InvalidRequestException {
        if (TextUtils.isEmpty(this.id)) {
            throw new InvalidRequestException("Impression object must have an id");
        }

        if (this.banner == null && this.video == null) {
            throw new InvalidRequestException("Impression object must have either banner or video");
        }

        if (this.banner != null && this.video != null) {
            throw new InvalidRequestException("Impression object cannot include both banner and video at the same time");
        }

        // floatValue serves only the sign test, so a floor of zero passes.
        if (this.bidFloor != null && this.bidFloor.floatValue() < 0) {
            throw new InvalidRequestException("Bid floor cannot be negative");
        }

        JSONObject result = new JSONObject();
        result.put("id", this.id);
        if (this.banner != null) {
            result.put("banner", this.banner.toJSON());
        }
        if (this.video != null) {
            result.put("video", this.video.toJSON());
        }
        if (!TextUtils.isEmpty(this.displaymanager)) {
            result.put("displaymanager", this.displaymanager);
        }
        if (!TextUtils.isEmpty(this.displaymanagerver)) {
            result.put("displaymanagerver", this.displaymanagerver);
        }
        if (this.interstitial) {
            result.put("instl", 1);
        }
        if (!TextUtils.isEmpty(this.tagId)) {
            result.put("tagid", this.tagId);
        }
        if (this.bidFloor != null) {
            // toPlainString avoids exponent notation, so a floor built from "1.5E+2" is sent as
            // "150".
            result.put("bidfloor", this.bidFloor.toPlainString());
        }
        if (this.bidFloorCurrency != null) {
            result.put("bidfloorcur", this.bidFloorCurrency.getCurrencyCode());
        }
        if (this.extension != null) {
            result.put("ext", this.extension);
        }
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the read order of the private Parcel constructor; a new field must
        // be added at the same position in both.
        out.writeString(this.id);
        // Slots go through writeValue, so each is written as a Parcelable with its class name and
        // read back by its own creator.
        out.writeValue(this.banner);
        out.writeValue(this.video);
        out.writeString(this.displaymanager);
        out.writeString(this.displaymanagerver);
        out.writeByte((byte) (this.interstitial ? 1 : 0));
        out.writeString(this.tagId);
        // BigDecimal and Currency are not Parcelable, so writeValue stores them as Serializable
        // objects.
        out.writeValue(this.bidFloor);
        out.writeValue(this.bidFloorCurrency);
        // A presence byte comes before the extension so that null can be told apart from an
        // object; the object itself travels as its JSON text.
        if (this.extension == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeString(this.extension.toString());
        }
    }

    public static final Creator<Impression> CREATOR = new Creator<Impression>() {
        @Override
        public Impression createFromParcel(Parcel in) {
            // createFromParcel cannot throw checked exceptions, so a malformed extension string is
            // rethrown unchecked.
            try {
                return new Impression(in);
            } catch (JSONException e) {
                throw new RuntimeException("Cannot deserialize Impression");
            }
        }

        @Override
        public Impression[] newArray(int size) {
            return new Impression[size];
        }
    };

    private Impression(Parcel in) throws JSONException {
        this.id = in.readString();
        // Slot parcels carry no impression of their own, so the back-reference is restored here;
        // without it, getId and setBidFloor on the restored slot would have no impression to
        // reach.
        this.banner = (BannerSlot)in.readValue(BannerSlot.class.getClassLoader());
        if (this.banner != null) {
            this.banner.setImpression(this);
        }
        this.video = (VideoSlot)in.readValue(VideoSlot.class.getClassLoader());
        if (this.video != null) {
            this.video.setImpression(this);
        }
        this.displaymanager = in.readString();
        this.displaymanagerver = in.readString();
        this.interstitial = in.readByte() != 0;
        this.tagId = in.readString();
        this.bidFloor = (BigDecimal)in.readValue(BigDecimal.class.getClassLoader());
        this.bidFloorCurrency = (Currency)in.readValue(Currency.class.getClassLoader());
        // Re-parsing the stored JSON text is the step that can throw JSONException.
        this.extension = in.readByte() == 0 ? null : new JSONObject(in.readString());
    }

     /**
      * Hashes the fields that equals compares, taking the currency through its code; the extension
      * is left out of both.
      */
     @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.banner == null) ? 0 : this.banner.hashCode());
        result = prime * result + ((this.bidFloor == null) ? 0 : this.bidFloor.hashCode());
        result = prime * result + ((this.bidFloorCurrency == null) ? 0 : this.bidFloorCurrency.getCurrencyCode().hashCode());
        result = prime * result + ((this.displaymanager == null) ? 0 : this.displaymanager.hashCode());
        result = prime * result + ((this.displaymanagerver == null) ? 0 : this.displaymanagerver.hashCode());
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (this.interstitial ? 1231 : 1237);
        result = prime * result + ((this.tagId == null) ? 0 : this.tagId.hashCode());
        result = prime * result + ((this.video == null) ? 0 : this.video.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Impression)) {
            return false;
        }
        Impression other = (Impression) obj;
        if (this.banner == null) {
            if (other.banner != null) {
                return false;
            }
        } else if (!this.banner.equals(other.banner)) {
            return false;
        }
        if (this.bidFloor == null) {
            if (other.bidFloor != null) {
                return false;
            }
        } else if (!this.bidFloor.equals(other.bidFloor)) {
            return false;
        }
        if (this.bidFloorCurrency == null) {
            if (other.bidFloorCurrency != null) {
                return false;
            }
        } else if (!this.bidFloorCurrency.equals(other.bidFloorCurrency)) {
            return false;
        }
        if (this.displaymanager == null) {
            if (other.displaymanager != null) {
                return false;
            }
        } else if (!this.displaymanager.equals(other.displaymanager)) {
            return false;
        }
        if (this.displaymanagerver == null) {
            if (other.displaymanagerver != null) {
                return false;
            }
        } else if (!this.displaymanagerver.equals(other.displaymanagerver)) {
            return false;
        }
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        if (this.interstitial != other.interstitial) {
            return false;
        }
        if (this.tagId == null) {
            if (other.tagId != null) {
                return false;
            }
        } else if (!this.tagId.equals(other.tagId)) {
            return false;
        }
        if (this.video == null) {
            if (other.video != null) {
                return false;
            }
        } else if (!this.video.equals(other.video)) {
            return false;
        }
        return true;
    }
}
