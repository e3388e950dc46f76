/*
 * Inflates item_my_dynamic_view into this RelativeLayout and writes the video and image counts
 * into their labels as Chinese text.
 */
package cn.evmerix.shouyi_android.view.itemUserCommunity

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import cn.evmerix.shouyi_android.R

import kotlinx.android.synthetic.main.item_my_dynamic_view.view.*

class ItemMyDynamicView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attr, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_my_dynamic_view, this)
    }

    fun setVideoNumber(videoNumber: Int?) {
        // The count is interpolated as is. 12 gives 共12个视频, and a null count puts the text null in
        // its place.
        tv_video_number.text = "共${videoNumber}个视频"
    }

    fun setImageNumber(imageNumber: Int?) {
        tv_image_number.text = "${imageNumber}个图片"
    }

    fun setDay(day: Int?) {
    }

    fun setImage(imageUrl: String?) {
    }

    fun setMonth(month: Int?) {
    }

    fun setTime(time: String?) {
    }

    fun setTitle(title: String?) {
    }

    fun setYear(year: Int?) {
    }

}
