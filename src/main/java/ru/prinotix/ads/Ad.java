package ru.prinotix.ads;

import android.content.Context;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.prinotix.ads.vast.CompanionAd;
import ru.prinotix.ads.vast.InvalidVASTException;
import ru.prinotix.ads.vast.Linear;
import ru.prinotix.ads.vast.TrackingEvent;
import ru.prinotix.ads.vast.VASTDocument;

/**
 * Реклама, полученная из VAST-документа. Передаётся между компонентами (в Intent) как Parcelable;
 * слушатели не сохраняются в Parcel.
 */
public abstract class Ad implements Parcelable {

    /**
     * Callbacks report caching of an ad: progress as a float, then either cached or failed.
     */
    public interface AdListener {
        void onAdCacheProgress(Ad ad, float progress);

        void onAdCached(Ad ad);

        void onAdCachingFailed(Ad ad);
    }

    /**
     * A listener may remove itself from inside a callback (CacheQueue does), so iteration runs over
     * a snapshot of the list.
     */
    final List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();

    Ad() {
    }

    /**
     * A Linear with media files becomes a video ad, otherwise a companion becomes a banner.
     */
    static Ad createAd(VASTDocument doc) throws InvalidVASTException {
        Linear linear = doc.getLinear();
        if (linear != null && linear.getMediaFiles().size() > 0) {
            return new LinearVideoAd(linear, doc.getImpressions(), doc.getTrackingEvents(), doc.getClickEvent());
        }
        CompanionAd companion = doc.getCompanion();
        if (companion != null) {
            return new BannerAd(companion, doc.getImpressions(), doc.getTrackingEvents());
        }
        throw new InvalidVASTException("VAST ad has neither a linear with media files nor a companion");
    }

    public void addAdListener(AdListener listener) {
        listeners.add(listener);
    }

    public void removeAdListener(AdListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return caching progress from 0 to 1
     */
    public abstract float getCachingProgress();

    public abstract boolean isCaching();

    public abstract boolean isCached();

    /**
     * Starts caching; the result arrives through AdListener.
     */
    public abstract void cache();

    public abstract void cancelCaching();

    protected abstract void onImpression(String placementId);

    /**
     * @return true if the click was handled (the click-through was opened)
     */
    protected abstract boolean onClick(Context context, String placementId);

    protected abstract void onSkip(String placementId);

    protected abstract void onMraidEvent(TrackingEvent.Event event, String placementId);

    abstract void setRequestHashCode(int requestHash);

    abstract int getRequestHashCode();
}
