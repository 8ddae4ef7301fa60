/*
 * Date-format helpers: one shared pattern for stored date-times, and a factory that makes a fresh
 * format for any pattern and locale.
 */
package net.caldetra.mea.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Format {
    /** The format of the date-times the app stores. */
    public static final SimpleDateFormat ORIGIN_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static SimpleDateFormat createSimpleDateFormat(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }
}
