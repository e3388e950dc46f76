/*
 * Asks the user to confirm deleting a comment and reports the answer through an OnItemListener.
 * The buttons are wired in convertView, while bindView stays empty. Both buttons close the dialog
 * first and only then call yes or cancel, so no answer is lost when the listener is missing.
 */
package cn.evmerix.shouyi_android.dialog

import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

/** 删除评论 */
class DeleteCommentDialog : BaseDialog() {
    private var mOnItemListener: OnItemListener? = null

    override fun setLayoutRes(): Int = R.layout.dialog_delete_comment

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {}

    /**
     * Dismisses through the passed dialog, then notifies the listener if one is set.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        val tvYes = holder?.getView<TextView>(R.id.tv_yes)
        val tvCancel = holder?.getView<TextView>(R.id.tv_cancel)

        tvYes?.setOnClickListener {
            dialog?.dismiss()
            mOnItemListener?.yes()
        }
        tvCancel?.setOnClickListener {
            dialog?.dismiss()
            mOnItemListener?.cancel()
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    fun setOnItemListener(listener: OnItemListener): DeleteCommentDialog {
        this.mOnItemListener = listener
        return this
    }

    interface OnItemListener {
        fun yes()
        fun cancel()
    }

}
