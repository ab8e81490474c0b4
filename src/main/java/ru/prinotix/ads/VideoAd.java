package ru.prinotix.ads;

/**
 * Видеореклама: плеер спрашивает у неё адрес ролика, длительность и время, после которого можно
 * пропустить, и сообщает ей позицию воспроизведения для отправки событий.
 */
public abstract class VideoAd extends Ad {

    VideoAd() {
    }

    /**
     * @return time in milliseconds after which the ad can be skipped, or -1 if it cannot be skipped
     */
    public abstract int canSkipAfter();

    /**
     * Reports the tracking events that are due at the given playback time in milliseconds.
     */
    public abstract void reportEvents(long time, String placementId);

    protected abstract String getClickThroughUrl();

    /**
     * @return duration in milliseconds
     */
    protected abstract int getDuration();

    protected abstract String getUri();
}
