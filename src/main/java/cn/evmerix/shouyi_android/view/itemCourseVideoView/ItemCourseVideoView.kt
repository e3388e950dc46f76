/*
 * Shows one course video row as a RelativeLayout whose price label switches between a purchased
 * state and a formatted price. setMoney sets the icon, text color and text together, so each call
 * fully replaces the label's previous state.
 */
package cn.evmerix.shouyi_android.view.itemCourseVideoView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.shouyi_android.R
import kotlinx.android.synthetic.main.item_course_video_view.view.*

class ItemCourseVideoView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        View.inflate(context, R.layout.item_course_video_view, this)
    }

    fun setCourseNumber(number: Int?) {
        // The number is concatenated between the two fixed characters, so 5 gives 第5期.
        tv_column.text = "第" + number + "期"
    }

    fun setIntro(intro: String?) {
        tv_intro.text = intro
    }

    fun setMoney(isBay: Boolean, money: Double) {
        if (isBay) {
            var drawable =
                ContextCompat.getDrawable(context, R.drawable.ic_translation_of_currency_balance_small_gray)
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to its minimum size first. If the drawable is null, the safe call skips this
            // step and the left icon is cleared.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_right_money.setCompoundDrawables(drawable, null, null, null)
            tv_right_money.setTextColor(ContextCompat.getColor(context, R.color.black1))

            tv_right_money.text = "已购买"
        } else {
            var drawable =
                ContextCompat.getDrawable(context, R.drawable.ic_translation_of_currency_balance_small_yellow)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_right_money.setCompoundDrawables(drawable, null, null, null)
            tv_right_money.setTextColor(ContextCompat.getColor(context, R.color.gray1))

            // Only this unpurchased branch shows the amount, and it goes through MoneyHelper for
            // display.
            tv_right_money.text = MoneyHelper.formatTwoDecimal(money)
        }
    }
}
