/*
 * Shows a bottom sheet built from the home-card layout, with a video entry and a close icon. Click
 * handlers are attached in show() rather than in the constructors. Each click reads the listener
 * property at that moment, so a listener set any time before the tap is still reached. Tapping the
 * video area forwards to OnItemClickListener.onVideoItemClick, and tapping the close icon
 * dismisses the sheet.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StyleRes
import cn.evmerix.shouyi_android.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class HomeCardBottomDialog : BottomSheetDialog {
    var listener: OnItemClickListener? = null
    private lateinit var mContext: Context

    constructor(context: Context) : this(context, R.style.BottomSheetDialog)
    constructor(context: Context, @StyleRes theme: Int) : super(context, theme) {
        setContentView(View.inflate(getContext(), R.layout.bottom_home_card_view, null))
        initConfig()
        mContext = context
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener) {
        setContentView(View.inflate(getContext(), R.layout.bottom_home_card_view, null))
        initConfig()
    }

    private fun initListener() {
        // The non-null assertion throws if the inflated layout has no view with this id.
        findViewById<FrameLayout>(R.id.flVideo)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onVideoItemClick()
            }
        })

        findViewById<ImageView>(R.id.imClose)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    private fun initConfig() {

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Handlers are wired here, once the content view set in the constructor exists.
     */
    override fun show() {
        initListener()
        super.show()
    }

    interface OnItemClickListener {
        fun onVideoItemClick()
    }
}
