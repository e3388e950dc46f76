/*
 * Builds a home-page topic card by inflating item_home_topic_view into this FrameLayout, then lets
 * callers set the background image, the collect icon and four tag labels. showTabInfoLayout
 * decides whether the tag row ry_layout shows, based on the tags' current visibility. So call it
 * after the four tag setters. The OnBaseView overrides supply default drawable ids, and
 * getUserViewItem exposes the inner itemUser view.
 */
package cn.evmerix.shouyi_android.view.itemTopicHomeView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.view.OnBaseView
import cn.evmerix.view.ImageLoaderHelper

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.item_home_topic_view.view.*

class ItemHomeTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnBaseView{

    var df = DecimalFormat("0.0")

    init {
        // Inflating with this as the root attaches the layout's children here, so the synthetic
        // view accessors used by every setter resolve. Without it, those setters would fail.
        View.inflate(context, R.layout.item_home_topic_view, this)
    }
    override fun onImageDefault()= R.drawable.default_home_bg

    override fun onAvatarDefault()= R.drawable.default_round_avatar_green

    fun setImage(url:String){
        ImageLoaderHelper.loadImage(context, url, iv_bg, R.drawable.bg_default_index)
    }

    fun setCollect(isCollect:Boolean){
        if (isCollect){
            iv_collect.setImageResource(R.drawable.ic_collection)
        }else{
            iv_collect.setImageResource(R.drawable.ic_not_to_collect)
        }
    }

    // Hidden tags use GONE rather than INVISIBLE, so they take no room in the row, and
    // showTabInfoLayout only counts tags that are VISIBLE.
    fun setHaveSubtitles( isHaveSubtitles:Boolean){
        if (isHaveSubtitles){
            tv_have_subtitle_tag.visibility=View.VISIBLE
        }else{
            tv_have_subtitle_tag.visibility=View.GONE
        }
    }
    fun setHaveImageText( isHaveImageText:Boolean){
        if (isHaveImageText){
            tv_have_image_text_tag.visibility=View.VISIBLE
        }else{
            tv_have_image_text_tag.visibility=View.GONE
        }
    }
    fun setHaveVoice( isVoice:Boolean){
        if (isVoice){
            tv_have_voice_tag.visibility=View.VISIBLE
        }else{
            tv_have_voice_tag.visibility=View.GONE
        }
    }

    fun setHaveFree( isFree:Boolean){
        if (isFree){
            tv_have_free_tag.visibility=View.VISIBLE
        }else{
            tv_have_free_tag.visibility=View.GONE
        }
    }

    // Example: only the voice tag VISIBLE keeps ry_layout VISIBLE. All four GONE hides the whole
    // row.
    fun showTabInfoLayout(){
        if (tv_have_subtitle_tag.visibility==View.VISIBLE||tv_have_image_text_tag.visibility==View.VISIBLE||tv_have_voice_tag.visibility==View.VISIBLE||tv_have_free_tag.visibility==View.VISIBLE){
            ry_layout.visibility=View.VISIBLE
        }else{
            ry_layout.visibility=View.GONE
        }

    }

    fun getUserViewItem()=itemUser

}
