/*
 * Shows wallet trade-log entries in a RecyclerView, each row an ItemWalletRecords view built in
 * code. Callers pass a whole list through setData, which replaces the backing list and redraws
 * every row. The ViewHolder maps each entry's trade type to a type text and a channel text. It
 * then passes amount, flow type, status and time straight to the row view.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.data.bean.account.AccountTradeLogContentBean
import cn.evmerix.shouyi_android.view.itemWalletRecords.ItemWalletRecords

class MyWalletRecordAdapter(private val mContext: Context) : RecyclerView.Adapter<MyWalletRecordAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setData runs; setData keeps the caller's list
     * reference rather than a copy.
     */
    private var mAccountTradeLogBeans = arrayListOf<AccountTradeLogContentBean>()


    /**
     * viewType is ignored because every row uses the same view, created from the adapter's context
     * rather than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ItemWalletRecords(mContext))

    override fun getItemCount(): Int = mAccountTradeLogBeans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(mAccountTradeLogBeans[position])
    }

    /**
     * notifyDataSetChanged rebinds all visible rows, which is needed because the old and new lists
     * are never compared.
     */
    fun setData(data: ArrayList<AccountTradeLogContentBean>) {
        mAccountTradeLogBeans = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(val view: ItemWalletRecords)
        : RecyclerView.ViewHolder(view) {
        /**
         * The five payment and income types share one layout: plaza name as type, feed period and
         * title as channel. The three withdrawal types show the trade type with bean.channel,
         * while the fee type shows the trade type with an empty channel.
         */
        fun setData(bean: AccountTradeLogContentBean) {
            // Trade types not listed here show their name and no channel. A null plaza or feed
            // renders as the text "null" inside the template.
            when (bean.tradeTypeContent) {
                "微信支付" -> {
                    view.setType("专栏名：${bean.plaza?.name}")
                    view.setChannel("第${bean.feed?.period}期：${bean.feed?.title}")
                }
                "支付宝支付" -> {
                    view.setType("专栏名：${bean.plaza?.name}")
                    view.setChannel("第${bean.feed?.period}期：${bean.feed?.title}")
                }
                "知我币支付" -> {
                    view.setType("专栏名：${bean.plaza?.name}")
                    view.setChannel("第${bean.feed?.period}期：${bean.feed?.title}")
                }
                "知我币收入" -> {
                    view.setType("专栏名：${bean.plaza?.name}")
                    view.setChannel("第${bean.feed?.period}期：${bean.feed?.title}")
                }
                "微课收入" -> {
                    view.setType("专栏名：${bean.plaza?.name}")
                    view.setChannel("第${bean.feed?.period}期：${bean.feed?.title}")
                }
                "手续费" -> {
                    view.setType(bean.tradeTypeContent)
                    view.setChannel("")
                }
                "提现申请" -> {
                    view.setType(bean.tradeTypeContent)
                    view.setChannel(bean.channel)
                }
                "提现成功" -> {
                    view.setType(bean.tradeTypeContent)
                    view.setChannel(bean.channel)
                }

                "提现退款" -> {
                    view.setType(bean.tradeTypeContent)
                    view.setChannel(bean.channel)
                }
                else -> {
                    view.setType(bean.tradeTypeContent)
                    view.setChannel("")
                }
            }
            // These calls run for every trade type after the when block, so status drives both the
            // money display and the withdraw-status display.
            view.setMoney(bean.amount, bean.flowType, bean.status)
            view.setTime(bean.createTime)
            view.setWithdrawStatus(bean.status)
        }

    }

}
