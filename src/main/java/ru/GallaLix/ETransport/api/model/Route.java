/*
 * Holds a route or a vehicle on it, with its type, ends, time and distance to a stop, and its map
 * position and heading, and carries it as a Parcel. Type codes 0 to 3 map to a localized word in
 * getRouteName and to a guid prefix in getGuidFromTypeAndName. writeToParcel and Route(Parcel)
 * must keep the same field order.
 */
package ru.GallaLix.ETransport.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import ru.GallaLix.ETransport.R;

/**
 * Маршрут из базы города или транспорт на нём из ответа сервера.
 * Тип: 0 - трамвай, 1 - троллейбус, 2 - автобус, 3 - маршрутка.
 */
public class Route extends EObject implements Parcelable {

    /** Префиксы старых guid по типу, как их читает RouteCursor */
    private static final String[] GUID_PREFIXES = {"tram", "trol", "avtb", "shutTLE_BUS"};

    /**
     * Stays -1 until set, which both static helpers treat as unknown: getRouteName gives an empty
     * word and getGuidFromTypeAndName adds no prefix.
     */
    private int type = -1;
    private String typeName = "";
    private String start = "";
    private String end = "";
    // время и расстояние до остановки с единицами, "" если не известны
    private String time = "";
    private String distance = "";
    // положение и направление транспорта на карте
    private double latitude;
    private double longitude;
    private int azimuth;

    public Route(String guid) {
        super(guid);
    }

    /**
     * Слово типа на языке приложения, например "автобус"; "" для неизвестного типа.
     */
    public static String getRouteName(Context context, int type) {
        switch (type) {
            case 0:
                return context.getString(R.string.tram_word);
            case 1:
                return context.getString(R.string.troll_word);
            case 2:
                return context.getString(R.string.bus_word);
            case 3:
                return context.getString(R.string.shuttle_bus);
            default:
                return "";
        }
    }

    /**
     * guid для транспорта без EtransportId: префикс типа и имя, например "avtb12".
     */
    public static String getGuidFromTypeAndName(int type, String name) {
        // The bounds check keeps an unknown type from indexing past the table. Type 0 with name 5
        // gives tram5, while type -1 or 4 gives plain 5.
        String prefix = (type >= 0 && type < GUID_PREFIXES.length) ? GUID_PREFIXES[type] : "";
        return prefix + name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    /**
     * Порядок полей совпадает с конструктором Route(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The fields of EObject go first, then Route's own. Tags are written as a string list,
        // which is read back with createStringArrayList.
        out.writeString(getGuid());
        out.writeString(getName());
        out.writeStringList(getTags());
        out.writeInt(type);
        out.writeString(typeName);
        out.writeString(start);
        out.writeString(end);
        out.writeString(time);
        out.writeString(distance);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(azimuth);
    }

    Route(Parcel in) {
        // The guid is read first because it goes to the superclass constructor, which must run
        // before anything else and sets the final guid.
        super(in.readString());
        setName(in.readString());
        // createStringArrayList builds a new ArrayList, so the unparcelled route doesn't share its
        // tags list with the written one.
        setTags(in.createStringArrayList());
        type = in.readInt();
        typeName = in.readString();
        start = in.readString();
        end = in.readString();
        time = in.readString();
        distance = in.readString();
        // Reads must stay in write order, since a Parcel holds no field names and a mismatch
        // shifts every later value.
        latitude = in.readDouble();
        longitude = in.readDouble();
        azimuth = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild Routes from a Parcel, such as one
     * inside Intent extras or bundles.
     */
    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel to fill.
            return new Route[size];
        }
    };
}
