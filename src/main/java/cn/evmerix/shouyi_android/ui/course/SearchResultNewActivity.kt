/*
 * Shows paged search results for a keyword passed in the Intent extra "titleStr". It builds on
 * BaseVLayoutLoadmoreActivity, which supplies page numbers, page length and the load callbacks.
 * The keyword also becomes the header title. firstLoad and loadMore both call
 * FeedRepository.getSearchResultList with the keyword; they differ only in the page flag and the
 * callback they pass. start() is how other screens open it.
 */
package cn.evmerix.shouyi_android.ui.course

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.SearchResultVAdapt
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_search_result_new.*

class SearchResultNewActivity : BaseVLayoutLoadmoreActivity<FeedBean>() {

    // Filled from the Intent in initHead. firstLoad and loadMore send it as the search keyword.
    private var titleStr: String = ""
    private var repository = FeedRepository()

    override fun initView() {
        initHead()
    }

    private fun initHead() {
        // The !! throws if the extra is absent. start() always puts it.
        titleStr = intent.getStringExtra("titleStr")!!
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { this@SearchResultNewActivity.finish() })
        baseHeadView.showTitle(titleStr)
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_my_wallet_bg, "搜索结果为空")

        // Adds a 0.5 dp divider converted to pixels. The color falls back to 0 when mContext is
        // null.
        ry_view!!.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(
                    if (mContext != null) ContextCompat.getColor(mContext!!, R.color.gray_transparent_30) else (0)
                ).size(CommonUtil.convertDpToPixel(0.5f, mContext).toInt()).build()
        )
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // Registers SearchResultVAdapt on ry_view with automatic empty-view handling on and
        // load-more tips turned off.
        return BaseVLayoutConfigBuilder.newBuilder().setAutoSetEmptyView(true)
                .setRecyclerView(ry_view).setShowLoadMoreTipsView(false)
                .addBaseVLayoutAdapter(SearchResultVAdapt(this), true).build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // Passes true to getPageNumber here and false in loadMore, and pairs each with its own
        // callback from the base class.
        repository.getSearchResultList(getPageNumber(true),
            getPageLength(),
            titleStr,
            getFirstLoadCallback()
        )

    }

    override fun loadMore() {
        repository.getSearchResultList(getPageNumber(false),
            getPageLength(),
            titleStr,
            getLoadMoreCallback()
        )

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_result_new
    }

    //传入关键字
    companion object {

        /**
         * The extra key must match the one read in initHead.
         */
        fun start(context: Context, titleStr: String) {
            val intent = Intent(context, SearchResultNewActivity::class.java)
            intent.putExtra("titleStr", titleStr)
            context.startActivity(intent)
        }
    }

}
