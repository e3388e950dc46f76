/*
 * Shows another user's profile: it loads the user whose id arrives in the launching intent, fills
 * the header, and hosts a two-tab pager of that user's fragments. Follow, unfollow and blacklist
 * actions go through SocialRepository. On success they update the cached UserBean and the
 * logged-in account's attentionNumber, then post EventBus events so other screens can refresh.
 * mFollowBean carries the follow record from the profile load or a follow call to the unfollow
 * call, which needs its id. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy; a LoginSuccessEvent reloads the profile and the dynamic tab.
 */
package cn.evmerix.shouyi_android.ui.user.ta

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.base.util.StringUtils
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LoginSuccessEvent
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.event.AddFollowRefreshEvent
import cn.evmerix.shouyi_android.event.UnFollowRefreshEvent
import cn.evmerix.shouyi_android.help.CommonHelper
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.user.ComplaintActivity
import cn.evmerix.shouyi_android.utils.BitmapUtils
import cn.evmerix.shouyi_android.utils.SpannableUtil
import cn.evmerix.view.GlideApp
import cn.evmerix.view.ImageLoaderHelper

import com.bilibili.photo.PhotoPickerHelper
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import kotlinx.android.synthetic.main.activity_user_info_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户信息界面
 */
class UserInfoActivity : BaseHeadActivity() {

    companion object {
        /**
         * Passes the target user's id under the key "id", which onCreate reads back; a missing
         * extra becomes an empty userId.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private var isFollow: Boolean = false
    private var mUserDynamicFragment: UserDynamicFragment? = null
    private val repository: UserRepository = UserRepository()
    /**
     * getCount returns titles.size while getItem indexes mFragments, so both lists must stay the
     * same length and in the same order (dynamic, then column).
     */
    private var titles: ArrayList<String> = arrayListOf("动态", "专栏")

    /**
     * Built on the first call to showPopDialog and reused afterwards; isInitialized guards that
     * first build.
     */
    lateinit var mListPop: ListPopupWindow

    internal var socialRepository: SocialRepository = SocialRepository()
    /**
     * Cached profile used by avatar preview, report and the follow actions; it stays null until a
     * load succeeds.
     */
    internal var mOtherUserBean: UserBean? = null
    /**
     * Non-null only while following: set from the loaded isAttention or from a follow result, and
     * read by unFollow for the record id.
     */
    private var mFollowBean: FollowBean? = null
    private var mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Empty when the intent has no id; addBlackList then does nothing.
     */
    internal var userId: String = ""
    /**
     * Item positions matter: the click handler treats index 0 as report and every other index as
     * blacklist.
     */
    private val popList: List<String> = listOf("举报", "加入黑名单")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_new)
        // Registration must precede any LoginSuccessEvent delivery and is undone in onDestroy.
        EventBus.getDefault().register(this)
        userId = intent.getStringExtra("id") ?: ""
        // Kept as a field so onEvent can call firstLoad on it after login.
        mUserDynamicFragment = UserDynamicFragment.newInstance(userId)
        mUserDynamicFragment?.let { mFragments.add(it) }
        mFragments.add(UserColumnFragment.newInstance(userId))
        // Fragments are added above before initTab, because the pager adapter reads mFragments;
        // initData runs last, once the views are wired.
        initHead()
        initTab()
        initListener()
        initData()
    }

    private fun initData() {
        // Loading view hidden in onComplete; onError additionally dismisses a progress dialog and
        // shows the server message.
        getBaseLoadingView().showLoading()
        repository.getUserById(userId, object : DataCallBack<UserBean> {
            override fun onSuccess(data: UserBean?) {
                // An error leaves mOtherUserBean unchanged, so the actions that read it see the
                // previous value or null.
                mOtherUserBean = data
                setUserInfo(data)
            }

            override fun onError(response: ApiErrorBean?) {
                val info = response?.info ?: ""
                ToastHelper.ShowCenterToast(info, this@UserInfoActivity)
                dismissProgressDialog()
            }

            override fun onComplete() {
                getBaseLoadingView().hideLoading()
            }
        })
    }

    private fun initTab() {
        val adapter = viewPageAdapter(supportFragmentManager)
        viewPage.adapter = adapter
        xTabLayout.setupWithViewPager(viewPage)
    }

    private fun initHead() {
        hideStatusBar()
        QMUIStatusBarHelper.translucent(mContext)
        QMUIStatusBarHelper.setStatusBarDarkMode(mContext)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.overflowIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_more_white)
    }

    private fun getFormat(text: String): SpannableString {
        // Shrinks the last two characters to font_tiny, e.g. "12 \n粉丝" has length 6 so characters
        // 4 to 6, the label, become small; text shorter than two characters gives a negative start
        // index.
        return SpannableUtil.setSpannableSize(text, resources.getDimension(R.dimen.font_tiny).toInt(), text.length - 2, text.length)
    }

    private fun setUserInfo(data: UserBean?) {
        // Shared request options for the cover image: centre-cropped, cached on disk in all forms,
        // low priority.
        val options = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.LOW)
        if (!TextUtils.isEmpty(data?.feedImage)) {
            // The work happens in the listener: the CustomTarget bodies are empty, and
            // onResourceReady below scales the bitmap to iv_top's current size and sets it;
            // returning false lets Glide continue to the target.
            GlideApp.with(mContext).asBitmap().apply(options).load(ImageLoaderHelper.httpHead(data?.feedImage
                    ?: "")).addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    // Load failure falls back to a solid turquoise1 cover, the same as when no
                    // feedImage is given.
                    iv_top.setColor(ContextCompat.getColor(mContext, R.color.turquoise1), ContextCompat.getColor(mContext, R.color.turquoise1))
                    return false
                }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    val bitmap = BitmapUtils.scaleBitmap(resource, iv_top.width.toFloat(), iv_top.height.toFloat())
                    iv_top.setImage(bitmap)
                    return false
                }
            }).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
        } else {
            iv_top.setColor(ContextCompat.getColor(mContext, R.color.turquoise1), ContextCompat.getColor(mContext, R.color.turquoise1))
        }

        // Each counter shows 0 when data is null; getFormat then shrinks the two-character label
        // after the line break.
        tv_fans_number.text = getFormat("${data?.fanNumber
                ?: 0} \n粉丝")

        tv_follow_number.text = getFormat("${data?.attentionNumber
                ?: 0} \n关注")
        tv_send_number.text = getFormat("${data?.releaseNumber ?: 0} \n发布")
        tv_like_number.text = getFormat("${data?.favorNumber ?: 0} \n获赞")
        ImageLoaderHelper.loadAvatar(this, data?.avatarFull
                ?: "", cv_avatar, R.drawable.default_avatar)

        tv_name.text = data?.nickName ?: ""
        // Branch order decides the badge: a bean that reports both creator kinds gets the yellow
        // user-creator style.
        when {
            data?.isUserCreator() == true -> {
                tvProfile.visibility = View.VISIBLE
                tvProfile.setBackgroundResource(R.drawable.bg_border_yellow_line)
                tvProfile.setTextColor(ContextCompat.getColor(mContext, R.color.yellow1))
            }
            data?.isInstitutionsCreator() == true -> {
                tvProfile.visibility = View.VISIBLE
                tvProfile.setBackgroundResource(R.drawable.bg_institutions_authentication)
                tvProfile.setTextColor(ContextCompat.getColor(mContext, R.color.turquoise1))
            }
            else -> {
                tvProfile.visibility = View.GONE
            }
        }
        // Only ever made visible here; an empty intro leaves tv_content at whatever visibility it
        // already had.
        if (!TextUtils.isEmpty(data?.intro))
            tv_content.visibility = View.VISIBLE
        tv_content.text = data?.intro ?: ""

        // A non-null isAttention means the current account follows this user, and its FollowBean
        // is kept for a later unfollow.
        if (null != data?.isAttention) {
            mFollowBean = data.isAttention
            addFollowState()
        } else {
            unFollowState()
        }
    }

    /**
     * Following state: hides the "+关注" button and shows the followed icon, whose click unfollows.
     */
    private fun addFollowState() {
        tv_un_follow.visibility = View.GONE
        iv_follow.visibility = View.VISIBLE
    }

    /**
     * Not-following state; also used after unfollow and after blacklisting.
     */
    internal fun unFollowState() {
        tv_un_follow.text = "+关注"
        tv_un_follow.visibility = View.VISIBLE
        iv_follow.visibility = View.GONE
    }

    private fun initListener() {
        headBackButton.setOnClickListener { finish() }
        rightButton.setOnClickListener { showPopDialog(rightButton) }
        tv_un_follow.setOnClickListener {
            // Following needs a login: logged-out users are sent to LoginActivity and no request
            // is made.
            if (!AccountRepository.isLogin()) {
                LoginActivity.start(this@UserInfoActivity)
                return@setOnClickListener
            }
            follow()
        }
        iv_follow.setOnClickListener { unFollow() }
        cv_avatar.setOnClickListener {
            // Preview opens only with a non-empty avatar URL, as a one-photo list starting at
            // index 0.
            if (!TextUtils.isEmpty(mOtherUserBean?.avatarFull)) {
                val list = ArrayList<String>()
                list.add(mOtherUserBean?.avatarFull
                        ?: "")
                PhotoPickerHelper.preViewPhoto(mContext, list, 0)
            }
        }
    }

    private fun follow() {
        // false selects following on this shared endpoint; addBlackList passes true for a
        // blacklist.
        socialRepository.blackOrAttentionUser(false, userId, object : DataCallBack<FollowBean> {
            override fun onSuccess(data: FollowBean?) {
                addFollowState()
                mFollowBean = data
                mOtherUserBean?.setIsAttention(data)
                // Increments the stored account's follow count in place so other screens reading
                // AccountRepository see it without a refetch.
                val user = AccountRepository.getUser()
                user.attentionNumber++
                AccountRepository.saveUser(user)
                // Carries both the new follow record and the updated profile bean to subscribers.
                EventBus.getDefault().post(AddFollowRefreshEvent(data, mOtherUserBean))
                ToastHelper.ShowCenterToast("关注成功", this@UserInfoActivity)
            }

            override fun onError(response: ApiErrorBean?) {
                val info = response?.info ?: ""
                ToastHelper.ShowCenterToast(info, this@UserInfoActivity)
            }

            override fun onComplete() {
            }
        })
    }

    private fun unFollow() {
        // Without a follow record there is no id to delete, so the request is not sent.
        if (mFollowBean == null) {
            toast("数据异常")
            return
        }
        tv_un_follow.text = "+关注"
        socialRepository.deleteOrAttentionUser(mFollowBean?.id
                ?: 0, object : DataCallBack<FollowBean> {
            // On success the cached bean loses its follow record and the account count is
            // decremented, mirroring follow().
            override fun onSuccess(data: FollowBean?) {
                unFollowState()
                mOtherUserBean?.setIsAttention(null)
                val user = AccountRepository.getUser()
                user.attentionNumber--
                AccountRepository.saveUser(user)
                ToastHelper.ShowCenterToast("取消成功", this@UserInfoActivity)
                EventBus.getDefault().post(UnFollowRefreshEvent(mOtherUserBean))
            }

            override fun onError(response: ApiErrorBean?) {
                val info = response?.info ?: ""
                ToastHelper.ShowCenterToast(info, this@UserInfoActivity)
            }

            override fun onComplete() {
            }
        })
    }

    private fun showPopDialog(v: View) {
        // Anchor and click listener below are reapplied on every show; the look is fixed at first
        // build.
        if (!this::mListPop.isInitialized) {
            mListPop = ListPopupWindow(this)
            mListPop.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, popList))
            mListPop.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_edit_shap_5dp))
            // 160dp wide, end-aligned and shifted 20dp back from the anchor's end edge.
            mListPop.setWidth(CommonUtil.convertDpToPixel(160f, this).toInt())
            mListPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
            mListPop.setDropDownGravity(Gravity.END)
            mListPop.setHorizontalOffset(-CommonUtil.convertDpToPixel(20f, this).toInt())
            mListPop.setModal(true)
        }
        mListPop.setAnchorView(v)
        mListPop.setOnItemClickListener { _, _, i, _ ->
            if (i == 0) {
                if (mOtherUserBean == null) {
                    toast("数据异常")
                    return@setOnItemClickListener
                }
                if (CommonHelper.isLogin(mContext)) {
                    ComplaintActivity.start(mContext, mOtherUserBean?.id
                            ?: 0, ComplaintActivity.USER)
                }
            } else {
                if (CommonHelper.isLogin(mContext)) {
                    addBlackList()
                }
            }

        }
        mListPop.show()
    }

    private fun addBlackList() {
        // Blacklisting first asks for confirmation; only "确定" sends the request.
        if (!StringUtils.isEmpty(userId)) {
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("加入黑名单")
                    .setTitle("确认要加入黑名单吗?")
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        // true on this endpoint blacklists instead of following the user.
                        socialRepository.blackOrAttentionUser(true, userId, object : DataCallBack<FollowBean> {
                            override fun onSuccess(data: FollowBean?) {
                                ToastHelper.ShowCenterToast("已加入黑名单", this@UserInfoActivity)
                                mListPop.dismiss()
                                unFollowState()
                                // A followed user is unfollowed by the blacklist.
                                if (mOtherUserBean?.isAttention != null) {
                                    // The follow count drops only when a follow existed, so a user
                                    // not followed does not lower it.
                                    val user = AccountRepository.getUser()
                                    user.attentionNumber--
                                    AccountRepository.saveUser(user)
                                }
                                // Must run after the check above, since it clears the isAttention
                                // that check reads.
                                mOtherUserBean?.setIsAttention(null)
                                // Subscribers receive the same unfollow event as a normal
                                // unfollow.
                                EventBus.getDefault().post(UnFollowRefreshEvent(mOtherUserBean))
                            }

                            override fun onError(response: ApiErrorBean?) {
                                val info = response?.info ?: ""
                                ToastHelper.ShowCenterToast(info, this@UserInfoActivity)
                            }

                            override fun onComplete() {
                            }
                        })
                    }.create().show()
        }
    }

    /**
     * Inner class so it reads the activity's shared mFragments and titles lists.
     */
    private inner class viewPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Delivered on the main thread because the reload touches views; a login refreshes follow
     * state and the dynamic tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        initData()
        mUserDynamicFragment?.firstLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Repositories are released after unregistering so no event or callback starts new work on
        // a finished screen.
        repository.onDestroy()
        socialRepository.onDestroy()
    }
}
