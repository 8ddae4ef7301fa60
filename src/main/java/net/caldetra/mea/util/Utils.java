/*
 * Static helpers for text, units and dates used by the screens.
 */
package net.caldetra.mea.util;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.caldetra.mea.constants.Format;

public class Utils {
    /** The placeholder that the app's texts use for a value. */
    public static final String TEXT_PLACEHOLDER = "%@";

    public static boolean hasContent(String text) {
        // Text made only of whitespace counts as empty, so "  " gives false.
        return text != null && !text.trim().isEmpty();
    }

    /** HTML to text with its links kept as URL spans. */
    public static Spanned prepareContent(String html) {
        // Null becomes empty text; legacy mode separates block elements with blank lines.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static float convertDpToPixel(float dp) {
        // Uses the system display density rather than an activity's; for example, 16 dp at density
        // 2.0 gives 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Puts the replacement, e.g. a Java format placeholder, in place of the text's own placeholder. */
    public static String replaceInFormat(String text, String replacement) {
        // Replaces every occurrence, so "Hi %@" with "%s" gives "Hi %s"; a null replacement
        // throws.
        return text.replace(TEXT_PLACEHOLDER, replacement);
    }

    /**
     * For a date-time in Format.ORIGIN_DATE_TIME_FORMAT: only the time when it is today, else the
     * date, followed by the time when withTimeForOtherDays is set. Unparsable text is returned as it is.
     */
    public static String changeTimeformatForToday(String originDateTime, boolean withTimeForOtherDays) {
        try {
            Date date = Format.ORIGIN_DATE_TIME_FORMAT.parse(originDateTime);
            // Decides whether the date is today by formatting both it and now as dd.MM.yyyy in the
            // default time zone and comparing the texts. A stored time of today at 14:05 gives
            // 14:05, and an earlier day gives its dd.MM.yyyy text, followed by ", 14:05" when
            // withTimeForOtherDays is set.
            SimpleDateFormat dayFormat = Format.createSimpleDateFormat("dd.MM.yyyy", Locale.US);
            String day = dayFormat.format(date);
            String time = Format.createSimpleDateFormat("HH:mm", Locale.US).format(date);
            if (day.equals(dayFormat.format(new Date()))) {
                return time;
            }
            return withTimeForOtherDays ? day + ", " + time : day;
        } catch (ParseException e) {
            return originDateTime;
        }
    }
}
