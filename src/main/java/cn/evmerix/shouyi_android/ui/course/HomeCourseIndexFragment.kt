/*
 * Shows one course feed list with pull-to-refresh and load-more, and a "typeFragment" argument
 * chooses whether it is the choice, free or followed ("MY") feed. The base class calls initView,
 * then vLayoutConfig, then initData. Both firstLoad and loadMore route to the matching repository
 * call with the "COURSE" type and the current sort. The MY page requests data only while logged in
 * and shows the empty view otherwise. Login and logout events, and sort changes from the parent
 * fragment, reload the first page.
 */
package cn.evmerix.shouyi_android.ui.course

import android.os.Bundle
import android.view.View

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LoginSuccessEvent
import cn.evmerix.data.event.LogoutEvent
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.HomeTopicAdapter

import kotlinx.android.synthetic.main.fragment_community_index_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeCourseIndexFragment : BaseVLayoutLoadmoreFragment<FeedBean>() {
    lateinit var adapter: HomeTopicAdapter;

    /**
     * Each page owns its repository, and onDestroyView calls onDestroy on it.
     */
    var feedRepository = FeedRepository()

    /**
     *  返回一个值, 用于与其他的Fragment做区分
     *  choice, free, my
     */
    var typeFragment = CHOICE

    /**
     * 排序条件
     */
    var sort: String = "create_time,desc"

    /**
     * Passed as the feed type on every request this page makes.
     */
    val type = "COURSE"

    companion object {
        val MY = "MY"
        val CHOICE = "CHOICE"
        val FREE = "FREE"
        /**
         * The type goes into the arguments rather than a field, so it comes back when the system
         * recreates the fragment.
         */
        fun newInstance(typeFragment: String): HomeCourseIndexFragment {
            var fragment = HomeCourseIndexFragment()
            val bundle = Bundle()
            bundle.putString("typeFragment", typeFragment)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_community_index_new;
    }

    override fun initView(view: View?) {

        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this)


        // The `!!` throws if the fragment has no activity when initView runs.
        adapter = activity?.let { HomeTopicAdapter(it) }!!


        //得到不同的Fragment返回的值
        typeFragment = arguments?.getString("typeFragment") ?: CHOICE

        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(
            R.drawable.default_home_bg,
            "还没有新的动态"
        )

    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
            .setAutoSetEmptyView(true)
            .setLoadMoreSwipeRefreshLayout(swipeRefreshLayout)
            .setRecyclerView(ry_view)
            .addBaseVLayoutAdapter(adapter, true)
            .build()
    }

    override fun initData() {
        firstLoad();
    }

    override fun firstLoad() {
        //根据Fragment返回的值来获取不同的值
        if (typeFragment == MY) {
            //判断自己是否登录
            if (AccountRepository.isLogin()) {
                // The MY feed is sent an empty sort string, so the sort toggle has no effect on
                // it.
                feedRepository.getMyFollowFeedList(getPageNumber(true), pageLength, "", type, firstLoadCallback)
            } else {
                //如果自己没有登录
                adapter.entities.clear()
                adapter.notifyDataSetChanged()

                swipeRefreshLayout.isRefreshing = false

                baseEmptyView.showEmptyView()
            }
        } else if (typeFragment == CHOICE) {//精选
            feedRepository.getFeedChoiceList(getPageNumber(true), pageLength, sort, type, firstLoadCallback)
        } else if (typeFragment == FREE) {//免费
            // An unknown type string matches no branch, and no request is made.
            feedRepository.getFeedFreeList(getPageNumber(true), pageLength, sort, type, firstLoadCallback)
        }
    }


    override fun loadMore() {
        if (typeFragment == MY) {
            if (AccountRepository.isLogin()) {
                feedRepository.getMyFollowFeedList(getPageNumber(false), pageLength, "", type, loadMoreCallback)
            } else {
                // Unlike firstLoad, this keeps the items already loaded and only stops the
                // spinner.
                swipeRefreshLayout.isRefreshing = false
                baseEmptyView.showEmptyView()
            }
        } else if (typeFragment == CHOICE) {

            feedRepository.getFeedChoiceList(getPageNumber(false), pageLength, sort, type, loadMoreCallback)
        } else if (typeFragment == FREE) {

            feedRepository.getFeedFreeList(getPageNumber(false), pageLength, sort, type, loadMoreCallback)
        }
    }

    /**
     * 过滤
     *
     * @param sortStr
     */
    fun setSortStr(sortStr: String) {
        // Called by the parent's sort toggle; the list scrolls to the top and shows the spinner
        // before the first page is fetched again with the new sort.
        this.sort = sortStr
        ry_view.scrollToPosition(0)
        swipeRefreshLayout.isRefreshing = true;
        firstLoad()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // This runs on the main thread and reloads the page, so the MY page switches between the
        // followed feed and the empty view on login and logout.
        initData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

        // Paired with the EventBus unregister above, so this page starts no reloads and takes no
        // replies once its view is gone.
        feedRepository.onDestroy()
    }

}
