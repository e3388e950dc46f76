/*
 * Dialog that offers a month option and a day option. Unlike the other pickers here, taps do not
 * dismiss the dialog. Each tap calls OnListener with the dialog passed to convertView, so the
 * listener decides whether to close it. init() sets cancel on outside touch, full width and a
 * margin of 36.
 */
package cn.evmerix.shouyi_android.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

class SelectDateTypeDialog : BaseDialog() {


    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {


    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        val tvMonth: TextView? = holder?.getView(R.id.tv_month)
        val tvDay: TextView? = holder?.getView(R.id.tv_day)

        tvMonth?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If no listener was set before the tap, nothing happens and the dialog stays
                    // open.
                    mOnListener?.onMonth(dialog)
                }
            })
        }

        tvDay?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mOnListener?.onDay(dialog)
                }
            })
        }


    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_select_date_type;
    }

    private var mOnListener: OnListener? = null

    fun init(): SelectDateTypeDialog {
        setOutCancel(true)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setMargin(36)
        return this
    }

    fun setOnListener(listener: OnListener): SelectDateTypeDialog {
        this.mOnListener = listener
        return this
    }

    interface OnListener {
        fun onMonth(dialog: BaseDialog?)
        fun onDay(dialog: BaseDialog?)
    }
}
