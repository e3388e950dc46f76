/*
 * Bottom menu offering edit and delete for a program. convertView finds both text views and gives
 * each a click handler. The handler first dismisses the menu and then calls the matching
 * OnMenuListener method, so the listener runs while the menu is already closing. With no listener
 * set, a tap only closes the menu.
 */
package cn.evmerix.shouyi_android.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.evmerix.base.dialog.BaseNiceBottomDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

class ProgramEditDialog : BaseNiceBottomDialog() {

    private var tvEdit: TextView? = null
    private var tvDelete: TextView? = null

    /**
     * Supplies the host activity to the base class; this is null while the fragment is not
     * attached.
     */
    override fun setContext(): FragmentActivity? {
        return activity
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseNiceBottomDialog?) {
        tvEdit = holder?.getView(R.id.tv_edit)
        tvDelete = holder?.getView(R.id.tv_delete)

        tvEdit?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    mOnMenuListener?.onEdit()
                }
            })
        }

        tvDelete?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    mOnMenuListener?.onDelete()
                }
            })
        }
    }

    override fun isExpanded(): Boolean {
        return false
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_edit_program;
    }

    private var mOnMenuListener: OnMenuListener? = null

    fun setOnMenuListener(listener: OnMenuListener): ProgramEditDialog {
        this.mOnMenuListener = listener
        return this
    }

    interface OnMenuListener {
        fun onEdit()
        fun onDelete()
    }
}
