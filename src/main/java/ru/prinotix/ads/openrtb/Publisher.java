/*
 * Holds publisher details (a name, a list of category strings and a domain) and turns them into a
 * JSON object that leaves out whatever is unset. It is Parcelable: PublisherCreator rebuilds it
 * through the package-private Parcel constructor. equals and hashCode both cover all three fields.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Publisher implements Parcelable {

    private String name;
    /**
     * Categories keep their insertion order and any duplicates, and the list is sent as the "cat"
     * array only when it has at least one entry.
     */
    private List<String> categories = new ArrayList<String>();
    private String domainName;

    /**
     * Only code in this package can create a Publisher.
     */
    Publisher() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void addCategory(String category) {
        this.categories.add(category);
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * A null name or domain is skipped, but an empty string is still sent.
     */
    JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        if (this.name != null) {
            result.put("name", this.name);
        }
        if (this.categories.size() > 0) {
            result.put("cat", new JSONArray(this.categories));
        }
        if (this.domainName != null) {
            result.put("domain", this.domainName);
        }
        return result;
    }

    Publisher(Parcel in) {
        this.name = in.readString();
        // Reads into a fresh list, following the order in which writeToParcel wrote name,
        // categories and domain.
        this.categories = new ArrayList<String>();
        //noinspection unchecked
        in.readList(this.categories, null);
        this.domainName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeList(this.categories);
        out.writeString(this.domainName);
    }

    /**
     * Restoring from a Parcel goes through PublisherCreator.
     */
    public static final Creator<Publisher> CREATOR = new PublisherCreator();

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.categories == null) ? 0 : this.categories.hashCode());
        result = prime * result + ((this.domainName == null) ? 0 : this.domainName.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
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
        if (!(obj instanceof Publisher)) {
            return false;
        }
        Publisher other = (Publisher) obj;
        if (this.categories == null) {
            if (other.categories != null) {
                return false;
            }
        } else if (!this.categories.equals(other.categories)) {
            return false;
        }
        if (this.domainName == null) {
            if (other.domainName != null) {
                return false;
            }
        } else if (!this.domainName.equals(other.domainName)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
