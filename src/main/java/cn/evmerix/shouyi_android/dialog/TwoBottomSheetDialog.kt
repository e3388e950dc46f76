/*
 * A bottom sheet with two text options, built by every constructor from the same layout. Each
 * constructor collects the two TextViews into tvList and then attaches click handlers, which
 * report the tapped index and text to the listener. setBottonText and setCheckPos change the rows'
 * text and color by the same index.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.annotation.StyleRes

import cn.evmerix.shouyi_android.R

import com.google.android.material.bottomsheet.BottomSheetDialog

class TwoBottomSheetDialog : BottomSheetDialog {
    var tvList: List<TextView>? = null
    var listener: OnItemClickListener? = null

    constructor(context: Context) : this(context, R.style.BottomSheetDialog)
    constructor(context: Context, @StyleRes theme: Int) : super(context, theme) {
        setContentView(View.inflate(getContext(), R.layout.bottom_two_view, null))
        initConfig()
        initListener()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener) {
        setContentView(View.inflate(getContext(), R.layout.bottom_two_view, null))
        initConfig()
        initListener()
    }

    private fun initConfig() {
        // The list order sets the indices: tvOne is 0 and tvTwo is 1, for clicks, setBottonText
        // and setCheckPos.
        tvList = listOf(
                findViewById(R.id.tvOne),
                findViewById(R.id.tvTwo)
        )
    }

    private fun initListener() {
        for (i in 0 until tvList!!.size) {
            tvList!![i].setOnClickListener {
                // The listener is read at click time, so one set after construction still gets the
                // click, and with none set the tap does nothing.
                listener?.onItemClick(i, tvList!![i].text.toString())
            }
        }
    }

    fun setBottonText(pos: Int?, tx: String?) {
        // A null pos falls back to the first row, and a pos outside 0..1 makes get throw.
        tvList?.get(pos ?: 0)?.text = tx
    }

    //弹出dialog选中这列时字体设置为主题色，其余为黑色
    fun setCheckPos(pos: Int?) {
        for (i in 0 until tvList!!.size) {
            // A null pos leaves both rows black1.
            if (pos != null && i == pos) {
                tvList!![i].setTextColor(context.resources.getColor(R.color.colorPrimary))
            } else {
                tvList!![i].setTextColor(context.resources.getColor(R.color.black1))
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, tx: String)
    }
}
