/*
 * Shows the detail of one feed item (author header, follow button, period label, and a rich-text
 * body rendered in a WebView) for the id passed through newInstance. onViewCreated registers with
 * EventBus, reads the id and loads the detail through FeedRepository; setData then fills the views
 * and records the follow state in mFollowBean. Follow and unfollow clicks go through
 * SocialRepository and post AddFollowRefreshEvent or UnFollowRefreshEvent, and this fragment's own
 * subscribers to those events switch the button state. Login and FreshenImageTextEvent events
 * trigger a fresh load, and the repositories are released when the view is destroyed.
 */
package cn.evmerix.shouyi_android.ui.course

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.evmerix.base.base.BaseHeadFragment
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.feed.GraphicBean
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LoginSuccessEvent
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.event.AddFollowRefreshEvent
import cn.evmerix.shouyi_android.event.FreshenImageTextEvent
import cn.evmerix.shouyi_android.event.UnFollowRefreshEvent
import cn.evmerix.shouyi_android.help.CommonHelper
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.shouyi_android.utils.WebViewUtils
import cn.evmerix.view.ImageLoaderHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseImageTextFragment : BaseHeadFragment() {
     /**
      * Detail from the last successful load, or null before it and after a null result; the click
      * handlers read its author and attention record.
      */
     var mFeedBean: FeedBean? = null
    /**
     * Logged-in user, compared with the feed author to block self-follow.
     */
    var mUserBean: UserBean? = null
    /**
     * Feed id to fetch, from the "id" argument or from a FreshenImageTextEvent.
     */
    private var mId: Int = 0

    /**
     * Current follow record; its id is what the unfollow request sends, so it must be set before
     * that button is usable.
     */
    var mFollowBean: FollowBean? = null

    val socialRepository = SocialRepository()

    private val mRepository = FeedRepository()

    companion object {
        // Stores the id under the "id" key that onViewCreated reads back.
        fun newInstance(id: Int): CourseImageTextFragment {
            val fragment = CourseImageTextFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_course_image_text, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Falls back to 0 when the fragment was created without arguments.
        mId = arguments?.getInt("id") ?: 0
        // Keeps a user already assigned from outside; otherwise takes the stored account.
        if (mUserBean == null) {
            mUserBean = AccountRepository.getUser()
        }
        load()
        initListener()
    }

    private fun initListener() {
        // Opens the author's profile; ignored until a detail has loaded.
        requireView().findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            if (mFeedBean == null) return@setOnClickListener
            activity?.let {
                UserInfoActivity.start(it, mFeedBean?.user?.id?.toString() ?: "")
            }

        }

        // Unfollow button, shown only in the followed state. It needs a login and a known follow
        // record.
        requireView().findViewById<ImageView>(R.id.iv_follow).setOnClickListener {

            if (!CommonHelper.isLogin(activity)) return@setOnClickListener

            if (mFollowBean == null) {
                toast("数据异常")
                return@setOnClickListener
            }
            socialRepository.deleteOrAttentionUser(mFollowBean?.id ?: 0, object : DataCallBack<FollowBean> {
                override fun onSuccess(data: FollowBean?) {
                    // Clears the cached attention so the detail no longer reports a follow.
                    mFeedBean?.setIsAttention(null)
                    ToastHelper.ShowCenterToast("取消成功", activity)
                    // The view itself is not changed here: the posted event reaches this
                    // fragment's UnFollowRefreshEvent subscriber, which switches back to the "+关注"
                    // state.
                    EventBus.getDefault().post(UnFollowRefreshEvent(mFeedBean?.user))
                }

                override fun onError(response: ApiErrorBean?) {
                    ToastHelper.ShowCenterToast(response?.info ?: "", activity)
                }

                override fun onComplete() {
                }

            })
        }

        // Follow button, shown in the unfollowed state; following yourself is refused before any
        // request.
        requireView().findViewById<TextView>(R.id.tv_un_follow).setOnClickListener {
            if (!CommonHelper.isLogin(activity)) return@setOnClickListener
            if (mUserBean?.id == mFeedBean?.user?.id) {
                toast("不可以关注自己")
                return@setOnClickListener
            }
            // The first argument false is passed with the author id converted to a string.
            socialRepository.blackOrAttentionUser(false, mFeedBean?.user?.id.toString(), object : DataCallBack<FollowBean> {
                override fun onSuccess(data: FollowBean?) {
                    // Keeps the returned record so a later unfollow can send its id.
                    mFollowBean = data
                    mFeedBean?.isAttention = data
                    // Raises the cached account's attention count by one and saves it, so other
                    // screens reading the stored user see the new total.
                    val user = AccountRepository.getUser()
                    user.attentionNumber += 1
                    AccountRepository.saveUser(user)
                    // Through the AddFollowRefreshEvent subscriber this also switches this
                    // fragment to the followed state.
                    EventBus.getDefault().post(AddFollowRefreshEvent(data, mFeedBean?.user))
                    ToastHelper.ShowCenterToast("关注成功", context)
                }

                override fun onError(response: ApiErrorBean?) {
                    ToastHelper.ShowCenterToast(response?.info, context)
                }

                override fun onComplete() {
                }

            })
        }
    }


    private fun load() {
        // The loading view stays visible until onComplete hides it, whether the request succeeds
        // or fails.
        baseLoadingView.showLoading()
        mRepository.getFeedDetail(mId, object : DataCallBack<FeedBean> {
            override fun onSuccess(data: FeedBean?) {
                setData(data)
            }

            override fun onError(response: ApiErrorBean?) {
                // A failed load shows the error text and closes the whole hosting activity, not
                // just this fragment.
                toast(response?.info)
                activity?.finish()
            }

            override fun onComplete() {
                baseLoadingView.hideLoading()
            }

        })
    }

    private fun setData(data: FeedBean?) {
        mFeedBean = data
        // A null result is still stored, which leaves the click handlers inert.
        if (data == null) return
        // Stops if the inflated layout has no web_view.
        if (requireView().findViewById<WebView>(R.id.web_view) == null) return

        val user = data.user
        ImageLoaderHelper.loadAvatar(activity, user.avatarFull, requireView().findViewById(R.id.iv_avatar), R.drawable.default_avatar)
        requireView().findViewById<TextView>(R.id.tv_name).text = user?.displayName
        // The authentication tag takes a yellow border for individual creators and the institution
        // background for institution creators, checked in that order; anyone else has the tag
        // hidden.
        when {
            user.isUserCreator -> {          //个人认证
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).setBackgroundResource(R.drawable.bg_border_yellow_line)
                // With no attached activity the colour falls back to 0.
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).setTextColor(activity?.let {
                    ContextCompat.getColor(it, R.color.yellow1)
                } ?: 0)
            }
            user.isInstitutionsCreator -> {      //机构认证
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).setBackgroundResource(R.drawable.bg_institutions_authentication)
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).setTextColor(activity?.let {
                    ContextCompat.getColor(it, R.color.turquoise1)
                } ?: 0)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_authentication_tag).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_intro).text = (user.titleName)


        requireView().findViewById<TextView>(R.id.tv_un_follow).visibility = View.VISIBLE
        // A non-null attention record means the current user already follows the author.
        if (data.isAttention != null) {
            mFollowBean = data.isAttention
            addFollowState()
        } else {
            unFollowState()
        }

        // Inserts the period into the label template, so period 12 gives "第12期".
        requireView().findViewById<TextView>(R.id.tv_column_number).text = String.format("第%s期", data.period)

        // graphicContent is a JSON array of GraphicBean; a null or empty array shows tv_default
        // instead of the WebView.
        val mGraphicBeans: List<GraphicBean>? =
                Gson().fromJson(data.graphicContent, object : TypeToken<List<GraphicBean>>() {}.type)
        if (mGraphicBeans == null || mGraphicBeans.size == 0) {
            requireView().findViewById<WebView>(R.id.web_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_default).visibility = View.VISIBLE
        } else {
            requireView().findViewById<WebView>(R.id.web_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_default).visibility = View.GONE

            val htmlMobileStringBuilder = StringBuilder()
            // Type 0 becomes a paragraph and type 1 an image whose src is the content; any other
            // type is skipped. Content is HTML-escaped first, so [{type 0, "a<b"}, {type 1,
            // "x.png"}] gives <p>a&lt;b</p><img src="x.png"/>.
            for (bean in mGraphicBeans) {
                if (bean.type == 0) {
                    htmlMobileStringBuilder.append(String.format("<p>%s</p>", TextUtils.htmlEncode(bean.content ?: "")))
                } else if (bean.type == 1) {
                    htmlMobileStringBuilder.append(String.format("<img src=\"%s\"/>", TextUtils.htmlEncode(bean.content ?: "")))
                }
            }
            val html = htmlMobileStringBuilder.toString()
            // The base URL is used only when some markup was produced, so relative image paths
            // resolve against it; with every item skipped an empty base is passed.
            WebViewUtils.openWithoutBody(requireView().findViewById(R.id.web_view), if (html.isEmpty()) "" else {
                "http://static-files.example"
            }, html)
        }


    }

    /**
     * Followed state: hides the follow text and shows the unfollow icon.
     */
    private fun addFollowState() {
        requireView().findViewById<TextView>(R.id.tv_un_follow).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_follow).visibility = View.VISIBLE
    }

    /**
     * Unfollowed state: resets the label and shows it in place of the icon.
     */
    private fun unFollowState() {
        requireView().findViewById<TextView>(R.id.tv_un_follow).text = "+关注"
        requireView().findViewById<TextView>(R.id.tv_un_follow).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_follow).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // The WebView is released along with the view, and both repositories are told to shut
        // down.
        WebViewUtils.destroyWebView(requireView().findViewById(R.id.web_view))
        socialRepository.onDestroy()
        mRepository.onDestroy()
    }

    /**
     * After login the current user is read again and the detail reloaded, so the follow state
     * matches the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        mUserBean = AccountRepository.getUser()
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddFollowRefreshEvent) {
        mFollowBean = event.followBean
        addFollowState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UnFollowRefreshEvent) {
        unFollowState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FreshenImageTextEvent) {
        mId = event.feedId
        load()
    }

    /**
     * Unregisters from EventBus once more when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
