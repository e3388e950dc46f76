/*
 * Extension helpers that give activities, fragments and views short calls for showing a toast
 * through ToastHelper, reading string-array resources, reading an EditText's text, turning a
 * millisecond count into an "HH:mm:ss" clock string and colouring a SwipeRefreshLayout spinner.
 * The fragment versions reach the same things through the fragment's resources or host activity,
 * so they need the fragment to be attached.
 */
package cn.evmerix.shouyi_android

import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.annotation.ArrayRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.evmerix.base.util.ToastHelper

/**
 * @param content 要显示的内容
 */
fun FragmentActivity.toast(content: String?) {
    ToastHelper.ShowToast(content, this)
}

fun AppCompatActivity.toast(content: String?) {
    ToastHelper.ShowToast(content, this)
}

fun Fragment.toast(content: String?) {
    // Passes the host activity, which Fragment returns as null when the fragment is not attached.
    ToastHelper.ShowToast(content, activity)
}

fun FragmentActivity.getStringArray(@ArrayRes arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

fun Fragment.getStringArray(@ArrayRes arrayStringID: Int): Array<String> {
    return resources.getStringArray(arrayStringID)
}

fun FragmentActivity.getEditString(editText: EditText): String {
    return editText.text.toString()
}

fun Fragment.getEditString(editText: EditText): String {
    return editText.text.toString()
}

/**
 * @param date 毫秒数
 */
fun FragmentActivity.formatTime(date: Long): String {
    // Hours are taken modulo one day (86,400,000 ms), so the clock wraps at 24: 90,000,000 ms (25
    // h) gives "01:00:00". Values under 10 get a leading zero.
    val hour = if (date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) == 0L) {
        "00"
    } else if (date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) < 10) {
        "0" + date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
    } else {
        (date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)).toString()
    }

    // Worked example for 3,723,000 ms: hour 3,723,000 / 3,600,000 = 1 gives "01"; minute
    // (3,723,000 % 3,600,000) / 60,000 = 2 gives "02"; second (123,000 % 60,000) / 1000 = 3 gives
    // "03"; result "01:02:03".
    val minute = if ((date % (1000 * 60 * 60) / (1000 * 60)) == 0L) {
        "00"
    } else if (date % (1000 * 60 * 60) / (1000 * 60) < 10) {
        "0" + date % (1000 * 60 * 60) / (1000 * 60)
    } else {
        (date % (1000 * 60 * 60) / (1000 * 60)).toString()
    }

    val second = if (date % (1000 * 60) / 1000 != 0L) {
        if (date % (1000 * 60) / 1000 < 10) {
            "0" + date % (1000 * 60) / 1000
        } else {
            (date % (1000 * 60) / 1000).toString()
        }
    } else {
        "00"
    }

    return String.format("%s:%s:%s", hour, minute, second)
}

/**
 * @param date 毫秒数
 */
fun View.time(date: Long): String {
    // Same arithmetic as FragmentActivity.formatTime, so the two give identical strings for any
    // input; a change to one format needs the same change here.
    val hour = if (date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) == 0L) {
        "00"
    } else if (date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) < 10) {
        "0" + date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
    } else {
        (date % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)).toString()
    }

    val minute = if ((date % (1000 * 60 * 60) / (1000 * 60)) == 0L) {
        "00"
    } else if (date % (1000 * 60 * 60) / (1000 * 60) < 10) {
        "0" + date % (1000 * 60 * 60) / (1000 * 60)
    } else {
        (date % (1000 * 60 * 60) / (1000 * 60)).toString()
    }

    val second = if (date % (1000 * 60) / 1000 != 0L) {
        if (date % (1000 * 60) / 1000 < 10) {
            "0" + date % (1000 * 60) / 1000
        } else {
            (date % (1000 * 60) / 1000).toString()
        }
    } else {
        "00"
    }

    return String.format("%s:%s:%s", hour, minute, second)
}

/**
 * 设置刷新控件的样式
 * @param refreshLayout 刷新控件
 */
fun FragmentActivity.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // The spinner cycles through these colours in order, starting with the app's primary colour.
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN)
}

/**
 * 设置刷新控件的样式
 * @param refreshLayout 刷新控件
 */
fun Fragment.setRefreshLayoutStyle(refreshLayout: SwipeRefreshLayout) {
    // Must be called while the fragment is attached; otherwise this throws.
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireActivity(),
            R.color.colorPrimary), Color.RED, Color.BLUE, Color.GREEN)
}
