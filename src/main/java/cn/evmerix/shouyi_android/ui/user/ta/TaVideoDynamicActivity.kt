/*
 * Shows one user's feed of posts as a paged list with inline video playback, opened through
 * start() with a user id, a post id to jump to and a starting page. initView reads those extras,
 * picks the title and divider by whether the logged-in user owns the feed, and installs a scroll
 * listener that releases video scrolled off screen and auto-plays after scrolling stops.
 * vLayoutConfig wires the adapter's click callbacks and hands the list, refresh layout, start page
 * and load callback to the base class, whose paging drives firstLoad, loadMore and loadBeforeData.
 * vLayoutConfig needs initView to have run first, because it uses the lateinit adapter created
 * there. On the first successful load the list scrolls to the requested post and starts its
 * player, and later likes, deletes and refresh-by-id events patch single entries in the adapter in
 * place.
 */
package cn.evmerix.shouyi_android.ui.user.ta

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.CommonUtil
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.RetrofitParam
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.feed.FeedFavorBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.HomeCommunityNewAdapter
import cn.evmerix.shouyi_android.dialog.HomeTalkListBottomDialog
import cn.evmerix.shouyi_android.dialog.ShareDynamicDialog
import cn.evmerix.shouyi_android.event.DeteleHomeCommunityEvent
import cn.evmerix.shouyi_android.event.FeedRefreshByIdEvent
import cn.evmerix.shouyi_android.event.FeedRefreshEvent
import cn.evmerix.shouyi_android.event.UpdateCommentEvent
import cn.evmerix.shouyi_android.help.CommonHelper
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.user.ComplaintActivity
import cn.evmerix.view.GlideApp
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlinx.android.synthetic.main.activity_ta_video_dynamic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaVideoDynamicActivity :
    BaseVLayoutLoadmoreActivity<FeedBean>() {


    companion object {
        /**
         * The three extra keys must match the ones read back in initView; startPage later becomes
         * the builder's initial page.
         */
        fun start(context: Context, uid: Int, itemId: Int, startPage: Int) {
            val intent = Intent(context, TaVideoDynamicActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("itemId", itemId)
            intent.putExtra("startPage", startPage)
            context.startActivity(intent)
        }
    }

    /**
     * Created in initView and used by vLayoutConfig, the scroll listener and the network
     * callbacks, so none of those may run before initView.
     */
    private lateinit var adapter: HomeCommunityNewAdapter
    /**
     * Id of the post to scroll to and auto-play on the first successful load; 0 when the extra is
     * missing.
     */
    private var itemId = 0
    /**
     * Owner of the feed: compared with the logged-in user to choose owner mode, and passed as a
     * string to every getDynamicList call.
     */
    private var uid = 0

    /**
     * Makes the scroll-to-post search run on the first successful load only; refreshes and later
     * pages never jump.
     */
    private var isFistLoad = true

    override fun getLayoutResId() = R.layout.activity_ta_video_dynamic

    override fun initView() {
        uid = intent.getIntExtra("uid", 0)
        itemId = intent.getIntExtra("itemId", 0)
        startPage = intent.getIntExtra("startPage", 0)
        // Owner mode gets the "my posts" title and no divider; everyone else gets a 0.5dp divider
        // inset 10dp on both sides.
        if (AccountRepository.isLogin() && AccountRepository.getUser().id == uid) {
            baseHeadView.showTitle("我的动态")
        } else {
            baseHeadView.showTitle("动态")
            recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(mContext)
                            .color(
                                    if (mContext != null) {
                                        ContextCompat.getColor(mContext, R.color.gray_transparent_30)
                                    } else {
                                        // Colour int 0 is fully transparent, so without a context
                                        // the divider is sized but invisible.
                                        0
                                    }
                            )
                            .size(
                                    CommonUtil.convertDpToPixel(0.5f, mContext).toInt()
                            )
                            .margin(
                                    CommonUtil.convertDpToPixel(10f, mContext).toInt(),
                                    CommonUtil.convertDpToPixel(10f, mContext).toInt()
                            )
                            .build()
            )
        }
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
        // A white window background sits behind the list so gaps between items don't show the
        // theme colour.
        window.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                mContext,
                                R.color.white
                        )
                )
        )
        adapter = HomeCommunityNewAdapter(this@TaVideoDynamicActivity)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast expects the list's layout manager to be a LinearLayoutManager; any
                // other type throws here on every scroll.
                val manager = recyclerView.getLayoutManager() as LinearLayoutManager
                val firstItem = manager.findFirstVisibleItemPosition()
                val lastItem = manager.findLastVisibleItemPosition()
                //大于等于0说明有播放
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的位置
                    val position = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == HomeCommunityNewAdapter.TAG
                            && (position < firstItem || position > lastItem)) {

                        //如果滑出去了上面和下面
                        //是否全屏
                        if (GSYVideoManager.isFullState(this@TaVideoDynamicActivity)) {
                            // A full-screen player is left running even when its list row has
                            // scrolled away.
                            return
                        }
                        //释放视频
                        GSYVideoManager.releaseAllVideos()
                        // Rebinding every row resets the released item's player view to its idle
                        // state.
                        adapter.notifyDataSetChanged()
                    }

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Glide requests pause while dragging or settling and resume at idle, so images
                // don't decode during fast flings.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val context = mContext
                        if (context != null) {
                            GlideApp.with(context).resumeRequests()
                        }
                        // Auto-play is only scheduled when nothing is playing, and run() checks
                        // again after 500 ms in case a video started meanwhile.
                        if (GSYVideoManager.instance().playPosition < 0) {
                            recyclerView.postDelayed(object : Runnable {
                                override fun run() {
                                    if (GSYVideoManager.instance().playPosition < 0) {
                                        //停止滚动后自动播放可见区域内的视频
                                        val manager =
                                            recyclerView.getLayoutManager() as LinearLayoutManager
                                        val firstItem = manager.findFirstVisibleItemPosition()
                                        val lastItem = manager.findLastVisibleItemPosition()
                                        var position = firstItem
                                        // When more than two rows are visible the second visible
                                        // row is chosen, otherwise the first; with first=4 and
                                        // last=6 row 5 gets the "startPlayer" payload.
                                        if (lastItem - firstItem > 1) {
                                            position = firstItem + 1
                                        } else if (firstItem - lastItem > 1) {
                                            position = lastItem + 1
                                        }
                                        // The adapter reacts to the "startPlayer" payload; any
                                        // exception from the notify is printed and swallowed so
                                        // the list keeps running.
                                        try {
                                            adapter.notifyItemChanged(
                                                position,
                                                "startPlayer"
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }, 500)
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        val context = mContext
                        if (context != null) {
                            GlideApp.with(context).pauseRequests()
                        }
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        val context = mContext
                        if (context != null) {
                            GlideApp.with(context).pauseRequests()
                        }
                    }
                }
            }
        })
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // Adapter flags and callbacks are set here, just before the adapter is registered with the
        // builder below.
        adapter.isPerson = true
        adapter.setOnClickInterface(object : HomeCommunityNewAdapter.OnClickInterface {
            // The owner's menu button offers deletion; for other users it opens the share/report
            // popup anchored to the tapped view.
            override fun clickRight(pos: Int, bean: FeedBean?, view: View?) {
                if (AccountRepository.isLogin() && AccountRepository.getUser().id == uid) {
                    showMyDialog(pos, bean, view)
                } else {
                    showPop(pos, bean, view)
                }
            }

            override fun clickAvatar(pos: Int, bean: FeedBean?) {
                // A missing user yields an empty id string rather than skipping the navigation.
                UserInfoActivity.start(mContext, bean?.user?.id?.toString() ?: "")
            }

            override fun clickLike(pos: Int, bean: FeedBean?) {
                // Liking needs an account, so a logged-out tap opens login and sends nothing.
                if (!AccountRepository.isLogin()) {
                    LoginActivity.start(this@TaVideoDynamicActivity)
                    return
                }
                sendGoodFeed(bean, pos)
            }

            override fun clickUnLike(pos: Int, bean: FeedBean?) {
            }

            override fun clickTalk(pos: Int, bean: FeedBean?) {
                if (bean != null) {

                    // A new comment dialog is built for every tap and kept in
                    // mHomeTalkListBottomDialog, replacing the previous reference.
                    mHomeTalkListBottomDialog = HomeTalkListBottomDialog()
                    mHomeTalkListBottomDialog?.let {
                        it.showBottom(true)
                        it.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT)
                        it.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
                        it.setFeedId(bean.id)
                        it.setCommentNumberListener(object :
                                HomeTalkListBottomDialog.OnCommentNumberListener {
                            // After a comment is added or deleted, other screens are notified and
                            // the first page reloads so the discussion counts here are current.
                            override fun addCommentNumber() {
                                EventBus.getDefault().post(UpdateCommentEvent())
                                firstLoad()
                            }

                            override fun deleteCommentNumber() {
                                EventBus.getDefault().post(UpdateCommentEvent())
                                firstLoad()
                            }

                        })
                        // show() runs only when setTotalDiscussCount returns a non-null dialog.
                        it.setTotalDiscussCount(bean.discussCount)?.show(supportFragmentManager, "HomeTalkListBottomDialog")
                    }
                }
            }
        })
        // Empty view handling is left to the base class; paging starts at startPage instead of the
        // first page.
        return BaseVLayoutConfigBuilder.newBuilder()
                .setAutoSetEmptyView(true)
                .setPage(startPage)
                .setLoadMoreSwipeRefreshLayout(swipeRefreshLayout)
                .setRecyclerView(recyclerView)
                .addBaseVLayoutAdapter(adapter, true)
                .setLoadCallBack(object : DataListCallBack<FeedBean> {
                    override fun onSuccess(data: ListData<FeedBean>?) {
                        // The flag is cleared even when data is null or the post is absent, so a
                        // post not on the first returned page is never jumped to.
                        if (isFistLoad) {
                            isFistLoad = false
                            data?.list?.forEachIndexed { i, bean ->
                                if (bean.id == itemId) {
                                    (recyclerView.layoutManager as VirtualLayoutManager?)?.scrollToPositionWithOffset(
                                            i,
                                            0
                                    )
                                    // The 50 ms delay lets the scroll lay out row i before the
                                    // "startPlayer" payload is delivered to it.
                                    recyclerView.postDelayed({
                                        adapter.notifyItemChanged(
                                                i,
                                                "startPlayer"
                                        )
                                    }, 50)
                                }
                            }
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(response: ApiErrorBean?) {
                    }
                })
                .build()
    }

    private fun showMyDialog(pos: Int, bean: FeedBean?, view: View?) {
        // Deletion goes through a confirm dialog with cancel and confirm actions; nothing is sent
        // for a null bean.
        if (bean != null) {
            QMUIDialog.MessageDialogBuilder(this@TaVideoDynamicActivity)
                    .setMessage("删除动态")
                    .setTitle("确认要删除吗?")
                    .addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(
                            "确定", object :
                            QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog, i: Int) {
                                    dialog.dismiss()
                                    mRepository.deleteFeed(bean?.id.toString(), object :
                                            DataCallBack<JsonObject> {
                                        override fun onSuccess(t: JsonObject?) {
                                            // The row is removed by the position captured when the
                                            // menu was tapped, then the whole list is rebound.
                                            adapter.entities.removeAt(pos)
                                            adapter.notifyDataSetChanged()
                                            // Other screens listening for this event can drop the
                                            // deleted post too.
                                            EventBus.getDefault().post(DeteleHomeCommunityEvent())
                                        }

                                        override fun onComplete() {
                                        }

                                        override fun onError(response: ApiErrorBean?) {
                                        }
                                    })

                                }

                            }).create().show()
        }
    }

    /**
     * Built once on first use and reused; the anchor and item listener are reset on every call so
     * they capture the current bean and view.
     */
    lateinit var mListPop: ListPopupWindow
    private val popList = listOf("分享", "举报")
    private fun showPop(pos: Int, bean: FeedBean?, view: View?) {
        if (!this::mListPop.isInitialized) {
            mListPop = ListPopupWindow(this)
            mListPop.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, popList))
            mListPop.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_edit_shap_5dp))
            mListPop.width = CommonUtil.convertDpToPixel(100f, this).toInt()
            mListPop.height = ViewGroup.LayoutParams.WRAP_CONTENT
            mListPop.setDropDownGravity(Gravity.END)
            mListPop.setHorizontalOffset(-CommonUtil.convertDpToPixel(20f, this).toInt())
            mListPop.setModal(true)
        }
        mListPop.anchorView = view
        mListPop.setOnItemClickListener { _, _, position, _ ->
            mListPop.dismiss()
            // Row 1 is report and needs a login check first; any other row (row 0) opens the share
            // dialog with the post's text, an invite line with the author's name and the cover
            // image.
            if (position == 1) {
                if (CommonHelper.isLogin(mContext)) {
                    ComplaintActivity.start(mContext, bean?.id ?: 0, ComplaintActivity.FEED)
                }
            } else {
                ShareDynamicDialog()
                        .setData(
                                bean?.content ?: "",
                                bean?.user?.displayName + "发布了一条动态，邀请你来看",
                                bean?.coverImageFull ?: ""
                        )
                        .show(supportFragmentManager)
            }
        }
        mListPop.show()
    }

    /**
     * Filled from the intent in initView, before vLayoutConfig passes it to the builder.
     */
    private var startPage = 0

    override fun initData() {
        // Registration comes before the first load so refresh-by-id events are received from the
        // start; onDestroy unregisters.
        EventBus.getDefault().register(this)
        firstLoad()
    }

    private var mRepository = FeedRepository()
    private val socialRepository = SocialRepository()

    override fun firstLoad() {
        // All three loaders fetch the "DYNAMIC" list for uid and differ only in page source and
        // callback; true asks the base for the first-load page number.
        mRepository.getDynamicList(getPageNumber(true), getPageLength(), "DYNAMIC", uid.toString(), firstLoadCallback)
    }

    override fun loadMore() {
        mRepository.getDynamicList(getPageNumber(false), getPageLength(), "DYNAMIC", uid.toString(), loadMoreCallback)
    }

    override fun loadBeforeData(page: Int, size: Int) {
        // Page and size come straight from the base class rather than from getPageNumber.
        mRepository.getDynamicList(page, size, "DYNAMIC", uid.toString(), loadBeforeCallback)
    }

    override fun onBackPressed() {
        // Back first leaves full-screen video; only when no full-screen player was closed does the
        // activity finish.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pausing with the activity keeps video from playing while the screen is hidden.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Video is released and both repositories are shut down so no callback lands after
        // destruction.
        GSYVideoManager.releaseAllVideos()
        mRepository.onDestroy()
        socialRepository.onDestroy()
    }

    private fun sendGoodFeed(bean: FeedBean?, pos: Int) {
        if (bean != null) {
            // The value 1 is the favor flag sent for a like; on success the local bean's favor
            // state and count are updated before the matching row is redrawn.
            mRepository.setFavorFeed(bean.id.toString(), 1, object : DataCallBack<FeedFavorBean> {
                override fun onSuccess(t: FeedFavorBean?) {
                    t?.let {
                        bean.setIsFavor(it)
                        bean.favorCount++
                        itemSuccessRefreshFeed(bean)
                        ToastHelper.ShowCenterToast("点赞成功", this@TaVideoDynamicActivity)
                        EventBus.getDefault().post(FeedRefreshEvent(bean))
                    }
                }

                override fun onError(response: ApiErrorBean?) {
                    // The server's error info is shown as a centred toast.
                    ToastHelper.ShowCenterToast(response?.info, this@TaVideoDynamicActivity)
                }

                override fun onComplete() {
                }
            })
        }
    }

    var mHomeTalkListBottomDialog: HomeTalkListBottomDialog? = null


    private val discussCode = 45
    /**
     * Replaces every adapter entry whose id matches and redraws each such row; does nothing if an
     * event arrives before the adapter exists.
     */
    fun itemSuccessRefreshFeed(bean: FeedBean) {
        if (this::adapter.isInitialized) {
            for (index in 0 until adapter.entities.size) {
                if (bean.id == adapter.entities[index].id) {
                    adapter.entities[index] = bean
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun refreshFeed(feedId: String) {
        // Requests a single post by id (page 0, size 1) with three flat discussions attached, so
        // the refreshed row shows current comments.
        val params: Map<String, String> = RetrofitParam()
                .newBuilder()
                .addPage(0)
                .addSize(1)
                .addParam("type", "DYNAMIC")
                .addParam("id", feedId)
                .addParam("attachDiscussesCount", 3)
                .addParam("attachDiscussesMode", "flat")
                .build()
        mRepository.getFeedList(
                params,
                object : DataListCallBack<FeedBean> {
                    override fun onSuccess(data: ListData<FeedBean>?) {
                        data?.list?.let { list ->
                            if (!list.isNullOrEmpty()) {
                                // Only the first returned post is used; an empty or null list
                                // leaves the adapter unchanged.
                                itemSuccessRefreshFeed(list[0])
                            }
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(response: ApiErrorBean?) {
                    }
                })
    }

    /**
     * Delivered on the main thread, because refreshFeed ends in adapter updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedRefreshByIdEvent) {
        refreshFeed(event.feedBeanId)
    }

}
