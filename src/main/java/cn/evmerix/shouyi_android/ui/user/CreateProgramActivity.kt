/*
 * Lets the user create a program from a typed title and a picked cover image, uploading the cover
 * first and then sending the title with the uploaded path. On creation the activity binds to
 * OssUploadsService. The cover picker returns through onActivityResult, which stores the local
 * path in mPreviewPath. submit checks the title and that path, then starts an upload tagged 11.
 * The service's onFinal passes the returned OSS path to createProgram, which calls
 * SocialRepository and ends with RESULT_OK on success. Until the service connects,
 * mOssUploadsService is null and a confirm tap does nothing.
 */
package cn.evmerix.shouyi_android.ui.user

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.feed.CreateProgram
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast

import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.photo.PhotoPickerHelper

import java.io.File

class CreateProgramActivity : BaseHeadActivity() {
    /**
     * Kept in a field so that onDestroy can hand the same connection instance to unbindService.
     */
    private var mMyConn: MyConn? = null
    /**
     * Set only in onServiceConnected; submit uses a safe call on it, so taps made before the
     * binding completes are dropped silently.
     */
    private var mOssUploadsService: OssUploadsService? = null
    private var mSocialRepository: SocialRepository? = null
    private var coverUrl = ""
    /**
     * Local file path of the chosen cover; an empty value means no cover has been picked yet, and
     * submit rejects that.
     */
    private var mPreviewPath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        init(savedInstanceState)
    }

    /**
     * Creates the repository before the listeners are attached, so createProgram can reach it by
     * the time any upload finishes.
     */
    fun init(savedInstanceState: Bundle?) {
        mSocialRepository = SocialRepository()
        initHead()
        initService()
        initListener()
    }

    private fun initHead() {
        getBaseHeadView().showBackButton(View.OnClickListener { finish() })
        getBaseHeadView().showTitle("创建专栏")
        setStatusBarLightMode()
    }

    private fun initListener() {
        findViewById<View>(R.id.tv_confirm).setOnClickListener(View.OnClickListener { submit() })
        findViewById<View>(R.id.iv_cover).setOnClickListener { //选择单张图片
            // Request code 22 is the value onActivityResult matches to accept the picked image.
            PhotoPickerHelper.chooseMedia(mContext, 22, 1, PhotoPickerHelper.Mode.SINGLE_IMG, false, false)
        }
        findViewById<EditText>(R.id.ed_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter counts trimmed text, so "  ab " shows "2/30"; the 30 only appears in
                // the label and no limit is applied here.
                val series = s.toString().trim()
                val length: Int = series.length
                findViewById<TextView>(R.id.tv_text_length).setText(java.lang.String.format("%s/30", length))
            }
        })
    }

    /**
     * Checks the title first, then the cover; creation then continues asynchronously from the
     * upload listener.
     */
    private fun submit() {
        val series = findViewById<EditText>(R.id.ed_title).text.toString().trim()
        if (TextUtils.isEmpty(series)) {
            toast("请添加标题")
            return
        }
        if (TextUtils.isEmpty(mPreviewPath)) {
            toast("请添加封面")
            return
        }
        // Request code 11 tags this as the cover upload, which onFinal checks before it creates
        // the program.
        mOssUploadsService?.startUpload(AccountRepository.getUser().id.toString(), arrayOf<String>(mPreviewPath), OssUploadType.IMAGE, 11)
    }

    private fun initService() {
        if (mMyConn == null) mMyConn = MyConn()
        bindService(Intent(this, OssUploadsService::class.java), mMyConn, Context.BIND_AUTO_CREATE)
    }

    inner class MyConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.MyBinder).getService()
            mOssUploadsService?.setListener(object : OssUploadsService.UploadListener {
                override fun onProgress(index: Int, progress: Float, requestCode: Int) {
                    // The label is built on the UI thread, and progress is truncated to an
                    // integer, so 42.7 shows as "42 %".
                    runOnUiThread { showProgressDialog(java.lang.String.format("上传中%s %%", progress.toInt()), false) }
                }

                override fun onSuccess(index: Int, bean: OssUploadBean, requestCode: Int) {}
                // A failed upload shows the message and closes the dialog; nothing retries, and
                // the user must confirm again.
                override fun onFail(index: Int, info: String, requestCode: Int) {
                    toast(info)
                    dismissProgressDialog()
                }

                // Only the first bean's ossPath is used, and only for request code 11; an empty
                // list leaves the progress dialog open.
                override fun onFinal(ossUploadBeanList: List<OssUploadBean>, requestCode: Int) {
                    if (ossUploadBeanList.isNotEmpty()) {
                        if (requestCode == 11) {
                            // 上传封面
                            if (ossUploadBeanList.isNotEmpty()) {
                                // Moves to the UI thread because the next steps touch dialogs and
                                // read the title field.
                                runOnUiThread {
                                    val ossPath = ossUploadBeanList[0].ossPath
                                    dismissProgressDialog()
                                    showProgressDialog("正在创建...")
                                    createProgram(ossPath)
                                }
                            }
                        }
                    }
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName) {}

        override fun onBindingDied(name: ComponentName) {}
    }

    /**
     * Reads the title from the field again at this point, so edits made during the upload are what
     * gets sent.
     */
    fun createProgram(path: String) {
        val program = CreateProgram()
        program.image = path
        program.name = findViewById<EditText>(R.id.ed_title).text.toString().trim()
        mSocialRepository?.createProgram(program,object :  DataCallBack<EmptyBean>{
            override fun onSuccess(data: EmptyBean?) {
                toast("已上传")
                // RESULT_OK is what the activity that called start receives once the program
                // exists.
                setResult(Activity.RESULT_OK)
                finish()

            }

            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowToast(response?.info, mContext)
            }

            // Dialog dismissal is left to this callback; onError only shows the message.
            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result: java.util.ArrayList<BaseMedia?>? = Boxing.getResult(data)
        // Only a non-null result for request 22 is handled; a null Boxing result yields an empty
        // path.
        if (data != null && requestCode == 22) {
            mPreviewPath = result?.get(0)?.path ?: ""
            //图片
            findViewById<ImageView>(R.id.iv_cover).setImageURI(Uri.fromFile(File(mPreviewPath)))
            // Hides the placeholder label once a cover preview is shown.
            findViewById<TextView>(R.id.tv_create_program).setVisibility(View.GONE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding made in initService.
        unbindService(mMyConn)
        mSocialRepository?.onDestroy()
    }

    val layoutId: Int
        get() = R.layout.activity_create_program

    companion object {
        /**
         * Launches for a result so the caller can react to RESULT_OK after creation.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, CreateProgramActivity::class.java), requestCode)
        }
    }
}
