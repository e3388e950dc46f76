/*
 * Shows the user's wallet: RMB and zsb balances, income and spending totals, and a list of trade
 * records, optionally limited to a date range. onCreate registers with EventBus and sets up the
 * head, the record list and the click listeners. getWallet then fetches WalletDataBean from
 * TransactionRepository for the current startTime and endTime. The date button opens
 * SelectDateTypeDialog and then CalendarDialog; confirming a choice sets both bounds as yyyy-MM-dd
 * text and fetches again, and a RefreshWithdrawalRecordEvent also triggers a fetch.
 */
package cn.evmerix.shouyi_android.ui.user

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.BaseNiceBottomDialog
import cn.evmerix.base.helper.MoneyHelper
import cn.evmerix.data.data.bean.account.AccountTradeLogContentBean
import cn.evmerix.data.data.bean.account.WalletDataBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.TransactionRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.MyWalletRecordAdapter
import cn.evmerix.shouyi_android.dialog.CalendarDialog
import cn.evmerix.shouyi_android.dialog.SelectDateTypeDialog
import cn.evmerix.shouyi_android.event.RefreshWithdrawalRecordEvent
import cn.evmerix.shouyi_android.toast

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_my_wallet.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的钱包
 */
class MyWalletActivity : BaseHeadActivity(), View.OnClickListener {

    var repository = TransactionRepository()

    private var mCalender: Calendar? = null

    private var mDefaultYear: Int = 0
    private var mDefaultMonth: Int = 0
    private var mDefaultDay: Int = 0
    /**
     * These are the range bounds sent to getAccountWallet. They stay at their initial value until
     * a calendar choice is confirmed, and every later fetch, including event-driven ones, reuses
     * the last chosen range.
     */
    private var startTime: String = ""
    private var endTime: String = ""

    private var mMyWalletRecordAdapter: MyWalletRecordAdapter? = null
    /**
     * Holds the last successful wallet response, which the withdraw button reads for the RMB
     * balance. It is null until a fetch succeeds with data.
     */
    private var mWalletDataBean: WalletDataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)
        // This registration is paired with the unregister in onDestroy, and EventBus finds onEvent
        // through its @Subscribe annotation.
        EventBus.getDefault().register(this)
        initHead()
        initView()
        initData()
    }

    fun initView() {
        val linearLayoutManager = LinearLayoutManager(mContext)
        // The adapter is kept in a field so that getWallet can push each fetched record list into
        // it.
        mMyWalletRecordAdapter = MyWalletRecordAdapter(mContext)
        ry_view.layoutManager = linearLayoutManager
        ry_view.adapter = mMyWalletRecordAdapter
    }

    fun initData() {
        mCalender = Calendar.getInstance()
        mDefaultYear = mCalender?.get(Calendar.YEAR) ?: 0
        mDefaultMonth = mCalender?.get(Calendar.MONTH)?.minus(1) ?: 0
        mDefaultDay = mCalender?.get(Calendar.DAY_OF_MONTH) ?: 0

        initHead()
        initListener()
        getWallet()
    }

    /**
     * 钱包数据
     */
    private fun getWallet() {
        // The overlay is hidden in onComplete, so it clears after both success and error.
        fl_loading.visibility = View.VISIBLE
        repository.getAccountWallet(startTime, endTime, object : DataCallBack<WalletDataBean> {
            override fun onSuccess(data: WalletDataBean?) {
                mWalletDataBean = data
                data?.let { walletBean ->
                    mMyWalletRecordAdapter?.setData(walletBean.accountTradeLogPage?.content ?: ArrayList())
                    // All figures go through MoneyHelper.formatTwoDecimal. Income gets a "+"
                    // prefix and spending gets a "- " prefix with a space.
                    tv_withdrawal_amount.text = MoneyHelper.formatTwoDecimal(walletBean.rmbBalance)
                    tv_income_total_amount.text = MoneyHelper.formatTwoDecimal(walletBean.zsbBalance)
                    tv_income_r.text = "+${MoneyHelper.formatTwoDecimal(walletBean.rmbIncome)}"
                    tv_spending_r.text = "- ${MoneyHelper.formatTwoDecimal(walletBean.rmbExpenditure)}"
                    tv_income_z.text = "+${MoneyHelper.formatTwoDecimal(walletBean.zsbIncome)}"
                    tv_spending_z.text = "- ${MoneyHelper.formatTwoDecimal(walletBean.zsbExpenditure)}"
                }

            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
            }

            override fun onComplete() {
                fl_loading.visibility = View.GONE
            }
        })
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("我的钱包")
        setStatusBarLightMode()
    }

    private fun initListener() {
        tv_withdraw.setOnClickListener(this)
        tv_select_data.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // Falls back to 0.0 when no wallet data has loaded yet.
            R.id.tv_withdraw -> CashOutActivity.start(mContext, mWalletDataBean?.rmbBalance
                    ?: 0.0)

            R.id.tv_select_data -> SelectDateTypeDialog()
                    .setOnListener(object : SelectDateTypeDialog.OnListener {
                        override fun onMonth(dialog: BaseDialog?) {
                            // MONTH_MODE opens the calendar in month display and DEY_MODE in day display. The type
                            // dialog is dismissed after the calendar is shown.
                            showCalendarDialog(CalendarDialog.MONTH_MODE)
                            dialog?.dismiss()

                        }

                        override fun onDay(dialog: BaseDialog?) {
                            showCalendarDialog(CalendarDialog.DEY_MODE)
                            dialog?.dismiss()
                        }

                    })
                    .init()
                    .show(supportFragmentManager)
        }
    }

    private fun showCalendarDialog(mode: Int) {
        CalendarDialog()
                .setSelectDateMode(mode)     // 1.按月显示 2.按天显示
                .setDateChangListener { _ ->
                    //日期改变的回调
                }
                .setOnConfirmListener(object : CalendarDialog.OnConfirmListener {
                    override fun onDayModeListener(dialog: BaseNiceBottomDialog?, startYear: Int,
                                                   startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
                        var calendar = Calendar.getInstance()
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        // The dialog's months are 1-based and Calendar's are 0-based, hence the
                        // minus one: startMonth 3 sets index 2, March. The same Calendar is reused
                        // for the end date, and only the date part reaches the formatted text.
                        calendar.set(startYear, startMonth - 1, startDay)
                        startTime = sdf.format(calendar.time).toString()
                        calendar.set(endYear, endMonth - 1, endDay)
                        endTime = sdf.format(calendar.time).toString()
                        getWallet()
                        tv_select_data.text = "按日选择"
                    }

                    override fun onMonthModeListener(dialog: BaseNiceBottomDialog?, year: Int, month: Int) {
                        val calendar = Calendar.getInstance()
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        // Covers the whole month. For month 2, the start is index 1, day 1
                        // (February 1); set(year, 2, 1) gives March 1, and stepping back one day
                        // gives February's last day, 28 or 29. For month 12, the lenient Calendar
                        // rolls set(year, 12, 1) over to January 1 of the next year, so the end is
                        // December 31.
                        calendar.set(year, month - 1, 1)
                        startTime = sdf.format(calendar.time).toString()
                        calendar.set(year, month, 1)
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                        endTime = sdf.format(calendar.time).toString()
                        getWallet()
                        tv_select_data.text = "按月选择"
                    }
                })
                .show(supportFragmentManager)
    }

    /**
     * Delivered on the main thread because getWallet updates views. It refetches using the
     * currently chosen range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshWithdrawalRecordEvent) {
        getWallet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this)
        repository.onDestroy()
    }
}
