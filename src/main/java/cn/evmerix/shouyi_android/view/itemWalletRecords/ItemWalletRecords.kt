/*
 * Fills one wallet record row: type and channel text, a formatted time, a signed amount with a
 * channel icon, and a withdrawal status. The status is shown as text with a matching color. Each
 * setter writes only its own views, so they can be called in any order. setMoney and
 * setWithdrawStatus leave a view untouched for codes they do not list. On a reused row, the icon
 * or color from the previous binding then stays.
 */
package cn.evmerix.shouyi_android.view.itemWalletRecords

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.base.util.DateUtils
import cn.evmerix.shouyi_android.R

import kotlinx.android.synthetic.main.item_wallet_records.view.*

class ItemWalletRecords @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attr, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_wallet_records, this)
    }

    fun setType(type: String?) {
        tv_type.text = type
    }

    fun setChannel(channel: String?) {
        tv_channel.text = channel
    }

    fun setTime(time: Long) {
        tv_time.text = DateUtils.formatDataTime(time)
    }

    /**
     * 设置金额
     * @param money Double 金额
     * @param flowType String 账户流转类型：EXPEND, INCOME
     * @param type Int 账户流转渠道类型：-1:K币，0：人名币，4：US，5：手绘，6：微信，7:支付宝
     */
    fun setMoney(money: Double?, flowType: String?, type: Int) {
        // Only INCOME and EXPEND give a sign. Any other flowType, including null, gives an empty
        // prefix.
        var plusOrMinus = when (flowType) {
            "INCOME" -> "+"
            "EXPEND" -> "-"
            else -> ""
        }
        // Codes 4, 5 and -1 all use the green K-coin drawable, while 7, 6 and 0 each have their
        // own. Any other code sets no drawable.
        when (type) {
            4 -> {
                // US
                val usIcon = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_k_coin_green)
                tv_right_money.setCompoundDrawablesWithIntrinsicBounds(usIcon, null, null, null)
            }

            7 -> {
                // 支付宝
                val zfbIcon = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_zhifubao_blue)
                tv_right_money.setCompoundDrawablesWithIntrinsicBounds(zfbIcon, null, null, null)
            }

            6 -> {
                // 微信
                val weixinIcon = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_wechat_green)
                tv_right_money.setCompoundDrawablesWithIntrinsicBounds(weixinIcon, null, null, null)
            }

            -1 -> {
                // K币
                val kIcon = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_k_coin_green)
                tv_right_money.setCompoundDrawablesWithIntrinsicBounds(kIcon, null, null, null)
            }

            0 -> {
                // 人民币
                val rmbIcon = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_rnb_coin_yellow)
                tv_right_money.setCompoundDrawablesWithIntrinsicBounds(rmbIcon, null, null, null)
            }

            5 -> {
                // 手绘
                val kIcon = ContextCompat.getDrawable(context, R.drawable.my_wallet_page_k_coin_green)
                tv_right_money.setCompoundDrawablesWithIntrinsicBounds(kIcon, null, null, null)
            }
        }
        // A null money is formatted as 0.0. For example, EXPEND with null gives "- " followed by
        // MoneyHelper's two-decimal form of 0.0. With an empty sign, the text starts with a space.
        plusOrMinus = "$plusOrMinus ${MoneyHelper.formatTwoDecimal(money ?: 0.0)}"
        tv_right_money.text = plusOrMinus
    }

    // Codes 0, 1 and 2 set both the text and the color. Any other code clears the text but keeps
    // whatever color was set before.
    fun setWithdrawStatus(type: Int) {
        when (type) {
            0 -> {
                tv_audit_cause.text = "审核中"
                tv_audit_cause.setTextColor(ContextCompat.getColor(context, R.color.gray1))
            }
            1 -> {
                tv_audit_cause.text = "提现成功"
                tv_audit_cause.setTextColor(ContextCompat.getColor(context, R.color.turquoise1))
            }
            2 -> {
                tv_audit_cause.text = "提现失败"
                tv_audit_cause.setTextColor(ContextCompat.getColor(context, R.color.red1))
            }
            else -> {
                tv_audit_cause.text = ""
            }
        }
    }

}
