/*
 * Binds one talk entry for the home feed into a FrameLayout that inflates its own layout. Callers
 * fill the child views through the setters and attach click listeners to the avatar and the like
 * count. setGoodStatus swaps the count's color and top icon between a liked and an unliked look.
 * The setters share only the inflated child views, so once construction ends they can be called in
 * any order.
 */
package cn.evmerix.shouyi_android.view.itemCommunityView

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import cn.evmerix.base.util.DateSnsFormatUtils
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.layout_home_talk_view.view.*
import java.util.Date

class ItemHomeTalkView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Inflating with this view as root adds the layout's children straight to it. Each
        // secondary constructor runs this block after its super call, so the synthetic view
        // references the setters use are ready from then on.
        View.inflate(context, R.layout.layout_home_talk_view, this)
    }

    fun setAvatar(url: String?) {
        ImageLoaderHelper.loadAvatar(context, url, imAvatar, R.drawable.default_avatar)
    }

    fun setName(str: String?) {
        tvName.text = str
    }

    fun setTime(time: Long?) {
        // A null time falls back to 0L, so the formatter receives the epoch instead of failing.
        tvTime.text = (DateSnsFormatUtils.getTimestampString(Date(time ?: 0L)))
    }

    fun setContent(str: String?) {
        tvContent.text = str
    }

    fun setContentHtml(str: String?) {
        // The one-argument Html.fromHtml is deprecated from API 24 (N); FROM_HTML_MODE_LEGACY keeps
        // the same rendering on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.text = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tvContent.text = Html.fromHtml(str)
        }
    }

    fun setGoodSum(sum: Int?) {
        // A null count is passed on as 0.
        tvGoodSum.text = NumberHelper.sum(sum ?: 0)
    }

    fun setImgClick(click: View.OnClickListener) {
        imAvatar.setOnClickListener(click)
    }

    fun setGoodClick(click: View.OnClickListener) {
        tvGoodSum.setOnClickListener(click)
    }

    fun setGoodStatus(isGood: Boolean) {
        val drawable: Drawable?

        if (isGood) {
            tvGoodSum.setTextColor(ContextCompat.getColor(context, R.color.turquoise1))
            drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_video_like_small_green_36, null)
        } else {
            tvGoodSum.setTextColor(ContextCompat.getColor(context, R.color.gray1))
            drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_video_like_small_gray_36, null)
        }
        // The intrinsic-bounds variant sizes the icon itself and places it above the text, so no
        // setBounds call is needed here.
        tvGoodSum.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }
}
