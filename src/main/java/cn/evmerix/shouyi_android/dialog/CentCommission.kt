/*
 * Shows a commission notice whose yes button only closes it, and callers must chain init()
 * themselves, since no init block here applies the width and margin.
 */
package cn.evmerix.shouyi_android.dialog

import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

/** 佣金提示 */
class CentCommission : BaseDialog() {
    override fun setLayoutRes(): Int = R.layout.dialog_cent_commission

    /**
     * The listener only dismisses and reports nothing, so the dialog carries no result back to its
     * caller.
     */
    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {
        val tvYes = holder?.getView<TextView>(R.id.tv_yes)
        tvYes?.setOnClickListener {
            dismiss()
        }
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
    }

    /**
     * Returns this so the configuration can be chained onto construction.
     */
    fun init(): CentCommission {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45)
        return this
    }
}
