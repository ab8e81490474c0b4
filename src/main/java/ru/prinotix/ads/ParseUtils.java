/*
 * Converts loosely typed JSON values into int, boolean, long, double or String. A Java null or
 * JSONObject.NULL gives the type's default: 0, false or null. Strings that fail to parse give that
 * same default. Any other type throws ClassCastException.
 */
package ru.prinotix.ads;

import org.json.JSONObject;

class ParseUtils {
    
    public static final int objToInt(Object obj) {
        if (obj == null || obj.equals(JSONObject.NULL)) {
            return 0;
        }
        if (obj instanceof String) {
            try {
                // Needs plain integer text: "3.9" or an out-of-range value fails and gives 0.
                return Integer.parseInt((String)obj);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else if (obj instanceof Number) {
            // Truncates fractions, so the Double 3.9 gives 3.
            return ((Number) obj).intValue();
        } else {
            throw new ClassCastException("Cannot parse int from " + obj.getClass().toString());
        }
    }
    
    public static final boolean objToBoolean(Object obj) {
        if (obj == null || obj.equals(JSONObject.NULL)) {
            return false;
        }
        if (obj instanceof String) {
            String str = (String)obj;
            // Only "true", "yes" and "1" count, ignoring case; "false", "no", "2" and "" all give
            // false.
            return (str.equalsIgnoreCase("true")
                    || str.equalsIgnoreCase("yes")
                    || str.equalsIgnoreCase("1"));
        } else if (obj instanceof Number) {
            // Checks intValue, so the Double 0.5 truncates to 0 and gives false.
            return ((Number) obj).intValue() != 0;
        } else if (obj instanceof Boolean) {
            return (Boolean) obj;
        } else {
            throw new ClassCastException("Cannot parse boolean from " + obj.getClass().toString());
        }
    }
    
    public static final long objToLong(Object obj) {
        if (obj == null || obj.equals(JSONObject.NULL)) {
            return 0L;
        }
        if (obj instanceof String) {
            try {
                // An overflowing string such as "9999999999999999999" fails to parse and gives 0.
                return Long.parseLong((String)obj);
            } catch (NumberFormatException e) {
                return 0L;
            }
        } else if (obj instanceof Number) {
            return ((Number) obj).longValue();
        } else {
            throw new ClassCastException("Cannot parse long from " + obj.getClass().toString());
        }
    }

    public static final double objToDouble(Object obj) {
        if (obj == null || obj.equals(JSONObject.NULL)) {
            return 0.0;
        }
        if (obj instanceof String) {
            try {
                // Accepts forms such as "1e3", which gives 1000.0.
                return Double.parseDouble((String)obj);
            } catch (NumberFormatException e) {
                return 0.0;
            }
        } else if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else {
            throw new ClassCastException("Cannot parse double from " + obj.getClass().toString());
        }
    }

    public static final String objToStr(Object obj) {
        if (obj == null || obj.equals(JSONObject.NULL)) {
            return null;
        }
        if (obj instanceof String) {
            return (String)obj;
        } else if (obj instanceof Number) {
            // Uses the number's own toString, so the Integer 5 gives "5" while the Double 5.0
            // gives "5.0". A Boolean is neither type and throws.
            return ((Number) obj).toString();
        } else {
            throw new ClassCastException("Cannot parse string from " + obj.getClass().toString());
        }
    }

}
