/*
 * Shows one course video from a feed item: it loads the item by id through FeedRepository, then
 * fills the player, the author row, the counters and a horizontal column list, and decides whether
 * playback is open or gated behind a purchase. The id comes from the arguments set by newInstance,
 * and tapping a column item replaces it, after which freshenInfo reloads everything.
 * mCurrentFeedBean is the state that the like, follow, share, buy and comment actions read and
 * update, so handlers that can run before the first load check whether it is initialized. Follow,
 * login and logout changes arrive over EventBus, which is registered in onViewCreated and
 * unregistered in onDestroyView. A host can register OnBuyDialogListener to mirror whether the buy
 * panel is shown.
 */
package cn.evmerix.shouyi_android.ui.course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.base.BaseHeadFragment
import cn.evmerix.base.util.DateUtils
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.feed.FeedFavorBean
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.data.data.bean.social.ShareBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LoginSuccessEvent
import cn.evmerix.data.event.LogoutEvent
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.CourseVideoColumnListAdapter
import cn.evmerix.shouyi_android.dialog.HomeTalkListBottomDialog
import cn.evmerix.shouyi_android.dialog.ShareBottomSheetDialog
import cn.evmerix.shouyi_android.dialog.ShareGalleryDialog
import cn.evmerix.shouyi_android.event.AddFollowRefreshEvent
import cn.evmerix.shouyi_android.event.FeedRefreshEvent
import cn.evmerix.shouyi_android.event.FreshenImageTextEvent
import cn.evmerix.shouyi_android.event.UnFollowRefreshEvent
import cn.evmerix.shouyi_android.help.CommonHelper
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.view.ImageLoaderHelper

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.fragment_course_video_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseVideoDetailFragment : BaseHeadFragment() {

    /**
     * Feed calls (detail, like, unlike) go through mRepository and social calls (follow, unfollow,
     * share) through socialRepository; both get onDestroy in onDestroyView.
     */
    private val mRepository = FeedRepository()
    private val socialRepository = SocialRepository()

    /**
     * Like record of the current item, set or cleared by showLikeNumber from
     * mCurrentFeedBean.isFavor; whether it is null decides if a tap on the like counter likes or
     * unlikes.
     */
    private var mFeedFavorBean: FeedFavorBean? = null
    /**
     * Follow record whose id is sent when unfollowing; it is set from the loaded item, from a
     * successful follow, or from an AddFollowRefreshEvent.
     */
    private var mFollowBean: FollowBean? = null
    /**
     * Logged-in user captured in onViewCreated or on login, compared with the author id so the
     * user cannot follow themselves.
     */
    private var mUserBean: UserBean? = null

    /**
     * Request code passed to PayCourseActivity and matched in onActivityResult together with
     * RESULT_OK to mark the item as bought.
     */
    val PAYCOURS = 22
    /**
     * Id of the item being shown; 0 when the arguments carry no id.
     */
    private var mId = 0

    private var isPause: Boolean = true
    private var mOrientationUtils: OrientationUtils? = null
    /**
     * Whether the description is shown; the arrow toggles it, starting expanded.
     */
    private var isExpansion = true
    private lateinit var mAdapter: CourseVideoColumnListAdapter
    /**
     * Item currently displayed; it is assigned only in freshenInfo's success path, so handlers
     * that can run earlier guard with isInitialized.
     */
    private lateinit var mCurrentFeedBean: FeedBean

    private var mOnBuyDialogListener: OnBuyDialogListener? = null

    /**
     * Callback for a host that shows its own buy dialog; showBuyLayout calls exactly one of these
     * methods on each of its paths.
     */
    interface OnBuyDialogListener {
        fun onHideBuyDialog(feedBean: FeedBean)

        fun onShowBuyDialog(feedBean: FeedBean)

    }

    fun setBuyDialogListener(onBuyDialogListener: OnBuyDialogListener) {
        mOnBuyDialogListener = onBuyDialogListener
    }


    companion object {
        /**
         * Stores the item id under "id" in the arguments; onViewCreated reads it back, falling
         * back to 0.
         */
        fun newInstance(id: Int): CourseVideoDetailFragment {
            val fragment = CourseVideoDetailFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_course_video_detail, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration happens before the first load so login, logout and follow events are
        // received while loading; onDestroyView undoes it.
        EventBus.getDefault().register(this)
        if (AccountRepository.isLogin()) {
            mUserBean = AccountRepository.getUser()
        }
        // The player is reset and configured here, before freshenInfo starts the asynchronous load
        // whose success calls setUp on it.
        initGSYPlayerData()
        mId = arguments?.getInt("id") ?: 0
        freshenInfo()
        // initRecyclerView must run before initListener, which attaches the item listener to
        // mAdapter; initData also reads mAdapter when the load returns.
        initRecyclerView()
        initListener()
    }

    private fun initListener() {
        iv_avatar.setOnClickListener {
            // Ignored until the first load has set mCurrentFeedBean; a missing author id opens the
            // profile with an empty string.
            if (!this::mCurrentFeedBean.isInitialized) {
                return@setOnClickListener
            }
            activity?.run {
                UserInfoActivity.start(this, mCurrentFeedBean.user?.id?.toString() ?: "")
            }
        }
        iv_arrow.setOnClickListener {
            // Collapses or expands the description and swaps the arrow icon to match.
            if (isExpansion) {
                isExpansion = false
                iv_arrow.setImageResource(R.drawable.ic_arrow_down_green)
                tv_dec.visibility = View.GONE
            } else {
                isExpansion = true
                iv_arrow.setImageResource(R.drawable.ic_arrow_upward_green)
                tv_dec.visibility = View.VISIBLE

            }
        }

        tv_buy_course.setOnClickListener {
            buy()
        }
        // iv_follow is visible only in the followed state (addFollowState), so tapping it
        // unfollows; tv_un_follow is visible only in the unfollowed state, so tapping it follows.
        iv_follow.setOnClickListener {
            unFollow()
        }
        tv_un_follow?.setOnClickListener {
            addFollow()
        }

        tv_like_number.setOnClickListener {
            // After each showLikeNumber, mFeedFavorBean mirrors mCurrentFeedBean.isFavor, so a
            // non-null record means the item is already liked.
            if (mFeedFavorBean != null) {
                unLike(mFeedFavorBean!!)
            } else {
                sendGood()
            }
        }

        tv_share_number.setOnClickListener {
            // share runs only when CommonHelper.isLogin reports a logged-in user.
            if (CommonHelper.isLogin(activity)) {
                share()
            }

        }

        // Tapping a column item switches this screen to that item: mId is replaced,
        // FreshenImageTextEvent carries the new id to other subscribers, and freshenInfo reloads.
        // The column list keeps its data because initData fills it only when it is empty.
        mAdapter.setOnItemListener(object : CourseVideoColumnListAdapter.OnItemListener {
            override fun onItemListener(feedBean: FeedBean, position: Int) {
                mId = feedBean.id
                EventBus.getDefault().post(FreshenImageTextEvent(mId))
                freshenInfo()
            }
        })

    }

    private fun buy() {
        // Returns when the fragment has no activity or the user is not logged in.
        if (!CommonHelper.isLogin(activity ?: return)) {
            return
        }
        // mCurrentFeedBean is lateinit and is first set when getFeedDetail succeeds. A tap before
        // that does nothing.
        if (!this::mCurrentFeedBean.isInitialized || mCurrentFeedBean.isBuyFeed) {
            return
        }
        // The purchase screen reports back through onActivityResult under PAYCOURS.
        activity?.run {
            PayCourseActivity.start(this, mCurrentFeedBean, PAYCOURS)
        }
    }

    private fun unFollow() {
        if (!CommonHelper.isLogin(activity)) {
            return
        }
        // Without a follow record there is no id to delete, so no request is sent.
        if (mFollowBean == null) {
            toast("数据异常")
            return
        }
        socialRepository.deleteOrAttentionUser(mFollowBean?.id ?: 0, object : DataCallBack<FollowBean> {
            // Clears isAttention on the item and posts UnFollowRefreshEvent; the button switches
            // to the unfollowed state through this fragment's own subscriber, not here.
            override fun onSuccess(data: FollowBean?) {
                mCurrentFeedBean.setIsAttention(null)
                ToastHelper.ShowCenterToast("取消成功", activity)
                EventBus.getDefault().post(UnFollowRefreshEvent(mCurrentFeedBean.user))



            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(response?.info ?: "", activity)
            }

        })


    }

    private fun addFollow() {
        if (!CommonHelper.isLogin(activity)) {
            return
        }

        if (!this::mCurrentFeedBean.isInitialized) {
            toast("数据异常")
            return
        }
        // Following the item's own author is refused before any request is sent.
        if (mUserBean?.id == mCurrentFeedBean.user?.id) {
            toast("不可以关注自己")
            return
        }
        socialRepository.blackOrAttentionUser(false, mCurrentFeedBean.user?.id.toString(), object : DataCallBack<FollowBean> {
            override fun onSuccess(data: FollowBean?) {
                // The returned record becomes the unfollow target and is stored on the item, and
                // the cached user's attentionNumber is raised and saved. The posted
                // AddFollowRefreshEvent also reaches this fragment and switches the button to the
                // followed state.
                mFollowBean = data
                mCurrentFeedBean.setIsAttention(data)
                val user = AccountRepository.getUser()
                user.attentionNumber++
                AccountRepository.saveUser(user)
                EventBus.getDefault().post(AddFollowRefreshEvent(data, mCurrentFeedBean.user))
                ToastHelper.ShowCenterToast("关注成功", context)
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(response?.info, context)
            }

        })

    }

    private fun initGSYPlayerData() {

        //外部辅助的旋转，帮助全屏
        mOrientationUtils = OrientationUtils(activity, gsy_video)
        //初始化不打开外部的旋转
        mOrientationUtils?.setEnable(false)
        //第一步就是先禁止切换到播放
        gsy_video.release()
        // release and onVideoReset run before any setUp, so the view starts with no active
        // playback.
        gsy_video.onVideoReset()
        //增加触摸处理,是否锁屏，是否拖动声音和亮度
        gsy_video.setIsTouchWiget(true)
        //关闭自动旋转
        gsy_video.isRotateViewAuto = false
        // Automatic rotation is off and orientation following stays disabled until onPrepared, so
        // fullscreen is entered only through the fullscreen button set up below.
        gsy_video.setLockLand(false)
        gsy_video.setAutoFullWithSize(true)
        gsy_video.setShowFullAnimation(false)
        //是否需要屏幕的角度
        gsy_video.setNeedLockFull(true)

        //设置返回按键功能
        gsy_video.setVideoAllCallBack(object : GSYSampleCallBack() {
            // These callbacks keep the column list animation in step with playback: it plays on
            // prepare, start and resume, and stops on stop and on completion.
            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
                //开始播放了才能旋转和全屏
                mOrientationUtils?.setEnable(true)
                mAdapter.playAnimation()
            }


            override fun onClickStartIcon(url: String?, vararg objects: Any) {
                super.onClickStartIcon(url, *objects)
                mAdapter.playAnimation()
                // The tag icons and duration are hidden once the start icon is pressed; initData
                // shows them again on the next load.
                hideTag()
            }

            override fun onClickResume(url: String?, vararg objects: Any) {
                super.onClickResume(url, *objects)
                mAdapter.playAnimation()
            }


            override fun onClickStop(url: String?, vararg objects: Any) {
                super.onClickStop(url, *objects)
                mAdapter.stopAnimation()
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                Debuger.printfError("***** onQuitFullscreen **** " + objects[0])//title
                Debuger.printfError("***** onQuitFullscreen **** " + objects[1])//当前非全屏player
                if (mOrientationUtils != null) {
                    //返回按键功能处理
                    mOrientationUtils?.backToProtVideo()
                }
            }

            override fun onAutoComplete(url: String?, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                mAdapter.stopAnimation()
            }
        })


        // Rotation is resolved through OrientationUtils before the player enters window
        // fullscreen.
        gsy_video.fullscreenButton.setOnClickListener { //直接横屏
            mOrientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            gsy_video.startWindowFullscreen(activity, true, true)
        }
        gsy_video.backButton.visibility = View.GONE
        gsy_video.titleTextView.visibility = View.GONE
        gsy_video.fullscreenButton.setImageResource(R.drawable.ic_spread_white)


    }

    private fun initRecyclerView() {
        // activity is cast to Context for the adapter, so this must run while the fragment is
        // attached.
        ry_column_list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        ry_column_list.itemAnimator = DefaultItemAnimator()
        mAdapter = CourseVideoColumnListAdapter(activity as Context)
        ry_column_list.adapter = mAdapter
    }

    private fun freshenInfo() {
        // The loading view is hidden again in onComplete.
        baseLoadingView.showLoading()
        mRepository.getFeedDetail(mId, object : DataCallBack<FeedBean> {
            override fun onSuccess(data: FeedBean?) {
                // A null body is treated as a missing course: a toast is shown and the host
                // activity finishes, and the run block below then does nothing.
                if (data == null) {
                    toast("课程不存在")
                    activity?.finish()
                }
                data?.run {
                    // This is the only place mCurrentFeedBean is assigned; it is set before
                    // initData, which reads it through showLikeNumber, shareTip and the comment
                    // listener.
                    mCurrentFeedBean = this
                    initData(this)
                }
            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }

            // Any load error closes the host activity, including errors on reloads after login or
            // logout.
            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
                activity?.finish()
            }

        })
    }

    private fun initData(data: FeedBean) {
        // The cover falls back to a default drawable when the URL is null.
        gsy_video.loadCoverImage(data.coverImageFull ?: "", R.drawable.default_my_wallet_bg)

        // In GSY's setUp(url, cacheWithPlay, title), true enables caching while playing, and the
        // title is empty.
        gsy_video.setUp(data.videoFull, true, "")

        val user = data.user

        activity?.run {
            ImageLoaderHelper.loadAvatar(this, user.avatarFull, iv_avatar, R.drawable.default_avatar)
        }
        tv_name.text = user.displayName
        tv_title_name.text = user.titleName
        // Creator takes precedence over institution when both flags are set, and the tag is hidden
        // when neither is. The text colors fall back to 0 when there is no activity.
        if (user.isUserCreator) {
            tv_authentication_tag.visibility = View.VISIBLE
            tv_authentication_tag.setBackgroundResource(R.drawable.bg_border_yellow_line)
            tv_authentication_tag.setTextColor(activity?.let { ContextCompat.getColor(it, R.color.yellow1) }
                    ?: 0)
        } else if (user.isInstitutionsCreator) {
            tv_authentication_tag.visibility = View.VISIBLE
            tv_authentication_tag.setBackgroundResource(R.drawable.bg_institutions_authentication)
            tv_authentication_tag.setTextColor(activity?.let { ContextCompat.getColor(it, R.color.turquoise1) }
                    ?: 0)
        } else {
            tv_authentication_tag.visibility = View.GONE
        }
        // showBuyLayout below sets cl_buy_layout again on every path, so its result is what
        // remains visible.
        if (data.isTollStatus) {
            cl_buy_layout.visibility = View.VISIBLE
        } else {
            cl_buy_layout.visibility = View.GONE
        }
        // A non-null isAttention means the user already follows the author; it also becomes the
        // record used for unfollowing.
        if (data.isAttention != null) {
            mFollowBean = data.isAttention
            addFollowState()
        } else {
            unFollowState()
        }
        showBuyLayout(data)


        tv_duration.visibility = View.VISIBLE
        //是否字幕
        ivSubtitles.visibility = if (data.isSubtitleStatus) View.VISIBLE else View.GONE


        //图文
        ivGraphic.visibility = if (StringUtils.isEmpty(data.graphicContent)) View.GONE else View.VISIBLE

        //音频
        ivAudio.visibility = if (data.isAudioStatus) View.VISIBLE else View.GONE


        tv_duration.text = NumberHelper.getShowVideoDuration(data.videoDuration)
        tv_course_name.text = data.title
        // Large play counts are shortened by getShowPlayCount.
        tv_play_number.text = getShowPlayCount(data.viewCount)
        tv_time.text = DateUtils.formatDate(data.createTime)
        tv_dec.text = data.introduction
        tv_collect.text = data.discussCount.toString()
        tv_share_number.text = data.shareCount.toString()
        showLikeNumber()
        // The listener reads mCurrentFeedBean at tap time, so after a column switch it opens the
        // comments of the new item.
        tv_collect.setOnClickListener {
            showTalkList(mCurrentFeedBean)
        }
        // The column list is filled only on the first load, and later reloads for other items
        // leave it as it was. feedList is cast to ArrayList for the adapter, and its size fills
        // the update count.
        if (mAdapter.dataList.size == 0) {
            mAdapter.dataList = data.feedList as ArrayList<FeedBean>
            mAdapter.notifyDataSetChanged()
            tv_update_number.visibility = View.VISIBLE
            tv_update_number.text = String.format("已更新%s期", data.feedList.size)
            layout_course_video_column.visibility = View.VISIBLE
            if (layout_course_video_column.visibility == View.GONE) {
                layout_course_video_column.visibility = View.VISIBLE
            }
        }
        // Requests share info for the displayed item to decide whether the commission tip is
        // shown.
        shareTip()

    }

    private fun showLikeNumber() {
        // Reads the displayed item, so callers must have set mCurrentFeedBean first.
        tv_like_number.text = mCurrentFeedBean.favorCount.toString()

        // Also syncs mFeedFavorBean, which the like counter's click handler uses to choose between
        // liking and unliking.
        val drawable = if (mCurrentFeedBean.isFavor != null) {
            mFeedFavorBean = mCurrentFeedBean.isFavor
            ResourcesCompat.getDrawable(resources, R.drawable.ic_thumb_up_for_big_green, null)
        } else {
            mFeedFavorBean = null
            ResourcesCompat.getDrawable(resources, R.drawable.ic_thumb_up_for_big_gray, null)
        }
        tv_like_number.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)

    }

    private fun addFollowState() {
        tv_un_follow.visibility = View.GONE
        iv_follow.visibility = View.VISIBLE
    }

    private fun unFollowState() {
        // Unfollowed state: the text button offers to follow and the icon is hidden;
        // addFollowState is the reverse.
        tv_un_follow.text = "+关注"
        tv_un_follow.visibility = View.VISIBLE
        iv_follow.visibility = View.GONE
    }

    private fun sendGood() {
        if (!CommonHelper.isLogin(activity) || !this::mCurrentFeedBean.isInitialized) {
            return
        }
        // Sends the item id with the value 1. On success the returned record is stored, the count
        // is raised locally by one and FeedRefreshEvent is posted; a null body changes nothing.
        mRepository.setFavorFeed(mCurrentFeedBean.id.toString(), 1, object : DataCallBack<FeedFavorBean> {
            override fun onSuccess(data: FeedFavorBean?) {
                data?.run {
                    mCurrentFeedBean.isFavor = this
                    mCurrentFeedBean.favorCount = mCurrentFeedBean.favorCount + 1
                    showLikeNumber()
                    EventBus.getDefault().post(FeedRefreshEvent(mCurrentFeedBean))
                    ToastHelper.ShowCenterToast("点赞成功", context)
                }
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(response?.info, context)
            }

        })

    }

    private fun unLike(feedFavorBean: FeedFavorBean) {
        if (!CommonHelper.isLogin(activity)) {
            return
        }
        // Deletes by the like record's id. On success isFavor is cleared and the count is lowered
        // locally, e.g. 5 becomes 4, and showLikeNumber then turns the icon gray.
        mRepository.unFavorFeed(feedFavorBean.id, object : DataCallBack<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                mCurrentFeedBean.isFavor = null
                mCurrentFeedBean.run {
                    favorCount = mCurrentFeedBean.favorCount - 1
                }
                showLikeNumber()
                EventBus.getDefault().post(FeedRefreshEvent(mCurrentFeedBean))
                ToastHelper.ShowCenterToast("已取消", context)
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(response?.info, context)
            }

        })
    }


    private fun showShareDialog() {
        context?.run {
            val shareBottomSheetDialog = ShareBottomSheetDialog(this)
            shareBottomSheetDialog.show()

        }

    }

    var mHomeTalkListBottomDialog: HomeTalkListBottomDialog? = null
    /**
     * A new bottom dialog is built on each call. Its comment-count listener changes discussCount
     * on the passed item and the counter text in place, e.g. 3 becomes 4 after a comment is added.
     */
    private fun showTalkList(feed: FeedBean?) {
        if (feed != null) {
            mHomeTalkListBottomDialog = HomeTalkListBottomDialog()
            mHomeTalkListBottomDialog?.showBottom(true)
            mHomeTalkListBottomDialog?.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            mHomeTalkListBottomDialog?.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            mHomeTalkListBottomDialog?.setFeedId(feed.id)
            mHomeTalkListBottomDialog?.setCommentNumberListener(object : HomeTalkListBottomDialog.OnCommentNumberListener {
                override fun addCommentNumber() {
                    feed.setDiscussCount(feed.discussCount + 1)
                    tv_collect.text = feed.discussCount.toString()

                }

                override fun deleteCommentNumber() {
                    feed.setDiscussCount(feed.discussCount - 1)
                    tv_collect.text = feed.discussCount.toString()

                }
            })
            // setTotalDiscussCount is chained into show, which attaches the dialog to
            // childFragmentManager.
            mHomeTalkListBottomDialog?.setTotalDiscussCount(feed.discussCount)
                    ?.show(childFragmentManager, "HomeTalkListBottomDialog")
        }
    }

    private fun shareTip() {
        socialRepository.share(mCurrentFeedBean.id, object : DataCallBack<ShareBean> {
            override fun onSuccess(data: ShareBean?) {
                // A missing commission counts as 0, and only a positive value shows the tip, e.g.
                // 1.5 shows the text with 1.5 inserted. On error the tip stays as it was.
                if ((data?.commission ?: 0.toDouble()) > 0) {
                    tv_share_income_tip.visibility = View.VISIBLE
                    tv_share_income_tip.text = String.format("赚%s", data?.commission
                            ?: 0.toDouble())
                } else {
                    tv_share_income_tip.visibility = View.GONE
                }
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
            }

        })
    }

    private fun share() {
        if (!this::mCurrentFeedBean.isInitialized) {
            return
        }
        // Opens the gallery share dialog with the price, commission, cover, title and link.
        // Missing numbers become 0.0 and a missing link an empty string, and errors show nothing.
        socialRepository.share(mCurrentFeedBean.id, object : DataCallBack<ShareBean> {
            override fun onSuccess(data: ShareBean?) {
                val shareGalleryDialog = ShareGalleryDialog().setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                shareGalleryDialog.setData(mCurrentFeedBean?.tollPrice
                        ?: 0.toDouble(), data?.commission
                        ?: 0.toDouble(), mCurrentFeedBean.coverImageFull, mCurrentFeedBean.title, data?.url
                        ?: "").show(childFragmentManager)
            }

            override fun onComplete() {
            }

            override fun onError(response: ApiErrorBean?) {
            }

        })
    }


    /**
     * Hides the subtitle, graphic and audio tags and the duration once the user starts playback.
     */
    private fun hideTag() {
        ivSubtitles.visibility = View.GONE
        ivGraphic.visibility = View.GONE
        ivAudio.visibility = View.GONE
        tv_duration.visibility = View.GONE
    }

    /**
     * Checked in order: free items, bought items, and a logged-in user viewing their own item all
     * unlock playback. Any other toll item shows the buy layout and hides the play button, and
     * every path informs the OnBuyDialogListener.
     */
    private fun showBuyLayout(bean: FeedBean) {
        //不需要收费
        if (!bean.isTollStatus) {
            gsy_video.showPlayButton(true)

            cl_buy_layout.visibility = View.GONE
            mOnBuyDialogListener?.onHideBuyDialog(bean)
            return
        }

        //收费
        if (bean.isBuyFeed) {
            gsy_video.showPlayButton(true)
            mOnBuyDialogListener?.onHideBuyDialog(bean)
            cl_buy_layout.visibility = View.GONE
            return
        }

        //已登录
        if (AccountRepository.isLogin()) {
            //是自己的不用付费
            val id = AccountRepository.getUser().id
            val userid = bean?.run { user }?.id
            if (id == userid) {
                gsy_video.showPlayButton(true)
                cl_buy_layout.visibility = View.GONE
                mOnBuyDialogListener?.onHideBuyDialog(bean)
                return
            }

            gsy_video.showPlayButton(false)
            cl_buy_layout.visibility = View.VISIBLE
            mOnBuyDialogListener?.onShowBuyDialog(bean)
        } else {
            gsy_video.showPlayButton(false)
            cl_buy_layout.visibility = View.VISIBLE
            mOnBuyDialogListener?.onShowBuyDialog(bean)
        }

    }

    /**
     * Counts of 10000 or more are divided by 10000 with integer division, e.g. 25300 gives "2";
     * smaller counts are shown as they are.
     */
    private fun getShowPlayCount(count: Int): String {
        return if (count >= 10000) {
            (count / 10000).toString()
        } else {
            count.toString()
        }

    }


    override fun onPause() {
        // Pauses the player currently in use before the base onPause runs.
        gsy_video.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        // Resumes the player currently in use before the base onResume runs.
        gsy_video.currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    /**
     * Also receives the events posted by this fragment's own addFollow, so the followed state is
     * set here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mEvent: AddFollowRefreshEvent) {
        mFollowBean = mEvent.followBean
        addFollowState()

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mEvent: UnFollowRefreshEvent) {
        unFollowState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mEvent: LoginSuccessEvent) {
        // Login changes the buy gating and the like and follow state, so the item is reloaded; the
        // cached user is refreshed first for the self-follow check.
        mUserBean = AccountRepository.getUser()
        freshenInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mEvent: LogoutEvent) {
        // Reloads so the buy gating and the like and follow state match a logged-out user.
        freshenInfo()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful purchase result under PAYCOURS marks the item bought locally.
        // showBuyLayout then hides the buy layout and enables playback without a reload.
        if (requestCode == PAYCOURS && resultCode == Activity.RESULT_OK) {
            mCurrentFeedBean.setBuyFeed(true)
            showBuyLayout(mCurrentFeedBean)
        }
    }

    /**
     * Releases the player, also one still preparing. Then it stops the column animation,
     * detaches orientation listening, ends both repositories and unregisters from EventBus.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        gsy_video.currentPlayer.release()
        mAdapter.stopAnimation()
        mOrientationUtils?.releaseListener()
        socialRepository.onDestroy()
        mRepository.onDestroy()
        EventBus.getDefault().unregister(this)

    }


}
