/*
 * Reads route rows: start and end station names, and a route type. The type comes from a type
 * column when the query has one; otherwise it is derived from the guid prefix. The guid is cached
 * for the current row and the cache is cleared on each move.
 */
package ru.GallaLix.ETransport.api.model.database.cursors;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;

public class RouteCursor extends EObjectCursorBase {

    /**
     * Cached guid of the current row; an empty value means it has not been read yet.
     */
    private String tempGuid = "";

    private static final String DB_ROUTE_KEY_TYPE = "type";

    private static final String DB_ROUTE_KEY_START = "start";
    private static final String DB_ROUTE_KEY_END = "end";

    private final boolean hasColumnType;

    public RouteCursor(Cursor cursor) {
        super(cursor);
        // Checked once, because a cursor's column set does not change while rows are read.
        hasColumnType = Arrays.asList(cursor.getColumnNames()).contains(DB_ROUTE_KEY_TYPE);
    }

    public String getNameOfStartStation() {
        return cursor.getString(cursor.getColumnIndexOrThrow(DB_ROUTE_KEY_START));
    }

    public String getNameOfEndStation() {
        return cursor.getString(cursor.getColumnIndexOrThrow(DB_ROUTE_KEY_END));
    }

    public int getRouteType() {
        return hasColumnType ? cursor.getInt(cursor.getColumnIndexOrThrow(DB_ROUTE_KEY_TYPE)) : getRouteTypeFromGuid(getObjectGuid());
    }

    @Deprecated
    private static int getRouteTypeFromGuid(final String guid) {
        // substring throws for guids shorter than four characters.
        String prefix = guid.substring(0, 4);
        /*
          "tram" -> 0
          "trol" -> 1
          "avtb" -> 2
          "shutTLE_BUS..." -> 3
          anything else -> -1
       */
        switch (prefix) {
            case "tram":
                return 0;
            case "trol":
                return 1;
            case "avtb":
                return 2;
            default:
                // For example, "shutTLE_BUS_7" has prefix "shut", which matches no case, so the
                // longer prefix check returns 3.
                if(guid.startsWith("shutTLE_BUS"))
                    return 3;
                return -1;
        }
    }

    @Override
    public String getObjectGuid() {
        // An empty cached value triggers a new read on every call.
        if (TextUtils.isEmpty(tempGuid)) {
            tempGuid = super.getObjectGuid();
        }
        return tempGuid;
    }

    @Override
    public void moveToNext() {
        // Cleared before moving so the next row's guid is not served from the previous row.
        tempGuid = "";
        super.moveToNext();
    }

}
