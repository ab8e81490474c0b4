/*
 * Holds year of birth, gender and keywords and turns them into the request's user JSON. Each field
 * that is unset is left out. writeToParcel and the Parcel constructor must read and write the
 * fields in the same order: int, value, list. equals and hashCode compare all three fields.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenRTB user object: year of birth, gender and keywords. Unset fields are left out of the JSON.
 */
public class User implements Parcelable {

	/**
	 * Each constant carries the one-letter code written to the "gender" field, so FEMALE becomes
	 * "F".
	 */
	public enum Gender {
		MALE("M"), FEMALE("F"), OTHER("O");

		final String value;

		Gender(String value) {
			this.value = value;
		}
	}

	/**
	 * 0 means unknown.
	 */
	private int yearOfBirth;
	private Gender gender;
	private List<String> keywords = new ArrayList<String>();

	User() {
	}

	private User(Parcel parcel) {
		yearOfBirth = parcel.readInt();
		// readValue pairs with writeValue at writeToParcel and gives null back when no gender was
		// set. Gender's class loader is passed so the enum class can be resolved.
		gender = (Gender) parcel.readValue(Gender.class.getClassLoader());
		keywords = new ArrayList<String>();
		parcel.readList(keywords, null);
	}

	public int getYearOfBirth() {
		return yearOfBirth;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public List<String> getKeywords() {
		return Collections.unmodifiableList(keywords);
	}

	public void setKeywords(String... keywords) {
		// The arguments are copied into a new list, so the caller's array and this list are
		// separate afterwards. Calling it with no arguments empties the keywords, which then drops
		// them from the JSON.
		this.keywords = new ArrayList<String>(Arrays.asList(keywords));
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// Zero, the unknown value, and any negative year are left out.
		if (yearOfBirth > 0) {
			json.put("yob", yearOfBirth);
		}
		if (gender != null) {
			json.put("gender", gender.value);
		}
		if (keywords.size() != 0) {
			json.put("keywords", new JSONArray(keywords));
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(yearOfBirth);
		parcel.writeValue(gender);
		parcel.writeList(keywords);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel parcel) {
			return new User(parcel);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + yearOfBirth;
		// A null gender adds 0, so a user with no gender still hashes without failing.
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + keywords.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof User))
			return false;
		User other = (User) obj;
		// Enum constants are single instances, so == compares genders correctly, null included.
		return yearOfBirth == other.yearOfBirth && gender == other.gender && keywords.equals(other.keywords);
	}
}
