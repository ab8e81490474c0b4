/*
 * Reads stop rows: the direction name, a routes value returned as a raw JSON string for the caller
 * to parse, and the stop's coordinates.
 */
package ru.GallaLix.ETransport.api.model.database.cursors;

import android.database.Cursor;

public class StopCursor extends EObjectCursorBase {

    private static final String DB_STOP_KEY_NEXT= "next";
    private static final String DB_STOP_KEY_ROUTES= "routes";

    public StopCursor(Cursor aCursor) {
        super(aCursor);
    }

    public String getDirectionName() {
        // Unlike the guid, name and tag readers, these getters throw IllegalArgumentException when
        // the column is absent.
        return cursor.getString(cursor.getColumnIndexOrThrow(DB_STOP_KEY_NEXT));
    }

    public String getJsonRoutes() {
        return cursor.getString(cursor.getColumnIndexOrThrow(DB_STOP_KEY_ROUTES));
    }

    public double getStopLatitude() {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(DB_STOP_KEY_LATITUDE));
    }

    public double getStopLongitude() {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(DB_STOP_KEY_LONGITUDE));
    }

}
