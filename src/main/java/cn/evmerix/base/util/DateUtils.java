/*
 * Formats epoch milliseconds with fixed patterns in the default locale and time zone, and parses
 * text with a caller's pattern.
 */
package cn.evmerix.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps as dates, and parses date strings.
 */
public class DateUtils {

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDataTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatDataTimeWithSS(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date string2Date(String text, String pattern) {
        try {
            // parse reads from the start of the text and can stop before its end, so trailing
            // characters do not cause a null result.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(long millis, String pattern) {
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
