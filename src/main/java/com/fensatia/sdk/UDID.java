package com.fensatia.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fensatia.log.AdsLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * User UDID, device UID or otherwise any other ID that identifies user in unique way.
 * Note: the ID is written to a file; initialize() writes it in background, then the value is read from the file.
 */
class UDID {
  private static String sID = null;
  private static final String INSTALLATION = "INSTALLATION";
  /**
   * Only VAST has a starting value; counter() on any other type throws NullPointerException while
   * unboxing.
   */
  private static Map<AdType, Integer> adCounters = new HashMap<AdType, Integer>();
  static {
    adCounters.put(AdType.VAST, 0);
  }

  /**
   * Increments and returns the count, so the first call for VAST returns 1.
   */
  public synchronized static int counter(AdType type) {
    int counter = adCounters.get(type) + 1;
    adCounters.put(type, counter);
    return counter;
  }

  /**
   * Compute a sha1 of a string
   *
   * @param s string to compute checksum
   * @return checksum
   * @throws java.io.UnsupportedEncodingException
   * @throws java.security.NoSuchAlgorithmException
   */
  private static String sha1(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    // Uses s.length() as the byte count, which matches the ISO-8859-1 byte length since that
    // charset encodes one byte per char.
    md.update(s.getBytes("iso-8859-1"), 0, s.length());
    byte[] sha1hash = md.digest();
    return convertToHex(sha1hash);
  }

  /**
   * Convert byte array to a hexadecimal string representation
   *
   * @param data byte array to convert to hex string
   * @return hex string
   */
  private static String convertToHex(byte[] data) {
    StringBuilder buf = new StringBuilder();
    for (byte b : data) {
      // Emits the high nibble first, then the low one; e.g. byte 0x3f gives "3f". The loop body
      // runs exactly twice.
      int halfByte = (b >>> 4) & 0x0F;
      int twoHalves = 0;
      do {
        buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
        halfByte = b & 0x0F;
      } while (twoHalves++ < 1);
    }
    return buf.toString();
  }

  /**
   * Initialization of UDID. Cannot be called if current Thread does not have a message queue (because of AsyncTask)
   */
  synchronized public static void initialize(){
    // The file is written here only if a previous run has not already stored an ID.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        File file = new File(FensaTia.getInstance().getFilesDir(), INSTALLATION);
        try {
          synchronized (UDID.class) {
            if (!file.exists()) {
              writeInstallationFile(file, true);
            }
          }
        } catch (Exception e) {
          AdsLog.w("UDID initialization: " + e.getMessage());
        }
        return null;
      }
    }.execute();
  }

  /**
   * Return a unique ID for current user. Creates it if not exists yet.
   */
  synchronized public static String id() {
    // The ID is cached after the first read, so a later rewrite of the file does not change what
    // this returns.
    if (sID == null) {
      File installation = new File(FensaTia.getInstance().getFilesDir(), INSTALLATION);
      try {
        // Written synchronously only if initialize() has not yet produced the file.
        if (!installation.exists()) {
          writeInstallationFile(installation, false);
        }
        sID = readInstallationFile(installation);
      } catch (Exception e) {
        // Any failure to create or read the ID is rethrown unchecked, so callers get no ID without
        // an exception.
        throw new RuntimeException(e);
      }
    }
    return sID;
  }

  /**
   * Just read device id from file
   *
   * @param installation file to read
   * @return device id string
   * @throws java.io.IOException
   */
  private static String readInstallationFile(File installation) throws IOException {
    RandomAccessFile f = new RandomAccessFile(installation, "r");
    // Reads the whole file; the int cast assumes it is under 2 GB, which a 40-character hash
    // easily is.
    byte[] bytes = new byte[(int) f.length()];
    f.readFully(bytes);
    f.close();
    return new String(bytes);
  }

  /**
   * Advertising ID is not retrieved; always returns null.
   */
  private static String getAdvertisingId(){
    return null;
  }

  /**
   * Get default device id
   */
  private static String getDeviceId(){
    String deviceId = null;
    String androidId;
    try {
      Context context = FensaTia.getInstance().getApplicationContext();

      androidId = Settings.Secure.getString(
              context.getContentResolver(), Settings.Secure.ANDROID_ID);
      // Empty IDs and this specific value are both discarded, leaving the other sources to supply
      // one.
      if(TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
        androidId = null;
      }
      deviceId = androidId;

      try {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneId = telephonyManager.getDeviceId();
        // A telephony device ID, when present, takes priority over the Android ID.
        if (phoneId != null) {
          deviceId = phoneId;
        }
      } catch (Exception e) {
        AdsLog.i("Retrieve device id: " + e.getMessage());
      }
    } catch(Exception e) {
      AdsLog.w("Retrieve device id: "+e.getMessage());
    }

    if(deviceId == null){
      // With no hardware ID, a random UUID is used, so the ID only lasts as long as the stored
      // file.
      deviceId = UUID.randomUUID().toString();
    }

    return deviceId;
  }

  /**
   * Generates unique ID of user (useId) and writes it to a file
   *
   * @param installation file to write DUID to
   * @throws java.io.IOException
   */
  static void writeInstallationFile(File installation, boolean advertising) throws IOException {
    String deviceId = null;
    if(advertising){
      deviceId = getAdvertisingId();
    }
    if(deviceId == null){
      deviceId = getDeviceId();
    }
    FileOutputStream out = new FileOutputStream(installation);
    String newId;
    try {
      // Stores the SHA-1 hex of the ID; if hashing fails the raw ID is written instead.
      newId = sha1(deviceId);
    } catch (Exception e) {
      newId = deviceId;
    }
    out.write(newId.getBytes());
    out.close();
  }
}
