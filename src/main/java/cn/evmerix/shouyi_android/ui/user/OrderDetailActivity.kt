/*
 * Shows the details of one order. start puts the order id into the Intent extra "id"; onCreate
 * sets the layout and calls init, which reads that id, sets up the header and asks FeedRepository
 * for the order. The loading view is shown before the request and hidden in onComplete. On
 * success, setData fills the views from the FeedOrderBean and falls back to empty text when a
 * field is null. On error, the server's message is shown as a toast.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.base.util.DateUtils
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.feed.FeedOrderBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseHeadActivity() {

    var repository: FeedRepository = FeedRepository()
    // Becomes null if the launching Intent has no "id" extra, and is then passed as is to the
    // repository.
    private var orderId: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
    }

    // savedInstanceState is not used, so the order is reloaded from the Intent extra every time.
    fun init(savedInstanceState: Bundle?) {
        orderId = intent.getStringExtra("id")
        initHead()
        getData()
    }

    private fun initHead() {
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        baseHeadView.showTitle("订单详情")
        setStatusBarLightMode()
        setWindowColor(R.color.white)
    }

    // The loading view is hidden only in onComplete, so it stays visible if the repository never
    // calls that callback.
    fun getData() {
        baseLoadingView.showLoading()
        repository.getOderDetail(orderId, object : DataCallBack<FeedOrderBean> {
            override fun onSuccess(data: FeedOrderBean?) {
                setData(data)
            }

            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(response?.info, mContext)
                dismissProgressDialog()
            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }

        })
    }

    private fun setData(bean: FeedOrderBean?) {
        // A null bean or a null isPayStatus is shown as unpaid.
        if (bean?.isPayStatus == true) {
            tv_tip.text = "购买成功"
        } else {
            tv_tip.text = "未支付"
        }
        ImageLoaderHelper.loadCircleImage(this@OrderDetailActivity, bean?.feed?.coverImageFull, iv_img, R.drawable.default_my_wallet_bg)
        tv_column_name.text = "专 栏: " + (bean?.plaza?.name ?: "")
        // apply runs even when feed is null, which is why this is checked inside the block. If the
        // title is missing, the line is left unchanged.
        bean?.feed.apply {
            val title = this?.title
            val period = this?.period
            if (this != null && title != null) {
                tv_cn.text = "第 $period 期：$title"
            }
        }
        bean?.feed.apply {
            val introduction = this?.introduction
            if (this != null && introduction != null) {
                tv_order_intro.text = introduction
            }
        }
        bean?.apply {
            tv_right_money.text = deductionAmount.toString()
        }
        tv_order_no.text = "订单号：" + (bean?.orderNo ?: "")
        // A missing payChannel becomes -1. Like any code other than 1 to 3, it gives an empty
        // payment type.
        val payChannel = bean?.payChannel ?: -1
        val type = when (payChannel) {
            1 -> "微信"
            2 -> "支付宝"
            3 -> "余额"
            else -> ""
        }
        tv_order_no.text = "订单号：" + (bean?.orderNo ?: "")
        tv_play_type.text = "支付方式：" + type
        // The date is formatted only when the bean exists; otherwise the label is shown with no
        // value.
        tv_create_time.text = "创建时间：" + if (bean != null) DateUtils.formatDataTimeWithSS(bean.createTime) else ""

        tv_play_time.text = "付款时间：" + if (bean != null) DateUtils.formatDataTimeWithSS(bean.payTime) else ""

        // A null zsbAmount is shown as the formatted value of 0.0.
        tv_know_money.text = MoneyHelper.formatTwoDecimal(bean?.zsbAmount ?: 0.0)

    }

    fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }
    companion object {
        fun start(context: Context, id: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            // The key must match the "id" that init reads back.
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
