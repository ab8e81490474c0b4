/*
 * Keeps one process-wide list of per-domain cookie records, loaded from a SQLite file, and turns
 * them into Apache HttpClient cookie stores for outgoing requests. initialize must run first: it
 * creates the database helper and loads every row once, and later calls return at once. Before
 * that, getCookies, setCookies and getCookieStore find null fields and fail. setCookies rewrites
 * the whole table in one transaction and then swaps in a copy of the new list. getCookieStore
 * parses each matching record's JSON, which maps path to cookie name to array, into
 * BasicClientCookie2 objects.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.json.JSONArray;
import org.json.JSONObject;

enum DspCookieManager {
    INSTANCE;

    public static DspCookieManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set only after the first load succeeds, so if opening or reading the database throws, the
     * next initialize call tries again.
     */
    private boolean initialized;
    /**
     * Replaced as a whole by setCookies and never changed in place here, so the view from
     * getCookies keeps showing the list that was current when it was taken.
     */
    private List<DspCookie> cookies;
    private Database database;


    /**
     * Synchronized so that concurrent first calls create only one helper and load only once; the
     * other methods take no lock.
     */
    synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }

        database = new Database(this, context, "prinotix_cookies.db");
        cookies = database.getCookies();
        initialized = true;
    }

    List<DspCookie> getCookies() {
        return Collections.unmodifiableList(cookies);
    }

    /**
     * The table is written first, so if replaceCookies throws, the in-memory list keeps its old
     * contents; copying means later changes to the caller's list do not leak in.
     */
    void setCookies(List<DspCookie> cookies) {
        database.replaceCookies(cookies);
        this.cookies = new ArrayList<DspCookie>(cookies);
    }

    /**
     * A record applies when the request host contains its domain as a plain substring, e.g. domain
     * "example.org" matches host "ads.example.org".
     */
    CookieStore getCookieStore(final String uri) {
        try {
            // toURL throws for a relative URI or an unknown scheme; the outer catch rethrows that
            // failure unchanged.
            String host = URI.create(uri).normalize()
                    .toURL()
                    .getHost();
            CookieStore cookieStore = new BasicCookieStore();

            for (DspCookie cookie: cookies) {
                if (host.contains(cookie.getDomain())) {
                    JSONObject in = cookie.getCookieAsJson();
                    for (Iterator<String> pathIter = in.keys(); pathIter.hasNext(); ) {
                        String path = pathIter.next();
                        // The try covers one path at a time: a bad entry, such as an array with no
                        // index 1, logs and skips the rest of that path, while cookies already
                        // added stay in the store.
                        try {
                            Object pathValue = in.get(path);
                            if (!(pathValue instanceof JSONObject)) {
                                continue;
                            }

                            JSONObject pathValueJson = (JSONObject)pathValue;

                            for (Iterator<String> nameIter = pathValueJson.keys(); nameIter.hasNext(); ) {
                                String cookieName = nameIter.next();
                                Object cookieDataValue = pathValueJson.get(cookieName);

                                if (!(cookieDataValue instanceof JSONArray)) {
                                    continue;
                                }

                                JSONArray cookieData = (JSONArray)cookieDataValue;

                                // Array layout as read here: 0 version, 1 value, 2 port, 4 secure
                                // flag, 5 expiry in seconds, 6 discard flag; index 3 is not read.
                                BasicClientCookie2 clientCookie = new BasicClientCookie2(
                                        cookieName, cookieData.getString(1));
                                clientCookie.setDomain(cookie.getDomain());

                                if (cookieData.isNull(5)) {
                                    // The deprecated Date constructor adds 1900 to the year and
                                    // counts months from zero, so a missing expiry becomes
                                    // February 1 of year 4900, far in the future.
                                    clientCookie.setExpiryDate(new Date(3000, 1, 1));
                                } else {
                                    // Stored seconds become milliseconds, e.g. "1500" gives new
                                    // Date(1500000).
                                    clientCookie.setExpiryDate(
                                            new Date(
                                                    ParseUtils.objToLong(
                                                            cookieData.getString(5)
                                                    ) * 1000)
                                    );
                                }

                                clientCookie.setPath(path);

                                if (!cookieData.isNull(4)) {
                                    clientCookie.setSecure(ParseUtils.objToBoolean(cookieData.get(4)));
                                }

                                if (!cookieData.isNull(0)) {
                                    clientCookie.setVersion(ParseUtils.objToInt(cookieData.get(0)));
                                }

                                if (!cookieData.isNull(2)) {
                                    clientCookie.setPorts(new int[] { ParseUtils.objToInt(cookieData.get(2)) });
                                }

                                // Index 6 is read only when the array has at least seven entries,
                                // so six-entry records still parse.
                                if (cookieData.length() >= 7) {
                                    if (!cookieData.isNull(6)) {
                                        clientCookie.setDiscard(ParseUtils.objToBoolean(cookieData.get(6)));
                                    }
                                }

                                cookieStore.addCookie(clientCookie);
                            }
                        } catch (Exception e) {
                            AdsLog.e("Cannot deserialize cookie", e);
                        }
                    }
                }
            }

            return cookieStore;
        } catch (Throwable t) {
            // Any failure outside the per-path catch, such as a bad URI or a null list, leaves the
            // method as the original throwable, checked or not.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is converted; the RuntimeException return
        // type only lets callers write "throw sneakyThrow(t)" to end the method.
        throw (T) thrown;
    }

    /**
     * Owns the SQLite file; each read or write opens its own connection and closes it before
     * returning.
     */
    static class Database extends SQLiteOpenHelper {

        /**
         * Raising this number makes onUpgrade drop every stored cookie on the next open.
         */
        private static final int DATABASE_VERSION = 2;

        final DspCookieManager manager;

        final class CookiesTable {

            private static final String TABLE_NAME = "cookies";
            private static final String COLUMN_DOMAIN = "domain";
            private static final String COLUMN_DATA = "data";

            final Database database;

            private CookiesTable(Database database) {
                this.database = database;
            }
        }


        public Database(DspCookieManager manager, Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
            this.manager = manager;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table cookies(domain text, data text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade does not migrate old rows: the table is dropped and recreated empty.
            db.execSQL("drop table cookies");
            onCreate(db);
        }

        /**
         * Each cursor row is handed to the DspCookie constructor in storage order; the finally
         * block closes the cursor and the connection even when a row fails to convert.
         */
        public synchronized List<DspCookie> getCookies() {

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;

            try {
                ArrayList<DspCookie> result = new ArrayList<DspCookie>();
                cursor = db.query("cookies", null, null, null, null, null, null);
                while(cursor.moveToNext()) {
                    result.add(new DspCookie(cursor));
                }
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }

        /**
         * The delete and all inserts share one transaction, so if any insert throws,
         * setTransactionSuccessful is skipped and endTransaction rolls back to the old rows.
         * Android's bindString throws on null, so a null domain or cookie string aborts the whole
         * replace.
         */
        public synchronized void replaceCookies(List<DspCookie> cookies) {
            SQLiteDatabase db = this.getWritableDatabase();

            try {
                db.beginTransaction();
                db.delete("cookies", null, null);
                SQLiteStatement statement = db.compileStatement("INSERT INTO cookies VALUES (?, ?)");
                for (DspCookie c: cookies) {
                    statement.clearBindings();
                    statement.bindString(1, c.getDomain());
                    statement.bindString(2, c.getCookie());
                    statement.executeInsert();
                }
                statement.clearBindings();
                db.setTransactionSuccessful();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }
}
