/*
 * Two-choice dialog whose left and right radio buttons, title and optional hint are filled from
 * fields set by chained setters. Those setters only store values, so they must run before
 * convertView reads them; later calls do not change views already built. Choosing either button
 * dismisses the dialog and then reports the side to OnButtonListener. init() applies the
 * presentation: cancel on outside touch, full width and a margin of 24.
 */
package cn.evmerix.shouyi_android.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

class SelectAudioOrSubtitleDialog : BaseDialog() {

    private var mLeftText = ""
    private var mRightText = ""
    private var mTvHint: TextView? = null
    private var rbLeft: RadioButton? = null
    private var rbRight: RadioButton? = null
    private var checkItem = false
    private var tvTitle: TextView? = null
    private var showAudioTip = false
    private var tvAudioTip: TextView? = null
    private var mTitle = ""

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {

    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        rbLeft = holder?.getView(R.id.rb_left)
        rbRight = holder?.getView(R.id.rb_right)
        tvTitle = holder?.getView(R.id.tv_title)
        tvAudioTip = holder?.getView(R.id.tv_audio_tip)
        mTvHint = holder?.getView(R.id.tv_hint)

        rbLeft?.let {
            it.text = mLeftText
        }
        rbRight?.let {
            it.text = mRightText
        }
        tvTitle?.let {
            it.text = mTitle
        }

        // The hint and the audio tip are shown or hidden together by this one flag.
        if (showAudioTip) {
            mTvHint?.let {
                it.visibility = View.VISIBLE
            }
            tvAudioTip?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            mTvHint?.let {
                it.visibility = View.GONE
            }
            tvAudioTip?.let {
                it.visibility = View.GONE
            }
        }

        rbLeft?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    mOnButtonListener?.onLeftButtonListener()
                }
            })
        }

        rbRight?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    mOnButtonListener?.onRightButtonListener()

                }
            })
        }

        // checkItem picks which button starts checked: true checks the right one, and false (the
        // default) checks the left one. Setting isChecked in code does not fire an
        // OnClickListener, so this does not dismiss the dialog even though the handlers are
        // already attached.
        if (checkItem) {
            rbRight?.let {
                it.isChecked = true
            }
        } else {
            rbLeft?.let {
                it.isChecked = true
            }
        }
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_select_audio_or_subtitle;
    }

    fun setTitle(title: String): SelectAudioOrSubtitleDialog {
        this.mTitle = title
        return this
    }

    fun setCheckItem(checkItem: Boolean): SelectAudioOrSubtitleDialog {
        this.checkItem = checkItem
        return this
    }

    fun showAudioTip(showAudioTip: Boolean): SelectAudioOrSubtitleDialog {
        this.showAudioTip = showAudioTip
        return this
    }

    private var mOnButtonListener: OnButtonListener? = null;

    /**
     * Texts and listener are given together, so button labels cannot be set without also supplying
     * the handler. Both texts stay empty strings if this is never called.
     */
    fun setListener(leftText: String, rightText: String, listener: OnButtonListener): SelectAudioOrSubtitleDialog {
        this.mLeftText = leftText
        this.mRightText = rightText
        this.mOnButtonListener = listener
        return this
    }

    fun init(): SelectAudioOrSubtitleDialog {
        setOutCancel(true)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setMargin(24)
        return this
    }

    interface OnButtonListener {
        fun onLeftButtonListener();
        fun onRightButtonListener();
    }
}
