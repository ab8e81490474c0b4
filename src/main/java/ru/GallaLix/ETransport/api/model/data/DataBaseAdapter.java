/*
 * Opens the current city's SQLite file and runs read queries on it. A single shared instance is
 * created lazily. The file name comes from the city stored in OpenSettings at the moment open
 * runs, so switching cities needs disconnect first, which closes the database and drops the
 * instance. Every query method opens the database on demand, and methods returning a Cursor leave
 * closing it to the caller.
 */
package ru.GallaLix.ETransport.api.model.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.GallaLix.ETransport.util.OpenSettings;

/**
 * Этот классов отвечает за подключение и
 * доступ к SQLite данным
 */
public final class DataBaseAdapter {

    private static volatile DataBaseAdapter dataBaseAdapter;
    private static String dbName = "";
    private SQLiteDatabase dataBase;
    private Context context;

    private DataBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept until disconnect; contexts given later are
     * ignored.
     */
    public static synchronized DataBaseAdapter getInstance(Context context) {
        if (dataBaseAdapter == null) {
            dataBaseAdapter = new DataBaseAdapter(context);
        }
        return dataBaseAdapter;
    }

    /**
     * завершение работы с БД, удаление зависимостей.
     */
    public static synchronized void disconnect() {
        if (dataBaseAdapter != null) {
            dataBaseAdapter.close();
            dataBaseAdapter = null;
        }
        dbName = "";
    }

    /**
     * Also records the name in the static dbName, which disconnect resets to an empty string.
     */
    private static String getDBName(Context context) {
        OpenSettings openSettings = new OpenSettings(context);
        dbName = openSettings.getCurrentCity().getEng() + ".db";
        return dbName;
    }

    public void open() {
        // Reopening happens only when no handle exists or it was closed, and the path is derived
        // again each time from the current city.
        if (dataBase == null || !dataBase.isOpen()) {
            String path = context.getDatabasePath(getDBName(context)).getAbsolutePath();
            // The file must already exist.
            dataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public void close() {
        if (dataBase != null) {
            dataBase.close();
        }
    }

    /**
     * The table name is the prefix with the locale appended directly, so locale "en" queries table
     * Routesen; getAllStop builds Stations names the same way.
     */
    public Cursor getAllRoute(String locale) {
        if (dataBase == null || !dataBase.isOpen()) {
            open();
        }
        return dataBase.rawQuery(String.format("select * from %s", "Routes" + locale), null);
    }

    public Cursor getLocales() {
        if (dataBase == null || !dataBase.isOpen()) {
            open();
        }
        return dataBase.rawQuery(String.format("select * from %s", "Locales"), null);
    }

    public Cursor getAllStop(String locale) {
        if (dataBase == null || !dataBase.isOpen()) {
            open();
        }
        return dataBase.rawQuery(String.format("select * from %s", "Stations" + locale), null);
    }

    /**
     * Возвращает путь маршрута в заданном направлении.
     */
    public Cursor getPathByRoute(String guidRoute, int direction) {
        // The route guid is bound as a query argument, while direction is formatted into the text
        // as an integer.
        if (dataBase == null || !dataBase.isOpen()) {
            open();
        }
        String query = String.format("SELECT * FROM %s WHERE %s = ? AND direction = %d",
                "Path",
                "route",
                direction);
        return dataBase.rawQuery(query, new String[]{String.valueOf(guidRoute)});
    }

    /**
     * Возвращает количество записей пути маршрута,
     * где поле direction == 1, без записей с нулевым guid.
     */
    public int getCountOfBackwardStops(String guidRoute) {
        // Counts rows whose direction is 1 and whose guid differs from the constant below; the
        // cursor is closed here before the count is returned.
        if (dataBase == null || !dataBase.isOpen()) {
            open();
        }

        String query = String.format("SELECT * FROM %s WHERE %s = ? AND %s == 1 AND %s != '%s'",
                "Path",
                "route",
                "direction",
                "guid", "00000000-0000-0000-0000-000000000000");
        Cursor obratno = dataBase.rawQuery(query, new String[]{String.valueOf(guidRoute)});
        int result = obratno.getCount();
        obratno.close();
        return result;
    }

}
