/*
 * Base for ad slots that links each slot to the Impression it belongs to and forwards the id and
 * bid floor to it. It also gives subclasses a helper that converts pixels to dp.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Currency;

import ru.prinotix.ads.AdsManager;

public abstract class Slot implements Parcelable {
    private Impression impression;
    protected String placementId;

    protected Slot() {
    }

    void setImpression(Impression impression) {
        this.impression = impression;
    }

    Impression getImpression() {
        return this.impression;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId () {
        return this.placementId;
    }

    /**
     * An impression must be set first; VideoSlot's constructor and Impression's Parcel constructor
     * both set it.
     */
    public String getId() {
        return this.impression.getId();
    }

    public void setBidFloor(BigDecimal bidFloor, Currency currency) {
        this.impression.setBidFloor(bidFloor, currency);
    }

    /**
     * Divides by the screen density and rounds: 640 px at density 2.0 gives 320, and 100 px at
     * density 1.5 gives 66.67, rounded to 67.
     */
    protected int pxToDp(int px) {
        float density = AdsManager.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float) px / density);
    }
}
