package cn.evmerix.shouyi_android.ui.course

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.data.data.bean.account.WalletDataBean
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.pay.AlipayBean
import cn.evmerix.data.data.bean.pay.PostPayParmBean
import cn.evmerix.data.data.bean.pay.SelfCoinBean
import cn.evmerix.data.data.bean.pay.WxPayBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.PayRepository
import cn.evmerix.data.data.generalProvider.TransactionRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_pay_course.*

/**
 * 购买课程: shows the course title, price and the user's 知我币 balance. The pay button
 * (PayCourseClickListener) creates the order and calls selfCoinPay / goUserAlipay / goUserWeChatPay.
 * Only a successful coin payment returns RESULT_OK, so the detail screen unlocks the course.
 */
class PayCourseActivity : BaseHeadActivity() {

    val mFeedRepository = FeedRepository()
    private val mPayRepository = PayRepository()
    private val mTransactionRepository = TransactionRepository()

    private var mBean: FeedBean? = null
    private var mPostPayParmBean: PostPayParmBean? = null
    /**
     * 知我币 balance from the wallet; 0 until the wallet has loaded.
     */
    private var mCoinBalance: Double = 0.0

    companion object {
        /**
         * The course goes through the intent as Gson JSON; the result comes back to activity's
         * onActivityResult under requestCode.
         */
        fun start(activity: Activity, bean: FeedBean, requestCode: Int) {
            val intent = Intent(activity, PayCourseActivity::class.java)
            intent.putExtra("bean", GsonUtil.objectToJson(bean))
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_course)
        mBean = GsonUtil.jsonToBean(intent.getStringExtra("bean"), FeedBean::class.java)
        // Without a course there is nothing to pay for; the click listener then reports "获取信息失败".
        if (mBean != null) {
            mPostPayParmBean = PostPayParmBean()
            mPostPayParmBean?.setAliTradeType("APP")
            mPostPayParmBean?.setWxTradeType("APP")
        }
        initHead()
        initView()
        getWallet()
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("购买课程")
        setStatusBarLightMode()
    }

    private fun initView() {
        tv_title.text = mBean?.title
        tv_price.text = "¥${MoneyHelper.formatTwoDecimal(mBean?.tollPrice ?: 0.0)}"
        tv_balance.text = "余额 ${MoneyHelper.formatTwoDecimal(mCoinBalance)}"
        tv_pay.setOnClickListener(PayCourseClickListener(this))
    }

    private fun getWallet() {
        mTransactionRepository.getAccountWallet(object : DataCallBack<WalletDataBean> {
            override fun onSuccess(data: WalletDataBean?) {
                mCoinBalance = data?.zsbBalance ?: 0.0
                tv_balance.text = "余额 ${MoneyHelper.formatTwoDecimal(mCoinBalance)}"
            }

            override fun onError(error: ApiErrorBean?) {
                toast(error?.info)
            }

            override fun onComplete() {
            }
        })
    }

    fun getBean(): FeedBean? = mBean

    fun getPostPayParmBean(): PostPayParmBean? = mPostPayParmBean

    /**
     * Whether the coins alone cover the course price.
     */
    fun isEnoughPayBySelfCoin(): Boolean = mCoinBalance >= (mBean?.tollPrice ?: 0.0)

    /**
     * 知我币支付. The server checks the balance and marks the order paid; only then does the
     * screen return RESULT_OK.
     */
    fun selfCoinPay() {
        mPayRepository.getSelfCoinPayData(mPostPayParmBean, object : DataCallBack<SelfCoinBean> {
            override fun onSuccess(data: SelfCoinBean?) {
                if (data?.isPayResult == true) {
                    toast("支付成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    toast("支付失败")
                }
            }

            override fun onError(error: ApiErrorBean?) {
                toast(error?.info)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Gets the signed order string from the server and hands it to Alipay ("9000" means paid). The
     * screen returns no result: the server marks the order paid, and the detail shows it when it
     * loads again.
     */
    fun goUserAlipay() {
        mPayRepository.getAliPayData(mPostPayParmBean, object : DataCallBack<AlipayBean> {
            override fun onSuccess(data: AlipayBean?) {
                // payV2 waits for Alipay's answer, so it runs off the main thread.
                Thread {
                    val result = PayTask(this@PayCourseActivity).payV2(data?.orderStr, true)
                    runOnUiThread {
                        toast(if (result["resultStatus"] == "9000") "支付成功" else "支付未完成")
                    }
                }.start()
            }

            override fun onError(error: ApiErrorBean?) {
                toast(error?.info)
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Gets the WeChat pay request from the server and hands it to the WeChat app. No pay result
     * comes back to this screen, so the course stays unpaid here.
     */
    fun goUserWeChatPay() {
        mPayRepository.getPayWxData(mPostPayParmBean, object : DataCallBack<WxPayBean> {
            override fun onSuccess(data: WxPayBean?) {
                val api = WXAPIFactory.createWXAPI(mContext, data?.appid)
                if (!api.isWXAppInstalled) {
                    toast("未安装微信，支付未完成")
                    return
                }
                api.registerApp(data?.appid)
                val req = PayReq()
                req.appId = data?.appid
                req.partnerId = data?.partnerid
                req.prepayId = data?.prepayid
                req.packageValue = data?.packageValue
                req.nonceStr = data?.noncestr
                req.timeStamp = data?.timestamp
                req.sign = data?.sign
                if (!api.sendReq(req)) {
                    toast("支付未完成")
                }
            }

            override fun onError(error: ApiErrorBean?) {
                toast(error?.info)
            }

            override fun onComplete() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mFeedRepository.onDestroy()
        mPayRepository.onDestroy()
        mTransactionRepository.onDestroy()
    }
}
