/*
 * Keeps pending events in one SQLite table so they survive restarts until they are sent or
 * abandoned. Every operation is synchronized on the helper, opens the database, does its work and
 * closes it again. Saves and deletes run in one transaction per batch, and the single-item forms
 * wrap the batch forms.
 */
package ru.prinotix.tns;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class TNSDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    public TNSDatabase(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TNSEvent.restoreFromCursor reads columns by index 0, 1 and 2, so it relies on this
        // order: id, client name, tmsec. The id is an INTEGER PRIMARY KEY, so SQLite assigns it
        // when NULL is inserted.
        db.execSQL(String.format("create table %s (%s integer PRIMARY KEY, %s text, %s text)",
            TNSEventTable.TABLE_NAME, TNSEventTable.COLUMN_ID, TNSEventTable.COLUMN_CLIENT_NAME, TNSEventTable.COLUMN_TMSEC));
    }

    synchronized List<TNSEvent> getItems() {
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            List<TNSEvent> itemList = new ArrayList<TNSEvent>();
            // A null projection returns all columns in table order.
            cursor = database.query(TNSEventTable.TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                TNSEvent event = new TNSEvent();
                event.restoreFromCursor(cursor);
                itemList.add(event);
            }
            return itemList;
        } catch (Exception e) {
            // Any read failure yields an empty list instead of throwing, so startup then finds no
            // pending events.
            return new ArrayList<TNSEvent>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    synchronized void deleteItem(TNSEvent item) {
        List<TNSEvent> itemArray = new ArrayList<TNSEvent>();
        itemArray.add(item);
        deleteItems(itemArray);
    }

    synchronized void deleteItems(List<TNSEvent> items) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();

            for (TNSEvent event : items) {
                event.deleteFromDatabase(database);
            }

            // Without this mark, endTransaction rolls back every change in the batch.
            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    synchronized void saveItem(TNSEvent item) {
        List<TNSEvent> itemArray = new ArrayList<TNSEvent>();
        itemArray.add(item);
        saveItems(itemArray);
    }

    synchronized void saveItems(List<TNSEvent> items) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();

            for (TNSEvent event : items) {
                event.saveToDatabase(database);
            }

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, discarding any events still pending.
        db.execSQL("drop table if exists " + TNSEventTable.TABLE_NAME);
        onCreate(db);
    }
}
