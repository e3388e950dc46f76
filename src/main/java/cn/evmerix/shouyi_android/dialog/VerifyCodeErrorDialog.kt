/*
 * A dialog whose confirm button dismisses it. init applies BaseDialog settings and returns this,
 * so a caller can build and configure it in one expression.
 */
package cn.evmerix.shouyi_android.dialog

import android.widget.TextView

import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

class VerifyCodeErrorDialog : BaseDialog() {

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {

        val tvConfirm = holder?.getView<TextView>(R.id.tvConfirm)
        // The safe call skips the handler if the holder or view is null.
        tvConfirm?.setOnClickListener {
            dismiss()
        }
    }

    fun init(): VerifyCodeErrorDialog {
        setOutCancel(true).setWidth(-1).setMargin(48)
        return this
    }

    override fun setLayoutRes(): Int = R.layout.dialog_verify_code_error

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {
    }
}
