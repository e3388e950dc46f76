/*
 * A FrameLayout holding a video player and a title that callers fill after construction. setImg
 * does all the player setup in one call: it loads the cover with bg_default_index as the
 * placeholder, then registers the video lazily. It sends the fullscreen control straight to
 * landscape fullscreen, turns off sliding gestures, the transition animation and release on
 * audio-focus loss, and hides the player's own title and back button. Call setImg again to switch
 * to another video, since it reapplies every setting.
 */
package cn.evmerix.shouyi_android.view.itemHelpVideoView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.evmerix.shouyi_android.R
import kotlinx.android.synthetic.main.item_help_video_view.view.*

class ItemHelpVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_help_video_view, this)
    }

    /**
     * 设置第一帧图片
     */
    fun setImg(src: String?, videoUrl: String?) {
        gsyVideoPlayer.loadCoverImage(src, R.drawable.bg_default_index)
        // The URL is registered without starting playback, with cache-while-playing on, null for
        // the next two arguments and an empty title.
        gsyVideoPlayer.setUpLazy(videoUrl, true, null, null, "")
        // This replaces the player's own fullscreen click handling, so tapping always opens window
        // fullscreen.
        gsyVideoPlayer.fullScreenLayout().setOnClickListener {
            //直接横屏
            gsyVideoPlayer.startWindowFullscreen(context, false, true)
        }
        gsyVideoPlayer.showFullScreen(false)
        //音频焦点冲突时是否释放
        gsyVideoPlayer.setReleaseWhenLossAudio(false)
        //过渡动画
        gsyVideoPlayer.setShowFullAnimation(false)
        //根据视频的尺寸来决定宽高
        gsyVideoPlayer.setAutoFullWithSize(true)
        //是否可以滑动调整
        gsyVideoPlayer.setIsTouchWiget(false)
        //隐藏标题和返回键
        gsyVideoPlayer.titleTextView.visibility = View.GONE
        // Only tvTitle shows text, because the player's own title bar is hidden.
        gsyVideoPlayer.backButton.visibility = View.GONE
    }

    /**
     * 设置标题
     */
    fun setTitle(str: String?) {
        tvTitle.text = str
    }

}
