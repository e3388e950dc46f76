/*
 * Home screen with two tab fragments, community and course, switched by a radio group, and a left
 * drawer with the user's header, shortcuts and unread notification count. The header and count are
 * refreshed in onResume and again when EventBus delivers user-info, login or logout events;
 * registration happens in onCreate and is undone in onDestroy. On creation it also asks the server
 * for an update and can download the new APK through DownloadManager. Back first closes the
 * drawer, then leaves a fullscreen video, and only then takes the default action.
 */
package cn.evmerix.shouyi_android

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment

import cn.evmerix.base.base.BaseActivity
import cn.evmerix.data.data.bean.message.UpdateInfoBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.MessageRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LoginSuccessEvent
import cn.evmerix.data.event.LogoutEvent
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.event.UserInfoLoadSuccessEvent
import cn.evmerix.shouyi_android.help.CommonHelper
import cn.evmerix.shouyi_android.receiver.ApkDownloadReceiver
import cn.evmerix.shouyi_android.ui.course.HomeCourseFragment
import cn.evmerix.shouyi_android.ui.home.HomeCommunityNewFragment
import cn.evmerix.shouyi_android.ui.home.NotificationActivity
import cn.evmerix.shouyi_android.ui.user.MyDynamicActivity
import cn.evmerix.shouyi_android.ui.user.MyFollowActivity
import cn.evmerix.shouyi_android.ui.user.MyOrderActivity
import cn.evmerix.shouyi_android.ui.user.MyRecentlyActivity
import cn.evmerix.shouyi_android.ui.user.MyWalletActivity
import cn.evmerix.shouyi_android.ui.user.SettingActivity
import cn.evmerix.shouyi_android.ui.user.UserActivity
import cn.evmerix.shouyi_android.ui.user.WriteCenterActivity
import cn.evmerix.view.ImageLoaderHelper

import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：社区和课堂两个TAB，左侧用户抽屉
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mCommunityFragment: HomeCommunityNewFragment
    private lateinit var mCourseFragment: HomeCourseFragment
    /**
     * One repository serves the count and update requests; its onDestroy is called when the
     * activity is destroyed.
     */
    private val mMessageRepository = MessageRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The three onEvent methods receive events only while this registration lasts.
        EventBus.getDefault().register(this)
        initFragments()
        initListener()
        // The community tab is shown first; the radio group's listener switches tabs afterwards.
        showTab(true)
        // Errors are ignored; a dialog appears only when the server reports a new version.
        checkUpdate()
    }

    override fun onResume() {
        super.onResume()
        // Notifications are marked read when opened, and the user may have logged in or edited the
        // profile elsewhere, so both are read again on return.
        showUser()
        loadMessagesCount()
    }

    private fun initFragments() {
        // After a restore the fragment manager already holds both tabs.
        mCommunityFragment = supportFragmentManager.findFragmentByTag(HomeCommunityNewFragment::class.java.name) as? HomeCommunityNewFragment
                ?: HomeCommunityNewFragment.getInstance()
        mCourseFragment = supportFragmentManager.findFragmentByTag(HomeCourseFragment::class.java.name) as? HomeCourseFragment
                ?: HomeCourseFragment.getInstance()
        // Both tabs open the same start drawer, each through its own listener interface.
        mCommunityFragment.setOnUserDrawerLayoutListener(object : HomeCommunityNewFragment.OnUserDrawerLayoutListener {
            override fun onClickListener() {
                drawer_layout.openDrawer(GravityCompat.START)
            }
        })
        mCourseFragment.setOnUserDrawerLayoutListener(object : HomeCourseFragment.OnUserDrawerLayoutListener {
            override fun onClickListener() {
                drawer_layout.openDrawer(GravityCompat.START)
            }
        })
    }

    private fun initListener() {
        // The community button selects the community tab; any other checked id shows the course
        // tab.
        rg_main_tab.setOnCheckedChangeListener { _, checkedId -> showTab(checkedId == R.id.rb_tab_community) }
        iv_drawer_avatar.setOnClickListener(this)
        tv_drawer_name.setOnClickListener(this)
        tv_drawer_user.setOnClickListener(this)
        tv_drawer_dynamic.setOnClickListener(this)
        tv_drawer_follow.setOnClickListener(this)
        tv_drawer_fans.setOnClickListener(this)
        tv_drawer_wallet.setOnClickListener(this)
        tv_drawer_order.setOnClickListener(this)
        tv_drawer_recently.setOnClickListener(this)
        tv_drawer_write_center.setOnClickListener(this)
        tv_drawer_notification.setOnClickListener(this)
        tv_drawer_setting.setOnClickListener(this)
    }

    /**
     * Tabs are switched with show/hide, so each keeps its state; HomeCommunityNewFragment pauses
     * its videos in onHiddenChanged.
     */
    private fun showTab(community: Boolean) {
        val show: Fragment = if (community) mCommunityFragment else mCourseFragment
        val hide: Fragment = if (community) mCourseFragment else mCommunityFragment
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment not yet added is added once, tagged with its class name, the tag
        // initFragments looks up after a restore; e.g. the first switch to course adds it, later
        // switches only show and hide.
        if (hide.isAdded) transaction.hide(hide)
        if (show.isAdded) transaction.show(show) else transaction.add(R.id.fl_main, show, show.javaClass.name)
        transaction.commit()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //我的资料
            R.id.iv_drawer_avatar, R.id.tv_drawer_name, R.id.tv_drawer_user -> if (CommonHelper.isLogin(this)) UserActivity.start(this)
            R.id.tv_drawer_dynamic -> if (CommonHelper.isLogin(this)) MyDynamicActivity.start(this)
            // The same screen is used for follows and fans; the boolean is false here and true in
            // the next branch.
            R.id.tv_drawer_follow -> if (CommonHelper.isLogin(this)) MyFollowActivity.start(this, false)
            R.id.tv_drawer_fans -> if (CommonHelper.isLogin(this)) MyFollowActivity.start(this, true)
            R.id.tv_drawer_wallet -> if (CommonHelper.isLogin(this)) startActivity(Intent(this, MyWalletActivity::class.java))
            R.id.tv_drawer_order -> if (CommonHelper.isLogin(this)) MyOrderActivity.start(this)
            R.id.tv_drawer_recently -> if (CommonHelper.isLogin(this)) MyRecentlyActivity.start(this)
            R.id.tv_drawer_write_center -> if (CommonHelper.isLogin(this)) WriteCenterActivity.start(this)
            R.id.tv_drawer_notification -> if (CommonHelper.isLogin(this)) NotificationActivity.start(this)
            R.id.tv_drawer_setting -> startActivity(Intent(this, SettingActivity::class.java))
        }
        // The drawer closes after any click, including when the login check blocks navigation.
        drawer_layout.closeDrawer(GravityCompat.START)
    }

    /**
     * 抽屉头部：头像和昵称，未登录显示默认头像
     */
    private fun showUser() {
        // The user is read only when logged in; otherwise a null avatar URL is passed along with
        // the default drawable, and the name shows the login prompt.
        val user = if (AccountRepository.isLogin()) AccountRepository.getUser() else null
        ImageLoaderHelper.loadAvatar(this, user?.avatarFull, iv_drawer_avatar, R.drawable.default_avatar)
        // Logged in with no stored user or no nickname shows an empty name.
        tv_drawer_name.text = if (AccountRepository.isLogin()) user?.nickName ?: "" else "点击登录"
    }

    /**
     * 未读消息数
     */
    private fun loadMessagesCount() {
        val user = if (AccountRepository.isLogin()) AccountRepository.getUser() else null
        // Logged out or without a stored user, the count is reset to 0 without a request.
        if (user == null) {
            showMessagesCount(0)
            return
        }
        // Reads the integer count field of the reply; a null body or a missing count shows 0,
        // while an error leaves the current label unchanged.
        mMessageRepository.getMessagesCount(null, false, user.id.toString(), object : DataCallBack<JsonObject> {
            override fun onSuccess(data: JsonObject?) {
                showMessagesCount(data?.get("count")?.asInt ?: 0)
            }

            override fun onError(error: ApiErrorBean?) {
            }

            override fun onComplete() {
            }
        })
    }

    private fun showMessagesCount(count: Int) {
        // Zero or negative counts show the label without a number.
        tv_drawer_notification.text = if (count > 0) "消息通知($count)" else "消息通知"
    }

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        mMessageRepository.getUpdateInfo(versionName, object : DataCallBack<UpdateInfoBean> {
            override fun onSuccess(data: UpdateInfoBean?) {
                val lastVersion = data?.lastVersion
                // The dialog needs hasNew and a non-null lastVersion; forceFlag picks the forced
                // form.
                if (data != null && data.hasNew && lastVersion != null) {
                    showUpdateDialog(lastVersion, data.forceFlag)
                }
            }

            override fun onError(error: ApiErrorBean?) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * A forced update has no cancel action and cannot be dismissed.
     */
    private fun showUpdateDialog(lastVersion: UpdateInfoBean.LastVersionBean, force: Boolean) {
        val builder = QMUIDialog.MessageDialogBuilder(this)
            .setTitle("发现新版本 " + (lastVersion.versionName ?: ""))
            .setMessage(lastVersion.versionNote ?: "")
            .setCancelable(!force)
            .setCanceledOnTouchOutside(!force)
        if (!force) {
            builder.addAction("取消") { dialog: QMUIDialog, index: Int -> dialog.dismiss() }
        }
        // In forced mode the dialog stays open after the download starts, so it keeps covering the
        // screen.
        builder.addAction("更新") { dialog: QMUIDialog, index: Int ->
            if (!force) dialog.dismiss()
            downloadApk(lastVersion)
        }
            .create()
            .show()
    }

    /**
     * ApkDownloadReceiver opens the installer when the download with this id completes.
     */
    private fun downloadApk(lastVersion: UpdateInfoBean.LastVersionBean) {
        // Saved as update.apk in the app's external Downloads folder, with a notification that
        // stays after completion.
        val request = DownloadManager.Request(Uri.parse(lastVersion.url))
            .setTitle(getString(R.string.app_name))
            .setDescription(lastVersion.versionName ?: "")
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Kept in a static field read by ApkDownloadReceiver; a later download replaces the stored
        // id.
        ApkDownloadReceiver.downloadFileId = manager.enqueue(request)
        toast("正在下载新版本")
    }

    /**
     * Profile data arrived, so only the header is redrawn and the count is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoLoadSuccessEvent) {
        showUser()
    }

    /**
     * After login both the header and the unread count are loaded for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        showUser()
        loadMessagesCount()
    }

    /**
     * Settings clears the stored account before it posts LogoutEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        showUser()
        // The count is cleared directly instead of through loadMessagesCount, as no request is
        // needed without a user.
        showMessagesCount(0)
    }

    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
            return
        }
        // Back first leaves a fullscreen video.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from onCreate, so EventBus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        mMessageRepository.onDestroy()
    }
}
