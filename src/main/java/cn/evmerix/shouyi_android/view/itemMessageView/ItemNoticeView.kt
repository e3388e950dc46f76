/*
 * Notice list item that inflates its layout when constructed, then lets a caller fill in the time,
 * title, content and hint text. The caller can also attach a click handler to the details link,
 * and show or hide the hint and the details link independently.
 */
package cn.evmerix.shouyi_android.view.itemMessageView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.evmerix.base.util.DateUtils
import cn.evmerix.shouyi_android.R
import kotlinx.android.synthetic.main.item_notice_view.view.*

class ItemNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    init {
        // This runs in the constructor, so the synthetic child lookups used by every setter find
        // their views.
        View.inflate(context, R.layout.item_notice_view, this)
    }

    fun setTvTime(time: Long?) {
        // A null time clears the text; a non-null one is formatted by DateUtils.formatDataTime.
        tv_time.text = if (time != null)
            DateUtils.formatDataTime(time)
        else
            null
    }

    fun setTvTitle(title: String?) {
        tvTitle.text = title
    }

    fun setTvContent(content: String?) {
        tvContent.text = content
    }

    fun setTvHint(hint: String?) {
        tvHint.text = hint
    }

    fun setTvLookClick(click: View.OnClickListener) {
        tvLookDetails.setOnClickListener(click)
    }

    fun isShowHint(isShow: Boolean) {
        // GONE rather than INVISIBLE, so a hidden hint takes no layout space.
        if (isShow)
            tvHint.visibility = View.VISIBLE
        else
            tvHint.visibility = View.GONE
    }

    fun isShowLook(isShow: Boolean) {
        if (isShow)
            tvLookDetails.visibility = View.VISIBLE
        else
            tvLookDetails.visibility = View.GONE
    }
}
