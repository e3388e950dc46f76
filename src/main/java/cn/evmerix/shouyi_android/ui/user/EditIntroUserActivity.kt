/*
 * Edits the user's profile intro. start passes the current text under the "content" extra, and
 * onCreate pre-fills the field with it, puts the cursor at the end and shows a length counter
 * against MAX_LENGHT. The header's right button checks for non-blank trimmed text and sends a
 * UserBean with only intro set through UserRepository.editUserInfo. On success the returned user
 * is saved to AccountRepository, the result code is set to 33 and the activity finishes. The
 * repository is released in onDestroy.
 */
package cn.evmerix.shouyi_android.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast

class EditIntroUserActivity : BaseHeadActivity() {
    var content: String? = null
    var repository = UserRepository()
    /**
     * Used only to build the counter labels in this class.
     */
    private val MAX_LENGHT = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_intro)
        content = intent.getStringExtra("content")
        findViewById<EditText>(R.id.etContent).setText(content)
        // Moves the cursor to the end of the pre-filled text.
        findViewById<EditText>(R.id.etContent).setSelection(findViewById<EditText>(R.id.etContent).text.length)
        setStatusBarDarkMode()
        // Initial counter uses the untrimmed length, so a 12-character intro shows "12/50".
        findViewById<TextView>(R.id.tv_number).text = String.format("%s/%s", findViewById<EditText>(R.id.etContent).text.toString().length, MAX_LENGHT)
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
        getBaseHeadView().showTitle("修改简介", R.color.turquoise1, mContext)
        getBaseHeadView().showHeadRightButton("完成", R.color.turquoise1, mContext, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimmed so that whitespace-only input counts as empty and is rejected.
                val intro = findViewById<EditText>(R.id.etContent).text.toString().trim()
                if (TextUtils.isEmpty(intro)) {
                    toast("请输入简介")
                    return
                }
                // A fresh bean with only intro set is what gets sent for the update.
                val userBean = UserBean()
                userBean.intro = intro
                showProgressDialog()
                repository.editUserInfo(userBean, object : DataCallBack<UserBean?> {
                    override fun onSuccess(result: UserBean?) {
                        // Stores the user returned by the server, so the cached account carries
                        // the new intro.
                        AccountRepository.saveUser(result)
                        // The caller sees result code 33; the empty Intent carries no data back.
                        setResult(33, Intent())
                        finish()
                        ToastHelper.ShowCenterToast("修改成功", this@EditIntroUserActivity)
                    }

                    override fun onError(response: ApiErrorBean?) {
                        ToastHelper.ShowCenterToast(response?.info, this@EditIntroUserActivity)
                        // The dialog is dismissed here and again in onComplete.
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
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // A null or empty field shows "0/50"; otherwise the raw length, spaces included,
                // is shown.
                if (TextUtils.isEmpty(editable?.toString())) {
                    findViewById<TextView>(R.id.tv_number).text = java.lang.String.format("0/%s", MAX_LENGHT)
                } else {
                    findViewById<TextView>(R.id.tv_number).text = java.lang.String.format("%s/%s", editable?.length, MAX_LENGHT)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository used by editUserInfo.
        repository.onDestroy()
    }

    companion object {
        /**
         * The text goes under the "content" key that onCreate reads back.
         */
        fun start(context: Activity, content: String, requestCode: Int) {
            val intent = Intent(context, EditIntroUserActivity::class.java)
            intent.putExtra("content", content)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
