/*
 * Records ad-tracking URLs, keeps them in a local SQLite database and delivers them to a server in
 * two ways. Plain events collect in BatchSender and go out together in one JSON POST, one minute
 * after queuing plus a delay that grows after failed uploads. Direct events are fetched one by one
 * by DirectSender, with at most two running at once. Each direct fetch follows one redirect and
 * retries with a doubling delay. A finished direct event leaves a report that is stored and sent
 * with the next batch. initialize must run before addEvent, hasPendingEvents or forceSend, because
 * it creates the database and both senders and reloads rows left from earlier runs.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enum with one constant gives the process a single shared tracker.
 */
public enum EventsTracker {
    INSTANCE;

    /**
     * Endpoint for batch uploads; a JVM system property can override the built-in default.
     * isServerHost also compares against it to decide which direct requests get the authorization
     * header.
     */
    private static final String SERVER_URL_PROD = System.getProperty("prinotix.events", "https://rtb.prinotix.ru/auth/put/");

    /**
     * Limit on SendDirectEventTask instances running together, checked in
     * DirectSender.pollNextEvent.
     */
    private static final int DIRECT_EVENT_MAX_CONCURRENT = 2;
    /**
     * Starting value of DirectEvent.retriesLeft. onFail decrements it before onError checks for a
     * value above zero, so an event gets three attempts per process run: after failures it goes 2
     * (retry), 1 (retry), 0 (give up).
     */
    private static final int DIRECT_EVENT_MAX_RETRIES = 3;
    /**
     * Starting value of DirectEvent.nextBackoff. onFail doubles it before onError schedules the
     * retry, so the real waits are 30 s and then 60 s; the 15 s value itself is never used as a
     * delay.
     */
    private static final long DIRECT_EVENT_BACKOFF_INITIAL = 15	 * DateUtils.SECOND_IN_MILLIS;
    /**
     * Factor applied to nextBackoff on each failure.
     */
    private static final long DIRECT_EVENT_BACKOFF_INCREASE = 2L;

    public static EventsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * All resend timers and direct retries are posted to the main looper, so they run on the same
     * thread as the AsyncTask completion callbacks.
     */
    static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    static String getServerUrl() {
        return SERVER_URL_PROD;
    }

    /**
     * This field and the two sender fields stay null until initialize runs.
     */
    Database database;

    BatchSender batchSender;

    DirectSender directSender;

    /**
     * Mixed into each plain Event's hash; set to "0" when ANDROID_ID is unavailable.
     */
    private String deviceId;

    /**
     * Makes initialize run only once; later calls return at once.
     */
    private boolean initialized = false;

    /**
     * The order of steps matters: the database must exist before the senders, and both senders
     * must exist before restored rows are queued. directSender.enqueueEvent may start network
     * tasks right away.
     */
    synchronized void initialize(Context context) {
        if (initialized == true) {
            return;
        }
        try {
            // The secure-settings lookup may throw or return null; both cases fall back to "0" so
            // the hash input never holds the text "null".
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = "0";
        }
        if (deviceId == null) {
            deviceId = "0";
        }
        // The helper only opens the file lazily, inside getReadableDatabase or
        // getWritableDatabase.
        database = new Database(this, context, "prinotix_events.db");;

        batchSender = new BatchSender(this);
        directSender = new DirectSender(this);

        // Restored items keep their row ids, so a later successful send deletes the matching
        // stored rows.
        List<Event> pendingEvents = database.getItems(Event.class, EventsTable.TABLE_NAME);
        for (Event e : pendingEvents) {
            batchSender.enqueueEvent(e);
        }

        // Reports that were stored but not yet uploaded return to the batch queue next to the
        // plain events.
        List<DirectEventReport> reports = database.getItems(DirectEventReport.class, DirectReportsTable.TABLE_NAME);
        for (DirectEventReport report : reports) {
            batchSender.enqueueReport(report);
        }

        // Restored direct events start with full retry counters and the initial backoff, because
        // neither is stored.
        List<DirectEvent> pendingDirectEvents = database.getItems(DirectEvent.class, DirectEventsTable.TABLE_NAME);
        for (DirectEvent e : pendingDirectEvents) {
            directSender.enqueueEvent(e);
        }

        initialized = true;
    }

    /**
     * Each event is written to the database before it is queued, so it survives if the process
     * dies before delivery. direct=true sends through DirectSender; otherwise the event is
     * batched. The placement id stays in memory only, for hasPendingEvents, because no table has a
     * column for it.
     */
    public synchronized void addEvent(String url, String placementId, boolean direct) {
        if (direct) {
            DirectEvent e = new DirectEvent(url, placementId);
            if (!TextUtils.isEmpty(placementId)) {
                e.placementId = placementId;
            }

            database.saveItem(e);
            directSender.enqueueEvent(e);
        } else {
            // Wall-clock milliseconds become both the reported "ts" and part of the hash input.
            Event e = new Event(new Date().getTime(), url, deviceId);
            if (!TextUtils.isEmpty(placementId)) {
                e.placementId = placementId;
            }

            database.saveItem(e);
            batchSender.enqueueEvent(e);
        }
    }

    /**
     * Looks only at queued plain Events; direct events and reports are never matched.
     */
    synchronized boolean hasPendingEvents(String placementId) {
        return batchSender.hasPendingEvents(placementId);
    }

    /**
     * Asks the batch sender to upload now instead of waiting for its timer.
     */
    public synchronized void forceSend() {
        batchSender.forceSend();
    }

    /**
     * Contract for a row type: each item reads, inserts and deletes its own row. An id of -1 means
     * it has not been stored yet.
     */
    static interface DatabaseItem {
        public void restoreFromCursor(Cursor cursor);
        public void saveToDatabase(SQLiteDatabase database);
        public void deleteFromDatabase(SQLiteDatabase database);
    }

    /**
     * Row types that BatchSender uploads together in one request.
     */
    static interface BatchEvent extends DatabaseItem {
        public JSONObject toJson() throws JSONException;
    }

    /**
     * Every public method is synchronized and opens and closes a connection for each call, so
     * calls coming from the main thread and from initialize do not overlap.
     */
    static class Database extends SQLiteOpenHelper {

        /**
         * Raising this number runs onUpgrade, which drops all three tables and loses any unsent
         * rows.
         */
        private static final int DATABASE_VERSION = 2;

        final EventsTracker tracker;

        public Database(EventsTracker eventTracker, Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
            tracker = eventTracker;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order must match the index-based reads in each restoreFromCursor, because
            // getItems queries with a null column list and so gets columns in table order.
            final String createEventTable = String.format("create table %s (%s integer PRIMARY KEY, %s integer, %s text, %s text)",
                    EventsTable.TABLE_NAME, EventsTable.COLUMN_ID, EventsTable.COLUMN_TIME, EventsTable.COLUMN_URL, EventsTable.COLUMN_HASH);
            final String createDirectEventsTable = String.format("create table %s (%s integer PRIMARY KEY, %s text, %s text)",
                    DirectEventsTable.TABLE_NAME, DirectEventsTable.COLUMN_ID, DirectEventsTable.COLUMN_FIRST_URL, DirectEventsTable.COLUMN_SECOND_URL);
            final String createDirectReportsTable = String.format("create table %s (%s integer PRIMARY KEY, %s integer, %s text, %s integer, %s text)",
                    DirectReportsTable.TABLE_NAME, DirectReportsTable.COLUMN_ID, DirectReportsTable.COLUMN_TIME, DirectReportsTable.COLUMN_URL, DirectReportsTable.COLUMN_STATUS_CODE, DirectReportsTable.COLUMN_REASON);
            db.execSQL(createEventTable);
            db.execSQL(createDirectEventsTable);
            db.execSQL(createDirectReportsTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade throws away existing data instead of migrating it.
            db.execSQL("drop table if exists " + EventsTable.TABLE_NAME);
            db.execSQL("drop table if exists " + DirectEventsTable.TABLE_NAME);
            db.execSQL("drop table if exists " + DirectReportsTable.TABLE_NAME);
            onCreate(db);
        }

        /**
         * Builds each item by reflection, so every row type needs a public no-arg constructor. If
         * anything fails, the caller gets an empty list instead of a partial one: with three rows
         * and an error on the second, the result is empty.
         */
        public synchronized <T extends DatabaseItem> List<T> getItems(final Class<T> cls, String tableName) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            List<T> list = null;
            try {
                db = this.getReadableDatabase();
                list = new ArrayList<T>();
                cursor = db.query(tableName, null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    T item = null;
                    try {
                        // The wrapped exception is caught by the outer catch, which turns it into
                        // the empty-list result.
                        item = cls.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    item.restoreFromCursor(cursor);
                    list.add(item);
                }
            } catch (Exception e) {
                AdsLog.e("Cannot restore database items, ignoring old items", e);
                list = new ArrayList<T>();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            return list;
        }

        /**
         * Wraps the single item so it uses the same transactional path as deleteItems.
         */
        public synchronized <T extends DatabaseItem> void deleteItem(T item) {
            List<T> list = new ArrayList<T>();
            list.add(item);
            deleteItems(list);
        }

        /**
         * Runs all deletes in one transaction. If any item throws, setTransactionSuccessful is
         * skipped, so endTransaction rolls back every delete, and the exception reaches the
         * caller.
         */
        public synchronized <T extends DatabaseItem> void deleteItems(List<T> list) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();
                for (T item : list) {
                    item.deleteFromDatabase(db);
                }
                db.setTransactionSuccessful();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        /**
         * Wraps the single item so it uses the same transactional path as saveItems.
         */
        public synchronized <T extends DatabaseItem> void saveItem(T item) {
            List<T> list = new ArrayList<T>();
            list.add(item);
            saveItems(list);
        }

        /**
         * Runs all inserts in one transaction. An exception skips setTransactionSuccessful, so
         * none of the rows are committed.
         */
        public synchronized <T extends DatabaseItem> void saveItems(List<T> list) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();
                for (T item : list) {
                    item.saveToDatabase(db);
                }
                db.setTransactionSuccessful();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }

        }

    }

    /**
     * A plain tracked URL that is sent in batches. Its id, time, url and hash are stored;
     * placementId is not.
     */
    static class Event implements BatchEvent {

        /**
         * Stays -1 until saveToDatabase replaces it with the row id returned by executeInsert.
         */
        long id = -1L;
        long time;
        String url;
        String placementId;
        String hash;

        /**
         * Needed by Database.getItems, which creates instances by reflection before filling them
         * from a cursor.
         */
        public Event() {
        }

        Event(long time, String url, String deviceId) {
            this.time = time;
            this.url = url;
            // The hash input is url, then time, then device id, joined with no separator: "u",
            // 1000 and "abc" give "u1000abc".
            final StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append(time);
            builder.append(deviceId);
            hash = MD5.md5(builder.toString());
        }

        /**
         * Only the timestamp and the URL are uploaded; the hash stays local.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("ts", time);
            result.put("url", url);
            return result;
        }

        @Override
        public void restoreFromCursor(Cursor cursor) {
            // The indices follow the create-table column order: id, time, url, hash.
            id = cursor.getLong(0);
            time = cursor.getLong(1);
            url = cursor.getString(2);
            hash = cursor.getString(3);
        }

        @Override
        public void saveToDatabase(SQLiteDatabase database) {
            // With no id bound, the primary key is NULL and SQLite assigns a new rowid. With an id
            // bound, the existing row is replaced, so saving an item twice does not duplicate it.
            SQLiteStatement statement = database.compileStatement(String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s) VALUES (?, ?, ?, ?)",
                    EventsTable.TABLE_NAME, EventsTable.COLUMN_ID, EventsTable.COLUMN_TIME, EventsTable.COLUMN_URL, EventsTable.COLUMN_HASH));
            statement.clearBindings();
            if (id != -1L) {
                statement.bindLong(1, id);
            }
            statement.bindLong(2, time);
            statement.bindString(3, url);
            statement.bindString(4, hash);
            // The returned rowid is kept so that deleteFromDatabase can find this row later.
            id = statement.executeInsert();
        }

        @Override
        public void deleteFromDatabase(SQLiteDatabase database) {
            // With an id of -1 the condition matches no row.
            database.delete(EventsTable.TABLE_NAME, EventsTable.COLUMN_ID + " = " + Long.toString(id), null);
        }
    }

    /**
     * Called on the main thread from onPostExecute, and given the same snapshot that was uploaded.
     */
    static interface OnPostListener {
        void onEventsSent(List<BatchEvent> sent);
        void onError(List<BatchEvent> sent);
    }

    /**
     * Turns a snapshot of batch items into one JSON body, POSTs it to the server URL and reports
     * the result to the listener.
     */
    static class SendEventsTask extends AsyncTask<Void, Void, Boolean> {

        private OnPostListener listener;

        private List<BatchEvent> eventsToSend;

        public SendEventsTask(List<BatchEvent> list, OnPostListener listener) {
            // The copy keeps items queued during the upload out of the sent list, so a success
            // removes only what was actually sent.
            eventsToSend = new ArrayList<BatchEvent>(list);
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            final String jsonPayload;
            try {
                AdsLog.d("Attempting to send " + eventsToSend.size() + " events to server");
                JSONObject json = new JSONObject();
                // A timestamp for the whole request, separate from the per-event "ts" values.
                json.put("ts", new Date().getTime());

                // Add device id, if available
                String deviceId = UDID.bestId();
                if (deviceId != null) {
                    json.put("dev_id", deviceId);
                }

                // Add cookies
                JSONObject jsonCookiesTopLevel = new JSONObject();
                // Cookies are keyed by domain. A later cookie with the same domain replaces the
                // earlier one, because JSONObject.put overwrites.
                List<DspCookie> cookies = DspCookieManager.getInstance().getCookies();
                for (DspCookie cookie : cookies) {
                    jsonCookiesTopLevel.put(cookie.getDomain(), cookie.getCookieAsJson());
                }
                json.put("cookies", jsonCookiesTopLevel);

                // Split events into url events and direct reports
                JSONArray jsonUrlEvents = new JSONArray();
                JSONArray jsonDirectReports = new JSONArray();
                // Events go to "urls" and reports to "direct"; an empty array is left out. Two
                // events and one report give urls of length 2 and direct of length 1.
                for (BatchEvent event : eventsToSend) {
                    if (event instanceof Event) {
                        jsonUrlEvents.put((event).toJson());
                    } else if (event instanceof DirectEventReport) {
                        jsonDirectReports.put((event).toJson());
                    } else {
                        // A RuntimeException is not caught by the JSONException handler, so it
                        // leaves doInBackground.
                        throw new RuntimeException("Unknown event type: " + event);
                    }
                }
                if (jsonUrlEvents.length() > 0) {
                    json.put("urls", jsonUrlEvents);
                }
                if (jsonDirectReports.length() > 0) {
                    json.put("direct", jsonDirectReports);
                }
                jsonPayload = json.toString();
            } catch (JSONException e) {
                AdsLog.e("Cannot form events data", e);
                return false;
            }
            DataOutputStream stream = null;
            try {
                URL url = new URL(getServerUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);

                connection.setRequestProperty("User-Agent", "prinotix-android-sdk/" + AdsManager.getInstance().getVersion());
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Basic " + AdsManager.getInstance().getAuthorizationString());



                connection.setUseCaches(false);
                connection.setDoInput(true);
                // Enabling output makes HttpURLConnection send the request as a POST.
                connection.setDoOutput(true);

                stream = new DataOutputStream(connection.getOutputStream());
                stream.write(jsonPayload.getBytes("UTF-8"));

                // Reading the response code finishes the request after the body written above.
                int responseCode = connection.getResponseCode();
                // Only an exact 200 counts as delivered. Any other code keeps the whole batch
                // queued for a retry.
                if (responseCode == 200) {
                    AdsLog.d("Sent " + eventsToSend.size() + " events");
                    return true;
                } else {
                    AdsLog.w("Failed to send " + eventsToSend.size() + " events to server, status code = " + responseCode);
                    return false;
                }
            } catch (Exception e) {
                // Network errors fall through to the final return false, which the listener treats
                // like a bad status.
                AdsLog.w("Failed to send " + eventsToSend.size() + " events to server", e);
            } finally {
                // Errors while closing the stream are ignored so they cannot change the result
                // already decided.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception ignore) {
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                listener.onEventsSent(eventsToSend);
            } else {
                listener.onError(eventsToSend);
            }
        }

    }

    /**
     * Owns the batch queue and lets at most one upload run at a time, tracked by sendInProgress.
     * It re-arms its timer after every result. All state is guarded by this object's monitor.
     */
    static class BatchSender implements OnPostListener {

        final EventsTracker tracker;
        /**
         * Items stay here until an upload succeeds; failed uploads leave them in place for the
         * next attempt.
         */
        ArrayList<BatchEvent> events;
        /**
         * True while the resend runnable is posted to the handler and has not yet run.
         */
        boolean resendScheduled;
        boolean sendInProgress;
        /**
         * Set when forceSend is called during an upload, so a new upload starts as soon as the
         * current one finishes.
         */
        private boolean restartSendOnCompletion;
        /**
         * Extra delay added to the one-minute interval: 0 after a success, plus five minutes for
         * each failure, capped at fifteen minutes.
         */
        private long backoff;
        private Runnable resend;

        public BatchSender(EventsTracker tracker) {
            this.tracker = tracker;
            events = new ArrayList<BatchEvent>();
            // Runs on the main thread. It clears the scheduled flag, marks an upload in progress
            // and passes the live list to the task, which copies it.
            resend = new Runnable() {
                public void run() {
                    synchronized (BatchSender.this) {
                        BatchSender.this.resendScheduled = false;
                        BatchSender.this.sendInProgress = true;
                        new SendEventsTask(events, BatchSender.this).execute();
                    }
                }
            };
        }

        public synchronized void enqueueEvent(Event event) {
            events.add(event);
            scheduleResend();
        }

        /**
         * getReport can return null, and the direct-event callbacks pass that null straight in, so
         * a null is ignored here.
         */
        public synchronized void enqueueReport(DirectEventReport directEventReport) {
            if (directEventReport != null) {
                events.add(directEventReport);
                scheduleResend();
            }
        }

        /**
         * Only plain Events are checked, and an event with a null placementId never matches.
         */
        public synchronized boolean hasPendingEvents(String placementId) {
            boolean found = false;
            for (BatchEvent e : events) {
                if (!(e instanceof Event)) {
                    continue;
                }
                Event event = (Event) e;

                if (event.placementId != null && event.placementId.equals(placementId)) {
                    found = true;
                    break;
                }
            }
            return found;
        }

        /**
         * During an upload the request is remembered instead. Otherwise any pending timer is
         * removed and the resend posted at once; an empty queue does nothing. resendScheduled
         * stays true until that resend runs and clears it.
         */
        public synchronized void forceSend() {
            if (sendInProgress) {
                restartSendOnCompletion = true;
            } else {
                if (events.size() == 0) {
                    return;
                }

                mainThreadHandler.removeCallbacks(resend);
                mainThreadHandler.post(resend);
            }
        }

        @Override
        public void onEventsSent(List<BatchEvent> sent) {
            synchronized (this) {
                sendInProgress = false;

                removeEvents(sent);
                backoff = 0;
                if (restartSendOnCompletion) {
                    restartSendOnCompletion = false;
                    forceSend();
                } else {
                    scheduleResend();
                }
            }
        }

        @Override
        public void onError(List<BatchEvent> sent) {
            synchronized (this) {
                sendInProgress = false;

                backoff += 5 * DateUtils.MINUTE_IN_MILLIS;
                if (backoff > 15 * DateUtils.MINUTE_IN_MILLIS) {
                    backoff = 15 * DateUtils.MINUTE_IN_MILLIS;
                }

                if (restartSendOnCompletion) {
                    restartSendOnCompletion = false;
                    forceSend();
                } else {
                    scheduleResend();
                }
            }
        }

        /**
         * Schedules nothing while a timer is pending, an upload is running or the queue is empty.
         * Otherwise it waits one minute plus the current backoff.
         */
        private synchronized void scheduleResend() {
            if (resendScheduled || sendInProgress || events.size() == 0) {
                return;
            }
            resendScheduled = true;

            mainThreadHandler.postDelayed(resend, DateUtils.MINUTE_IN_MILLIS + backoff);
        }

        /**
         * The database rows are deleted before the in-memory entries. removeAll matches by equals,
         * which is identity here because these classes do not override it.
         */
        private synchronized void removeEvents(List<BatchEvent> sent) {
            tracker.database.deleteItems(sent);
            events.removeAll(sent);
        }
    }

    /**
     * Names for the table of unfinished direct events; second_url stays NULL until a redirect
     * target is known.
     */
    private static final class DirectEventsTable {

        private static final String TABLE_NAME = "direct_events";

        private static final String COLUMN_ID = "id";
        private static final String COLUMN_FIRST_URL = "first_url";
        private static final String COLUMN_SECOND_URL = "second_url";

        final EventsTracker tracker;

        private DirectEventsTable(EventsTracker tracker) {
            this.tracker = tracker;
        }
    }

    /**
     * Names for the table of direct-event results that are waiting to be batch-uploaded.
     */
    private static final class DirectReportsTable {

        private static final String TABLE_NAME = "direct_reports";

        private static final String COLUMN_ID = "id";
        private static final String COLUMN_TIME = "time";
        private static final String COLUMN_URL = "url";
        private static final String COLUMN_STATUS_CODE = "status_code";
        private static final String COLUMN_REASON = "reason";

        final EventsTracker tracker;

        private DirectReportsTable(EventsTracker tracker) {
            this.tracker = tracker;
        }
    }

    /**
     * A URL requested straight from the device. The first request does not follow redirects; after
     * a 3xx, the Location target is fetched with a cookie-aware client.
     */
    static class DirectEvent implements DatabaseItem {

        long id = -1L;

        String firstUrl;
        String secondUrl;
        String placementId;
        /**
         * The retry counter and the backoff below are not stored, so they reset whenever the event
         * is restored from the database.
         */
        int retriesLeft = DIRECT_EVENT_MAX_RETRIES;
        long nextBackoff = DIRECT_EVENT_BACKOFF_INITIAL;
        /**
         * The outcome of the latest trySend, read afterwards by getReport.
         */
        int responseCode;
        String reason;

        public DirectEvent() {
        }

        DirectEvent(String firstUrl, String placementId) {
            this.placementId = placementId;
            this.firstUrl = firstUrl;
        }

        /**
         * Runs on a background thread and returns true only for a 200 response. An empty secondUrl
         * means the first URL is requested. A 3xx stores the Location header and recurses once,
         * and the recursive call goes to the second branch. After a redirect is stored, retries
         * skip the first URL.
         */
        boolean trySend() {
            try {

                // Clears the previous attempt's outcome, so a report reflects only the last
                // attempt.
                this.responseCode = 0;
                reason = null;

                if (TextUtils.isEmpty(secondUrl)) {
                    URL url = new URL(firstUrl);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);

                    connection.setRequestProperty("User-Agent", "prinotix-android-sdk/" + AdsManager.getInstance().getVersion());
                    // Credentials are sent only when the scheme, host and port match the
                    // configured server.
                    if (isServerHost(url)) {
                        connection.setRequestProperty("Authorization", "Basic " + AdsManager.getInstance().getAuthorizationString());
                    }

                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    // Redirects are handled by hand so the Location can be captured and fetched
                    // with the cookie store below.
                    connection.setInstanceFollowRedirects(false);

                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        // All direct request complete at this step
                        this.responseCode = responseCode;
                        AdsLog.d("Successfully completed direct url on first url " + firstUrl);
                        return true;
                    } else if (responseCode >= 300 && responseCode < 400) {
                        // Redirect: continue with the second url
                        secondUrl = connection.getHeaderField("Location");
                        AdsLog.d("Redirected from " + firstUrl + " to " + secondUrl);
                        // If Location is missing or empty, the attempt fails and a later retry
                        // requests the first URL again.
                        if (!TextUtils.isEmpty(secondUrl)) {
                            return trySend();
                        } else {
                            return false;
                        }
                    } else {
                        AdsLog.w("Failed to request " + firstUrl + " " + responseCode);
                        return false;
                    }
                }

                // if we're here then we have second url as well
                {
                    // A separate Apache client with 15-second connect and socket timeouts, used
                    // only for the redirect target.
                    HttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 15000);
                    HttpConnectionParams.setSoTimeout(params, 15000);
                    DefaultHttpClient client = new DefaultHttpClient(params);

                    HttpContext context = new BasicHttpContext();
                    // Attaching this store to the context makes the client send its cookies for
                    // secondUrl and keep any cookies the response sets.
                    CookieStore cookieStore = DspCookieManager.getInstance().getCookieStore(secondUrl);
                    context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

                    HttpGet httpGet = new HttpGet(secondUrl);

                    HttpResponse response = client.execute(httpGet, context);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        AdsLog.d("Successfully completed direct url " + secondUrl);
                        responseCode = statusCode;
                        return true;

                    } else {
                        // Only a 502 response has its "Reason" header copied into the report.
                        if (statusCode == HttpStatus.SC_BAD_GATEWAY) {
                            reason = response.getFirstHeader("Reason").getValue();
                        }
                        responseCode = statusCode;
                        AdsLog.w("Failed to complete direct url, status code " + statusCode + " " + reason);
                        return false;
                    }
                }

            } catch (Exception e) {
                // Any exception gives a failed attempt; responseCode keeps whatever value was
                // reached, 0 if no response arrived.
                AdsLog.e("Cannot request direct url", e);
                return false;
            }
        }

        private static boolean isServerHost(URL url) {
            try {
                URL server = new URL(getServerUrl());
                int serverPort = server.getPort() == -1 ? server.getDefaultPort() : server.getPort();
                int urlPort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
                return server.getProtocol().equalsIgnoreCase(url.getProtocol())
                        && server.getHost().equalsIgnoreCase(url.getHost())
                        && serverPort == urlPort;
            } catch (MalformedURLException e) {
                return false;
            }
        }

        void onSuccess() {
            // do nothing here
        }

        /**
         * Runs on the background thread before onError reads these fields on the main thread.
         */
        void onFail() {
            retriesLeft--;
            nextBackoff *= DIRECT_EVENT_BACKOFF_INCREASE;
        }

        /**
         * Returns null only when no redirect happened and the first URL gave 200. A first URL
         * answering 404 gives a report with that URL and 404. A redirect whose target answers 200
         * gives a report with the target URL and 200.
         */
        DirectEventReport getReport() {
            if (!TextUtils.isEmpty(secondUrl) || responseCode != 200) {
                DirectEventReport report = new DirectEventReport();
                report.placementId = placementId;
                report.time = System.currentTimeMillis();
                report.url = TextUtils.isEmpty(secondUrl) ? firstUrl : secondUrl;
                report.statusCode = responseCode;
                report.reason = reason;
                return report;
            } else {
                return null;
            }
        }

        @Override
        public void restoreFromCursor(Cursor cursor) {
            id = cursor.getLong(0);
            firstUrl = cursor.getString(1);
            secondUrl = cursor.getString(2);
        }

        @Override
        public void saveToDatabase(SQLiteDatabase database) {
            // Same INSERT OR REPLACE scheme as Event: an unbound id gets a new rowid, and a bound
            // id replaces the row.
            SQLiteStatement statement = database.compileStatement(String.format("INSERT OR REPLACE INTO %s (%s, %s, %s) VALUES (?, ?, ?)",
                    DirectEventsTable.TABLE_NAME, DirectEventsTable.COLUMN_ID, DirectEventsTable.COLUMN_FIRST_URL, DirectEventsTable.COLUMN_SECOND_URL));
            statement.clearBindings();
            if (id != -1L) {
                statement.bindLong(1, id);
            }
            statement.bindString(2, firstUrl);
            if (secondUrl == null) { // null is also used as marker to highlight that second url is not yet calculated
                statement.bindNull(3);
            } else {
                statement.bindString(3, secondUrl);
            }
            id = statement.executeInsert();
        }

        @Override
        public void deleteFromDatabase(SQLiteDatabase database) {
            database.delete(DirectEventsTable.TABLE_NAME, DirectEventsTable.COLUMN_ID + " = " + Long.toString(id), null);
        }
    }

    /**
     * The result of one direct event. It is stored, then uploaded under "direct" in a batch, then
     * deleted when that batch succeeds.
     */
    static class DirectEventReport implements BatchEvent {

        long id = -1L;
        long time;
        String url;
        String placementId;
        int statusCode;
        String reason;

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("ts", time);
            json.put("url", url);
            json.put("status", statusCode);
            if (!TextUtils.isEmpty(reason)) {
                json.put("reason", reason);
            }
            return json;
        }

        @Override
        public void restoreFromCursor(Cursor cursor) {
            id = cursor.getLong(0);
            time = cursor.getLong(1);
            url = cursor.getString(2);
            statusCode = cursor.getInt(3);
            reason = cursor.getString(4);
        }

        @Override
        public void saveToDatabase(SQLiteDatabase database) {
            SQLiteStatement statement = database.compileStatement(String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?)",
                    DirectReportsTable.TABLE_NAME, DirectReportsTable.COLUMN_ID, DirectReportsTable.COLUMN_TIME,
                    DirectReportsTable.COLUMN_URL, DirectReportsTable.COLUMN_STATUS_CODE, DirectReportsTable.COLUMN_REASON));
            statement.clearBindings();
            if (id != -1L) {
                statement.bindLong(1, id);
            }
            statement.bindLong(2, time);
            statement.bindString(3, url);
            statement.bindLong(4, statusCode);
            // The reason column accepts NULL, which restoreFromCursor reads back as null.
            if (reason == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, reason);
            }
            id = statement.executeInsert();
        }

        @Override
        public void deleteFromDatabase(SQLiteDatabase database) {
            database.delete(DirectReportsTable.TABLE_NAME, DirectReportsTable.COLUMN_ID + " = " + Long.toString(id), null);
        }
    }

    /**
     * Receives each direct attempt's result on the main thread.
     */
    public static interface OnDirectPostListener {
        void onEventSent(DirectEvent sent);
        void onError(DirectEvent sent);
    }

    /**
     * Runs one attempt in the background and updates the retry state there. It then tells the
     * listener on the main thread.
     */
    static class SendDirectEventTask extends AsyncTask<Void, Void, Boolean> {

        private DirectEvent event;

        private OnDirectPostListener listener;

        public SendDirectEventTask(DirectEvent event, OnDirectPostListener listener) {
            this.event = event;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (event.trySend()) {
                event.onSuccess();
                return true;
            } else {
                event.onFail();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);
            if (sent) {
                listener.onEventSent(event);
            } else {
                listener.onError(event);
            }
        }
    }

    /**
     * Sends direct events, at most DIRECT_EVENT_MAX_CONCURRENT at a time,
     * re-enqueueing failed ones after their backoff while retries are left.
     */
    static class DirectSender implements OnDirectPostListener {

        final EventsTracker tracker;

        /**
         * FIFO of events waiting for a free slot; events being sent or waiting out a backoff are
         * not in it.
         */
        private LinkedList<DirectEvent> events;
        /**
         * Number of tasks currently running, changed only under this object's monitor.
         */
        private int operationsInProgress;

        public DirectSender(EventsTracker tracker) {
            this.tracker = tracker;
            this.events = new LinkedList<DirectEvent>();
            this.operationsInProgress = 0;
        }

        public synchronized void enqueueEvent(DirectEvent event) {
            events.add(event);
            pollNextEvent();
        }

        /**
         * Starts at most one task per call, and each completion calls it again. With five events
         * queued, two start now and each completion starts the next.
         */
        private synchronized void pollNextEvent() {
            if (operationsInProgress < DIRECT_EVENT_MAX_CONCURRENT) {
                final DirectEvent event = events.poll();
                if (event != null) {
                    operationsInProgress++;
                    AdsLog.d("Sending direct event " + event.firstUrl + " " + event.secondUrl);
                    new SendDirectEventTask(event, this).execute();
                }
            }
        }

        @Override
        public void onEventSent(DirectEvent sent) {
            synchronized (this) {
                operationsInProgress--;
                DirectEventReport report = sent.getReport();
                if (report != null) {
                    tracker.database.saveItem(report);
                }
                // A null report is ignored by enqueueReport.
                tracker.batchSender.enqueueReport(report); // will be sent as report in a batch
                tracker.database.deleteItem(sent);
                pollNextEvent();
            }
        }

        @Override
        public void onError(final DirectEvent event) {
            synchronized (this) {
                operationsInProgress--;
                if (event.retriesLeft > 0) {
                    mainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // tracker.directSender is this same instance, so the retry goes back
                            // through the normal queue and concurrency limit.
                            DirectSender.this.tracker.directSender.enqueueEvent(event);
                        }
                    }, event.nextBackoff);
                } else {
                    DirectEventReport report = event.getReport();
                    if (report != null) {
                        tracker.database.saveItem(report);
                    }
                    tracker.batchSender.enqueueReport(report); // will be sent as report in a batch
                    tracker.database.deleteItem(event);
                }
                // The slot is freed even when the event is waiting to retry, so other queued
                // events can use it.
                pollNextEvent();
            }
        }
    }

    /**
     * Names for the plain-event table; the column order here matches Event.restoreFromCursor.
     */
    private static final class EventsTable {

        private static final String TABLE_NAME = "events";

        private static final String COLUMN_ID = "id";
        private static final String COLUMN_TIME = "time";
        private static final String COLUMN_URL = "url";
        private static final String COLUMN_HASH = "hash";

        final EventsTracker tracker;

        private EventsTable(EventsTracker tracker) {
            this.tracker = tracker;
        }
    }
}
