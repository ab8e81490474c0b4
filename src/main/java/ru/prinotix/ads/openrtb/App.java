package ru.prinotix.ads.openrtb;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.AdsManager;

public class App implements Parcelable {

	/**
	 * Name of the app
	 */
	private String name;  
	
	/**
	 * Domain of the app (e.g. “mygame.foo.com”)
	 */
	private String domain;  
	
	/**
	 * Array of IAB content categories for the app. 
	 */
	private List<String> categories = new ArrayList<String>();
	
	/**
	 * Array of IAB content categories for the current intent within the app
	 */
	private List<String> sectionCategories = new ArrayList<String>();   
	
	/**
	 * Array of IAB content categories for the current page
	 */
	private List<String> pageCategories = new ArrayList<String>();
	
	/**
	 * Application version
	 */
	private String appVersion;   
	
	/**
	 * Application package name
	 */
	private String packageName;   
	
	/**
	 * Indicates if the app has a privacy policy.
	 */
	private Boolean hasPrivacyPolicy;   
	
	/**
	 * Indicates if the app is a paid version.
	 */
	private Boolean paid;   
	
	/**
	 * Information about the publisher of the app
	 */
	private Publisher publisher;
	
	/**
	 * Information about the particular content within the app
	 */
	private Content content;	
	
	/**
	 * Array of keywords about the app.
	 */
	private List<String> keywords = new ArrayList<String>();
	
	/**
	 * Name, package and version are filled in from the application context. If any lookup throws,
	 * the error is logged and the fields not yet set stay null, so toJSON leaves them out.
	 */
	App() {
		try {
			Context appContext = AdsManager.getInstance().getApplicationContext();
			packageName = appContext.getPackageName();
			appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
			// This throws when the application has no label resource (labelRes 0); read last, so
			// the package and version are already set then and only the name stays null.
			name = appContext.getString(appContext.getApplicationInfo().labelRes);
		} catch (Exception e) {
			AdsLog.e("Cannot retrieve information about application", e);
		}
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field on one side without the other shifts every later read.
	 */
	App(Parcel parcel) {
		this.name = parcel.readString();
		this.domain = parcel.readString();
		this.categories = new ArrayList<String>();
		parcel.readList(this.categories, null);
		this.sectionCategories = new ArrayList<String>();
		parcel.readList(this.sectionCategories, null);
		this.pageCategories = new ArrayList<String>();
		parcel.readList(this.pageCategories, null);
		this.appVersion = parcel.readString();
		this.packageName = parcel.readString();
		// The Boolean flags travel as one byte each, because null has to survive the trip: 2 means
		// null, 0 means false, and any other value reads back as true.
		byte value = parcel.readByte();
		this.hasPrivacyPolicy = value == 2 ? null : (value == 0 ? false : true);
		value = parcel.readByte();
		this.paid = value == 2 ? null : (value == 0 ? false : true);
		// The publisher and content go through readValue with their own class loaders, so a null
		// written by writeValue comes back as null rather than as an empty object.
		this.publisher = (Publisher)parcel.readValue(Publisher.class.getClassLoader());
		this.content = (Content)parcel.readValue(Content.class.getClassLoader());
		this.keywords = new ArrayList<String>();
		parcel.readList(this.keywords, null);
	}

	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Adds a category of the app to the categories list.
	 * 
	 * @param category the category to set
	 */
	public void addCategory(String category) {
		categories.add(category);
	}

	/**
	 * Adds a category of the current section to the section categories list.
	 * 
	 * @param category the category to set
	 */
	public void addSectionCategory(String category) {
		sectionCategories.add(category);
	}

	/**
	 * Adds a category of the current page to the page categories list.
	 * 
	 * @param category the category to set
	 */
	public void addPageCategory(String category) {
		pageCategories.add(category);
	}

	/**
	 * Sets if the application has a privacy policy or not.
	 * 
	 * @param hasPrivacyPolicy whether it has privacy policy or not
	 */
	public void setHasPrivacyPolicy(Boolean hasPrivacyPolicy) {
		this.hasPrivacyPolicy = hasPrivacyPolicy;
	}	
	
	/**
	 * Sets if the application is paid version or not.
	 * 
	 * @param paid whether it is paid or not
	 */
	public void setPaid(Boolean paid) {
		this.paid = paid;
	}
	
	/**
	 * Returns publisher object defining publisher information related to the application.
	 * 
	 * @return the publisher
	 */
	public Publisher getPublisher() {
		// The publisher is created on first access, so calling this getter alone is enough to make
		// toJSON emit an empty "publisher" object.
		if (publisher == null) {
			publisher = new Publisher();
		}
		return publisher;
	}	
	
	/**
	 * Returns content object defining content information related to the application.
	 * 
	 * @return the content
	 */
	public Content getContent() {
		// Like getPublisher, this creates the content on first access, and toJSON then always
		// emits a "content" object.
		if (content == null) {
			content = new Content();
		}
		return content;
	}	
	
	/**
	 * Sets keywords about the app.
	 * 
	 * @param keywords the keywords
	 */
	public void setKeywords(String ... keywords) {
		// Arrays.asList gives a fixed-size list backed by the caller's array, so later changes to
		// that array show through. The List overload copies instead.
		this.keywords = Arrays.asList(keywords);
	}

	/**
	 * Sets keywords about the app.
	 * 
	 * @param keywords the keywords
	 */
	public void setKeywords(final List<String> keywords) {
		this.keywords = new ArrayList<String>(keywords);
	}

	/**
	 * Returns keywords.
	 * 
	 * @return the keywords
	 */
	public List<String> getKeywords() {
		// Callers get a read-only view, but it still reflects later setKeywords calls only if they
		// keep the same list object; each setter replaces the list.
		return Collections.unmodifiableList(this.keywords);
	} 
	
	/*package*/ JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		if (name != null) {
			json.put("name", name);
		}
		if (domain != null) {
			json.put("domain", domain);
		}
		// An empty category list is omitted, so after a parcel round trip an app with no
		// categories serialises the same way.
		if (categories.size() != 0) {
			json.put("cat", new JSONArray(categories));
		}
		if (sectionCategories.size() != 0) {
			json.put("sectioncat", new JSONArray(sectionCategories));
		}
		if (pageCategories.size() != 0) {
			json.put("pagecat", new JSONArray(pageCategories));
		}
		if (appVersion != null) {
			json.put("ver", appVersion);
		}
		if (packageName != null) {
			json.put("bundle", packageName);
		}	
		if (hasPrivacyPolicy != null) {
			json.put("privacypolicy", hasPrivacyPolicy);
		}
		if (paid != null) {
			json.put("paid", paid);
		}
		if (publisher != null) {
			json.put("publisher", publisher.toJSON());
		}
		if (content != null) {
			json.put("content", content.toJSON());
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

	/**
	 * The write order here is the read order of App(Parcel); the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.domain);
		dest.writeList(this.categories);
		dest.writeList(this.sectionCategories);
		dest.writeList(this.pageCategories);
		dest.writeString(this.appVersion);
		dest.writeString(this.packageName);
		if (this.hasPrivacyPolicy == null) {
			dest.writeByte((byte)2);
		} else {
			dest.writeByte((byte)(this.hasPrivacyPolicy ? 1 : 0));
		}
		if (this.paid == null) {
			dest.writeByte((byte)2);
		} else {
			dest.writeByte((byte)(this.paid ? 1 : 0));
		}
		dest.writeValue(this.publisher);
		dest.writeValue(this.content);
		dest.writeList(this.keywords);
	}
	
	public static final Creator<App> CREATOR = new Creator<App>() {
		
		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
		
		@Override
		public App createFromParcel(Parcel source) {
			return new App(source);
		}
	};

	@Override
	public String toString() {
		return "App [" + (name != null ? "name=" + name + ", " : "") 
				+ (domain != null ? "domain=" + domain + ", " : "")
				+ (categories != null ? "categories=" + categories + ", " : "")
				+ (sectionCategories != null ? "sectionCategories="
						+ sectionCategories + ", " : "")
				+ (pageCategories != null ? "pageCategories=" + pageCategories
						+ ", " : "")
				+ (appVersion != null ? "appVersion=" + appVersion + ", " : "")
				+ (packageName != null ? "packageName=" + packageName + ", "
						: "")
				+ (hasPrivacyPolicy != null ? "hasPrivacyPolicy="
						+ hasPrivacyPolicy + ", " : "")
				+ (paid != null ? "paid=" + paid + ", " : "")
				+ (publisher != null ? "publisher=" + publisher + ", " : "")
				+ (content != null ? "content=" + content + ", " : "")
				+ (keywords != null ? "keywords=" + keywords : "")
				+ "]";
	}

	/**
	 * Every field that equals compares is mixed into the hash, so equal apps always hash the same.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((appVersion == null) ? 0 : appVersion.hashCode());
		result = prime * result
				+ ((categories == null) ? 0 : categories.hashCode());
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((domain == null) ? 0 : domain.hashCode());
		result = prime
				* result
				+ ((hasPrivacyPolicy == null) ? 0 : hasPrivacyPolicy.hashCode());
		result = prime * result
				+ ((keywords == null) ? 0 : keywords.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result
				+ ((pageCategories == null) ? 0 : pageCategories.hashCode());
		result = prime * result + ((paid == null) ? 0 : paid.hashCode());
		result = prime * result
				+ ((publisher == null) ? 0 : publisher.hashCode());
		result = prime * result
				+ ((sectionCategories == null) ? 0 : sectionCategories.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof App))
			return false;
		App other = (App) obj;
		if (appVersion == null) {
			if (other.appVersion != null)
				return false;
		} else if (!appVersion.equals(other.appVersion))
			return false;
		if (categories == null) {
			if (other.categories != null)
				return false;
		} else if (!categories.equals(other.categories))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (domain == null) {
			if (other.domain != null)
				return false;
		} else if (!domain.equals(other.domain))
			return false;
		if (hasPrivacyPolicy == null) {
			if (other.hasPrivacyPolicy != null)
				return false;
		} else if (!hasPrivacyPolicy.equals(other.hasPrivacyPolicy))
			return false;
		if (keywords == null) {
			if (other.keywords != null)
				return false;
		} else if (!keywords.equals(other.keywords))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		if (pageCategories == null) {
			if (other.pageCategories != null)
				return false;
		} else if (!pageCategories.equals(other.pageCategories))
			return false;
		if (paid == null) {
			if (other.paid != null)
				return false;
		} else if (!paid.equals(other.paid))
			return false;
		if (publisher == null) {
			if (other.publisher != null)
				return false;
		} else if (!publisher.equals(other.publisher))
			return false;
		if (sectionCategories == null) {
			if (other.sectionCategories != null)
				return false;
		} else if (!sectionCategories.equals(other.sectionCategories))
			return false;
		return true;
	}

}
