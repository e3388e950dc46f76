/*
 * Lets the user type a title name and returns it to a listener on confirm. The init block sets the
 * width and a margin of 32 at construction. While typing, a counter shows the current length
 * against 10. Confirm rejects empty text with a toast; otherwise it closes the dialog and passes
 * the text to confirm. Cancel closes the dialog without calling the listener.
 */
package cn.evmerix.shouyi_android.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast

/** 编辑用户头衔名称 */
class EditUserTitleDialog : BaseDialog() {
    private var mOnClickListener: OnClickListener? = null

    init {
        init()
    }

    override fun setLayoutRes(): Int = R.layout.dialog_user_title

    /** 初始化 */
    fun init(): EditUserTitleDialog {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(32)
        return this
    }

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {
        val tvCancel = holder?.getView<TextView>(R.id.tv_cancel)
        val tvYes = holder?.getView<TextView>(R.id.tv_yes)
        val editView = holder?.getView<EditText>(R.id.edit_view)
        val title = holder?.getView<TextView>(R.id.title)
        val tvMaxLength = holder?.getView<TextView>(R.id.tv_max_length)

        // The counter is updated only after the text changes, so it stays at the layout's text
        // until the first edit.
        editView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()
                // The 10 is fixed text; this code sets no input filter, so nothing here stops
                // longer input.
                tvMaxLength?.text = String.format("%s/10", text?.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The dialog is dismissed before confirm runs, and the text passed is never empty.
        tvYes?.setOnClickListener {
            val text = editView?.text?.toString()
            if (TextUtils.isEmpty(text)) {
                toast("请输入内容")
            } else {
                dialog?.dismiss()
                mOnClickListener?.confirm(text)
            }
        }

        // Cancel only closes the dialog; the listener has no cancel callback.
        tvCancel?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    fun setOnClickListener(listener: OnClickListener): EditUserTitleDialog {
        this.mOnClickListener = listener
        return this
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
    }

    interface OnClickListener {
        fun confirm(text: String?)
    }
}
