/*
 * A RelativeLayout that inflates item_date_center_view and fills its children: a title, a "more"
 * button whose listener and visibility the caller controls, and four statistic cells. Each
 * statistic setter builds a label, two line breaks and the value, with zero shown as "---". It
 * passes that text to SpannableUtil with the small-font dimension and the range 0 to 4, which
 * covers the four-character label. Setters may run in any order once construction has finished.
 */
package cn.evmerix.shouyi_android.view.itemDateCenterView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.utils.SpannableUtil
import kotlinx.android.synthetic.main.item_date_center_view.view.*

class ItemDateCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    init {
        // Inflation runs in init so that tv_more, tv_title and the statistic views exist before
        // any setter reaches them.
        inflate(context, R.layout.item_date_center_view, this)
    }

    fun setMoreListener(listener: OnClickListener) {
        tv_more.setOnClickListener(listener)
    }

    fun hideMore() {
        // GONE also frees the button's layout space, and showMore restores it.
        tv_more.visibility = View.GONE
    }

    fun showMore() {
        tv_more.visibility = View.VISIBLE
    }

    fun setTitle(title: String) {
        tv_title.text = title
    }

    fun setTotalCourseIncome(income: Double) {
        // A zero value shows as "---" instead of 0; for example 9.9 gives the label, a blank line,
        // then 9.9.
        val text = String.format("课程收益\n\n%s", income.let { if (it == 0.0) "---" else it })
        // getDimension yields pixels as a float, and toInt truncates them.
        tv_course_income.text = SpannableUtil.setSpannableSize(text, resources.getDimension(R.dimen.font_small).toInt(), 0, 4)
    }

    fun setTotalPlayNumber(playNumber: Int) {
        // The same zero check applies to Int, so 1200 shows as the label, a blank line, then 1200.
        val text = String.format("播放次数\n\n%s", playNumber.let { if (it == 0) "---" else it })
        tv_pay_number.text = SpannableUtil.setSpannableSize(text, resources.getDimension(R.dimen.font_small).toInt(), 0, 4)
    }

    fun setTotalFansNumber(number: Int) {
        val text = String.format("粉丝人数\n\n%s", number.let { if (it == 0) "---" else it })
        tv_fans_number.text = SpannableUtil.setSpannableSize(text, resources.getDimension(R.dimen.font_small).toInt(), 0, 4)
    }

    fun setTotalLikeNumber(likeNumber: Int) {
        val text = String.format("点赞次数\n\n%s", likeNumber.let { if (it == 0) "---" else it })
        tv_like_number.text = SpannableUtil.setSpannableSize(text, resources.getDimension(R.dimen.font_small).toInt(), 0, 4)
    }
}
