/*
 * A Material bottom sheet whose three constructors all inflate bottom_share_view as its content;
 * the one-argument constructor gets there through the two-argument one. After inflation, each
 * constructor calls initConfig. Each call to show runs initListener before the sheet appears.
 * Callers can supply an OnItemClickListener for the cancel and confirm actions.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.annotation.StyleRes

import cn.evmerix.shouyi_android.R

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 分享底部弹出
 */
class ShareBottomSheetDialog : BottomSheetDialog {
    /**
     * Null until setOnItemClickListener assigns it. It is public, so callers can also set it
     * directly.
     */
    var listener: OnItemClickListener? = null
    /**
     * 分享点击的接口
     */
    interface OnItemClickListener {
        fun onCancelItemClick()
        fun onOnConfirmItemClick()
    }




    /**
     * 监听
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {

        this.listener = listener
    }





    /**
     * Falls back to the R.style.BottomSheetDialog theme and reaches the inflation through the
     * two-argument constructor.
     */
    constructor(context: Context) : this(context, R.style.BottomSheetDialog)
    constructor(context: Context, @StyleRes theme: Int) : super(context, theme) {
        setContentView(View.inflate(this.context, R.layout.bottom_share_view, null))
        initConfig()
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener) {
        setContentView(View.inflate(this.context, R.layout.bottom_share_view, null))
        initConfig()
    }
    /**
     * initListener runs before super.show() every time, so it runs again each time the same dialog
     * is reopened.
     */
    override fun show() {
        initListener()
        super.show()
    }

    private fun initConfig() {

    }

    private fun initListener() {

    }
}
