/*
 * Keeps HTTP cookies for ad requests in memory, grouped first by domain and then by cookie name.
 * Each cookie is a map that holds its own value under its name, plus its lowercased attributes.
 * storeCookies parses the Set-Cookie headers of a response into that map and writes the whole map
 * to a file. setCookies reads the map back to build the Cookie header of an outgoing request,
 * sending only cookies whose path matches and which have not expired. The single enum instance
 * loads the saved map when it is created, and both public methods synchronize on it.
 */
package ru.prinotix.ads;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

enum HttpCookieManager {
    INSTANCE;

    public static HttpCookieManager getInstance() {
        return INSTANCE;
    }

    /**
     * The parser built from this pattern uses Locale.US, so English day and month names parse
     * whatever the device locale is.
     */
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    private static final String SET_COOKIE = "Set-Cookie";

    private static final String SET_COOKIE_SEPARATOR = "; ";

    private static final String COOKIE_VALUE_DELIMITER = ";";

    private static final String COOKIE = "Cookie";

    private static final char NAME_VALUE_SEPARATOR = '=';

    private static final char DOT = '.';

    private static final String PATH = "path";

    private static final String EXPIRES = "expires";

    /**
     * Maps domain to cookie name to a map of the cookie's own value and its attributes. The whole
     * structure is serialized as one object, so it must stay HashMaps of Strings.
     */
    private HashMap<String, HashMap<String, HashMap<String, String>>> store;

    /**
     * Reached only through isNotExpired, which runs only inside the synchronized setCookies.
     * SimpleDateFormat keeps state between parses, so it must not be used outside that lock.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Runs once, when the enum is first used. store and dateFormat are set before restore, so a
     * missing or unreadable file leaves an empty map. At that point restore already needs
     * AdsManager.getInstance() to supply a files directory.
     */
    HttpCookieManager() {
        store = new HashMap<String, HashMap<String, HashMap<String, String>>>();
        dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        restore();
    }

    /**
     * Joins entries as name=value pairs separated by "; ", with no trailing separator. Order
     * follows HashMap iteration, so the result is only used for the log line.
     */
    private String hashMapToString(HashMap<String, String> map) {
        StringBuilder retval = new StringBuilder();
        Iterator<String> it = map.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            retval.append(key).append(NAME_VALUE_SEPARATOR).append(map.get(key));
            if (it.hasNext())
                retval.append(SET_COOKIE_SEPARATOR);
        }
        return retval.toString();
    }

    public synchronized void storeCookies(HttpURLConnection connection) {
        URL url = connection.getURL();
        String domain = getDomainFromHost(url.getHost());
        HashMap<String, HashMap<String, String>> domainStore;
        if (store.containsKey(domain)) {
            domainStore = store.get(domain);
        }
        else {
            domainStore = new HashMap<String, HashMap<String, String>>();
            store.put(domain, domainStore);
        }

        // On HttpURLConnection, header index 0 is the status line, whose key is null. Scanning
        // therefore starts at 1 and stops at the first null key, which marks the end of the
        // headers.
        for (int i = 1; ; i++) {
            String headerName = connection.getHeaderFieldKey(i);
            if (headerName == null)
                break;
            // Matched ignoring case. Each Set-Cookie header becomes a new cookie map, and a later
            // cookie with the same name replaces the earlier one in this domain.
            if (headerName.equalsIgnoreCase(SET_COOKIE)) {
                HashMap<String, String> cookie = new HashMap<String, String>();
                StringTokenizer st = new StringTokenizer(connection.getHeaderField(i), COOKIE_VALUE_DELIMITER);
                // the specification dictates that the first name/value pair
                // in the string is the cookie name and value, so let's handle
                // them as a special case:

                if (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c". The
                    // name keeps its case and is not trimmed.
                    String name = token.substring(0, token.indexOf(NAME_VALUE_SEPARATOR));
                    String value = token.substring(token.indexOf(NAME_VALUE_SEPARATOR) + 1, token.length());
                    // The cookie value sits in the same map as its attributes, under the cookie's
                    // own name, which is how setCookies finds it later.
                    domainStore.put(name, cookie);
                    cookie.put(name, value);
                }
                while (st.hasMoreTokens()) {
                    String token = st.nextToken().trim();
                    // Flag attributes such as HttpOnly or Secure carry no value and are not kept.
                    if (token.indexOf(NAME_VALUE_SEPARATOR) < 0) {
                        continue;
                    }
                    // Attribute names are lowercased so that "Path" or "EXPIRES" land under the
                    // PATH and EXPIRES keys. For example, " Path=/ads" is trimmed and stored with
                    // key path and value /ads.
                    cookie.put(token.substring(0, token.indexOf(NAME_VALUE_SEPARATOR)).toLowerCase(Locale.US),
                            token.substring(token.indexOf(NAME_VALUE_SEPARATOR) + 1, token.length()));
                }
                AdsLog.v("Recieved cookie: " + hashMapToString(cookie));
            }
        }
        // The full store, every domain included, is rewritten to the file after each response,
        // even when no Set-Cookie header was present.
        save();
    }

    /**
     * Nothing is set when the domain has no entry. When an entry exists but no cookie passes the
     * checks, the header is an empty string. Like any setRequestProperty call, this must come
     * before the connection sends its request.
     */
    public synchronized void setCookies(HttpURLConnection connection) {
        URL url = connection.getURL();
        // Uses the same first-label stripping as storeCookies, so cookies received from
        // ads.example.com are also sent to cdn.example.com.
        String domain = getDomainFromHost(url.getHost());
        String path = url.getPath();

        HashMap<String, HashMap<String, String>> domainStore = store.get(domain);
        if (domainStore != null) {
            StringBuffer cookieStringBuffer = new StringBuffer();

            Iterator<String> cookieNames = domainStore.keySet().iterator();
            while (cookieNames.hasNext()) {
                String cookieName = cookieNames.next();
                HashMap<String, String> cookie = domainStore.get(cookieName);
                // check cookie to ensure path matches and cookie is not expired
                // if all is cool, add cookie to header string
                if (comparePaths(cookie.get(PATH), path)
                        && isNotExpired(cookie.get(EXPIRES))) {
                    cookieStringBuffer.append(cookieName);
                    cookieStringBuffer.append("=");
                    // Reads the value stored beside the attributes under the cookie's own name.
                    cookieStringBuffer.append(cookie.get(cookieName));
                    if (cookieNames.hasNext())
                        cookieStringBuffer.append(SET_COOKIE_SEPARATOR);
                }
            }
            String cookieString = cookieStringBuffer.toString();
            connection.setRequestProperty(COOKIE, cookieString);
            AdsLog.v("Setting cookie: " + cookieString);
        }
    }

    // strips the first label when the host has more than one dot
    private String getDomainFromHost(String host) {
        // For example, "ads.example.com" gives "example.com" and "a.b.example.com" gives
        // "b.example.com". "example.com" comes back unchanged, and so does "localhost", where both
        // indexes are -1.
        if (host.indexOf(DOT) != host.lastIndexOf(DOT)) {
            return host.substring(host.indexOf(DOT) + 1);
        } else {
            return host;
        }
    }

    /**
     * A cookie without an expires attribute is always sent. One whose expiry equals the current
     * instant is still sent, since only a strictly later now fails the check.
     */
    private boolean isNotExpired(String cookieExpires) {
        if (cookieExpires != null) {
            Date now = new Date();
            try {
                // "09-Jun-2031" and "09 Jun 2031" are both read. An expiry that cannot be parsed
                // counts as expired, so that cookie is never sent.
                if (now.compareTo(dateFormat.parse(cookieExpires.replace('-', ' '))) > 0)
                    return false;
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // cookies with no path or path "/" match all paths
    private boolean comparePaths(String cookiePath, String targetPath) {
        return cookiePath == null || cookiePath.equals("/") ||
                targetPath.regionMatches(0, cookiePath, 0, cookiePath.length());
    }

    private File getStorageFile() {
        return new File(AdsManager.getInstance().getFilesDir(), "prinotix_cookies.data");
    }

    /**
     * Replaces the file with the serialized store. A failure is only logged, and the in-memory
     * store is kept as it is.
     */
    private void save() {
        ObjectOutputStream out = null;
        OutputStream bufferedOut = null;
        try {
            bufferedOut = new BufferedOutputStream(new FileOutputStream(getStorageFile()));
            out = new ObjectOutputStream(bufferedOut);
            out.writeObject(store);
        } catch (IOException e) {
            AdsLog.e("Cannot save ad request cookies", e);
        } finally {
            try {
                if (bufferedOut != null)
                    bufferedOut.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void restore() {
        ObjectInputStream in = null;
        InputStream bufferedIn = null;

        File storageFile = getStorageFile();
        if (storageFile.exists()) {
            try {
                bufferedIn = new BufferedInputStream(new FileInputStream(storageFile));
                in = new ObjectInputStream(bufferedIn);
                store = (HashMap<String, HashMap<String, HashMap<String, String>>>) in.readObject();
            } catch (Exception e) {
                AdsLog.e("Cannot restore ad request cookies", e);
            } finally {
                try {
                    bufferedIn.close();
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
