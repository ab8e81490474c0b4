/*
 * Holds one stop for the map and the lists, and carries it between Android components as a Parcel.
 * The Parcel path runs writeToParcel, then CREATOR.createFromParcel, then the Parcel constructor,
 * which reads the fields back in exactly the written order. Through getPosition the same object
 * serves as a map cluster item. The four route arrays group the routes through the stop by
 * transport type.
 */
package ru.GallaLix.ETransport.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Остановка: направление (следующая остановка), координаты и маршруты через неё по типам.
 */
public class Stop extends EObject implements Parcelable, ClusterItem {

    private String next = "";
    private final double latitude;
    private final double longitude;
    // время и расстояние для показа в списке, "" если не известны
    private String time = "";
    private String distance = "";

    /**
     * These start as empty arrays, so the getters return non-null until a setter or the Parcel
     * constructor puts null there. writeTypedArray writes a null array as length -1, and
     * createTypedArray reads that back as null.
     */
    private Route[] tram = new Route[0];
    private Route[] troll = new Route[0];
    private Route[] avtb = new Route[0];
    private Route[] shuttle = new Route[0];

    public Stop(String guid, String name, double latitude, double longitude) {
        super(guid);
        setName(name);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public String getTime() {
        return time;
    }

    public String getDistance() {
        return distance;
    }

    public Route[] getTram() {
        return tram;
    }

    public void setTram(Route[] tram) {
        this.tram = tram;
    }

    public Route[] getTroll() {
        return troll;
    }

    public void setTroll(Route[] troll) {
        this.troll = troll;
    }

    public Route[] getAvtb() {
        return avtb;
    }

    public void setAvtb(Route[] avtb) {
        this.avtb = avtb;
    }

    public Route[] getShuttle() {
        return shuttle;
    }

    public void setShuttle(Route[] shuttle) {
        this.shuttle = shuttle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Порядок полей совпадает с конструктором Stop(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in Stop(Parcel) field for field. A new field
        // goes at the same position in both, or every later value is read into the wrong field.
        out.writeString(getGuid());
        out.writeString(getName());
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeStringList(getTags());
        out.writeString(next);
        out.writeString(time);
        out.writeString(distance);
        out.writeTypedArray(tram, flags);
        out.writeTypedArray(troll, flags);
        out.writeTypedArray(avtb, flags);
        out.writeTypedArray(shuttle, flags);
    }

    Stop(Parcel in) {
        // Java evaluates arguments left to right, so guid, name, latitude and longitude are read
        // in the order they were written. They are read inside this(...) because that call must be
        // the first statement.
        this(in.readString(), in.readString(), in.readDouble(), in.readDouble());
        setTags(in.createStringArrayList());
        next = in.readString();
        time = in.readString();
        distance = in.readString();
        tram = in.createTypedArray(Route.CREATOR);
        troll = in.createTypedArray(Route.CREATOR);
        avtb = in.createTypedArray(Route.CREATOR);
        shuttle = in.createTypedArray(Route.CREATOR);
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };
}
