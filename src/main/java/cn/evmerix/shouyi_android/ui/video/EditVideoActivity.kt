/*
 * Lets the user edit a picked video before publishing it. It reads the picked media from the
 * launching intent and shows it in a player with a cover image. The user can replace the cover,
 * edit text content, and mark whether the video has subtitles and audio. Cover and content edits
 * return through onActivityResult, routed by the two request codes. The subtitle and audio flags
 * are set by dialog buttons, and each choice swaps the matching icons. The next button passes
 * mediaBean, contents and both flags to PublishVideoActivity. EventBus registration in init is
 * paired with unregistration in onDestroy.
 */
package cn.evmerix.shouyi_android.ui.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.dialog.SelectAudioOrSubtitleDialog
import cn.evmerix.shouyi_android.event.UpdateProgramEvent
import cn.evmerix.shouyi_android.view.videoView.SimpleCoverVideo

import com.bilibili.boxing.Boxing
import com.bilibili.boxing_impl.MediaBean
import com.bilibili.photo.PhotoPickerHelper
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditVideoActivity : BaseHeadActivity() {

    /**
     * Request codes that onActivityResult uses to tell a picked cover apart from returned content.
     */
    private val REQUEST_PHOTO_CODE = 1001
    private val REQUEST_EDIT_CONTENT_CODE = 1002
    /**
     * Built in init from the launching intent. Its previewPath is overwritten when a new cover is
     * picked, and all reads are null-safe.
     */
    private var mediaBean: MediaBean? = null

    //编辑封面
    private var checkEditCover = false

    //编辑内容
    private var checkEditContent = false

    //选择字幕
    internal var isHaveSubtitles: Boolean = false

    //选择音频
    internal var isHaveAudio: Boolean = false
    private var orientationUtils: OrientationUtils? = null
    /**
     * Empty until EditGraphicActivity returns. It is sent back to that editor so later edits
     * continue from it, and it is also handed to the publish screen.
     */
    private var contents = ""

    /**
     * The layout is set before init because every init helper looks up views with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        init(savedInstanceState)
    }

    fun init(savedInstanceState: Bundle?) {
        // Registered here so onEvnent can close the screen, and unregistered in onDestroy.
        EventBus.getDefault().register(this)

        // Reads the picker result carried by the intent that start forwarded. A missing result
        // leaves mediaBean null, and later calls tolerate that.
        mediaBean = PhotoPickerHelper.getVideoAndSetPreview(Boxing.getResult(intent), this, 1024)
        initHead()
        // initVideo runs before initView, so the player is released, reset and set up before the
        // cover image is loaded into it.
        initVideo()
        initView()
        initListener()
    }

    private fun initHead() {
        setStatusBarLightMode()
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("编辑视频", R.color.turquoise1, mContext)
    }

    private fun initView() {
        // The card height keeps a 375:220 ratio to the screen width. For example, a 1080 px width
        // gives 220 * 1080 / 375 = 633 px after integer division. Multiplying first keeps the
        // ratio from truncating to zero.
        findViewById<CardView>(R.id.cardViewBg).layoutParams.height = 220 * resources.displayMetrics.widthPixels / 375
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).loadCoverImage(mediaBean?.previewPath, R.drawable.default_home_bg)

    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvCover).setOnClickListener {
            // Opens a single-image picker, and its result returns under REQUEST_PHOTO_CODE.
            PhotoPickerHelper.chooseMediaWithoutCrop(this, REQUEST_PHOTO_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG)
        }
        // Passes the current contents so editing resumes from them, and the reply returns under
        // REQUEST_EDIT_CONTENT_CODE.
        findViewById<TextView>(R.id.editContent).setOnClickListener { EditGraphicActivity.start(this, contents, REQUEST_EDIT_CONTENT_CODE) }
        findViewById<ImageView>(R.id.ivNext).setOnClickListener { PublishVideoActivity.start(this, mediaBean, contents, isHaveSubtitles, isHaveAudio) }
        findViewById<TextView>(R.id.editSubtitles).setOnClickListener {
            // The dialog preselects the current flag. The left button means no subtitles and the
            // right means yes, and each button updates the flag, the icon and the tip image
            // together.
            SelectAudioOrSubtitleDialog().setTitle("这个视频有字幕吗？")
                    .setCheckItem(isHaveSubtitles)
                    .showAudioTip(false)
                    .setListener("没有字幕", "有字幕", object : SelectAudioOrSubtitleDialog.OnButtonListener {
                        override fun onLeftButtonListener() {
                            isHaveSubtitles = false
                            findViewById<TextView>(R.id.editSubtitles).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_edit_subtitles_gray), null, null)
                            findViewById<ImageView>(R.id.ivSubtitlesTip).setImageResource(R.drawable.img_no_prompt_gray)
                        }

                        override fun onRightButtonListener() {
                            isHaveSubtitles = true
                            findViewById<TextView>(R.id.editSubtitles).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_edit_subtitles_green), null, null)
                            findViewById<ImageView>(R.id.ivSubtitlesTip).setImageResource(R.drawable.img_no_prompt_yellow)
                        }
                    }).init()
                    .show(supportFragmentManager)
        }
        findViewById<TextView>(R.id.editAudio).setOnClickListener {
            // Same dialog as for subtitles, but with the audio tip shown and isHaveAudio as the
            // flag it sets.
            SelectAudioOrSubtitleDialog().setTitle("这个视频有音频吗？")
                    .setCheckItem(isHaveAudio).showAudioTip(true)
                    .setListener("没有音频", "有音频", object : SelectAudioOrSubtitleDialog.OnButtonListener {
                        override fun onLeftButtonListener() {
                            isHaveAudio = false
                            findViewById<TextView>(R.id.editAudio).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_edit_audio_gray), null, null)
                            findViewById<ImageView>(R.id.ivAudioTip).setImageResource(R.drawable.img_no_prompt_gray)
                        }

                        override fun onRightButtonListener() {
                            isHaveAudio = true
                            findViewById<TextView>(R.id.editAudio).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.ic_edit_audio_green), null, null)
                            findViewById<ImageView>(R.id.ivAudioTip).setImageResource(R.drawable.img_no_prompt_yellow)
                        }
                    }).init()
                    .show(supportFragmentManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any reply that carries data counts as a completed edit.
        if (data != null) {
            if (requestCode == REQUEST_PHOTO_CODE) {
                val result = Boxing.getResult(data)
                findViewById<TextView>(R.id.tvCover).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_modify_the_cover_green, 0, 0)
                checkEditCover = true
                findViewById<ImageView>(R.id.ivCoverTip).setImageResource(R.drawable.img_no_prompt_yellow)
                // Only the first picked item becomes the cover. If the picker result is null,
                // previewPath becomes null.
                mediaBean?.previewPath = result?.get(0)?.path
                findViewById<SimpleCoverVideo>(R.id.videoPlayer).loadCoverImage(mediaBean?.previewPath, R.drawable.default_home_bg)
            } else if (requestCode == REQUEST_EDIT_CONTENT_CODE) {
                contents = data.getStringExtra("graphicContent")
                checkEditContent = true
                findViewById<ImageView>(R.id.ivContentTip).setImageResource(R.drawable.img_no_prompt_yellow)
                findViewById<TextView>(R.id.editContent).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_edit_graphic_green, 0, 0)
            }
        }
    }

    val layoutId: Int
        get() = R.layout.activity_edit_video

    private fun initVideo() {

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, findViewById(R.id.videoPlayer))

        //初始化不打开外部的旋转
        orientationUtils!!.setEnable(false)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).release()
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).onVideoReset()

        findViewById<SimpleCoverVideo>(R.id.videoPlayer).setIsTouchWiget(true)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).setRotateViewAuto(false)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).setLockLand(false)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).setAutoFullWithSize(true)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).setShowFullAnimation(false)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).setNeedLockFull(true)

        // Plays the picked video's urlPath, so a null mediaBean passes null here.
        findViewById<SimpleCoverVideo>(R.id.videoPlayer)?.setUp(mediaBean?.urlPath, true, "")

        findViewById<SimpleCoverVideo>(R.id.videoPlayer).backButton.visibility = View.GONE

        //设置全屏按键功能
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
            findViewById<SimpleCoverVideo>(R.id.videoPlayer).startWindowFullscreen(mContext, true, true)
        }

    }

    /**
     * Any UpdateProgramEvent, delivered on the main thread, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvnent(event: UpdateProgramEvent) {
        finish()
    }

    /**
     * Frees the player and the rotation listener, which would otherwise outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        findViewById<SimpleCoverVideo>(R.id.videoPlayer).currentPlayer.release()
        orientationUtils?.releaseListener()
    }

    companion object {
        /**
         * Reuses the caller's intent, so the picker result extras it carries reach init. Only its
         * target class is replaced.
         */
        fun start(mContext: Context, i: Intent) {
            i.setClass(mContext, EditVideoActivity::class.java)
            mContext.startActivity(i)
        }
    }

}
