/*
 * Help center list: a paged list of "help" ProtocolBean items shown with HelpVideoAdapter.
 * BaseVLayoutLoadmoreActivity drives the screen. It calls initView, vLayoutConfig and initData,
 * then uses firstLoad and loadMore, which ask the repository for a page. The firstLoadCallback and
 * loadMoreCallback from the base class take each page.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.Intent
import android.view.View

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.protocol.ProtocolBean
import cn.evmerix.data.data.generalProvider.ProtocolRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.HelpVideoAdapter

class HelpVideoActivity : BaseVLayoutLoadmoreActivity<ProtocolBean>() {


    override fun initView() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("帮助中心")
        setStatusBarDarkMode()

    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // Links the swipe-refresh layout, the recycler view and the adapter, and turns on an
        // automatic empty view. Both load-more tip texts are left blank.
        return BaseVLayoutConfigBuilder.newBuilder()
            .setAutoSetEmptyView(true)
            .setLoadMoreSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout))
            .setRecyclerView(findViewById(R.id.ry_view))
            .addBaseVLayoutAdapter(HelpVideoAdapter(this), true)
            .setLoadMoreTipsText("", "")
            .build()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_help_video
    }

    /**
     * Starts the first request as soon as the base class sets up the data.
     */
    override fun initData() {
      firstLoad()
    }


    /**
     * Created with the activity and used for both first load and load more.
     */
    var repository= ProtocolRepository()

    override fun firstLoad() {
        // The first page always asks for offset 0 with a fixed size of 100, not pageLength.
        repository.getProtocolList("help",0,100,firstLoadCallback)
    }

    override fun loadMore() {
     // Page number and size come from the base class's paging state.
     repository.getProtocolList("help",getPageNumber(false),pageLength,loadMoreCallback)
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, HelpVideoActivity::class.java)
            context.startActivity(starter)
        }
    }
}
