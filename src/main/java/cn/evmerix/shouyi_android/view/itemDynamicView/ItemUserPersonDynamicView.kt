/*
 * A member-center dynamic item that inflates its layout once, then lets callers set an image, a
 * content line and two counts. The image is loaded into imImg through GlideApp. Both counts go
 * through NumberHelper.sum after a null has been turned into 0. Instead of handling clicks, the
 * view hands out its image and root row and takes a listener for the more icon, so callers wire up
 * every interaction themselves.
 */
package cn.evmerix.shouyi_android.view.itemDynamicView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.view.GlideApp
import kotlinx.android.synthetic.main.item_user_person_dynamic_view.view.*

/**
 * 会员中心-动态View
 */
class ItemUserPersonDynamicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_user_person_dynamic_view, this)
    }

    fun setImg(url: String?) {
        GlideApp.with(context)
                .load(url)
                .into(imImg)
    }

    fun setContent(content: String?) {
        tv_browse_title.text = content
    }

    fun setTaklSum(sum: Int?) {
        // A null count is formatted as 0, so the text is always set.
        tvTaklSum.text = NumberHelper.sum(sum ?: 0)
    }

    fun setGoodSum(sum: Int?) {
        tvGoodSum.text = NumberHelper.sum(sum ?: 0)
    }

    /**
     * 返回图片
     */
    fun getImage(): ImageView {
        // Returns the inflated child so callers can attach their own handling to it.
        return imImg
    }

    /**
     * 返回当前View
     */
    fun getItem(): RelativeLayout {
        return rl_item
    }

    /**
     * 点击更多
     */
    fun clickMore(click: OnClickListener) {
        imMore.setOnClickListener(click)
    }
}
