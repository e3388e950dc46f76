/*
 * Formats counts and durations for display and guards against double taps; the last-tap time is
 * one value shared by all callers.
 */
package cn.evmerix.shouyi_android.help

import java.text.DecimalFormat

object NumberHelper {

    /**
     * One decimal with DecimalFormat's default half-even rounding: 12345 gives "1.2万".
     */
    private val df = DecimalFormat("0.0")
    private var lastClickTime = 0L

    /**
     * 数量显示，10000 及以上显示为 "1.2万"
     */
    fun sum(n: Int): String {
        return if (n >= 10000) {
            df.format(n / 10000.0) + "万"
        } else {
            n.toString()
        }
    }

    /**
     * @param duration 毫秒数，显示为 "mm:ss"，满一小时显示为 "HH:mm:ss"
     */
    fun getShowVideoDuration(duration: Int): String {
        // Integer division drops the milliseconds: 3725999 gives 3725 s, shown as "01:02:05".
        val seconds = duration / 1000
        val hour = seconds / 3600
        val minute = seconds % 3600 / 60
        val second = seconds % 60
        return if (hour > 0) {
            String.format("%02d:%02d:%02d", hour, minute, second)
        } else {
            String.format("%02d:%02d", minute, second)
        }
    }

    /**
     * 距上次点击不足 interval 毫秒时返回 true
     */
    fun isDoubleClick(interval: Int): Boolean {
        val now = System.currentTimeMillis()
        // A rejected tap leaves lastClickTime unchanged, so only accepted taps restart the
        // interval.
        if (now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }
}
