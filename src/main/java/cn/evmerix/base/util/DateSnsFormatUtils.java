/*
 * Picks a relative label from the gap between now and the date, checked from the smallest gap
 * upward; calendar days decide between hours, yesterday and a full date.
 */
package cn.evmerix.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relative times for posts and comments: 刚刚, n分钟前, n小时前 (today), 昨天 HH:mm, then the date.
 */
public class DateSnsFormatUtils {

    public static String getTimestampString(Date date) {
        // A future date gives a negative gap, which falls into the first branch and reads 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division truncates: 150 000 ms gives 2分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        // Only on the same calendar day; a date three hours ago but before midnight goes on to the
        // yesterday check.
        if (isSameDay(now, then)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Moves now back one day, so the same-day check now compares against yesterday.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(now, then)) {
            return new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
