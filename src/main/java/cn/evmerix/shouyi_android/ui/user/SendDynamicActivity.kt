/*
 * Screen for publishing a short text post with one picked video, showing a preview of that video
 * while the user writes. init reads the picker result into mediaBean, binds OssUploadsService and
 * builds the GSY player preview. Publishing runs as a chain of callbacks: the publish button
 * starts the OSS upload, the service listener's onFinal starts transcoding, transcoding success
 * calls postDynamic, and a successful post broadcasts RefreshHomeCommunityEvent and closes the
 * screen. The upload service reference is filled in asynchronously by MyConn, and the
 * isPlay/isPause flags decide whether a rotation switches the player to full screen.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import cn.evmerix.base.base.BaseHeadBarActivity
import cn.evmerix.base.util.StringUtils
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.TransCodingBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.event.RefreshHomeCommunityEvent
import cn.evmerix.shouyi_android.toast
import cn.evmerix.view.GlideApp

import com.bilibili.boxing.Boxing
import com.bilibili.boxing_impl.MediaBean
import com.bilibili.photo.PhotoPickerHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_send_dynamic.*

import org.greenrobot.eventbus.EventBus

class SendDynamicActivity : BaseHeadBarActivity() {
    private val mRepository = FeedRepository()
    /**
     * The same connection object is kept so that onDestroy can unbind exactly what initService
     * bound.
     */
    private var mMyConn: MyConn? = null
    /**
     * Set only in MyConn.onServiceConnected, so a publish tap before the binding completes does
     * nothing.
     */
    private var mOssUploadsService: OssUploadsService? = null
    /**
     * Assigned in init before initData reads urlPath and previewPath; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaBean: MediaBean
    /**
     * Set to true once the player reports onPrepared and never cleared; together with isPause it
     * gates full screen on rotation.
     */
    private var isPlay: Boolean = false
    /**
     * Starts true and is flipped by onResume and onPause, so rotation is ignored until the
     * activity has resumed.
     */
    private var isPause: Boolean = true
    private var orientationUtils: OrientationUtils? = null
    private var mSocialRepository: SocialRepository? = null
    /**
     * Falls back to 0 when AccountRepository has no user.
     */
    private var mUserId: Int = 0

    override fun init(savedInstanceState: Bundle?) {
        mSocialRepository = SocialRepository()
        mUserId = AccountRepository.getUser()?.id ?: 0

        // The picker's result travels in the intent extras that start() copies over.
        val result = Boxing.getResult(intent)
        // mediaBean.urlPath is later uploaded and played, and mediaBean.previewPath supplies the
        // thumbnail.
        mediaBean = PhotoPickerHelper.getVideoAndSetPreview(result, this, 1024)
        // These calls must run after mediaBean is set, because initData uses its paths.
        initHead()
        initView()
        initListener()
        initData()
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("编辑动态")
        switchAndroidNativeLightStatusBar(true)
    }

    override fun openImmersionTheme(): Boolean {
        return true
    }

    private fun initListener() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field's full text rather than s; twelve characters display as "12/60".
                // The 60 is only shown and is not enforced here.
                val length = etContent.text.length
                tvTextCount.text = String.format("%s/60", length)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        btnPub.setOnClickListener {
            if (StringUtils.isEmpty(etContent.text.toString())) {
                toast("请输入内容")
                return@setOnClickListener
            }
            // Only the single selected video is uploaded; the result arrives later through the
            // service listener, not here.
            val paths = arrayOf(mediaBean.urlPath)
            mOssUploadsService?.let {
                it.startUpload(AccountRepository.getUser().id.toString(), paths, OssUploadType.VIDEO, 100)
            }
        }
    }

    /**
     * Last step of the chain, called with the transcoded URL. On success it notifies
     * home-community listeners through EventBus and closes the screen.
     */
    private fun upDataFile(urlPath: String) {
        showProgressDialog("正在发布...")
        mRepository.postDynamic(
            etContent.text.toString(),
            urlPath,
            object : DataCallBack<EmptyBean> {
                override fun onSuccess(data: EmptyBean?) {
                    toast("发布成功")
                    EventBus.getDefault().post(RefreshHomeCommunityEvent())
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

    private fun initData() {
        initService()
        initGSYVideoPlayer()
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the binder reaches MyConn asynchronously.
     */
    private fun initService() {
        if (mMyConn == null) {
            mMyConn = MyConn()
        }
        bindService(Intent(this, OssUploadsService::class.java), mMyConn!!, Context.BIND_AUTO_CREATE)

    }

    private fun initGSYVideoPlayer() {
        // Auto-rotation stays disabled until onPrepared, so the screen cannot rotate before
        // playback is ready.
        orientationUtils = OrientationUtils(this, gsy_video)
        orientationUtils?.setEnable(false)//设置是否根据旋转角度自动横屏
        val imageView = ImageView(this)
        // Memory and disk caching are both skipped, so the thumbnail is decoded straight from the
        // preview file each time.
        GlideApp.with(this).load(File(mediaBean.previewPath)).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption
            .setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(mediaBean.urlPath)
            .setCacheWithPlay(true)
            .setVideoTitle("测试视频")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.setEnable(true)
                    isPlay = true
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0])//title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1])//当前非全屏player
                    orientationUtils?.backToProtVideo()
                }
            }).setLockClickListener { view, lock -> //配合下方的onConfigurationChanged
                orientationUtils?.setEnable(!lock)
            }.build(gsy_video)

        //隐藏全屏按键、返回按键和标题
        gsy_video.fullscreenButton.visibility = View.GONE
        gsy_video.backButton.visibility = View.GONE
        gsy_video.titleTextView.visibility = View.GONE
    }

    override fun onBackPressed() {
        //先返回正常状态
        orientationUtils?.backToProtVideo()
        // If the player was in window full screen, this back press only leaves that mode and the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // Playback pauses whenever the activity leaves the foreground; onResume restarts it
        // without seeking.
        gsy_video.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        gsy_video.currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            gsy_video.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mSocialRepository?.onDestroy()
        // Unbinds only when a connection was created.
        mMyConn?.let { unbindService(it) }
        // The player is released, also one still preparing.
        gsy_video.currentPlayer.release()
        orientationUtils?.releaseListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_dynamic
    }

    /**
     * Casts the binder to OssUploadsService.MyBinder to reach the service instance and attaches
     * the upload listener that continues the publish chain. Both disconnect callbacks leave
     * mOssUploadsService untouched.
     */
    inner class MyConn : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onBindingDied(name: ComponentName) {
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mOssUploadsService = (service as OssUploadsService.MyBinder).service
            mOssUploadsService?.setListener(object : OssUploadsService.UploadListener {
                override fun onSuccess(index: Int, bean: OssUploadBean, requestCode: Int) {

                }

                override fun onProgress(index: Int, progress: Float, requestCode: Int) {
                    // The progress dialog is updated on the UI thread, and the fraction is
                    // truncated, so 57.8 shows as "上传中57 %".
                    runOnUiThread { showProgressDialog("上传中${progress.toInt()} %", false) }
                }

                override fun onFinal(ossUploadBeanList: List<OssUploadBean>, requestCode: Int) {
                    // Only the first uploaded file is used, because exactly one path was
                    // submitted; an empty list does nothing.
                    if (ossUploadBeanList.isNotEmpty())
                        runOnUiThread {
                            dismissProgressDialog()
                            transCoding(ossUploadBeanList[0].ossPath)
                        }

                }

                override fun onFail(index: Int, info: String, requestCode: Int) {
                    toast(info)
                    dismissProgressDialog()
                }
            })
        }
    }

    /**
     * Sends the OSS path to SocialRepository for transcoding and passes the returned url to
     * upDataFile, using an empty string when data is null. onComplete closes the transcoding
     * dialog.
     */
    internal fun transCoding(path: String) {
        showProgressDialog("视频转码...", false)
        mSocialRepository?.transCoding(path, object : DataCallBack<TransCodingBean> {
            override fun onSuccess(data: TransCodingBean?) {
                upDataFile(data?.url ?: "")
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info ?: "")
            }

            override fun onComplete() {
                dismissProgressDialog()
            }

        })
    }

    private fun initView() {
    }

    companion object {

        /**
         * Copies every extra from data, including the picker result, so that Boxing.getResult in
         * init can read it.
         */
        fun start(context: Context, data: Intent) {
            val intent = Intent(context, SendDynamicActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }
}
