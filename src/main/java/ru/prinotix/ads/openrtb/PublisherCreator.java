/*
 * Creator that Android's Parcel machinery uses to rebuild Publisher objects: it delegates to
 * Publisher's Parcel constructor and sizes typed arrays.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

final class PublisherCreator implements Parcelable.Creator<Publisher> {
    @Override
    public Publisher createFromParcel(Parcel parcel) {
        return new Publisher(parcel);
    }

    @Override
    public Publisher[] newArray(int size) {
        return new Publisher[size];
    }
}
