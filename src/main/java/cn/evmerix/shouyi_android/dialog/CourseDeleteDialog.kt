/*
 * Offers a bottom sheet with a single delete action that is passed to a caller-supplied listener.
 * The caller registers an OnMenuListener through setOnMenuListener before showing the sheet. When
 * the delete view is tapped, the sheet closes and then the listener is told. Without a listener
 * the tap only closes the sheet.
 */
package cn.evmerix.shouyi_android.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.evmerix.base.dialog.BaseNiceBottomDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

/** 课程删除 */
class CourseDeleteDialog : BaseNiceBottomDialog() {
    private var mOnMenuListener: OnMenuListener? = null

    private var tvDelete: TextView? = null

    override fun isExpanded(): Boolean = false

    override fun setLayoutRes(): Int = R.layout.dialog_course_delete

    override fun setContext(): FragmentActivity? = activity

    /**
     * The sheet is dismissed before onDelete runs, so the callback may open another dialog without
     * this one still on screen.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceBottomDialog?) {
        tvDelete = holder?.getView<TextView>(R.id.tv_delete)
        tvDelete?.setOnClickListener {
            dismiss()
            mOnMenuListener?.onDelete()
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    fun setOnMenuListener(listener: OnMenuListener): CourseDeleteDialog {
        this.mOnMenuListener = listener
        return this
    }

    interface OnMenuListener {
        fun onDelete()
    }

}
