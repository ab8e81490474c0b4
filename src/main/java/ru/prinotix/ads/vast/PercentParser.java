/*
 * Turns a skip offset such as "25%" into 25.0f; only one to three digits followed by % are
 * accepted, and anything else throws IllegalArgumentException out of Linear.fromXml.
 */
package ru.prinotix.ads.vast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PercentParser {

    public static float parsePercent(String percent) {
        Pattern p = Pattern.compile("^(\\d{1,3})%$");
        Matcher m = p.matcher(percent);
        if (!m.find()) {
            throw new IllegalArgumentException("Cannot parse percent: " + percent);
        }
        return Float.parseFloat(m.group(1));
    }
}
