/*
 * Reads the latitude and longitude of each point of a route path as doubles, using column names
 * inherited from the object cursor.
 */
package ru.GallaLix.ETransport.api.model.database.cursors;

import android.database.Cursor;

public class RoutePathCursor extends EObjectCursorBase {

    public RoutePathCursor(Cursor aCursor) {
        super(aCursor);
    }

    public double getPontLatitude() {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(DB_STOP_KEY_LATITUDE));
    }

    public double getPointLongitude() {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(DB_STOP_KEY_LONGITUDE));
    }

}
