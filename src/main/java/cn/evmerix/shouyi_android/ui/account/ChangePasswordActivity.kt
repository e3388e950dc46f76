/*
 * Lets the user change their password. One text watcher on both password fields ticks a checkbox
 * once a field has at least six characters. On submit, the old and new passwords are checked for
 * length and the two new entries must match; then a progress dialog is shown and resetPassword is
 * called. On success the screen shows a toast and closes. On error it shows the server's message
 * and dismisses the dialog, and onComplete also dismisses it.
 */
package cn.evmerix.shouyi_android.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import kotlinx.android.synthetic.main.activity_change_password.*

/**
 * 修改密码
 */
class ChangePasswordActivity : BaseHeadActivity() {

    private var mUserRepository = UserRepository()

    companion object {
        fun start(context: Context) {
            return context.startActivity(Intent(context, ChangePasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        initHead()
        initListener()
    }

    private fun initHead() {
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_white) {
            finish()
        }
        setStatusBarLightMode()
        baseHeadView.showTitle("修改密码")
    }

    private fun initListener() {
        val textWatcher = object : TextWatcher {
            // Both fields share this watcher, so an edit to either one re-checks both boxes. The
            // limit length > 5 matches the submit check length < 6: for example, 6 characters
            // ticks the box and passes submit, while 5 does neither.
            override fun afterTextChanged(p0: Editable?) {
                //监听旧密码
                cbOldPass.isChecked = edOldPass.text.length > 5
                //监听新密码
                cbNewPass.isChecked = edNewPass1.text.length > 5
            }

            // The watcher only needs the final text, so the before and during callbacks do
            // nothing.
            override fun beforeTextChanged(p0: CharSequence?,
                                           p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?,
                                       p1: Int, p2: Int, p3: Int) {
            }
        }
        edOldPass.addTextChangedListener(textWatcher)
        edNewPass1.addTextChangedListener(textWatcher)
        tvSubmit.setOnClickListener {

            if (TextUtils.isEmpty(edOldPass.text) || edOldPass.text.length < 6) {
                ToastHelper.ShowCenterToast("请正确输入旧密码", this)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edNewPass1.text) || edNewPass1.text.length < 6) {
                ToastHelper.ShowCenterToast("请正确输入新密码", this)
                return@setOnClickListener
            }
            // The length is checked only on edNewPass1, because an equal edNewPass2 must have the
            // same length. edNewPass2 has no watcher or checkbox.
            if (edNewPass1.text.toString() != edNewPass2.text.toString()) {
                ToastHelper.ShowCenterToast("新密码不一致", this)
                return@setOnClickListener
            }

            // The dialog stays up until onError or onComplete dismisses it. On success, finish
            // also closes the screen.
            showProgressDialog()
            mUserRepository.resetPassword(edOldPass.text.toString(), edNewPass1.text.toString(),
                    object : DataCallBack<UserBean> {
                        override fun onSuccess(data: UserBean?) {
                            ToastHelper.ShowCenterToast("修改成功", this@ChangePasswordActivity)
                            finish()
                        }

                        override fun onError(response: ApiErrorBean?) {
                            // The message comes from the error bean's info and may be null if the
                            // response is null.
                            ToastHelper.ShowCenterToast(response?.info, this@ChangePasswordActivity)
                            dismissProgressDialog()
                        }

                        override fun onComplete() {
                            dismissProgressDialog()
                        }
                    })
        }
    }
}
