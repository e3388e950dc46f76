/*
 * Publishes a picked video as a course post: it fills in title, intro, column and optional paid
 * settings, then uploads the cover and the video, requests transcoding and submits the post.
 * onCreate binds OssUploadsService through MyConn, and one listener in MyConn routes each finished
 * upload by request code. The publish button validates input and opens a blurred popup, whose free
 * or paid send button creates a fresh PostSocialBean and starts the cover upload. The listener
 * then chains to the video upload, fills the bean from the form, and calls transCoding, which
 * calls send, which closes the screen on success.
 */
package cn.evmerix.shouyi_android.ui.video

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.TransCodingBean
import cn.evmerix.data.data.bean.feed.PostSocialBean
import cn.evmerix.data.data.bean.social.ProgramBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.InputFilterMinMax
import cn.evmerix.shouyi_android.MoneyValueFilter
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.adapter.ColumnListAdapter
import cn.evmerix.shouyi_android.dialog.CentCommission
import cn.evmerix.shouyi_android.event.ShowAuditRollingEvent
import cn.evmerix.shouyi_android.event.UpdateProgramEvent
import cn.evmerix.shouyi_android.utils.UtilBitmap
import cn.evmerix.view.ImageLoaderHelper
import cn.evmerix.view.divideritemdecoration.SpaceItemDecoration

import com.bilibili.boxing_impl.MediaBean
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_publish_video.*

import org.greenrobot.eventbus.EventBus

/**
 * The synthetic view fields (ed_title, popup_window and so on) are only usable after
 * setContentView in onCreate.
 */
class PublishVideoActivity : BaseActivity() {

    /**
     * Rebuilt from the JSON extra in onCreate. It supplies the cover (previewPath), the video file
     * (urlPath), the duration and the byte size used during upload.
     */
    private var mMediaBean: MediaBean? = null

    //上传服务
    inner class MyConn : ServiceConnection {
        /**
         * Stores the service from the binder and installs a single listener that serves both
         * uploads. Until this runs, mOssUploadsService is null, so the startUpload calls made
         * through ?. from the send buttons do nothing.
         */
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.MyBinder).service
            mOssUploadsService?.setListener(object : OssUploadsService.UploadListener {
                override fun onSuccess(index: Int, bean: OssUploadBean, requestCode: Int) {
                }

                // The float progress is truncated for display, for example 42.7 shows as "上传中42
                // %".
                override fun onProgress(index: Int, progress: Float, requestCode: Int) {
                    runOnUiThread {
                        showProgressDialog("上传中%s %%".format(progress.toInt()), false)
                    }
                }

                // Shows the service's message and dismisses the progress dialog. Nothing else in
                // this listener starts the next step on a failure.
                override fun onFail(index: Int, info: String, requestCode: Int) {
                    toast(info)
                    dismissProgressDialog()
                }

                // The request code tells the two chained uploads apart: the cover
                // (UPLOAD_PREVIEW_PATH) finishes first and starts the video (UPLOAD_VIDEO_PATH),
                // whose completion builds the post.
                override fun onFinal(ossUploadBeanList: List<OssUploadBean>, requestCode: Int) {
                    when (requestCode) {
                        UPLOAD_VIDEO_PATH -> {
                            if (!ossUploadBeanList.isEmpty()) {
                                //视频上传成功 赋值视频相关属性
                                mPostSocialBean?.video = ossUploadBeanList[0].ossPath
                                // Duration and size fall back to 0 when the media bean or its
                                // field is null.
                                mPostSocialBean?.videoDuration = mMediaBean?.videoDuration ?: 0
                                val byteSize = mMediaBean?.size
                                // Integer division twice. For example, 10,485,760 bytes becomes
                                // 10240 kb and then 10 mb, and anything under 1,024,000 bytes
                                // gives 0.
                                val kb = (byteSize ?: 0) / 1024
                                val mb = kb / 1000
                                mPostSocialBean?.videoSize = mb
                                // Title and intro are read again from the fields at this point, so
                                // edits made while uploading are included.
                                mPostSocialBean?.title = ed_title.text.toString().trim()
                                mPostSocialBean?.introduction = ed_intro.text.toString().trim()
                                mPostSocialBean?.type = "COURSE"
                                // checkInput required a selected column before the popup opened; 0
                                // is used only if it is null here.
                                mPostSocialBean?.plazaId = mSelectProgramBean?.id ?: 0
                                mPostSocialBean?.subtitleStatus = isHaveSubtitles
                                mPostSocialBean?.audioStatus = isHaveAudio
                                // isTollStatus is true only when the upload was started from
                                // tv_pay_send, so the commission and price are read only for paid
                                // courses.
                                if (mPostSocialBean?.isTollStatus == true) {
                                    val commission = ed_commission.text.toString()
                                    val price = ed_input_money.text.toString()
                                    // An empty commission means no commission. Otherwise the
                                    // field's 1–49 input filter bounds the value, and any value
                                    // above 0 marks commissionStatus true.
                                    if (!TextUtils.isEmpty(commission)) {
                                        mPostSocialBean?.commissionProportion = commission.toInt()
                                        if (commission.toInt() > 0) mPostSocialBean?.commissionStatus = true
                                        else mPostSocialBean?.commissionStatus = false
                                    } else mPostSocialBean?.commissionStatus = false
                                    // checkPayInput has already rejected an empty price;
                                    // MoneyValueFilter set with 1 digit shapes what can be typed.
                                    mPostSocialBean?.tollPrice = price.toDouble()
                                }
                                // Graphic content from the launching screen is attached only when
                                // non-empty.
                                if (!TextUtils.isEmpty(imageText))
                                    mPostSocialBean?.graphicContent = imageText

                                // The upload dialog is replaced by the transcoding dialog on the
                                // UI thread; an empty string is passed if the video path is null.
                                runOnUiThread {
                                    dismissProgressDialog()
                                    transCoding(mPostSocialBean?.video ?: "")
                                }
                            }
                        }
                        UPLOAD_PREVIEW_PATH -> {
                            if (!ossUploadBeanList.isEmpty()) {
                                // The cover's OSS path is kept on the current bean, then the video
                                // upload begins with UPLOAD_VIDEO_PATH, so its completion lands in
                                // the other branch.
                                mPostSocialBean?.coverImage = ossUploadBeanList[0].ossPath
                                mOssUploadsService?.startUpload(userId.toString(), arrayOf(mMediaBean?.urlPath), OssUploadType.VIDEO,
                                        UPLOAD_VIDEO_PATH)

                            }
                        }
                    }
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onBindingDied(name: ComponentName) {
        }
    }

    /**
     * The two request codes must differ, since onFinal uses them to tell cover completion from
     * video completion.
     */
    private val UPLOAD_VIDEO_PATH = 11        // 视频上传
    private val UPLOAD_PREVIEW_PATH = 55       //封面上传
    /**
     * Refreshed from AccountRepository in onCreate and again before each upload, and used as the
     * upload owner and the column-list query key.
     */
    private var userId = 0
    /**
     * imageText and the two flags come from the intent and are copied into the bean when the video
     * upload finishes.
     */
    private var imageText = ""    //图文内容
    private var isHaveSubtitles = false    //是否有字幕文件
    private var isHaveAudio = false  //是否有音轨文件
    private var mMyConn: MyConn? = null
    /**
     * Set in onServiceConnected; null before the binding completes.
     */
    var mOssUploadsService: OssUploadsService? = null
    /**
     * Replaced with a new instance at each send click, so fields from an earlier attempt never
     * carry over.
     */
    private var mPostSocialBean: PostSocialBean? = null
    private var mColumnListAdapter: ColumnListAdapter? = null
    private var mSelectProgramBean: ProgramBean? = null
    private var mSocialRepository: SocialRepository? = null
    private var mUtilBitmap: UtilBitmap? = null
    private var popWindowBitmap: Bitmap? = null

    companion object {
        /**
         * The MediaBean travels as a Gson JSON string; the extra keys here must match the ones
         * read in onCreate.
         */
        fun start(mContext: Context, mediaBean: MediaBean?, imageText: String, isHaveSubtitles: Boolean,
                  isHaveAudio: Boolean) {
            val intent = Intent(mContext, PublishVideoActivity::class.java)
            intent.putExtra("mMediaBean", Gson().toJson(mediaBean))
            intent.putExtra("imageText", imageText)
            intent.putExtra("isHaveSubtitles", isHaveSubtitles)
            intent.putExtra("isHaveAudio", isHaveAudio)
            mContext.startActivity(intent)
        }
    }

    /**
     * Binding the service early gives it time to connect before the user can reach a send button,
     * and freshenProgram loads the columns the user must choose from.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_video)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        ed_input_money.filters = arrayOf(MoneyValueFilter().setDigits(1))
        userId = AccountRepository.getUser().id
        mSocialRepository = SocialRepository()
        val mediaBeanJson = intent.getStringExtra("mMediaBean")
        imageText = intent.getStringExtra("imageText")
        isHaveSubtitles = intent.getBooleanExtra("isHaveSubtitles", false)
        isHaveAudio = intent.getBooleanExtra("isHaveAudio", false)
        mPostSocialBean = PostSocialBean()
        // Parses the JSON from start back into a MediaBean; a null bean serialized by start gives
        // null here.
        mMediaBean = Gson().fromJson(mediaBeanJson, MediaBean::class.java)
        statusBarHeight()
        initHead()
        initService()
        initView()
        initListener()
        freshenProgram()
    }

    private fun initHead() {
        headBackButton.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        // Limits the commission field to values from 1 to 49.
        ed_commission.filters = arrayOf(InputFilterMinMax("1", "49"))
        ImageLoaderHelper.loadImage(this, mMediaBean?.previewPath, iv_video_cover, R.drawable.bg_default_index)
        // setCreate(false) is applied to the adapter, and an item click records the chosen column
        // that checkInput requires and that becomes plazaId.
        mColumnListAdapter = mContext?.let { ColumnListAdapter(it) }
        recyclerView.addItemDecoration(SpaceItemDecoration(CommonUtil.convertDpToPixel(8f, this).toInt(), 0))
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mColumnListAdapter
        recyclerView.isNestedScrollingEnabled = false
        mColumnListAdapter?.setCreate(false)
        mColumnListAdapter?.setColumnListAdapterListener(object : ColumnListAdapter.ColumnListAdapterListener {
            override fun onCreateItem(bean: ProgramBean) {}
            override fun onItemClick(bean: ProgramBean) {
                mSelectProgramBean = bean
            }
        })

    }

    /**
     * 状态栏之间高度
     */
    private fun statusBarHeight() {
        // Both spacer views are sized to the system status bar height so content starts below it.
        val layoutParams = statusBar.layoutParams
        val windowsBarParams = status_windows_bar.layoutParams
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(this)
        windowsBarParams.height = QMUIStatusBarHelper.getStatusbarHeight(this)
    }

    /*
    显示和隐藏状态栏
     */
    private fun showStatusBar(isShow: Boolean) {
        // Both branches keep the layout fullscreen; only the light status bar flag is toggled,
        // being dropped while the popup is shown.
        val mWindow = window
        if (isShow) mWindow.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else mWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * 获取我的专栏数据
     */
    private fun freshenProgram() {
        // On success the adapter receives the returned list and the ViewSwitcher moves to child 1;
        // on error only the message is shown.
        mSocialRepository?.getProgramList(userId, false, 0, Int.MAX_VALUE,
                object : DataListCallBack<ProgramBean> {
                    override fun onSuccess(data: ListData<ProgramBean>?) {
                        val results = data?.list
                        mColumnListAdapter?.setData(results as ArrayList<ProgramBean>)
                        ry_viewSwitcher.displayedChild = 1
                    }

                    override fun onError(response: ApiErrorBean?) {
                        toast(response?.info)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Back first closes the popup layers through closePopWindows, and only leaves the screen when
     * the popup is hidden.
     */
    override fun onBackPressed() {
        if (popup_window.visibility == View.VISIBLE)
            closePopWindows()
        else
            super.onBackPressed()

    }

    private fun initListener() {
        // Stops parent views from intercepting touches so the multi-line field can scroll itself;
        // returning false keeps the EditText's normal handling.
        ed_title.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true);
            false;
        }
        ed_title.addTextChangedListener(object : TextWatcher {
            // Counts the trimmed length, for example "  abc " shows "3/80".
            override fun afterTextChanged(s: Editable?) {
                val title = s.toString().trim()
                if (!TextUtils.isEmpty(title)) {
                    tv_title_size.text = "%s/80".format(title.length)
                } else
                    tv_title_size.text = "0/80"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        ed_intro.addTextChangedListener(object : TextWatcher {
            // Same trimmed count as the title, against a limit of 250.
            override fun afterTextChanged(s: Editable?) {
                val intro = s.toString().trim()

                if (!TextUtils.isEmpty(intro)) {
                    tv_intro_size.text = "%s/250".format(intro.length)
                } else
                    tv_intro_size.text = "0/250"

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        ed_intro.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true);
            false;
        }

        btn_windows_back.setOnClickListener {
            closePopWindows()
        }
        // Validates title, intro and column before the blurred send menu is shown.
        tvPublish.setOnClickListener {
            if (checkInput()) {
                initPopWindows()
                showPopWindows()
            }
        }
        //免费课程
        fl_send_free_course.setOnClickListener {
            // Free path: a fresh bean with isTollStatus false, then the cover upload starts the
            // chain in onFinal.
            if (checkInput()) {
                userId = AccountRepository.getUser().id
                mPostSocialBean = PostSocialBean()
                mPostSocialBean?.isTollStatus = false
                mOssUploadsService?.startUpload(userId.toString(), arrayOf(mMediaBean?.previewPath),
                        OssUploadType.IMAGE, UPLOAD_PREVIEW_PATH)
            }
        }

        //收费课程
        fl_open_pay_menu.setOnClickListener {
            // Swaps the send menu for the paid menu; closePopWindows reverses this.
            layout_pay_menu.visibility = View.VISIBLE
            layout_menu.visibility = View.GONE
        }
        tv_pay_send.setOnClickListener {
            // Title, intro and column were already checked when the popup opened, so only the
            // price is checked here.
            if (checkPayInput()) {
                userId = AccountRepository.getUser().id
                mPostSocialBean = PostSocialBean()
                mPostSocialBean?.isTollStatus = true
                mOssUploadsService?.startUpload(userId.toString(), arrayOf(mMediaBean?.previewPath),
                        OssUploadType.IMAGE, UPLOAD_PREVIEW_PATH)
            }
        }
        tv_rule.setOnClickListener {
            // Opens the CentCommission dialog.
            CentCommission().init().show(supportFragmentManager)
        }
    }

    private fun showPopWindows() {
        // Hides the status bar's light mode while the popup covers the screen.
        if (popup_window.visibility == View.GONE)
            popup_window.visibility = View.VISIBLE
        showStatusBar(false)
    }

    private fun closePopWindows() {
        // Closing works in two levels: from the paid menu it returns to the send menu, otherwise
        // it hides the popup; the light status bar is restored either way.
        if (layout_pay_menu.visibility == View.VISIBLE) {
            layout_pay_menu.visibility = View.GONE
            layout_menu.visibility = View.VISIBLE
        } else if (popup_window.visibility == View.VISIBLE)
            popup_window.visibility = View.GONE
        showStatusBar(true)
    }

    /**
     * 检查输入合法性
     */
    private fun checkInput(): Boolean {
        // Checks run in order and only the first failure is shown.
        val title = ed_title.text.toString().trim()
        val intro = ed_intro.text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            toast("请输入标题")
            return false
        }
        if (TextUtils.isEmpty(intro)) {
            toast("请输入简介")
            return false
        }
        if (mSelectProgramBean == null) {
            toast("请选择专栏")
            return false
        }
        return true
    }

    /**
     * 收费课程校验
     */
    private fun checkPayInput(): Boolean {
        // Only emptiness is checked here; the input filter limits the format.
        val money = ed_input_money.text.toString()
        if (TextUtils.isEmpty(money)) {
            toast("请填写金额")
            return false
        }
        return true
    }

    /**
     * 初始化窗口
     */
    private fun initPopWindows() {
        // On Lollipop and above, when getDrawing returns a bitmap, it is shown and blurred with
        // radius 15 and a white tint. Otherwise a half-transparent black background is used.
        mUtilBitmap = UtilBitmap()
        popWindowBitmap = mUtilBitmap?.getDrawing(mContext)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && popWindowBitmap != null) {
            iv_popup_window.setImageBitmap(popWindowBitmap)
            mUtilBitmap?.blurImageView(mContext, iv_popup_window, 15f,
                    ContextCompat.getColor(mContext, R.color.colorWhite_t8))
        } else
            iv_popup_window.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_transparent_50))
    }

    /**
     * 启动服务
     */
    private fun initService() {
        // MyConn is created once and reused; BIND_AUTO_CREATE creates the service if needed, and
        // the same object is passed to unbindService in onDestroy.
        if (mMyConn == null)
            mMyConn = MyConn()
        val service = Intent(this, OssUploadsService::class.java)
        bindService(service, mMyConn, Context.BIND_AUTO_CREATE)
    }

    /**
     * 视频转码
     */
    fun transCoding(url: String) {
        // On success the OSS path in the bean is replaced by the transcoded URL ("" if none)
        // before sending. On error the message is shown and send is not called, and onComplete
        // dismisses the dialog.
        showProgressDialog("视频转码...", false)
        mSocialRepository?.transCoding(url, object : DataCallBack<TransCodingBean?> {
            override fun onSuccess(data: TransCodingBean?) {
                mPostSocialBean?.video = data?.url ?: ""
                send()
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info ?: "")
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * 发布动态
     */
    private fun send() {
        // On success, UpdateProgramEvent and ShowAuditRollingEvent are posted on the default
        // EventBus before the screen closes.
        showProgressDialog("正在发布", false)
        mSocialRepository?.sendSocialInfo(mPostSocialBean, object : DataCallBack<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                EventBus.getDefault().post(UpdateProgramEvent())
                EventBus.getDefault().post(ShowAuditRollingEvent())
                dismissProgressDialog()
                toast("发布成功")
                finish()
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Unbinds the connection made in initService and releases the repository.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindService(mMyConn)
        mSocialRepository?.onDestroy()
    }
}
