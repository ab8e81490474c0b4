package ru.prinotix.ads;

/**
 * Ads table in the database. Maps request hash code to stored
 * response.
 */
final class AdsCacheDatabaseAdsTable {
    /**
     * These names must match the literal strings used in AdsCacheDatabase's SQL and ContentValues.
     */
    private static final String TABLE_NAME = "ads";
    private static final String COLUMN_KEY = "key";

    /**
     * String containing stored response
     */
    private static final String COLUMN_RESPONSE_STRING = "response";

    /**
     * Time when response is received
     */
    private static final String COLUMN_DATE_RECIEVED = "date";

    final AdsCacheDatabase database;

    /**
     * The constructor is private and nothing in this class creates an instance.
     */
    private AdsCacheDatabaseAdsTable(AdsCacheDatabase database) {
        this.database = database;
    }
}
