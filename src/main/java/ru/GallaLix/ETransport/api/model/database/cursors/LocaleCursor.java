/*
 * Reads the name column of the current row; unlike the guarded readers, an absent column throws.
 */
package ru.GallaLix.ETransport.api.model.database.cursors;

import android.database.Cursor;

public class LocaleCursor extends BaseCursor {

    public LocaleCursor(Cursor aCursor) {
        super(aCursor);
    }

    public String getLocaleName() {
        return cursor.getString(cursor.getColumnIndexOrThrow(DB_KEY_NAME));
    }

}
