/*
 * Shows a single text field for editing a ratio and returns the typed text to a listener. The
 * title, hint, content, input type and maximum length are stored by the setters and applied in
 * bindView, so the setters must be called before the views are bound. The init block applies the
 * width and margin at construction. Confirm rejects empty input with a toast; otherwise it hides
 * the keyboard and passes the text. Neither button dismisses the dialog itself, because each
 * callback receives the dialog so the listener can close it.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.base.util.InputManager
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast

/** 修改比例的dialog */
class EditRatioDialog : BaseDialog() {
    private var mTitle: String? = null
    private var mHint: String? = null //显示的提示文字
    private var mContent: String? = null //显示的内容
    /**
     * When left null, bindView falls back to EditorInfo.TYPE_CLASS_TEXT.
     */
    private var mInputType: Int? = null //输入类型-默认：单行
    /**
     * When null, bindView falls back to 6 as well.
     */
    private var mMaxLength: Int? = 6 //最大长度-默认：6
    private var mOnListener: OnListener? = null

    /**
     * Running init() at construction means callers need not chain it.
     */
    init {
        init()
    }

    override fun setLayoutRes(): Int = R.layout.dialog_edit_ratio

    /** 初始化 */
    fun init(): EditRatioDialog {
        setOutCancel(true).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(45)
        return this
    }

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {
        val tvCancel = holder?.getView<TextView>(R.id.tv_cancel)
        val tvYes = holder?.getView<TextView>(R.id.tv_yes)
        val editView = holder?.getView<EditText>(R.id.edit_view)
        val title = holder?.getView<TextView>(R.id.title)
        // The hint and content are only applied when non-empty, so the layout's own values stay
        // otherwise.
        if (!TextUtils.isEmpty(mHint)) {
            editView?.hint = mHint
        }
        if (!TextUtils.isEmpty(mContent)) {
            editView?.setText(mContent)
        }
        editView?.inputType = mInputType ?: EditorInfo.TYPE_CLASS_TEXT
        title?.text = mTitle

        // Clearing FLAG_ALT_FOCUSABLE_IM on the window lets the soft keyboard show for this
        // dialog.
        this.dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        editView?.isFocusableInTouchMode = true
        // This replaces any filters the layout set, so the length limit comes only from
        // mMaxLength.
        editView?.filters = arrayOf(InputFilter.LengthFilter((mMaxLength ?: 6)))
        editView?.requestFocus()
        // The keyboard is requested 100 ms after requestFocus, giving the window time to be shown
        // first.
        Handler().postDelayed({
            val inputManager = editView?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editView, 0)
        }, 100)

        // Empty text only shows a toast and leaves the dialog open.
        tvYes?.setOnClickListener {
            if (TextUtils.isEmpty(editView?.text.toString())) {
                toast("请输入内容")
            } else {
                InputManager.getInstances(editView?.context).hideSoftInput(editView)
                mOnListener?.onConfirmButton(this,
                        if (TextUtils.isEmpty(editView?.text.toString())) editView?.hint?.toString() ?: ""
                        else editView?.text.toString())
            }
        }

        // Cancel passes an empty string and leaves both dismissing and hiding the keyboard to the
        // listener.
        tvCancel?.setOnClickListener {
            mOnListener?.onCancelButton(this, "")
        }
    }

    /** 设置标题 */
    fun setTitle(title: String?): EditRatioDialog? {
        this.mTitle = title
        return this
    }

    /** 设置输入提示文字 */
    fun setHint(hint: String?): EditRatioDialog? {
        this.mHint = hint
        return this
    }

    /** 设置显示的内容 */
    fun setContent(content: String): EditRatioDialog? {
        this.mContent = content
        return this
    }

    /** 设置输入类型 */
    fun setInputType(intPutType: Int): EditRatioDialog? {
        this.mInputType = intPutType
        return this
    }

    /** 设置输入长度 */
    fun setMaxLength(maxLength: Int): EditRatioDialog? {
        this.mMaxLength = maxLength
        return this
    }

    fun setListener(onListener: OnListener): EditRatioDialog? {
        this.mOnListener = onListener
        return this
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
    }

    interface OnListener {
        fun onCancelButton(dialog: BaseDialog, content: String)

        fun onConfirmButton(dialog: BaseDialog, content: String)
    }
}
