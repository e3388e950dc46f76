/*
 * Shows a vlayout list of FeedOrderBean orders, one ItemOrderView per entity from getEntities. The
 * list is drawn as a single linear section with thin gray dividers. Binding fills each row with
 * order number, cover, title and column name, and picks how to show payment from the two amounts.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.feed.FeedOrderBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.ui.user.OrderDetailActivity
import cn.evmerix.shouyi_android.view.itemOrderView.ItemOrderView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class MyOrderAdapter(private val mContext: Context) : BaseVLayoutAdapter<FeedOrderBean, MyOrderAdapter.ViewHolder>() {

    /**
     * Every row has the same type, so one ViewHolder kind serves the whole list.
     */
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }


    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemOrderView(mContext))
    }

    override fun onMyCreateLayoutHelper(): LayoutHelper {
        val linearLayoutHelper = LinearLayoutHelper()
        // The divider is 0.5 dp, and toInt truncates the pixel value, so 1.5 pixels becomes 1.
        linearLayoutHelper.setDividerHeight(CommonUtil.convertDpToPixel(0.5f, mContext).toInt())
        linearLayoutHelper.setBgColor(ContextCompat.getColor(mContext, R.color.gray1))
        return linearLayoutHelper
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        // position indexes getEntities directly, so it must stay within that list's size.
        val bean = getEntities()[position]
        val view = holder?.itemView as ItemOrderView
        // Clicking a row opens the order detail screen with the order id passed as a string.
        view.setOnClickListener {
            OrderDetailActivity.start(mContext, bean.id.toString())
        }
        view.setOrderNo(bean.orderNo)
        view.setImg(bean?.feed?.coverImageFull)
        // The period and title are set together, and only when the feed has a title.
        bean?.feed?.title?.let { title ->
            bean?.feed?.let { view.setCn(it.period, title) }
        }
        view.setColumnName(bean?.plaza?.name)
        // When isUseZsb is true, a zsbAmount of 12.0 with a realPayAmount of 0.0 shows only the
        // zsb payment. A zsbAmount of 0.0 with a realPayAmount of 8.0 shows only the money. Any
        // other pair, including both zero, goes to setMoney.
        if (bean.isUseZsb) {
            if (bean.realPayAmount == 0.0 && bean.zsbAmount != 0.0) {
                view.setPaymentZwb(bean.zsbAmount)
            } else if (bean.zsbAmount == 0.0 && bean.realPayAmount != 0.0) {
                view.setPaymentMoney(bean.realPayAmount)
            } else {
                view.setMoney(bean.zsbAmount, bean.realPayAmount)
            }
        } else {
            view.setPaymentMoney(bean.realPayAmount)
        }
    }

    inner class ViewHolder(itemView: ItemOrderView) : RecyclerView.ViewHolder(itemView)

}
