/*
 * Displays one course card as a FrameLayout whose setters each write straight into one inflated
 * child view. NumberHelper turns counts and durations into display text, and DateUtils does the
 * same for the date. Hidden elements are treated differently: the more button keeps its place in
 * the layout, while tag icons are taken out of it.
 */
package cn.evmerix.shouyi_android.view.itemCourseView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.evmerix.base.util.DateUtils
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.item_course_view.view.*

class ItemCourseView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        View.inflate(context, R.layout.item_course_view, this)
    }

    // INVISIBLE keeps the button's space, so neighbouring views do not move. The listener is
    // attached in both cases, so it applies as soon as the button is shown.
    fun setMoreClick(isShow: Boolean, click: View.OnClickListener) {
        if (isShow) {
            iv_more.visibility = View.VISIBLE
        } else {
            iv_more.visibility = View.INVISIBLE
        }

        iv_more.setOnClickListener(click)
    }

    /**
     * 设置封面
     */
    fun setImage(imageUrl: String) {
        // The default_home_bg drawable is handed to the loader together with the URL.
        ImageLoaderHelper.loadImage(context, imageUrl, iv_img, R.drawable.default_home_bg)
    }

    // Each flag is applied on its own, and GONE takes a hidden tag out of layout so it uses no
    // space.
    fun showTag(showSubtitleTag: Boolean, showImageTextTag: Boolean, showAudioTag: Boolean) {
        if (showSubtitleTag) {
            iv_have_subtitle_tag.visibility = View.VISIBLE
        } else {
            iv_have_subtitle_tag.visibility = View.GONE
        }

        if (showImageTextTag) {
            iv_have_image_text_tag.visibility = View.VISIBLE
        } else {
            iv_have_image_text_tag.visibility = View.GONE
        }

        if (showAudioTag) {
            iv_have_audio_tag.visibility = View.VISIBLE
        } else {
            iv_have_audio_tag.visibility = View.GONE
        }
    }

    fun setTime(time: Long) {
        tv_time.text = (DateUtils.formatDate(time))
    }

    fun setVideoVideoDuration(time: Int) {
        tv_video_time.text = (NumberHelper.getShowVideoDuration(time))
    }

    fun setTitle(title: String) {
        tv_title.text = (title)
    }

    fun setLookNumber(lookNumber: Int) {
        iv_look_number.text = (NumberHelper.sum(lookNumber))
    }

    fun setLikeNumber(likeNumber: Int) {
        iv_like_number.text = (NumberHelper.sum(likeNumber))
    }

    fun setCommentNumber(commentNumber: Int) {
        iv_comment_number.text = (NumberHelper.sum(commentNumber))
    }
}
