/*
 * Lets the user edit a nickname that the caller passes in under the "content" extra, and saves the
 * trimmed text through UserRepository. start launches the screen for a result. onCreate fills the
 * field, then sets up the header and the live character counter. Tapping the right header button
 * sends the request. On success the returned user is stored through AccountRepository, result code
 * 33 is set and the activity finishes. On error the server message is shown and the user stays on
 * the screen. The repository is released in onDestroy.
 */
package cn.evmerix.shouyi_android.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast
import kotlinx.android.synthetic.main.activity_edit_nickname.*

class EditNicknameActivity : BaseHeadActivity() {

    companion object {
        /**
         * Launches the screen for a result so the caller can match requestCode after a save; the
         * initial text goes under the "content" key, which onCreate reads back.
         */
        fun start(context: Activity, content: String, requestCode: Int) {
            val intent = Intent(context, EditNicknameActivity::class.java)
            intent.putExtra("content", content)
            context.startActivityForResult(intent, requestCode)
        }
    }

    var content: String? = null
    var repository: UserRepository = UserRepository()
    // Used only as the counter's denominator, so "Tom" shows as "3/10".
    private val MAX_LENGHT = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nickname)
        content = intent.getStringExtra("content")
        etContent.setText(content)
        // Puts the cursor after the prefilled text so that typing appends to it.
        etContent.setSelection(etContent.text.length)
        // The first count is set here because the watcher is added later in initListener, so the
        // setText above does not update the counter.
        tv_number.text = String.format("%s/%s", etContent.text.toString().length, MAX_LENGHT)
        initHead()
        initListener()
    }

    private fun initHead() {
        setStatusBarDarkMode()
        getBaseHeadView().showBackButton(R.drawable.ic_top_arrow_left_white, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        getBaseHeadView().showTitle("修改昵称", R.color.turquoise1, mContext)
        getBaseHeadView().showHeadRightButton("提交", R.color.turquoise1, mContext, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected before any request is sent.
                val nickName = etContent.text.toString().trim()
                if (TextUtils.isEmpty(nickName)) {
                    this@EditNicknameActivity.toast("请输入昵称")
                    return
                }
                // The fresh UserBean carries only nickName.
                val userBean = UserBean()
                userBean.nickName = nickName
                // The dialog is closed in onError and in onComplete.
                showProgressDialog()
                repository.editUserInfo(userBean, object : DataCallBack<UserBean> {
                    override fun onSuccess(data: UserBean?) {
                        AccountRepository.saveUser(data)
                        // The result uses code 33 with an empty Intent; the data itself has
                        // already been saved through AccountRepository.
                        setResult(33, Intent())
                        finish()
                        ToastHelper.ShowCenterToast("修改成功", this@EditNicknameActivity)
                    }

                    override fun onError(response: ApiErrorBean?) {
                        ToastHelper.ShowCenterToast(response?.info, this@EditNicknameActivity)
                        dismissProgressDialog()
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }

                })
            }

        })
    }

    private fun initListener() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both null and empty text show "0/10", so the counter never shows "null".
                if (TextUtils.isEmpty(s?.toString())) {
                    tv_number.text = String.format("0/%s", MAX_LENGHT)
                } else {
                    tv_number.text = String.format("%s/%s", s?.length, MAX_LENGHT)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository after the activity's own teardown.
        repository.onDestroy()
    }

}
