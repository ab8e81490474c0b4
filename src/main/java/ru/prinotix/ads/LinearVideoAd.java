/*
 * Wraps a VAST linear ad whose first media file can be downloaded into the ads cache directory by
 * a background task, with progress, completion and failure held in a LocalFileState and reported
 * to the ad's listeners. getUri picks the playback source from that state: a local web server URL
 * while the download runs, the file path once it has finished, and the remote media URL otherwise.
 * Playback time drives tracking events, each sent at most once, while impressions, clicks and
 * skips queue their own URLs with EventsTracker. cache() must set localFileState before building
 * its DownloadTask, because the task captures that field when it is created. Parcelling keeps a
 * cached file only when its download finished.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import ru.prinotix.ads.vast.Linear;
import ru.prinotix.ads.vast.MediaFile;
import ru.prinotix.ads.vast.TrackingEvent;
import ru.prinotix.ads.vast.TrackingEvent.Event;
import ru.prinotix.ads.vast.VASTImpression;
import ru.prinotix.ads.vast.VideoClick;

public class LinearVideoAd extends VideoAd {
    
    /**
     * Source of the media file list, the ad duration and the skip offset.
     */
    private Linear linear;
    private List<VASTImpression> vastImpressions;
    private List<TrackingEvent> trackingEvents;
    private VideoClick videoClick;
    private MediaFile mediaFile;
    /**
     * Keeps impression URLs from being queued more than once for this ad; it also survives
     * parcelling.
     */
    private boolean impressionReported;
    /**
     * Null before cache(), after cancelCaching, or after a cancelled task clears it; a finished or
     * failed download leaves it set.
     */
    LocalFileState localFileState;
    /**
     * Set through setRequestHashCode, passed to AdsCache.deleteCache on a click, and parcelled.
     */
    private int requestHash;
    
    private static int nextFileId = 0;
    /**
     * Synchronized on the class so two ads caching at the same time cannot take the same name;
     * returns null when there is no cache directory. Example: if pv_ad_0.mp4 and pv_ad_1.mp4
     * exist, the loop stops at 2, pv_ad_2.mp4 is returned and the counter moves on to 3.
     */
    static synchronized private File getUniqueFile() {
        File cacheDir = AdsManager.getInstance().getCacheDir();
        // The counter starts at zero in each process; names that an earlier process's ads still
        // hold are skipped.
        while (cacheDir != null && new File(cacheDir, "pv_ad_" + nextFileId + ".mp4").exists()) {
            nextFileId++;
        }
        return cacheDir == null ? null : new File(cacheDir, "pv_ad_" + (nextFileId++) + ".mp4");
    }
    
    LinearVideoAd(Linear linear, List<VASTImpression> vastImpressions, List<TrackingEvent> trackingEvents,
            VideoClick videoClick) {
        this.linear = linear;
        this.vastImpressions = vastImpressions;
        this.trackingEvents = trackingEvents;
        this.videoClick = videoClick;
        
        // selectBestMediaFile takes the first entry of the linear's list, so a linear with no
        // media files makes get(0) throw here, inside the constructor.
        mediaFile = selectBestMediaFile();
    }
    
    private MediaFile selectBestMediaFile() {
        return linear.getMediaFiles().get(0);
    }
    
    @Override
    public float getCachingProgress() {
        return (localFileState == null) ? 0.0f : localFileState.loadingProgress;
    }

    @Override
    public boolean isCaching() {
        // A failed download sets loadingFailedWithError, so that ad reports neither caching nor
        // cached.
        return (localFileState != null 
                && !localFileState.loadingFinished
                && !localFileState.loadingFailedWithError);
    }

    @Override
    public boolean isCached() {
        return (localFileState != null && localFileState.loadingFinished);
    }

    @Override
    public void cache() {
        // Any existing state blocks a new download, and this includes the state left by a failed
        // attempt.
        if (localFileState == null) {
            File file = getUniqueFile();
            if (file != null) {
                AdsLog.d("Caching video from " + mediaFile.getUrl() + " to " + file.getAbsolutePath());
                // The state must exist before the DownloadTask is constructed, because the task
                // copies localFileState into its final field at that moment.
                localFileState = new LocalFileState(this);
                localFileState.cacheFile = file;
                localFileState.activeDownloadTask = new DownloadTask(mediaFile.getUrl());
                localFileState.activeDownloadTask.execute();
            } else {
                AdsLog.w("Cannot cache video ad: check that sd card is writable and you've declared WRITE_EXTERNAL_STORAGE permission");
                // A Handler created this way binds to the calling thread's Looper, so cache()
                // needs such a thread. The failure callback runs later, not from inside cache().
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (AdListener el : listeners) {
                            el.onAdCachingFailed(LinearVideoAd.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void cancelCaching() {
        if (localFileState != null) {
            AdsLog.d("Cancelling video ad caching");
            // Only an active download is cancelled; a finished or failed state stays as it is. The
            // task's own finally block deletes the file too, and clears the field if it still
            // holds the same state.
            if (localFileState.activeDownloadTask != null) {
                localFileState.activeDownloadTask.cancel(true);
                localFileState.activeDownloadTask = null;
                localFileState.cacheFile.delete();
                localFileState = null;
            }
        }
    }
    
    /**
     * Per-download record that is shared by the ad and its DownloadTask.
     */
    static class LocalFileState {
        final LinearVideoAd ad;
        File cacheFile;
        DownloadTask activeDownloadTask;
        boolean loadingFailedWithError;
        boolean loadingFinished;
        float loadingProgress;
        
        LocalFileState(LinearVideoAd ad) {
            this.ad = ad;
        }
    }

    /**
     * As with any AsyncTask, doInBackground runs on a worker thread, while onPreExecute,
     * onProgressUpdate and onPostExecute run on the thread that owns the main Looper.
     */
    class DownloadTask extends AsyncTask<Void, Float, Void> {
        private String url;
        private CacheFileInfo info;
        /**
         * The state this download was started for; after cancelCaching a new cache() has its own,
         * which this task leaves alone.
         */
        private final LocalFileState state = localFileState;
        
        DownloadTask(String url) {
            this.url = url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (localFileState != null) {
                localFileState.cacheFile.delete();
                try {
                    localFileState.cacheFile.createNewFile();
                    // Registered in CacheList as incomplete with an unknown size of -1;
                    // doInBackground later sets the real size and marks it complete.
                    info = new CacheFileInfo(localFileState.cacheFile, -1, "video/mp4", false);
                    CacheList.getInstance().addFileInfo(info);
                } catch (IOException e) {
                    AdsLog.e("Cannot create cache file", e);
                    // Marks the task cancelled and flags the state as failed, so isCaching turns
                    // false and getUri falls back to the remote URL.
                    cancel(true);
                    localFileState.loadingFailedWithError = true;
                }     
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream is = null;
            OutputStream os = null;
            try {
                URL u = new URL(url);
                URLConnection c = u.openConnection();
                // Each limit is 15 seconds: one for connecting and one for every read.
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.connect();
                int total = c.getContentLength();
                if (total == -1) {
                    // assumed size when the server reports no content length
                    total = 3145728;
                }
                is = new BufferedInputStream(c.getInputStream());
                // Writes to the captured state's file rather than the current field, which may
                // already have changed.
                os = new BufferedOutputStream(new FileOutputStream(state.cacheFile), 8096);
                if (info != null) {
                    info.setContentSize(total);
                }
                byte[] buffer = new byte[8096];
                int len = 0;
                long bytesRead = 0;
                int count = 0;
                while ((len = is.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    bytesRead += len;
                    // Progress is published once every 100 reads and capped at 0.99, so only the
                    // final publish reports completion. Example: 1,000,000 of 3,145,728 bytes
                    // gives about 0.318. The cap also covers files larger than the assumed size.
                    if (++count % 100 == 0) {
                        publishProgress(Math.min(0.99f, (float)bytesRead / total));
                    }
                    os.write(buffer, 0, len);
                }
                publishProgress(1.0f);
            } catch (Exception e) {
                AdsLog.e("Failed to cache video from " + url, e);
                if (state != null) {
                    state.loadingFailedWithError = true;
                    state.cacheFile.delete();
                }
            } finally {
                try {
                    if (os != null) os.close();
                    if (is != null) is.close();
                } catch (Exception e) { }
                // Marked complete even after a failure or a cancellation, so the CacheList entry
                // never stays open.
                if (info != null) {
                    info.setComplete(true);
                }
                // A cancelled task discards its partial file and clears its state, letting cache()
                // start again.
                if (isCancelled()) {
                    if (state != null) {
                        state.cacheFile.delete();
                        if (localFileState == state) {
                            localFileState = null;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Float... progress) {
            super.onProgressUpdate(progress);
            // Once cancelCaching has nulled the field, late updates are dropped.
            if (localFileState != null) {
                AdsLog.v("Video download progress: " + progress[0]);
                localFileState.loadingProgress = progress[0];
                for (AdListener el : listeners) {
                    el.onAdCacheProgress(LinearVideoAd.this, localFileState.loadingProgress);
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // AsyncTask skips onPostExecute for a cancelled task. Listeners are iterated over
            // copies, so a callback may remove itself without breaking the loop.
            if (localFileState != null) {
                localFileState.activeDownloadTask = null;
                if (localFileState.loadingFailedWithError) {
                    AdsLog.e("Video caching error");
                    for (AdListener el : new ArrayList<>(listeners)) {
                        el.onAdCachingFailed(LinearVideoAd.this);
                    }
                } else {
                    AdsLog.d("Video caching complete");
                    localFileState.loadingFinished = true;
                    for (AdListener el : new ArrayList<>(listeners)) {
                        el.onAdCached(LinearVideoAd.this);
                    }
                }
            }
        }
    }

    @Override
    public int canSkipAfter() {
        // Truncates the linear's skip offset to an int.
        return (int)linear.canSkipAfter();
    }

    @Override
    public void reportEvents(long time, String placementId) {
        boolean startEventReported = false;
        // Every unreported event that isAfterTime accepts for the current duration and time is
        // queued and marked, so repeated calls with a growing time send each event once. Queuing a
        // START event forces an immediate send.
        for (TrackingEvent event : trackingEvents) {
            if (!event.isReported() && event.isAfterTime(getDuration(), time)) {
                AdsLog.v("Reporting video ad event " + event);
                event.setReported(true);
                EventsTracker.getInstance().addEvent(
                        event.getUrl(), 
                        placementId, 
                        event.isDirect());
                if (event.getEvent() == TrackingEvent.Event.START) {
                    startEventReported = true;
                }
            }
        }
        if (startEventReported) {            
            EventsTracker.getInstance().forceSend();
        }
    }

    @Override
    protected String getClickThroughUrl() {
        return null;
    }

    @Override
    protected int getDuration() {
        return (int)linear.getDuration();
    }

    @Override
    protected String getUri() {
        // Checked before isCached because the two are exclusive. A failed or cancelled download
        // ends up at the remote URL.
        if (isCaching()) {
            // The local server is started before its URL for the partial file is requested.
            SimpleWebServer.launchIfNotRunning();
            return SimpleWebServer.getUrl(localFileState.cacheFile);
        } else if (isCached()) {
            return localFileState.cacheFile.getAbsolutePath();
        } else {
            return mediaFile.getUrl();
        }
    }

    @Override
    protected void onImpression(String placementId) {        
        // The flag is set before the loop, so only the first call queues the impressions.
        if (!impressionReported) {
            impressionReported = true;
            for (VASTImpression event : vastImpressions) {
                AdsLog.v("Reporting impression: " + event.getUrl());
                EventsTracker.getInstance().addEvent(
                        event.getUrl(), 
                        placementId, 
                        event.isDirect());
                EventsTracker.getInstance().forceSend();
            }
        }
    }
    
    @Override
    protected void onMraidEvent(Event e, String placementId) {
    }

    @Override
    protected boolean onClick(Context context, String placementId) {
        // The click counts only when the browser intent starts. Click trackers are queued and the
        // cached ad for requestHash is deleted after that. Any exception, such as no activity
        // handling the URL, returns false.
        if (videoClick != null &&
                !TextUtils.isEmpty(videoClick.getClickThroughUrl())) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(videoClick.getClickThroughUrl())));
                for (TrackingEvent event : videoClick.getClickTrackingEvents()) {
                    AdsLog.v("Reporting click event: " + event);
                    EventsTracker.getInstance().addEvent(
                            event.getUrl(), 
                            placementId, 
                            event.isDirect());
                }
                AdsCache.getInstance().deleteCache(requestHash);
                return true;
            } catch (Exception e) {
                AdsLog.e("Cannot proceed click event", e);
            }
        }
        return false;
    }

    
    @Override
    protected void onSkip(String placementId) {
        // Shares the reported flag with reportEvents, so a SKIP event fires once whichever path
        // reaches it first.
        for (TrackingEvent el : trackingEvents) {
            if (el.getEvent() == Event.SKIP && !el.isReported()) {
                AdsLog.v("Reporting skip event: " + el.getUrl());
                EventsTracker.getInstance().addEvent(el.getUrl(), placementId, el.isDirect());
                el.setReported(true);
            }
        }
    }
    
    @Override
    void setRequestHashCode(int hash) {
        requestHash = hash;
    }

    @Override
    int getRequestHashCode() {
        return requestHash;
    }
    
    
    /* PARCELABLE */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor. A byte flag before each list
        // tells null apart from present.
        dest.writeValue(linear);
        if (vastImpressions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(vastImpressions);
        }
        if (trackingEvents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(trackingEvents);
        }
        dest.writeValue(videoClick);
        dest.writeValue(mediaFile);
        // Only a finished download's path is written; an in-progress or failed download is not
        // carried, and the copy starts uncached.
        if (localFileState != null && localFileState.loadingFinished) {
            dest.writeByte((byte)0x01);
            dest.writeString(localFileState.cacheFile.getAbsolutePath());
        } else {
            dest.writeByte((byte)0x00);
        }
        dest.writeByte(impressionReported ? (byte) 0x01 : (byte) 0x00);
        dest.writeInt(requestHash);
    }

    //P The creator that generates instances of the parcelable.
    public static final Parcelable.Creator<LinearVideoAd> CREATOR = new Parcelable.Creator<LinearVideoAd>() {
        @Override
        public LinearVideoAd createFromParcel(Parcel in) {
            return new LinearVideoAd(in);
        }

        @Override
        public LinearVideoAd[] newArray(int size) {
            return new LinearVideoAd[size];
        }
    };

    //P Constructor that is called by the CREATOR to generate instances of the parcelable.
    @SuppressWarnings("unchecked")
    LinearVideoAd(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them.
        linear = (Linear) in.readValue(Linear.class.getClassLoader());
        if (in.readByte() == 0x01) {
            vastImpressions = new ArrayList<VASTImpression>();
            in.readList(vastImpressions, VASTImpression.class.getClassLoader());
        } else {
            vastImpressions = null;
        }

        if (in.readByte() == 0x01) {
            trackingEvents = new ArrayList<TrackingEvent>();
            in.readList(trackingEvents, TrackingEvent.class.getClassLoader());
        } else {
            trackingEvents = null;
        }
        
        videoClick = (VideoClick) in.readValue(VideoClick.class.getClassLoader());
        mediaFile = (MediaFile) in.readValue(MediaFile.class.getClassLoader());
        if (in.readByte() != 0x00) {
            // Rebuilds a finished state with no task attached, so isCached is true right away and
            // progress reads 1.0.
            localFileState = new LocalFileState(this);
            localFileState.cacheFile = new File(in.readString());
            localFileState.loadingFinished = true;
            localFileState.loadingProgress = 1.0f;
        }
        impressionReported = in.readByte() != 0x00;
        requestHash = in.readInt();
    }

}
