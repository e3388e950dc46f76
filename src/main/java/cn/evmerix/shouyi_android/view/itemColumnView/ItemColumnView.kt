/*
 * A column card view that inflates its layout into itself and has setters for the image, title,
 * viewer count, column number and date.
 */
package cn.evmerix.shouyi_android.view.itemColumnView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.evmerix.base.util.DateUtils
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.layout_column_view.view.*

class ItemColumnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.layout_column_view, this)
    }

    fun setImg(url: String?) {
        ImageLoaderHelper.loadImage(context, url, iv_img, R.drawable.default_my_wallet_bg)
    }

    fun setTitle(title: String?) {
        tv_title.text = title
    }

    fun setStudyNumber(sum: Int?) {
        // A null count is shown as 0; it goes through NumberHelper.sum and is followed by a fixed
        // suffix.
        tv_study_number.text = "${NumberHelper.sum(sum ?: 0)}人在看"
    }

    fun setColumnNumber(sum: Int?) {
        // A null number leaves the text empty instead of showing "null".
        tv_column_number.text = "${sum ?: ""}"
    }

    fun setTime(time: Long?) {
        // A null time is formatted as 0.
        tv_date.text = DateUtils.formatDate(time ?: 0)
    }
}
