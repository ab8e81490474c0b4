/*
 * Holds the location and address fields of an OpenRTB geo object and writes them to JSON. When
 * auto-update is enabled, toJSON first pulls the current location from Locator and sets the source
 * type from the provider name. Coordinates are only sent when both are non-zero, and the address
 * fields are sent when they are set. Parcelling keeps the coordinates, type, address fields and
 * auto flag, but not the Location object itself.
 */
package ru.prinotix.ads.openrtb;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Geo implements Parcelable {

	/**
	 * val is the integer written as "type" in the JSON.
	 */
	enum SourceType {
		GPS(1), IP(2), USER_PROVIDED(3);
		int val;

		SourceType(int val) {
			this.val = val;
		}
	}

	/**
	 * This field is not parcelled, so after unparcelling it is null until a refresh finds a
	 * location.
	 */
	private Location location;
	private double lat;
	private double lon;
	private SourceType type;
	private String country;
	private String region;
	private String metro;
	private String city;
	private String postalCode;
	/**
	 * When true, every toJSON call refreshes the coordinates from Locator.
	 */
	private boolean auto;

	/**
	 * Only a true argument sets the flag and starts location updates. With false, nothing happens
	 * and the coordinates stay at 0.
	 */
	Geo(boolean autoUpdate) {
		if (autoUpdate) {
			auto = autoUpdate;
			Locator.getInstance().requestLocationUpdates();
		}
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them.
	 */
	private Geo(Parcel parcel) {
		auto = parcel.readByte() != 0;
		lat = parcel.readDouble();
		lon = parcel.readDouble();
		type = (SourceType) parcel.readValue(SourceType.class.getClassLoader());
		country = parcel.readString();
		region = parcel.readString();
		metro = parcel.readString();
		city = parcel.readString();
		postalCode = parcel.readString();
	}

	/**
	 * A null location from Locator leaves the previous coordinates and type unchanged. Any
	 * provider other than GPS or network also leaves the type as it was.
	 */
	private void refreshLocation() {
		Location loc = Locator.getInstance().getCurrentLocation();
		if (loc != null) {
			location = loc;
			lat = loc.getLatitude();
			lon = loc.getLongitude();

			if (loc.getProvider() == null) {
				type = null; // no data
			} else if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				type = SourceType.GPS;
			} else if (loc.getProvider().equals(
					LocationManager.NETWORK_PROVIDER)) {
				type = SourceType.IP;
			}
		}
	}

	/**
	 * A zero coordinate counts as missing. For example, lat 0 with lon 37.6 fails this test, and
	 * neither value is sent.
	 */
	private boolean hasValidLocation() {
		return lat != 0 && lon != 0;
	}

	Location getLocation() {
		return location;
	}

	/**
	 * Marks the coordinates as user provided. A later auto refresh that finds a location replaces
	 * both the coordinates and the type.
	 */
	public void setLocation(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
		this.type = SourceType.USER_PROVIDED;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setMetro(String metro) {
		this.metro = metro;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * The refresh happens here, so the request carries the location current at serialization time
	 * rather than at construction time.
	 */
	JSONObject toJSON() throws JSONException {
		// refresh location before sending request
		JSONObject json = new JSONObject();
		if (auto) {
			refreshLocation();
		}

		if (hasValidLocation()) {
			json.put("lat", lat);
			json.put("lon", lon);
			// The type is only written along with valid coordinates, and it is skipped when no
			// provider was known.
			if (type != null) {
				json.put("type", type.val);
			}
		}
		if (country != null) {
			json.put("country", country);
		}
		if (region != null) {
			json.put("region", region);
		}
		if (metro != null) {
			json.put("metro", metro);
		}
		if (city != null) {
			json.put("city", city);
		}
		if (postalCode != null) {
			// postalCode is sent under the key "zip".
			json.put("zip", postalCode);
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeByte((byte) (auto ? 1 : 0));
		parcel.writeDouble(lat);
		parcel.writeDouble(lon);
		parcel.writeValue(type);
		parcel.writeString(country);
		parcel.writeString(region);
		parcel.writeString(metro);
		parcel.writeString(city);
		parcel.writeString(postalCode);
	}

	public static final Parcelable.Creator<Geo> CREATOR = new Parcelable.Creator<Geo>() {
		public Geo createFromParcel(Parcel parcel) {
			return new Geo(parcel);
		}

		public Geo[] newArray(int size) {
			return new Geo[size];
		}
	};

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (auto ? 1231 : 1237);
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((country == null) ? 0 : country.hashCode());
		long temp;
		temp = Double.doubleToLongBits(lat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(lon);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((metro == null) ? 0 : metro.hashCode());
		result = prime * result
				+ ((postalCode == null) ? 0 : postalCode.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Geo))
			return false;
		Geo other = (Geo) obj;
		if (auto != other.auto)
			return false;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (country == null) {
			if (other.country != null)
				return false;
		} else if (!country.equals(other.country))
			return false;
		if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat))
			return false;
		if (Double.doubleToLongBits(lon) != Double.doubleToLongBits(other.lon))
			return false;
		if (metro == null) {
			if (other.metro != null)
				return false;
		} else if (!metro.equals(other.metro))
			return false;
		if (postalCode == null) {
			if (other.postalCode != null)
				return false;
		} else if (!postalCode.equals(other.postalCode))
			return false;
		if (region == null) {
			if (other.region != null)
				return false;
		} else if (!region.equals(other.region))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

}
