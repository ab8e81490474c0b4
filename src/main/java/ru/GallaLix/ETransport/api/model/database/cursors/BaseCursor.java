/*
 * Wraps an Android Cursor for forward-only row iteration shared by the typed cursors below,
 * placing it on the first row.
 */
package ru.GallaLix.ETransport.api.model.database.cursors;

import android.database.Cursor;

public class BaseCursor {

    protected static final String DB_KEY_NAME = "name";

    protected final Cursor cursor;

    public BaseCursor(Cursor aCursor) {
        cursor = aCursor;
        // Rows are readable at once; an empty result leaves the cursor after last, so canGetObject
        // returns false.
        cursor.moveToFirst();
    }

    public boolean canGetObject() {
        return !cursor.isAfterLast();
    }

    public void moveToNext() {
        cursor.moveToNext();
    }

    public void closeConnection() {
        cursor.close();
    }

}
