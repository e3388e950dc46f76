/*
 * Shows the logged-in user's feed orders as a paged list with pull-to-refresh and load-more, built
 * on BaseVLayoutLoadmoreActivity. vLayoutConfig wires the swipe layout, the recycler view and
 * MyOrderAdapter. initData shows a loading spinner and then calls firstLoad. firstLoad and
 * loadMore send the same FeedRepository request and differ only in the page flag and the callback
 * they pass.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.core.content.ContextCompat

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.feed.FeedOrderBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.MyOrderAdapter

/**
 * 我的订单
 */
class MyOrderActivity : BaseVLayoutLoadmoreActivity<FeedOrderBean>() {

    companion object {
        /**
         * Launches this screen with a plain explicit intent and no extras, since the list comes
         * from the logged-in account.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MyOrderActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_my_order

    var repository = FeedRepository()

    private fun  initHead(){
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        baseHeadView.showTitle("我的订单")
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(mContext, R.color.white)))

    }

    private  fun initEmptyView() {
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_home_bg, "还没有交易数据")
    }

    override fun initView() {
        initHead()
        initEmptyView()
    }


    /**
     * The swipe layout and recycler view are looked up by id, so the layout from getLayoutResId
     * has to be inflated before this runs, or the lookups return null.
     */
    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean =

            BaseVLayoutConfigBuilder.newBuilder()
                    .setAutoSetEmptyView(true)
                    .setLoadMoreSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout))
                    .setRecyclerView(findViewById(R.id.ry_view))
                    .addBaseVLayoutAdapter(MyOrderAdapter(mContext), true)
                    .setLoadCallBack(object : DataListCallBack<Any> {
                        override fun onSuccess(data: ListData<Any>?) {}

                        override fun onError(response: ApiErrorBean?) {}

                        // Only completion is handled here. It hides the spinner that initData
                        // shows, whether the load succeeded or failed.
                        override fun onComplete() {
                            baseLoadingView.hideLoading()
                        }
                    })
                    .build()

    override fun initData() {
        baseLoadingView.showLoading()
        firstLoad()
    }

    override fun firstLoad() {
        // The account's user id is sent as text, together with the page number and page length
        // supplied by the base class.
        repository.getFeedOrderList(getPageNumber(true), getPageLength(), AccountRepository.getUser().id.toString(),
                firstLoadCallback)
    }

    override fun loadMore() {
        repository.getFeedOrderList(getPageNumber(false), getPageLength(), AccountRepository.getUser().id.toString(),
                loadMoreCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        repository.onDestroy()
    }

}
