/*
 * Holds the data for one OpenRTB bid request and turns it into the JSON object sent for an
 * auction. Callers add slots, whose impressions get sequential ids, and fill the lazily created
 * user and extension objects. toJSON then checks that there is at least one impression, leaves out
 * optional fields that are unset or default, and writes publisher settings from AdsManager into
 * the extension. The object can travel between Android components through a Parcel, and the
 * constructor must read fields in the same order that writeToParcel writes them.
 */
package ru.prinotix.ads.openrtb;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsManager;

public class BidRequest implements Parcelable {

	/**
	 * Each constant carries the integer sent as "at". SECOND_PRICE is the default and is never
	 * written to the JSON.
	 */
	enum AuctionType {
		FIRST_PRICE(1), SECOND_PRICE(2);

		int value;

		private AuctionType(int value) {
			this.value = value;
		}
	}

	/**
	 * Source of impression ids. It starts at 1, goes up by one for each added impression, and is
	 * parcelled so that a restored request keeps its numbering.
	 */
	private int nextImpressionId = 1;
	private String requestId;
	private List<Impression> impressions = new ArrayList<Impression>();
	private App app;
	private Device device;
	private User user;
	private AuctionType auctionType = AuctionType.SECOND_PRICE;
	private long tmax;
	private List<String> blockedCategories = new ArrayList<String>();
	private List<String> blockedAdvertisiers = new ArrayList<String>();
	private JSONObject extension;

	/**
	 * A new request gets a random UUID as its id and fresh App and Device objects. User and
	 * extension stay null until their getters are first called.
	 */
	public BidRequest() {
		requestId = UUID.randomUUID().toString();
		app = new App();
		device = new Device();
	}

	@SuppressWarnings("unchecked")
	BidRequest(Parcel parcel) throws JSONException {
		requestId = parcel.readString();
		nextImpressionId = parcel.readInt();
		impressions = new ArrayList<Impression>();
		parcel.readList(impressions, Impression.class.getClassLoader());
		app = (App) parcel.readValue(App.class.getClassLoader());
		device = (Device) parcel.readValue(Device.class.getClassLoader());
		user = (User) parcel.readValue(User.class.getClassLoader());
		auctionType = (AuctionType) parcel.readValue(AuctionType.class
				.getClassLoader());
		tmax = parcel.readLong();
		blockedCategories = new ArrayList<String>();
		parcel.readList(blockedCategories, null);
		blockedAdvertisiers = new ArrayList<String>();
		parcel.readList(blockedAdvertisiers, null);
		extension = parcel.readByte() == 0x00 ? null : new JSONObject(
				parcel.readString());
	}

	/**
	 * The id is set on the impression, overwriting any earlier one, before the impression is
	 * stored. Three calls give the ids "1", "2" and "3".
	 */
	void addImpression(Impression impression) {
		impression.setId(Integer.toString(nextImpressionId++));
		impressions.add(impression);
	}

	public void addSlot(Slot slot) {
		addImpression(slot.getImpression());
	}

	/**
	 * The view is read-only, but it is backed by the live list, so impressions added later show up
	 * in it.
	 */
	List<Impression> getImpressions() {
		return Collections.unmodifiableList(impressions);
	}

	/**
	 * A new list is built on each call, in the order the impressions were added.
	 */
	public List<Slot> getSlots() {
		ArrayList<Slot> slots = new ArrayList<Slot>();
		for (Impression impression : impressions) {
			slots.add(impression.getSlot());
		}
		return slots;
	}

	public App getApp() {
		return app;
	}

	/**
	 * Creating the user here means it is serialized by toJSON from then on. Until this getter is
	 * called, "user" is left out.
	 */
	public User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public Location getUserLocation() {
		return device.getGeo().getLocation();
	}

	public String getRequestId() {
		return requestId;
	}

	public JSONObject getExtension() {
		if (extension == null) {
			extension = new JSONObject();
		}
		return extension;
	}

	/**
	 * Any optional field that is null, empty or at its default is omitted. Each call also writes
	 * the publisher keys into the stored extension, creating it if needed. Repeated calls
	 * overwrite the same keys, and afterwards the extension is non-null, so it is parcelled.
	 */
	JSONObject toJSON() throws JSONException, InvalidRequestException {
		if (impressions.size() == 0) {
			throw new InvalidRequestException(
					"At least one impression is required for a valid request. Add Impression to your BidRequest.");
		}

		JSONObject json = new JSONObject();
		json.put("id", requestId);
		JSONArray imps = new JSONArray();
		for (Impression imp : impressions) {
			imps.put(imp.toJSON());
		}
		json.put("imp", imps);
		if (app != null) {
			json.put("app", app.toJSON());
		}
		if (device != null) {
			json.put("device", device.toJSON());
		}
		if (user != null) {
			json.put("user", user.toJSON());
		}
		// For example, FIRST_PRICE gives "at":1, while SECOND_PRICE adds nothing.
		if (auctionType != AuctionType.SECOND_PRICE) {
			json.put("at", auctionType.value);
		}
		// A tmax of 0 is treated as not set and is not sent.
		if (tmax != 0) {
			json.put("tmax", tmax);
		}
		if (blockedCategories.size() > 0) {
			json.put("bcat", blockedCategories);
		}
		if (blockedAdvertisiers.size() > 0) {
			json.put("badv", blockedAdvertisiers);
		}
		if (extension == null) {
			extension = new JSONObject();
		}
		extension.put("appid", AdsManager.getInstance()
				.getPublisherAppId());

		extension.put("appkey",
				AdsManager.getInstance().getPublisherAppSecret());

		// "logsenabled" is only added when logging is on. It is never removed from a reused
		// extension once it has been put there.
		if (AdsManager.getInstance().isLoggingEnabled()) {
			extension.put("logsenabled", 1);
		}

		// "apps" is always sent as an empty array.
		JSONArray appsInfo = new JSONArray();
		extension.put("apps", appsInfo);

		extension.put("adcampsdkver", AdsManager.getInstance().getVersion());

		json.put("ext", extension);
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(requestId);
		parcel.writeInt(nextImpressionId);
		parcel.writeList(impressions);
		parcel.writeValue(app);
		parcel.writeValue(device);
		parcel.writeValue(user);
		parcel.writeValue(auctionType);
		parcel.writeLong(tmax);
		parcel.writeList(blockedCategories);
		parcel.writeList(blockedAdvertisiers);
		// The flag byte, 0 or 1, tells the reader whether an extension string follows.
		if (extension == null) {
			parcel.writeByte((byte) (0x00));
		} else {
			parcel.writeByte((byte) (0x01));
			parcel.writeString(extension.toString());
		}
	}

	public static final Parcelable.Creator<BidRequest> CREATOR = new Parcelable.Creator<BidRequest>() {
		// The constructor's checked JSONException is wrapped so that it fits the Creator
		// signature.
		public BidRequest createFromParcel(Parcel parcel) {
			try {
				return new BidRequest(parcel);
			} catch (Exception e) {
				throw new RuntimeException("Cannot deserialize BidRequest", e);
			}
		}

		public BidRequest[] newArray(int size) {
			return new BidRequest[size];
		}
	};

	@Override
	public String toString() {
		try {
			return toJSON().toString();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create bid request", e);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((app == null) ? 0 : app.hashCode());
		result = prime * result
				+ ((auctionType == null) ? 0 : auctionType.hashCode());
		result = prime
				* result
				+ ((blockedAdvertisiers == null) ? 0 : blockedAdvertisiers
						.hashCode());
		result = prime
				* result
				+ ((blockedCategories == null) ? 0 : blockedCategories
						.hashCode());
		result = prime * result
				+ ((impressions == null) ? 0 : impressions.hashCode());
		result = prime * result + nextImpressionId;
		result = prime * result + (int) (tmax ^ (tmax >>> 32));
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BidRequest))
			return false;
		BidRequest other = (BidRequest) obj;
		if (app == null) {
			if (other.app != null)
				return false;
		} else if (!app.equals(other.app))
			return false;
		if (auctionType != other.auctionType)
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
		if (impressions == null) {
			if (other.impressions != null)
				return false;
		} else if (!impressions.equals(other.impressions))
			return false;
		if (nextImpressionId != other.nextImpressionId)
			return false;
		if (tmax != other.tmax)
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
		return true;
	}

}
