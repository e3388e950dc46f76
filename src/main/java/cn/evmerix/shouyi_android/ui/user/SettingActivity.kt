/*
 * A settings screen that lays itself out in onCreate, then sets up its header and row click
 * listeners through init. The logout row is rebound in onResume, so its text and action follow the
 * current login state from AccountRepository. If the user is logged in, the row opens a confirm
 * dialog. Confirming revokes any SHARE_MEDIA.WEIXIN authorization through UMShareAPI, clears the
 * account, posts LogoutEvent and moves to LoginActivity. onClick routes the other rows by view id,
 * and the password row sends logged-out users to login first.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.event.LogoutEvent
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.common.CommonRuleWebActivity
import cn.evmerix.shouyi_android.ui.account.ChangePasswordActivity
import cn.evmerix.shouyi_android.ui.account.LoginActivity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

/**
 * 设置页
 */
class SettingActivity : BaseHeadActivity(), View.OnClickListener {

    /**
     * setContentView must run before init, because init reaches the layout's synthetic views, such
     * as baseHeadView and tv_contact_customer, which resolve against the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
    }

    fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    fun init(savedInstanceState: Bundle?) {
        initHead()
        initListener()
    }

    /**
     * Both the text and the click listener are replaced on each call, so the row never keeps an
     * action from an earlier login state.
     */
    private fun setTvExit() {
        if (AccountRepository.isLogin()) {
            tvExit.text = "退出登录"
            tvExit.setOnClickListener {showExirDialog()}
        } else {
            tvExit.text = "未登录"
            tvExit.setOnClickListener {
                LoginActivity.start(this@SettingActivity)
            }
        }
    }

    /**
     * The actions appear in the order they are added, with cancel first. Cancel only dismisses,
     * and every logout step runs inside the confirm action.
     */
    private fun showExirDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("退出登录")
            .setTitle("确认要退出登录吗?")
            .addAction("取消") { dialog: QMUIDialog, index: Int ->
                dialog.dismiss()
            }
            .addAction("确定") { dialog: QMUIDialog, index: Int ->
                dialog.dismiss()
                //在解绑之前 判断是否授权了第三方登录  解绑
                if (UMShareAPI.get(mContext).isAuthorize(mContext, SHARE_MEDIA.WEIXIN)) {
                    // deleteOauth runs asynchronously, and its listener only logs. The clearing
                    // and navigation below run straight away without waiting for the callback, so
                    // logout goes ahead even if revoking fails.
                    UMShareAPI.get(mContext).deleteOauth(
                        mContext, SHARE_MEDIA.WEIXIN,
                        object : UMAuthListener {
                            override fun onStart(share_media: SHARE_MEDIA) {

                            }

                            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>?) {
                                Log.d("deleteOauth", "回调成功")
                            }

                            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                                Log.d("deleteOauth", throwable.message)
                            }

                            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {}
                        }
                    )
                }
                // The stored account is cleared before LogoutEvent, so the lists reload logged out.
                // Login is opened and this page finishes, so Back does not come back to settings.
                AccountRepository.clearUseData()
                EventBus.getDefault().post(LogoutEvent())
                ToastHelper.ShowCenterToast("已退出登录", this)
                LoginActivity.start(mContext)
                finish()
            }
            .create()
            .show()
    }

    /**
     * The back button just finishes this activity and leaves the login state unchanged.
     */
    private fun initHead() {
        setStatusBarLightMode()
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        baseHeadView.showTitle("设置")
    }

    private fun initListener() {
        tv_contact_customer.setOnClickListener(this)
        tv_change_password.setOnClickListener(this)
        tv_about_us.setOnClickListener(this)
        tv_black_list.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //联系客服
            R.id.tv_contact_customer -> {
                CustomerServiceCodeActivity.start(mContext)
            }
            //修改密码
            R.id.tv_change_password -> {
                //判断是否登录
                if (!AccountRepository.isLogin()) {
                    LoginActivity.start(this)
                    // Returning here keeps ChangePasswordActivity from opening for a logged-out
                    // user.
                    return
                }
                ChangePasswordActivity.start(this)
            }
            //关于我们
            R.id.tv_about_us -> {
                CommonRuleWebActivity.start(mContext, "about_us", "关于我们")
            }
            R.id.tv_black_list -> {
                // This is an explicit intent with no extras, started from mContext rather than a
                // start helper.
                val intent = Intent(mContext, BlackListActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The exit row is refreshed here rather than in onCreate. After returning from
        // LoginActivity, the row then switches from the login action to the logout dialog.
        setTvExit()
    }
}
