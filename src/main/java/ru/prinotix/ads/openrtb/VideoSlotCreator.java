/*
 * Creator that Parcel uses to rebuild VideoSlot objects. createFromParcel cannot throw checked
 * exceptions, so a JSONException from re-parsing the stored extension is rethrown as a
 * RuntimeException.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

final class VideoSlotCreator implements Parcelable.Creator<VideoSlot> {
    @Override
    public VideoSlot createFromParcel(Parcel in) {
        try {
            return new VideoSlot(in);
        } catch (JSONException e) {
            throw new RuntimeException("Cannot deserialize BidRequest");
        }
    }

    @Override
    public VideoSlot[] newArray(int size) {
        return new VideoSlot[size];
    }
}
