/*
 * Static helpers shared by the SDK: reading optional JSONObject values with a fallback, joining
 * strings, reading a stream into text, turning a W3C-style or epoch-millisecond timestamp into a
 * Date, and percent-escaping non-ASCII bytes.
 */
package com.norlenia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static final String CHAR_SET = "ISO-8859-1";

	private static final String TAG = "NORLENIA:Utils";


    /**
     * Masking with 0xf drops the sign extension. So (byte)0xC3, which is -61, gives 'c' from its
     * upper half and '3' from its lower half.
     */
    private static String byteToHex(byte bt) {
        char[] hex = {'0', '1', '2', '3','4','5','6','7','8','9','a','b','c','d','e','f'};
        char[] t = new char[2];
        t[0] = hex[(bt >> 4) & 0xf];
        t[1] = hex[bt  & 0xf];
        return new String(t);
    }

	/**
	 * Returns null for a null or empty collection, skips null elements and joins the rest with
	 * commas. [a, null, b] gives "a,b", and a collection holding only nulls gives an empty string.
	 */
	public static String collectionToString(Collection<String> col) {
		if (col == null || col.isEmpty()) return null;
		StringBuilder sb = new StringBuilder();
		boolean not_first = false;
		for (String msg : col) {
			if (msg == null) continue;
			if (not_first) {
				sb.append(",");
			} else {
				not_first = true;
			}
			sb.append(msg);
		}		
		return sb.toString();
	}	
	
	public static Boolean extractBoolean(JSONObject json, String name, Boolean defaultValue) {
		return extractValue(json, name, defaultValue);
	}
	
	/**
	 * A missing key, or a value that getLong cannot turn into a number, yields defaultValue.
	 */
	public static Long extractLong(JSONObject json, String name, Long defaultValue) {
		try {
			if(json.has(name)) {
				return json.getLong(name);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static String extractString(JSONObject json, String name, String defaultValue) {
		return extractValue(json, name, defaultValue);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Object> T extractValue(JSONObject json, String name, T defaultValue) {
		T result = defaultValue;
		try {
			if(json.has(name)) {
				result = (T) json.get(name);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * Every line, the last one included, ends with a newline in the result. The reader uses the
	 * platform default charset, and the stream is left open for the caller to close.
	 */
	public static String getStreamContent(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Normalises the trailing offset to the +HHMM form. A string ending +0200 returns +0200, one
	 * ending +02:00 returns +02 followed by 00, and anything else returns an empty string.
	 */
	private static String getTimeZone(String str) {
		int strlen = str.length() - 1;
		String returnStr;
		if ((str.charAt(strlen - 4) == '+') || (str.charAt(strlen - 4) == '-')) {
			returnStr = str.substring(strlen - 4);
		} else if (((str.charAt(strlen - 5) == '+') || (str.charAt(strlen - 5) == '-')) && (str.charAt(strlen - 2) == ':')) {
			returnStr = str.substring(strlen - 5, strlen - 2) + str.substring(strlen - 1);
		} else {
			returnStr = "";
		}
		return returnStr;
	}
	
	/**
	 * Tries the input as epoch milliseconds first. Otherwise it parses to minute precision,
	 * formats that back, appends the normalised offset and parses again with the zone-aware
	 * pattern. Any failure, null input included, gives the current time.
	 */
	public static Date parseW3Cdate(String str) {
		Date date;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
		try {
			date = new Date(Long.parseLong(str));
		} catch (Exception parseEx) {
			try {
				date = sdf2.parse(sdf1.format(sdf1.parse(str)) + getTimeZone(str));
			} catch (Exception e) {
				date = new Date();
			}
		}
		return date;
	}
	
	/**
	 * Bytes of the default-charset encoding that have the high bit set become % plus two hex
	 * digits; all other bytes are copied as characters. So é in UTF-8 becomes %c3%a9, while spaces
	 * and other ASCII characters stay as they are.
	 */
	public static String toWebSafe(String text) {
		try {
			byte[] bytes = text.getBytes();
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				if ((b & (1 << 7)) > 0) {
					sb.append("%").append(byteToHex(b));
				} else {
					sb.append((char) b);
				}
			}
			String t = sb.toString();
			return new String(t.getBytes(), CHAR_SET);
		} catch (UnsupportedEncodingException e) {
		}
		return null;		
	}

}
