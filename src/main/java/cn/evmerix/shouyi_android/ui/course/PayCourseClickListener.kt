/*
 * Validates a tap on the pay button of PayCourseActivity, creates an order, then hands off to one
 * of three payment routes on the activity. The tap is dropped if the login check fails or the
 * activity has no pay-parameter bean. A payment method must also be chosen unless the
 * cb_Read_Mind_gold box is checked and isEnoughPayBySelfCoin() is true. A progress dialog is shown
 * while createOrder runs. On success the order number and the setUseZsb flag are written into the
 * pay-parameter bean before selfCoinPay, goUserAlipay or goUserWeChatPay is called, so those
 * methods can read them.
 */
package cn.evmerix.shouyi_android.ui.course

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton

import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.feed.FeedOrderBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.help.CommonHelper

internal class PayCourseClickListener(private val activity: PayCourseActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!CommonHelper.isLogin(activity.mContext)) {
            return
        }
        // The bean is required up front because the success callback writes the order number and
        // flag into it.
        if (activity.getPostPayParmBean() == null) {
            ToastHelper.ShowCenterToast("获取信息失败", activity)
            return
        }

        val rbRead = activity.findViewById<CheckBox>(R.id.cb_Read_Mind_gold)
        val isCheck = rbRead.isChecked()

        // Both branches demand rbPay or raWx. The only way to skip choosing a method is a checked
        // box plus enough self coin.
        if (isCheck) {
            if (!activity.isEnoughPayBySelfCoin()) {
                val rbpay = activity.findViewById<RadioButton>(R.id.rbPay)
                if (!rbpay.isChecked()) {
                    val cv_wx = activity.findViewById<RadioButton>(R.id.raWx)
                    if (!cv_wx.isChecked()) {
                        activity.toast( "请选择支付方式")
                        return
                    }
                }
            }
        } else if (!isCheck) {
            val rbpay = activity.findViewById<RadioButton>(R.id.rbPay)
            if (!rbpay.isChecked()) {
                val cv_wx = activity.findViewById<RadioButton>(R.id.raWx)
                if (!cv_wx.isChecked()) {
                    activity.toast( "请选择支付方式")
                    return
                }
            }
        }
        activity.showProgressDialog("创建订单...", false)

        // The course id is turned into a string before it is sent, and 1 is passed to createOrder
        // unchanged.
        activity.mFeedRepository.createOrder(activity.getBean()?.getId().toString(), 1, object : DataCallBack<FeedOrderBean> {
            override fun onSuccess(bean: FeedOrderBean?) {
                // The checkbox is read again when the callback runs, so its state at that moment
                // decides the route, not its state at tap time.
                activity.getPostPayParmBean()?.setUseZsb(activity.findViewById<CheckBox>(R.id.cb_Read_Mind_gold).isChecked())
                activity.getPostPayParmBean()?.setOrderNo(bean?.getOrderNo())
                val rbRead = activity.findViewById<CheckBox>(R.id.cb_Read_Mind_gold)
                if (rbRead.isChecked()) {
                    // If there is enough self coin, the whole payment goes through selfCoinPay.
                    // Otherwise the flag stays true and a third-party payment follows.
                    if (activity.isEnoughPayBySelfCoin()) {
                        activity.getPostPayParmBean()?.setUseZsb(true)
                        activity.selfCoinPay() //使用知识币支付
                    } else {
                        val rbpay = activity.findViewById<RadioButton>(R.id.rbPay)
                        // Alipay is used when rbPay is checked, and WeChat Pay otherwise. The
                        // tap-time check required raWx to be checked when rbPay was not.
                        if (rbpay.isChecked()) {
                            activity.getPostPayParmBean()?.setUseZsb(true)
                            activity.goUserAlipay()
                        } else {
                            activity.getPostPayParmBean()?.setUseZsb(true)
                            activity.goUserWeChatPay()
                        }
                    }
                } else if (!rbRead.isChecked()) {
                    val rbpay = activity.findViewById<RadioButton>(R.id.rbPay)
                    if (rbpay.isChecked()) {
                        activity.getPostPayParmBean()?.setUseZsb(false)
                        activity.goUserAlipay()
                    } else {
                        activity.getPostPayParmBean()?.setUseZsb(false)
                        activity.goUserWeChatPay()
                    }
                }
            }

            // The dialog is dismissed here and also in onError, so it is closed whichever way the
            // request ends.
            override fun onComplete() {
                activity.dismissProgressDialog()
            }

            override fun onError(bean: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(bean?.getInfo(), activity)
                activity.dismissProgressDialog()
            }
        })
    }

}
