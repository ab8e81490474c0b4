/*
 * Adds guid, name and tag readers and shared coordinate column names for the object cursors. Each
 * reader returns an empty string instead of throwing when the query lacks its column.
 */
package ru.GallaLix.ETransport.api.model.database.cursors;

import android.database.Cursor;

public class EObjectCursorBase extends BaseCursor {

    private static final String DB_KEY_GUID = "guid";

    private static final String DB_KEY_TAG = "tag";

    /**
     * Coordinate column names reused by the route-path and stop cursors.
     */
    protected static final String DB_STOP_KEY_LATITUDE = "latitude";
    protected static final String DB_STOP_KEY_LONGITUDE = "longitude";

    public EObjectCursorBase(Cursor aCursor) {
        super(aCursor);
    }

    public String getObjectGuid() {
        String result;
        try {
            // getColumnIndexOrThrow raises IllegalArgumentException for an absent column; the
            // catch logs it and falls back to an empty string.
            result = cursor.getString(cursor.getColumnIndexOrThrow(DB_KEY_GUID));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public String getObjectName() {
        String result;
        try {
            result = cursor.getString(cursor.getColumnIndexOrThrow(DB_KEY_NAME));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public String getObjectTag() {
        String result;
        try {
            result = cursor.getString(cursor.getColumnIndexOrThrow(DB_KEY_TAG));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

}
