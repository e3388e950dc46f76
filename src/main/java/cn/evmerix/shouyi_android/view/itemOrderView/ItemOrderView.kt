/*
 * Order list item that inflates its layout and offers setters for an avatar, an order number,
 * column and issue labels, and a money area. The money area has a left and a right text.
 * setPaymentZwb and setPaymentMoney each show one amount on the right, with a green or a yellow
 * coin icon. setMoney shows both amounts: green on the left and yellow on the right. Each money
 * setter resets visibility, so the last one called decides the layout.
 */
package cn.evmerix.shouyi_android.view.itemOrderView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.shouyi_android.R
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.item_order_view.view.*

class ItemOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_order_view, this)
    }

    fun setImg(url: String?) {
        // Loads url into iv_img as a circle, passing bg_circle_default_index as the fallback
        // drawable.
        ImageLoaderHelper.loadCircleImage(context, url, iv_img, R.drawable.bg_circle_default_index)
    }

    fun setOrderNo(orderNo: String?) {
        // A null order number leaves only the prefix; for example, "A1" gives "订单号：A1".
        tv_order_no.text = "订单号：" + (orderNo ?: "")
    }

    fun setColumnName(columnName: String?) {
        tv_column_name.text = "专栏：" + (columnName ?: "")
    }

    fun setCn(cn: Int, cnName: String?) {
        // For example, cn = 3 and cnName = "X" gives "第 3 期：X".
        tv_cn.text = "第 $cn 期：" + (cnName ?: "")
    }

    fun setPaymentZwb(money: Double) {
        tv_right_money.visibility = View.VISIBLE
        // Hiding the left text leaves a single amount shown.
        tv_left_money.visibility = View.GONE
        var drawable = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_k_coin_green)
        // setCompoundDrawables draws with the drawable's bounds, so they are set here to its
        // minimum size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_right_money.setCompoundDrawables(drawable, null, null, null)
        tv_right_money.text = String.format("%s", MoneyHelper.format(money))
    }

    fun setPaymentMoney(money: Double) {
        tv_right_money.visibility = View.VISIBLE
        tv_left_money.visibility = View.GONE
        var drawable = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_rnb_coin_yellow)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_right_money.setCompoundDrawables(drawable, null, null, null)
        tv_right_money.text = String.format("%s", MoneyHelper.format(money))
    }

    fun setMoney(knowMoney: Double, money: Double) {
        tv_right_money.visibility = View.VISIBLE
        tv_left_money.visibility = View.VISIBLE
        var drawable = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_k_coin_green)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_left_money.setCompoundDrawables(drawable, null, null, null)
        tv_left_money.text = String.format("%s", MoneyHelper.format(knowMoney))
        // The variable is reused for the yellow icon, which needs its own bounds set.
        drawable = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_rnb_coin_yellow)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_right_money.setCompoundDrawables(drawable, null, null, null)
        tv_right_money.text = String.format("%s", MoneyHelper.format(money))
    }
}
