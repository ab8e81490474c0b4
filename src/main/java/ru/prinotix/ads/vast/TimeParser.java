/*
 * Converts VAST time codes to milliseconds, with optional hours and an optional three-digit
 * millisecond part. "00:01:30.500" gives 60000 + 30000 + 500 = 90500, and "1:30" reads as minutes
 * and seconds, 90000. Non-matching text throws IllegalArgumentException.
 */
package ru.prinotix.ads.vast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TimeParser {

    public static long parseTime(String time) {
        Pattern p = Pattern.compile("^((\\d{1,2})?:)?(\\d{1,2}):(\\d{1,2}).?(\\d{3,3})?$");
        Matcher m = p.matcher(time);
        if (!m.find()) {
            throw new IllegalArgumentException("Cannot parse time: " + time);
        }
        long result = 0L;
        if (m.group(2) != null) {
            result += Integer.parseInt(m.group(2)) * 60 * 60 * 1000;
        }
        result += Integer.parseInt(m.group(3)) * 60 * 1000;
        result += Integer.parseInt(m.group(4)) * 1000;
        if (m.group(5) != null) {
            result += Integer.parseInt(m.group(5));
        }
        return result;
    }
}
