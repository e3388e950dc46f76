/*
 * Shows a bottom sheet holding a calendar picker and reports the picked day as a text date. Every
 * constructor inflates the same layout and then sets up the picker and the confirm button, in that
 * order, because both steps look up views from that content. A tap on confirm formats the picked
 * year, month and day and passes the result to the listener, if one is set. The sheet stays open
 * after confirm, so closing it is up to the caller.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StyleRes
import cn.evmerix.shouyi_android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.bottom_date_view.*

/** 底部显示的时间选择 */
class DateBottomSheetDialog : BottomSheetDialog {
    var listener: OnItemClickListener? = null

    // Delegates with the app's BottomSheetDialog style, so the layout and setup run once, in the
    // themed constructor.
    constructor(context: Context) : this(context, R.style.BottomSheetDialog)

    constructor(context: Context, @StyleRes theme: Int) : super(context, theme) {
        setContentView(View.inflate(getContext(), R.layout.bottom_date_view, null))
        initConfig()
        initListener()
    }

    // This constructor cannot delegate to the themed one, so it repeats the inflate and setup
    // steps itself.
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener)
            : super(context, cancelable, cancelListener) {
        setContentView(View.inflate(getContext(), R.layout.bottom_date_view, null))
        initConfig()
        initListener()
    }

    // The three defaults are set first and calendarView.init() is called last.
    private fun initConfig() {
        calendarView.setDefaultYear(0)
        calendarView.setDefaultMonth(0)
        calendarView.setDefaultDay(0)
        calendarView.init()
    }

    private fun initListener() {
        // Builds year-month-day, zero-padding month and day below 10, so a picked month of 3 and
        // day of 7 end in "-03-07". Month is read from pickedMonthSway.
        tv_confirm.setOnClickListener {
            if (listener != null) {
                val time = StringBuilder()
                    .append("${calendarView.calendarData.pickedYear}-")
                    .apply {
                        if (calendarView.calendarData.pickedMonthSway < 10) {
                            append("0")
                        }
                    }
                    .append("${calendarView.calendarData.pickedMonthSway}-")
                    .apply {
                        if (calendarView.calendarData.pickedDay < 10) {
                            append("0")
                        }
                    }
                    .append("${calendarView.calendarData.pickedDay}")
                    .toString()
                listener?.onPostiveClick(time)
            }
        }
    }

    // The listener is also a public var, so assigning it directly has the same effect.
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onPostiveClick(date: String)
    }
}
