/*
 * Runs the notification center screen as a paged list of MessageBean items with pull-to-refresh.
 * initView builds the NoticeAdapter, sets the header and the empty view, and sends a message
 * status update for the current user. vLayoutConfig then hands the adapter, the RecyclerView and
 * the SwipeRefreshLayout to the base class. firstLoad and loadMore fetch pages from the shared
 * MessageRepository into the base class's callbacks, and onDestroy releases that repository.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.message.MessageBean
import cn.evmerix.data.data.bean.social.UpdateMessageStatusBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.MessageRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.NoticeAdapter
import cn.evmerix.shouyi_android.service.UserInfoLoadIntentService
import cn.evmerix.shouyi_android.toast

/**
 * 通知中心界面
 */
class NotificationActivity : BaseVLayoutLoadmoreActivity<MessageBean>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_notification
    }

    var adapter: NoticeAdapter? = null
    var mMessageRepository: MessageRepository = MessageRepository()


    override fun initView() {
        // The adapter stays null when mContext is null. vLayoutConfig reads this field, so it
        // registers whatever initView left here.
        adapter = mContext?.let { NoticeAdapter(it) }
        initHead()
        baseEmptyView.setEmptyView(R.drawable.default_my_wallet_bg, "还没有新的数据")
        upDateMessage(AccountRepository.getUser().id)
    }

    /**
     * Sends receiverUserId with isStatus set to true. On success it starts
     * UserInfoLoadIntentService, and on failure it shows the error's info text as a toast.
     */
    private fun upDateMessage(userId: Int) {
        val messageBean = UpdateMessageStatusBean()
        messageBean.receiverUserId = userId
        messageBean.isStatus = true
        mMessageRepository.updateMessageStatus(messageBean, object : DataCallBack<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                UserInfoLoadIntentService.start(mContext)
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
            }

            override fun onComplete() {

            }
        })
    }


    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
            .setAutoSetEmptyView(true)
            .setLoadMoreSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
            .setRecyclerView(findViewById<RecyclerView>(R.id.ry_message))
            .addBaseVLayoutAdapter(adapter, true)
            .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // getPageNumber(true) marks a first load, while loadMore passes false. Both calls use
        // pageLength as the page size.
        mMessageRepository.getMessageList(getPageNumber(true), pageLength, firstLoadCallback)
    }

    override fun loadMore() {
        mMessageRepository.getMessageList(getPageNumber(false), pageLength, loadMoreCallback)
    }

    private fun initHead() {
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        baseHeadView.showTitle("通知中心")
        setStatusBarDarkMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository is released only after the base class's own teardown has run.
        mMessageRepository.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationActivity::class.java))
        }
    }
}
