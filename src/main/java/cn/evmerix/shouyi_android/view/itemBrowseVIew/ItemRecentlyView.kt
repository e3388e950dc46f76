/*
 * A row view for a recently browsed item. It inflates a fixed layout into itself, and callers fill
 * it through setters that set text, load images, or show and hide the play, tag and type-icon
 * views. Each setter acts on one child view and can be called in any order after construction.
 */
package cn.evmerix.shouyi_android.view.itemBrowseVIew

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import cn.evmerix.base.util.DateUtils
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.item_browse_view.view.*

class ItemRecentlyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        // Attaching the layout to this makes its children descendants of this view, where the
        // synthetic view references below look them up.
        View.inflate(context, R.layout.item_browse_view, this)
    }

    fun setImg(url: String?) {
        // Both image loaders receive the same default_home_bg drawable resource.
        ImageLoaderHelper.loadImage(context, url, iv_img, R.drawable.default_home_bg)
    }
    fun setImgForVideo(url: String?) {
        ImageLoaderHelper.loadVideoPreview(context, url, iv_img, R.drawable.default_home_bg)
    }
    fun isShowPlay(b:Boolean) {
        if (b){
            imPlay.visibility=View.VISIBLE
        }else{
            // GONE rather than INVISIBLE, so a hidden view takes no layout space.
            imPlay.visibility=View.GONE
        }
    }

    // Each of these three shows or hides one tag: subtitles, image-text, voice.
    fun setHaveSubtitles(b:Boolean) {
        if (b){
            tv_have_subtitle_tag.visibility=View.VISIBLE
        }else{
            tv_have_subtitle_tag.visibility=View.GONE
        }
    }

    fun setHaveImageText(b:Boolean){
        if (b){
            tv_have_image_text_tag.visibility=View.VISIBLE
        }else{
            tv_have_image_text_tag.visibility=View.GONE
        }
    }
    fun setHaveVoice(b:Boolean){
        if (b){
            tv_have_voice_tag.visibility=View.VISIBLE
        }else{
            tv_have_voice_tag.visibility=View.GONE
        }
    }

    fun setTitle(str: String?){
        tv_browse_title.text=str
    }

    fun setProgress(str: String?){
        tv_progress.text=str
    }

    fun setTime(time: Long?){
        // A null time clears the text instead of formatting a value.
        tv_time.text = if (time!=null) DateUtils.formatDate(time) else null
    }

    fun setType(str: String?) {
        tv_type.text = str
    }
    fun setType(b: Boolean) {
        if (b) {
            // The drawable is placed left of the text at its intrinsic size. The false branch
            // removes every compound drawable.
            tv_type.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.drawable.ic_monery, null), null, null, null)
        } else {
            tv_type.setCompoundDrawables(null, null, null, null)
        }
    }

    fun setVideoDuration(duration: Int?) {
        // A null duration is passed on as 0.
        tvVideoDuration.text = NumberHelper.getShowVideoDuration(duration ?: 0)
    }

}
