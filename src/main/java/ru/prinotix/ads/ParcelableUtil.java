package ru.prinotix.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Переводит Parcelable в массив байт и обратно.
 */
class ParcelableUtil {

    /**
     * Writes the object itself (not its class name), so the bytes are read back with its CREATOR.
     */
    static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * The caller reads from the returned Parcel, positioned at its start, and recycles it.
     */
    static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
