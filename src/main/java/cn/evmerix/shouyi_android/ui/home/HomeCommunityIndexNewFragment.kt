/*
 * Shows a paged community feed in a RecyclerView, of one of three kinds chosen by the
 * "typeFragment" argument: the signed-in user's follow feed, the newest posts or the most-liked
 * posts. The base load-more fragment drives loading: initData and firstLoad ask for the first page
 * and loadMore for the next, and both pick the repository call and sort order from typeFragment.
 * Like, unlike, follow and unfollow taps call FeedRepository or SocialRepository, and on success
 * they post EventBus events. This fragment also receives those events and uses them to update the
 * matching rows, so every registered list stays in step. Comment, refresh, delete, login and
 * logout events reload the list from the first page. Scroll callbacks feed ScrollCalculatorHelper
 * for the video rows and pause Glide loads while the list moves.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.RetrofitParam
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.feed.FeedFavorBean
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.DiscussRepository
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LoginSuccessEvent
import cn.evmerix.data.event.LogoutEvent
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.HomeCommunityNewAdapter
import cn.evmerix.shouyi_android.dialog.HomeTalkListBottomDialog
import cn.evmerix.shouyi_android.event.AddFollowRefreshEvent
import cn.evmerix.shouyi_android.event.DeteleHomeCommunityEvent
import cn.evmerix.shouyi_android.event.FeedRefreshByIdEvent
import cn.evmerix.shouyi_android.event.FeedRefreshEvent
import cn.evmerix.shouyi_android.event.RefreshHomeCommunityEvent
import cn.evmerix.shouyi_android.event.UnFollowRefreshEvent
import cn.evmerix.shouyi_android.event.UpdateCommentEvent
import cn.evmerix.shouyi_android.help.ScrollCalculatorHelper
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.view.GlideApp
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeCommunityIndexNewFragment : BaseVLayoutLoadmoreFragment<FeedBean>() {
    /**
     * Created in initRecyclerView, so code that may run before then checks
     * this::mAdapter.isInitialized first.
     */
    lateinit var mAdapter: HomeCommunityNewAdapter
    private lateinit var scrollCalculatorHelper: ScrollCalculatorHelper
    /**
     * True while the device is in landscape, as set by onConfigurationChanged; while it is true
     * the scroll listener stops calling the scroll helper.
     */
    internal var mFull: Boolean = false
    /**
     * Signed-in user, used by sendFollow to refuse following oneself; set in initView when logged
     * in and again on LoginSuccessEvent.
     */
    private var mUserBean: UserBean? = null

    override fun initView(view: View?) {
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers below only
        // run while the view exists.
        EventBus.getDefault().register(this)
        //当前用户
        if (AccountRepository.isLogin()) {
            mUserBean = AccountRepository.getUser()
        }
        //一个fragment 展示多个板块
        typeFragment = arguments?.getString("typeFragment") ?: NEW
        //空视图
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_home_bg, "还没有新的动态")
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Builds a band of 180dp either side of the screen's middle, which the helper uses
        // together with the R.id.gsyVideoPlayer view. For example, a 1920px-high screen at density 3 has
        // 180dp = 540px, giving minTopHeight 420 and maxBottomHeight 1500.
        val minTopHeight = CommonUtil.getScreenHeight(activity) / 2 - CommonUtil.dip2px(activity, 180f)
        val maxBottomHeight = CommonUtil.getScreenHeight(activity) / 2 + CommonUtil.dip2px(activity, 180f)
        scrollCalculatorHelper = ScrollCalculatorHelper(R.id.gsyVideoPlayer, minTopHeight, maxBottomHeight)
        val view = requireView().findViewById<RecyclerView>(R.id.ry_view)
        (view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = HomeCommunityNewAdapter(context!!)
        mAdapter.setOnClickInterface(object : HomeCommunityNewAdapter.OnClickInterface {
            /**
             * 取消点赞
             * @param pos
             * @param feed
             */
            override fun clickUnLike(pos: Int, feed: FeedBean?) {
                // Each write action below sends a logged-out user to LoginActivity and stops
                // there, so the repository calls only run with a session.
                if (!AccountRepository.isLogin()) {
                    LoginActivity.start(context)
                    return
                }
                unLike(feed)
            }

            /**
             * 点击item头像
             * @param pos
             * @param feed
             */
            override fun clickAvatar(pos: Int, feed: FeedBean?) {
                UserInfoActivity.start(context!!, feed?.userId?.toString() ?: "")
            }

            /**
             * 点击item 右边的关注和已关注
             */
            override fun clickRight(position: Int, feed: FeedBean?, v: View?) {
                if (!AccountRepository.isLogin()) {
                    LoginActivity.start(context)
                    return
                }
                // A row with no attention object is treated as not followed and starts a follow;
                // otherwise the stored FollowBean is passed on so its id can be deleted. A null
                // feed also takes the follow branch, with a null user.
                if (feed?.isAttention() == null) {
                    //关注
                    sendFollow(feed?.user, position)
                } else {
                    //取消关注
                    unFollow(feed?.user, feed.isAttention(), position)
                }
            }

            override fun clickLike(pos: Int, feed: FeedBean?) {
                if (!AccountRepository.isLogin()) {
                    LoginActivity.start(context)
                    return
                }
                sendGoodFeed(feed, mAdapter, pos)
            }

            override fun clickTalk(pos: Int, feed: FeedBean?) {
                showTalkList(pos, feed)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.ry_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var firstVisibleItem: Int = 0
            private var lastVisibleItem: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as VirtualLayoutManager
                // The count passed below is last minus first; for example, rows 2 to 5 give 3.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // In landscape the list is not the visible surface, so the helper is not asked to
                // re-pick a playing item.
                if (!mFull) {
                    scrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Glide requests are paused while the list is dragged or flinging and resumed once
                // it stops; the scroll helper only gets the settled state.
                when (newState) {
                    //暂停滚动
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (activity != null) GlideApp.with(activity!!).resumeRequests()
                        Log.d("SCROLL_STATE_IDLE", GSYVideoManager.instance().getPlayPosition().toString() + "")
                        scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
                    }

                    //拖动中
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (activity != null) GlideApp.with(activity!!).pauseRequests()
                    }

                    //惯性滑动
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (activity != null) GlideApp.with(activity!!).pauseRequests()
                    }
                }
            }
        })

    }

    /**
     * 监听方向切换
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration counts as not full screen.
        mFull = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }


    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // The divider is added on each call, so this method relies on being called once per view.
        // Without an activity the colour falls back to 0.
        requireView().findViewById<RecyclerView>(R.id.ry_view).addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(if (activity != null) ContextCompat.getColor(activity!!, R.color.gray_transparent_30) else 0).size(cn.evmerix.base.util.CommonUtil.convertDpToPixel(0.5f, activity).toInt()).margin(cn.evmerix.base.util.CommonUtil.convertDpToPixel(12f, activity).toInt(), cn.evmerix.base.util.CommonUtil.convertDpToPixel(12f, activity).toInt()).build())
        val builder = BaseVLayoutConfigBuilder.newBuilder()
                .setAutoSetEmptyView(true)
                .setShowLoadMoreTipsView(true)
                .setLoadMoreSwipeRefreshLayout(requireView().findViewById(R.id.swipeRefreshLayout))
                .setRecyclerView(requireView().findViewById(R.id.ry_view))

        // The adapter must already exist, which holds because initView builds it in
        // initRecyclerView.
        return builder.addBaseVLayoutAdapter(mAdapter, true)
                .build()
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // Any typeFragment other than MY, NEW or HOT makes no request at all.
        if (typeFragment == MY) {
            if (AccountRepository.isLogin()) {
                //我的关注接口查询
                feedRepository.getMyFollowFeedList(getPageNumber(true), getPageLength(), "", type, firstLoadCallback)
            } else {
                // A logged-out MY list is emptied and the refresh spinner stopped by hand, since
                // no callback will arrive to do it.
                mAdapter.entities.clear()
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                baseEmptyView.showEmptyView()
            }
        } else if (typeFragment == NEW) {
            //最新动态
            feedRepository.getFeedHotNewList(getPageNumber(true), getPageLength(), "create_time,desc", type, firstLoadCallback)

        } else if (typeFragment == HOT) {
            //热门动态
            feedRepository.getFeedHotNewList(getPageNumber(true), getPageLength(), "favor_count,desc", type, firstLoadCallback)

        }

    }


    override fun loadMore() {
        // Same branching as firstLoad but with getPageNumber(false) and loadMoreCallback; the
        // logged-out MY case here leaves the current rows in place.
        if (typeFragment == MY) {
            if (AccountRepository.isLogin()) {
                //我的关注接口查询
                feedRepository.getMyFollowFeedList(getPageNumber(false), getPageLength(), "", type, loadMoreCallback)
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                baseEmptyView.showEmptyView()
            }
        } else if (typeFragment == NEW) {
            //最新动态
            feedRepository.getFeedHotNewList(getPageNumber(false), getPageLength(), "create_time,desc", type, loadMoreCallback)

        } else if (typeFragment == HOT) {
            //热门动态
            feedRepository.getFeedHotNewList(getPageNumber(false), getPageLength(), "favor_count,desc", type, loadMoreCallback)

        }

    }

    /**
     * 点赞
     */

    private fun sendGoodFeed(feed: FeedBean?, adapter: HomeCommunityNewAdapter, pos: Int) {
        if (feed != null) {
            // The favor value sent with the like request; unLike does not send a value and removes
            // the favor by its id.
            val feedFavorNumber = 1
            feedRepository.setFavorFeed(feed.id.toString(), feedFavorNumber, object : DataCallBack<FeedFavorBean> {
                override fun onSuccess(data: FeedFavorBean?) {
                    if (data != null) {
                        // The count is raised locally rather than reloaded; for example, 7 likes
                        // become 8 once the server returns the favor record. A null record leaves
                        // the feed unchanged and shows no toast.
                        feed.isFavor = data
                        feed.favorCount = feed.favorCount + 1
                        // This event reaches this fragment's own handler too, which swaps the
                        // changed feed into every row with the same id.
                        EventBus.getDefault().post(FeedRefreshEvent(feed))
                        ToastHelper.ShowCenterToast("点赞成功", context)
                    }
                }

                override fun onError(bean: ApiErrorBean?) {
                    ToastHelper.ShowCenterToast(bean?.info, context)
                }

                override fun onComplete() {
                }
            })
        }
    }

    /**
     * 取消点赞
     */
    private fun unLike(feed: FeedBean?) {
        if (feed != null && feedRepository != null) {
            // The favor record's id identifies what to delete; a feed with no favor record sends
            // 0.
            feedRepository.unFavorFeed(feed.isFavor?.id ?: 0, object : DataCallBack<EmptyBean> {
                override fun onSuccess(data: EmptyBean?) {
                    feed.isFavor = null
                    // Mirrors sendGoodFeed: the favor record is dropped and the count lowered
                    // locally, for example from 8 to 7.
                    feed.favorCount = feed.favorCount - 1
                    EventBus.getDefault().post(FeedRefreshEvent(feed))
                    ToastHelper.ShowCenterToast("已取消", context)
                }

                override fun onError(bean: ApiErrorBean?) {
                    ToastHelper.ShowCenterToast(bean?.info, context)
                }

                override fun onComplete() {
                }
            })
        }
    }

    //关注
    private fun sendFollow(user: UserBean?, position: Int) {
        // Ids are compared while either side may be null, so a null user combined with no stored
        // signed-in user also ends up in this toast.
        if (mUserBean?.id == user?.id) {
            toast("不可以关注自己")
            return
        }
        if (user != null)
            socialRepository.blackOrAttentionUser(false, user.id.toString(), object : DataCallBack<FollowBean> {
                override fun onSuccess(data: FollowBean?) {
                    // The handler for this event marks every row whose author is this user as
                    // followed, not only the tapped row.
                    EventBus.getDefault().post(AddFollowRefreshEvent(data, user))
                    ToastHelper.ShowCenterToast("关注成功", context)
                }

                override fun onError(bean: ApiErrorBean?) {
                    ToastHelper.ShowCenterToast(bean?.info, context)
                }

                override fun onComplete() {
                }
            })
    }


    //取消关注
    private fun unFollow(user: UserBean?, followBean: FollowBean?, position: Int) {
        // The row's follow state is cleared before the request is sent, so the button changes at
        // once. The error path shows a toast and puts the follow state back.
        mAdapter.upDateFollowState(position, null)
        if (socialRepository != null) {
            socialRepository.deleteOrAttentionUser(followBean?.id ?: 0, object : DataCallBack<FollowBean> {
                override fun onSuccess(data: FollowBean?) {
                    ToastHelper.ShowCenterToast("取消成功", activity)
                    // The handler clears the attention state on every row by this user, matching
                    // the local change already made to the tapped row.
                    EventBus.getDefault().post(UnFollowRefreshEvent(user))
                }

                override fun onError(response: ApiErrorBean?) {
                    val errorMessage = response?.info ?: ""
                    ToastHelper.ShowCenterToast(errorMessage, activity)
                    mAdapter.upDateFollowState(position, followBean)
                }

                override fun onComplete() {
                }
            })
        }
    }

    //展示评论列表
    var mHomeTalkListBottomDialog: HomeTalkListBottomDialog? = null
    private fun showTalkList(pos: Int, feed: FeedBean?) {
        if (feed != null) {
            // A new dialog is made on each tap; the field only keeps the latest one.
            mHomeTalkListBottomDialog = HomeTalkListBottomDialog()
            mHomeTalkListBottomDialog?.showBottom(true)
            mHomeTalkListBottomDialog?.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            mHomeTalkListBottomDialog?.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            mHomeTalkListBottomDialog?.setFeedId(feed.id)
            mHomeTalkListBottomDialog?.setCommentNumberListener(object : HomeTalkListBottomDialog.OnCommentNumberListener {
                override fun addCommentNumber() {
                    // Adding or deleting a comment posts UpdateCommentEvent, whose handler reloads
                    // the whole list from the first page so discussion counts are fetched again.
                    EventBus.getDefault().post(UpdateCommentEvent())
                }

                override fun deleteCommentNumber() {
                    EventBus.getDefault().post(UpdateCommentEvent())
                }

            })
            // setTotalDiscussCount returns a nullable dialog, so show is only reached through the
            // safe call.
            mHomeTalkListBottomDialog?.setTotalDiscussCount(feed.discussCount)
                    ?.show(childFragmentManager, "HomeTalkListBottomDialog")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared video player whenever the fragment leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Requests are torn down together with the view, then all players are released and
        // EventBus is unregistered so that no handler touches the destroyed views.
        feedRepository.onDestroy()
        discussRepository.onDestroy()
        socialRepository.onDestroy()
        GSYVideoManager.releaseAllVideos()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 刷新Feed某条数据 根据id
     */
    fun itemSuccessRefreshFeed(feed: FeedBean) {
        // Every row with a matching id is replaced and redrawn, so a feed that appears twice is
        // updated in both places.
        if (this::mAdapter.isInitialized) {
            for (i in 0 until mAdapter.entities.size) {
                if (feed.id == mAdapter.entities[i].id) {
                    mAdapter.entities[i] = feed
                    mAdapter.notifyItemChanged(i)
                }
            }
        }
    }

    //type 动态 课程
    val type = "DYNAMIC"
    var feedRepository = FeedRepository()
    val socialRepository = SocialRepository()
    val discussRepository = DiscussRepository()
    var typeFragment: String = NEW
    /**
     * 刷新Feed某条数据 根据id
     */
    private fun refreshFeed(feedId: String) {
        // Asks for one item, page 0 and size 1, filtered by the feed id, with up to 3 discussions
        // attached in flat mode.
        val params = RetrofitParam().newBuilder()
                .addPage(0)
                .addSize(1)
                .addParam("type", type)
                .addParam("id", feedId)
                .addParam("attachDiscussesCount", 3)
                .addParam("attachDiscussesMode", "flat")
                .build()
        feedRepository.getFeedList(params, object : DataListCallBack<FeedBean> {
            override fun onSuccess(data: ListData<FeedBean>?) {
                if (data != null) {
                    if (data.list != null && data.list!!.size > 0) {
                        // The fetched feed goes out as a FeedRefreshEvent, so
                        // itemSuccessRefreshFeed swaps it in; an empty result or an error changes
                        // nothing.
                        EventBus.getDefault().post(FeedRefreshEvent(data.list!![0]))
                    }
                }
            }

            override fun onComplete() {}

            override fun onError(response: ApiErrorBean?) {}
        })
    }




    fun hideSoftInput() {
        val systemService = context?.getSystemService(Context.INPUT_METHOD_SERVICE)
        (systemService as? InputMethodManager)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private val discussCode = 45
    //刷新
    fun followSuccessRefresh(followUser: UserBean?, followBean: FollowBean?) {
        // A full notifyDataSetChanged follows even when no row matches; a null followBean clears
        // the attention state on the matched rows.
        if (this::mAdapter.isInitialized) {
            mAdapter.entities.forEach {
                var userId = it.userId
                if (followUser != null && userId == followUser.id) {
                    it?.setIsAttention(followBean)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventAdd: AddFollowRefreshEvent) {
        followSuccessRefresh(eventAdd.userBean, eventAdd.followBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventAdd: UnFollowRefreshEvent) {
        followSuccessRefresh(eventAdd.userBean, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedRefreshEvent) {
        val feedBean: FeedBean = event.feedBean
        itemSuccessRefreshFeed(feedBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedRefreshByIdEvent) {
        val feedBeanId: String = event.feedBeanId
        refreshFeed(feedBeanId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateCommentEvent) {
        firstLoad()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(communityEvent: RefreshHomeCommunityEvent) {
        firstLoad()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeteleHomeCommunityEvent) {
        firstLoad()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // The stored user is updated before reloading, so sendFollow compares against the account
        // that just signed in.
        mUserBean = AccountRepository.getUser()
        initData()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        // Reloads the list; for the MY list this now takes the logged-out branch and shows the
        // empty view.
        initData()
    }

    override fun getLayoutResId(): Int {
        // The layout must contain R.id.ry_view and R.id.swipeRefreshLayout, both looked up by id
        // in this class.
        return R.layout.fragment_home_course_index
    }

    companion object {
        /**
         * The three list kinds, compared with typeFragment in firstLoad and loadMore; the setters
         * are private, so outside code can only read them.
         */
        var MY = "MY"
            private set
        var NEW = "NEW"
            private set
        var HOT = "HOT"
            private set

        /**
         * Stores the kind under the "typeFragment" key, which initView reads back into
         * typeFragment.
         */
        fun newInstance(typeFragment: String): HomeCommunityIndexNewFragment {
            val fragment = HomeCommunityIndexNewFragment()
            val args = Bundle()
            args.putString("typeFragment", typeFragment)
            fragment.arguments = args
            return fragment
        }
    }
}
