/*
 * Shows a paged list of the user's account trade log records. The first page and each further page
 * both go through repository.getAccountTradeLogList with the current startTime and endTime, and
 * the results are handed to the base class's firstLoadCallback or loadMoreCallback. The list
 * reloads from the first page when setTimeRefresh changes the range or a
 * RefreshWithdrawalRecordEvent arrives. EventBus registration in initView is paired with
 * unregistration in onDestroyView, where the repository is also shut down.
 */
package cn.evmerix.shouyi_android.ui.account

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.account.AccountTradeLogBean
import cn.evmerix.data.data.generalProvider.TransactionRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.event.RefreshWithdrawalRecordEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 与此相关用户的交易记录列表
 */
class AccountMoneyListFragment : BaseVLayoutLoadmoreFragment<AccountTradeLogBean>() {

    var repository = TransactionRepository()
    /**
     * Both bounds start empty and are sent unchanged with every page request until setTimeRefresh
     * replaces them.
     */
    private var startTime = ""
    private var endTime = ""

    companion object {
        fun getInstance(): AccountMoneyListFragment {
            return AccountMoneyListFragment()
        }
    }

    override fun initView(view: View?) {

        // This must stay matched by the unregister in onDestroyView, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this)
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_my_wallet_bg, "还没有新的记录")
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // This uses view!!, so it must only run after the fragment's view exists, or it throws.
        return BaseVLayoutConfigBuilder.newBuilder()
                .setAutoSetEmptyView(true)
                .setLoadMoreSwipeRefreshLayout(view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
                .setRecyclerView(view!!.findViewById<RecyclerView>(R.id.ry_view))
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // This passes true to getPageNumber, where loadMore passes false, and it sends results to
        // firstLoadCallback so they are handled as the first page.
        repository.getAccountTradeLogList(getPageNumber(true), getPageLength(), startTime, endTime, firstLoadCallback)
    }

    override fun loadMore() {
        repository.getAccountTradeLogList(getPageNumber(false), getPageLength(), startTime, endTime, loadMoreCallback)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_account_money_list
    }

    /**
     * 接收事件 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshWithdrawalRecordEvent) {
        //刷新提现列表
        firstLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        repository.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun setTimeRefresh(startTime: String, endTime: String) {
        this.startTime = startTime
        this.endTime = endTime
        // Reloading restarts paging, so every later loadMore request uses the same new range.
        firstLoad()
    }


}
