/*
 * Binds one community post card: author avatar and name, a relative timestamp, text, a lazily
 * set-up video player, comment and like counters, and one of three right-hand buttons. Callers
 * fill it through the setters, but setRightShowButtonPos must run before setRightClick, because
 * the click target is picked from whichever right button is visible at that moment. Counts go
 * through NumberHelper with null treated as zero, and icons switch between green resources for the
 * active state and gray ones for the inactive state.
 */
package cn.evmerix.shouyi_android.view.itemCommunityView

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.evmerix.base.util.DateSnsFormatUtils
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.view.ImageLoaderHelper

import kotlinx.android.synthetic.main.layout_community_new_view.view.*

import java.util.Date

class ItemHomeCommunityNewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    val TAG = "ItemHomeCommunityNewView"

    init {
        inflate(context, R.layout.layout_community_new_view, this)
    }

    fun setName(name: String?) {
        tvName.text = name
    }

    /**
     * A null timestamp clears the text instead of keeping an earlier value.
     */
    fun setTime(time: Long?) {
        tvTime.text = if (time != null)
            DateSnsFormatUtils.getTimestampString(Date(time))
        else null
    }

    fun setContent(content: String?) {
        tvContent.text = content
    }

    fun setImgHead(src: String?) {
        ImageLoaderHelper.loadAvatar(context, src, imAvatar, R.drawable.default_avatar)
    }

    /**
     * The video URL is the lazy play source and, with the snapshot query appended, also the cover
     * image. The position is stored both as the string play tag and as the play position.
     */
    fun setImg(videoUrl: String, coverUrl: String?, TAG: String, position: Int) {
        // The cover is a snapshot frame of the video itself
        val url = videoUrl + "?x-oss-process=video/snapshot,t_200,f_jpg,m_fast,ar_auto"
        Log.d(TAG, url)
        // The player is released before the new cover and source are loaded, so nothing from an
        // earlier setup keeps running when this view is configured again.
        gsyVideoPlayer.release()
        gsyVideoPlayer.loadCoverImage(url, R.drawable.bg_default_index)
        gsyVideoPlayer.titleTextView.visibility = View.GONE
        gsyVideoPlayer.backButton.visibility = View.GONE
        gsyVideoPlayer.playTag = position.toString()
        gsyVideoPlayer.setPlayPosition(position)

        // The lazy setup records the URL without starting playback; startPlayer later calls
        // startPlayLogic on the current player.
        gsyVideoPlayer.setUpLazy(videoUrl, true, null, null, "")
        gsyVideoPlayer.showFullScreen(false)
        gsyVideoPlayer.setReleaseWhenLossAudio(false)
        gsyVideoPlayer.setShowFullAnimation(false)
        gsyVideoPlayer.setAutoFullWithSize(true)
        gsyVideoPlayer.setIsTouchWiget(false)


    }

    fun startPlayer() {
        gsyVideoPlayer.currentPlayer.startPlayLogic()
    }

    /**
     * Full screen opens only when the full-screen control is clicked, not during setup.
     */
    fun setFullScreenLayout() {
        gsyVideoPlayer.fullScreenLayout().setOnClickListener {
            gsyVideoPlayer.startWindowFullscreen(context, false, true)
        }
    }

    fun setIsDiscuss(isDiscuss: Boolean) {
        if (isDiscuss) {
            tv_taklSum.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_video_msg_green), null, null, null)
        } else {
            tv_taklSum.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_video_msg_gray), null, null, null)
        }
    }

    fun setTalkSum(sum: Int?) {
        tv_taklSum.text = NumberHelper.sum(sum ?: 0)
    }

    fun setGoodSum(sum: Int?) {
        tv_goodSum.text = NumberHelper.sum(sum ?: 0)
    }

    fun setTalkClick(click: OnClickListener) {
        tv_taklSum.setOnClickListener(click)
    }

    /**
     * Checks the text button first, then the more icon, and falls back to imRight when neither is
     * visible. For example, after pos 3 the listener goes to imMore.
     */
    fun setRightClick(click: OnClickListener) {
        if (tvRight.visibility == View.VISIBLE) {
            tvRight.setOnClickListener(click)
        } else if (imMore.visibility == View.VISIBLE) {
            imMore.setOnClickListener(click)
        } else {
            imRight.setOnClickListener(click)
        }
    }

    /**
     * Only 1, 2 and 3 change anything; null or any other value leaves the three buttons as they
     * were.
     */
    fun setRightShowButtonPos(pos: Int?) {
        if (pos == 1) {
            imRight.visibility = View.GONE
            imMore.visibility = View.GONE
            tvRight.visibility = View.VISIBLE
        } else if (pos == 2) {
            imRight.visibility = View.VISIBLE
            imMore.visibility = View.GONE
            tvRight.visibility = View.GONE
        } else if (pos == 3) {
            imRight.visibility = View.GONE
            imMore.visibility = View.VISIBLE
            tvRight.visibility = View.GONE
        }

    }

    fun setGoodClick(click: OnClickListener) {
        tv_goodSum.setOnClickListener(click)
    }

    fun setGoodStatus(isGood: Boolean) {
        var drawable: Drawable?
        if (isGood)
            drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_thumb_up_for_big_green, null);
        else
            drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_thumb_up_for_big_gray, null);
        tv_goodSum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    fun setAvatarClick(click: OnClickListener) {
        imAvatar.setOnClickListener(click)
    }
}
