/*
 * Holds one counter hit (network name and tmsec), its database row id and its retry state, and
 * performs the HTTP request for it. TNSEventSender drives it. saveToDatabase gives it an id,
 * trySend runs in a send task, onFail updates the retry budget and backoff, and deleteFromDatabase
 * removes the row by id.
 */
package ru.prinotix.tns;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

class TNSEvent {
	/**
	 * The backoff starts at 15000 ms and doubles on each failure. With 3 retries the waits are
	 * 30000 ms and then 60000 ms. The third failure leaves no retries, so the event is dropped
	 * after three attempts.
	 */
	private final static long TNS_EVENT_BACKOFF_INITIAL = 60 * 1000 / 4;
	private final static long TNS_EVENT_BACKOFF_INCREASE = 2;
	private final static int TNS_EVENT_MAX_RETRIES = 3;

	private long id;
	private String adNetworkName;
	private String tmsec;

	private static Random randomGenerator = new Random();
	private int retriesLeft;
	private long nextBackoff;
	

	/**
	 * Used for rows read back from the database; restoreFromCursor overwrites these placeholder
	 * fields.
	 */
	TNSEvent() {
		this.id = -1;
		retriesLeft = TNS_EVENT_MAX_RETRIES;
		nextBackoff = TNS_EVENT_BACKOFF_INITIAL;
		this.tmsec = "";
		this.adNetworkName = "";
	}
	
	TNSEvent(String tmsec) {
		this.id = -1;
		retriesLeft = TNS_EVENT_MAX_RETRIES;
		nextBackoff = TNS_EVENT_BACKOFF_INITIAL;
		// Takes the counter's default network name at construction; null becomes an empty string.
		String defaultName = TNSCounter.getInstance().getDefaultAdNetworkName();
		this.adNetworkName = defaultName != null ? defaultName : "";
		this.tmsec = tmsec;		
	}
	
	TNSEvent(String adNetworkName, String tmsec) {
		this.id = -1;
		retriesLeft = TNS_EVENT_MAX_RETRIES;
		nextBackoff = TNS_EVENT_BACKOFF_INITIAL;
		this.adNetworkName = adNetworkName != null ? adNetworkName : "";
		this.tmsec = tmsec;
	}

	String getTmsec() {
		return tmsec;
	}
	
	public String getNetworkName() {
		return adNetworkName;
	}
	
	@Override
	public String toString() {
		return adNetworkName + " " + tmsec;
	}

	void restoreFromCursor(Cursor cursor) {
		id = cursor.getLong(0);
		adNetworkName = cursor.getString(1);
		tmsec = cursor.getString(2);
	}

	void saveToDatabase(SQLiteDatabase database) {
		String insertQuery = String.format("INSERT OR REPLACE INTO %s (%s, %s, %s) VALUES (?, ?, ?)",
				TNSEventTable.TABLE_NAME, TNSEventTable.COLUMN_ID, TNSEventTable.COLUMN_CLIENT_NAME, TNSEventTable.COLUMN_TMSEC);
		SQLiteStatement preparedInsert = database.compileStatement(insertQuery);
		preparedInsert.clearBindings();

		// ID is present only for update queries, otherwise insert
		if (id != -1) {
			preparedInsert.bindLong(1, id);
		}

		preparedInsert.bindString(2, adNetworkName);
		preparedInsert.bindString(3, tmsec);
		// For a new event the unbound id is NULL, so SQLite picks a new row id. executeInsert
		// returns it, and deleteFromDatabase later uses it.
		id = preparedInsert.executeInsert();
	}

	void deleteFromDatabase(SQLiteDatabase database) {
		database.delete(TNSEventTable.TABLE_NAME,
				TNSEventTable.COLUMN_ID + " = " + Long.toString(id), null);
	}

	boolean trySend() {
		try {
			// A random number from 0 to 99,999,999 ends the URL, so repeated sends of the same hit
			// use different URLs.
			final String randomNum = String.valueOf(randomGenerator.nextInt(100000000));
			String androidId;
			try {
				androidId = Settings.Secure.getString(TNSCounter.getInstance().getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				// When the ID cannot be read, or is null, "0" is sent in its place.
				androidId = null;
			}
			String idline = "V13a**"+(androidId == null ? "0" : androidId)+"*R%3E"+TNSCounter.getInstance().getContext().getPackageName()+"*"+adNetworkName;
			// The base URL can be replaced through the "prinotix.tns" system property.
			String url = System.getProperty("prinotix.tns", "http://www.tns-counter.ru/")+idline+"/ru/UTF-8/tmsec=" + tmsec + "/" + randomNum;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
	        connection.setConnectTimeout(15 * 1000);
	        connection.setReadTimeout(15 * 1000);
	        connection.setUseCaches(false);
	        connection.setDoInput(true);
	        connection.setDoOutput(false);
	        int responseCode = connection.getResponseCode();
	        // Only status 200 counts as sent. Any other code, such as 204, or any exception
	        // returns false and uses up a retry.
	        if (responseCode == 200) {
				TNSLog.d("Successfully sent tns event " +this);
				return true;
			} else {
				TNSLog.w("Failed to sent tns event " + this + ". Response code: "+responseCode);				
				return false;
			}
		} catch (Exception e) {
			TNSLog.e("Cannot send tns event", e);
			return false;
		}
	}
	
	void onSuccess() {
		
	}

	void onFail() {
		retriesLeft--;
		nextBackoff *= TNS_EVENT_BACKOFF_INCREASE;
	}

	int getRetriesLeft() {
		return retriesLeft;
	}

	long getNextBackoff() {
		return nextBackoff;
	}
}
