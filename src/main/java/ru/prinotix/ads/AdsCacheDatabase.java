/*
 * Stores bid responses in an SQLite table named ads, keyed by a string hash and stamped with the
 * save time in milliseconds. AdsCache.initialize deletes the database file before creating this
 * helper, so each process start begins with an empty table. Every public method is synchronized on
 * the helper. Each one opens the database, runs one query, insert or delete, and closes it again
 * before returning.
 */
package ru.prinotix.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Cache database.
 */

class AdsCacheDatabase extends SQLiteOpenHelper {
    /* Database schema version */
    private static final int DATABASE_VERSION = 2;

    /**
     * The owning cache, passed in by AdsCache.initialize as itself.
     */
    final AdsCache cache;

    public AdsCacheDatabase(AdsCache cache, Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        this.cache = cache;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Other methods read columns by position (0 key, 1 response, 2 date), so reordering them
        // here changes what getCachedResponse returns.
        db.execSQL("create table ads(key text PRIMARY KEY, response text, date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards all cached rows instead of migrating them.
        db.execSQL("DROP TABLE ads");
        onCreate(db);
    }

    /**
     * Get cached response of bid requests from local database.
     *
     * @param key request object hashcode key
     * @return Response or null
     */
    public synchronized String getCachedResponse(String key) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "key == ?";
            cursor = database.query("ads", null, selection, new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                // Rows older than DateUtils.DAY_IN_MILLIS (86,400,000 ms) are reported as absent
                // but stay in the table. A row saved 23 hours ago is returned; one saved 25 hours
                // ago gives null.
                long time = cursor.getLong(2);
                // check cache timeout
                if (new Date().getTime() - time <= DateUtils.DAY_IN_MILLIS) {
                    AdsLog.d("Returning cached response for request " + key);
                    return cursor.getString(1);
                } else {
                    AdsLog.d("Cached response for request " + key + " is outdated, returning null");
                    return null;
                }
            } else {
                AdsLog.d("No cached response for request " + key);
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Save response to local database by request hashcode key.
     *
     * @param key      request hashcode
     * @param response response
     */
    public synchronized void cacheResponse(String key, String response) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("response", response);
            long time = new Date().getTime();
            values.put("date", time);
            // Because key is the primary key, CONFLICT_REPLACE lets a second save for the same key
            // overwrite the earlier response and reset its date.
            database.insertWithOnConflict("ads", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            database.setTransactionSuccessful();
            AdsLog.d("Saved cached response for request " + key);
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Delete cached response
     */
    public synchronized void deleteCache(String hashCode) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            String where = "key == ?";
            // Zero deleted rows is not treated as an error; it only raises the log message to a
            // warning.
            int deleted = database.delete("ads", where, new String[]{hashCode});
            database.setTransactionSuccessful();
            if (deleted > 0) {
                AdsLog.d("Removed cached response for request " + hashCode);
            } else {
                AdsLog.w("No cached response for request " + hashCode);
            }
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }
}
