/*
 * Holds the keyword list of the content the app shows, and writes it into the request JSON. The
 * list also travels through a Parcel, and equals and hashCode depend only on it.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenRTB content object of the app: the keywords of the content shown.
 */
public class Content implements Parcelable {

	private List<String> keywords = new ArrayList<String>();

	Content() {
	}

	private Content(Parcel parcel) {
		keywords = new ArrayList<String>();
		// readList fills the new list in the order writeList wrote it at writeToParcel, so both
		// sides must stay paired.
		parcel.readList(keywords, null);
	}

	public List<String> getKeywords() {
		// The caller gets a read-only view. It cannot change the keywords, but it sees later
		// changes to this object's list.
		return Collections.unmodifiableList(keywords);
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// An empty list leaves the key out, so the result is then just {}.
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
		parcel.writeList(keywords);
	}

	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
		public Content createFromParcel(Parcel parcel) {
			return new Content(parcel);
		}

		public Content[] newArray(int size) {
			return new Content[size];
		}
	};

	@Override
	public int hashCode() {
		return keywords.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two contents are equal when their keyword lists hold the same strings in the same order.
		return obj instanceof Content && keywords.equals(((Content) obj).keywords);
	}
}
