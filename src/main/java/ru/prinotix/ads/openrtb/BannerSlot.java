/*
 * Describes one banner ad slot (pixel size, position code, block and MIME lists, an optional
 * extension object and the inherited placement id) and turns it into request JSON through toJSON.
 * The public constructor links a new Impression to the slot. writeToParcel and the Parcel
 * constructor copy the fields through an Android Parcel in one fixed order. toJSON checks size and
 * placement id before building anything, so an invalid slot gives an InvalidRequestException
 * rather than a partial object.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerSlot extends Slot implements Parcelable {

	private int width;
	
	private int height;

	/**
	 * Stored as the raw Position value, not the enum; it is 0 by default, which getPosition
	 * reports as UNKNOWN.
	 */
	private int position;

	private List<String> blockedCategories = new ArrayList<String>();

	private List<String> blockedAdvertisiers = new ArrayList<String>();

	private List<String> allowedMimeTypes = new ArrayList<String>();

	private JSONObject extension;

	public enum Position {

		UNKNOWN(0), DEFINATLY_VISIBLE(1), MAYBE_VISIBLE(2), BELOW_THE_FOLD(3);

		final int val;

		Position(int val) {
			this.val = val;
		}

		/**
		 * Scans the constants in order; a value with no match, such as 7, gives null.
		 */
		public static Position fromVal(int val) {
			Position[] positions = Position.values();
			for (int i = 0; i < positions.length; i++) {
				if (positions[i].val == val) {
					return positions[i];
				}
			}
			return null;
		}

	}

	public BannerSlot(int width, int height) {
		super();
		// Each slot made here gets its own Impression, created with a reference to this slot;
		// equals and hashCode read its id.
		setImpression(new Impression(this));
		this.width = width;
		this.height = height;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a presence byte of 0 before the extension
	 * or placementId means null, and no string follows it.
	 */
	protected BannerSlot(Parcel parcel) throws JSONException {
		width = parcel.readInt();
		height = parcel.readInt();
		this.blockedCategories = new ArrayList<String>();
		parcel.readList(this.blockedCategories, null);
		this.blockedAdvertisiers = new ArrayList<String>();
		parcel.readList(this.blockedAdvertisiers, null);
		this.allowedMimeTypes = new ArrayList<String>();
		parcel.readList(this.allowedMimeTypes, null);
		// The extension travels as its JSON text, so a malformed string makes this throw
		// JSONException.
		this.extension = parcel.readByte() == 0 ? null
				: new JSONObject(parcel.readString());
		this.placementId = parcel.readByte() == 0 ? null : parcel.readString();
		position = parcel.readInt();
	}

	/**
	 * Passing null throws NullPointerException when val is read.
	 */
	public void setPosition(Position position) {
		this.position = position.val;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Position getPosition() {
		return Position.fromVal(position);
	}

	void setExtension(JSONObject extension) {
		this.extension = extension;
	}

	/*package*/ JSONObject toJSON() throws JSONException, InvalidRequestException {
		
		if (width <= 0 || height <= 0) {
			throw new InvalidRequestException("Invalid banner size: " + width + "x" + height);
		}
		
		if (TextUtils.isEmpty(placementId)) {
			throw new InvalidRequestException("You must specify placementId for banner slot using Slot.setPlacementId(String placementId) before starting the request");
		}
		
		JSONObject json = new JSONObject();
		// Width and height are stored in pixels and sent after conversion by pxToDp.
		json.put("w", pxToDp(width));
		json.put("h", pxToDp(height));
		// The position goes out as the plain number, which is 0 if setPosition was never called.
		json.put("pos", position);
		if (blockedCategories.size() > 0) {
			json.put("btype", new JSONArray(blockedCategories));
		}
		if (blockedAdvertisiers.size() > 0) {
			json.put("battr", new JSONArray(blockedAdvertisiers));
		}
		if (allowedMimeTypes.size() > 0) {
			json.put("mimes", new JSONArray(allowedMimeTypes));
		}

		// Copies the extension through its text so that adding placement_id leaves the stored
		// object unchanged; placement_id replaces any key of that name already in the extension.
		JSONObject ext = extension == null ? new JSONObject() : new JSONObject(extension.toString());
		ext.put("placement_id", placementId);
		json.put("ext", ext);
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeList(blockedCategories);
		dest.writeList(blockedAdvertisiers);
		dest.writeList(allowedMimeTypes);
		if (extension == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeString(extension.toString());
		}
		if (this.placementId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeString(placementId);
		}		
		dest.writeInt(this.position);
	}

	public static final Creator<BannerSlot> CREATOR = new Creator<BannerSlot>() {

		@Override
		public BannerSlot[] newArray(int size) {
			return new BannerSlot[size];
		}

		@Override
		public BannerSlot createFromParcel(Parcel source) {
			// Creator methods cannot throw checked exceptions, so a JSONException from a bad
			// extension string surfaces as a RuntimeException.
			try {
				return new BannerSlot(source);
			} catch (JSONException e) {
				throw new RuntimeException("Cannot deserialize BidRequest");
			}
		}
	};

	@Override
	public String toString() {
		return "BannerSlot [width=" + width + ", height=" + height
				+ ", position=" + position + ", blockedCategories="
				+ blockedCategories + ", blockedAdvertisiers="
				+ blockedAdvertisiers + ", allowedMimeTypes=" + allowedMimeTypes
				+ ", extension=" + extension + ", placementId=" + placementId + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes in the impression id so the hash follows equals, which also compares impression
		// ids.
		result = prime * result
				+ ((getImpression() == null) ? 0 : getImpression().getId().hashCode());
		result = prime * result
				+ ((allowedMimeTypes == null) ? 0 : allowedMimeTypes.hashCode());
		result = prime
				* result
				+ ((blockedAdvertisiers == null) ? 0 : blockedAdvertisiers
						.hashCode());
		result = prime
				* result
				+ ((blockedCategories == null) ? 0 : blockedCategories
						.hashCode());
		result = prime * result + height;
		result = prime * result + width;
		result = prime * result + position;
		result = prime * result
				+ ((placementId == null) ? 0 : placementId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check runs first; only after it passes are the impression ids, lists,
		// sizes, position and placement id compared.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof BannerSlot))
			return false;
		BannerSlot other = (BannerSlot) obj;
		
		if (!other.getImpression().getId().equals(this.getImpression().getId()))
			return false;		
		
		if (allowedMimeTypes == null) {
			if (other.allowedMimeTypes != null)
				return false;
		} else if (!allowedMimeTypes.equals(other.allowedMimeTypes))
			return false;
		if (blockedAdvertisiers == null) {
			if (other.blockedAdvertisiers != null)
				return false;
		} else if (!blockedAdvertisiers.equals(other.blockedAdvertisiers))
			return false;
		if (blockedCategories == null) {
			if (other.blockedCategories != null)
				return false;
		} else if (!blockedCategories.equals(other.blockedCategories))
			return false;
		if (height != other.height)
			return false;
		if (width != other.width)
			return false;
		if (position != other.position)
			return false;
		// TextUtils.equals treats two null placement ids as equal.
		if (!TextUtils.equals(placementId, other.placementId))
			return false;		
		return true;
	}

}
