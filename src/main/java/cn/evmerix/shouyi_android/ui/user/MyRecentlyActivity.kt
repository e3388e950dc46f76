/*
 * Lists the feed items the user recently viewed, paged with pull-to-refresh and load-more through
 * BaseVLayoutLoadmoreActivity and MyRecentlyAdapter. initView sets up the header and the empty
 * view, and vLayoutConfig wires the views. initData goes straight to firstLoad, which calls
 * FeedRepository with the page number and page length. Unlike the order list, no user id is sent,
 * no loading spinner is shown and no load callback is set.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.core.content.ContextCompat

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.feed.FeedViewBean
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.MyRecentlyAdapter

/**
 * 最近浏览
 */
class MyRecentlyActivity : BaseVLayoutLoadmoreActivity<FeedViewBean>() {

    override fun getLayoutResId(): Int = R.layout.activity_my_recently

    var repository = FeedRepository()

    private fun initHead() {
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        baseHeadView.showTitle("最近浏览")
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(mContext, R.color.white)))
    }

    private fun initEmptyView() {
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_my_wallet_bg, "还没有数据")
    }

    override fun initView() {
        initHead()
        initEmptyView()
    }

    /**
     * The ids swipeRefreshLayout and ry_view must exist in activity_my_recently, and that layout
     * has to be inflated before this is called.
     */
    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean =
            BaseVLayoutConfigBuilder.newBuilder()
                    .setAutoSetEmptyView(true)
                    .setLoadMoreSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout))
                    .setRecyclerView(findViewById(R.id.ry_view))
                    .addBaseVLayoutAdapter(MyRecentlyAdapter(mContext), true)
                    .build()

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // firstLoad passes true to getPageNumber and loadMore passes false, each with its own
        // callback.
        repository.getFeedViewList(getPageNumber(true), getPageLength(), firstLoadCallback)
    }

    override fun loadMore() {
        repository.getFeedViewList(getPageNumber(false), getPageLength(), loadMoreCallback)
    }

    companion object {
        fun start(context: Context) {
            // Starts the screen with an explicit intent and no extras.
            context.startActivity(Intent(context, MyRecentlyActivity::class.java))
        }
    }
}
