/*
 * A FrameLayout that inflates the follow/fans row into itself when built and gives callers setters
 * for each part of the row: avatar, name, certification tag, company line, divider and the
 * right-hand button. Every setter reaches its child view through the synthetic layout properties,
 * so the row can only be filled after init has inflated the layout.
 */
package cn.evmerix.shouyi_android.view.itamFllowFansView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.view.ImageLoaderHelper
import kotlinx.android.synthetic.main.item_follow_fans_view.view.*

/**
 * 用户条目：头像、昵称、认证标签、简介，右边关注按钮
 */
class ItemFollowFansView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    init {
        // Passing this as the root attaches the inflated views as children, which the synthetic
        // lookups in every setter need.
        View.inflate(context, R.layout.item_follow_fans_view, this)
    }

    fun setAvatar(url: String?) {
        ImageLoaderHelper.loadAvatar(context, url, iv_avatar, R.drawable.default_avatar)
    }

    fun setName(name: String?) {
        tv_name.text = name
    }

    fun setNameColor(color: Int) {
        tv_name.setTextColor(color)
    }

    fun setProveVisibility(visible: Boolean) {
        // Only shows or hides the tag; its background and colour stay as they were, unlike
        // setCertificationTag.
        tv_authentication_tag.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCertificationTag(user: UserBean?) {
        // The first matching branch wins, so a user flagged as both kinds of creator gets the
        // yellow personal style.
        when {
            user == null -> tv_authentication_tag.visibility = View.GONE
            user.isUserCreator -> {          //个人认证
                tv_authentication_tag.visibility = View.VISIBLE
                tv_authentication_tag.setBackgroundResource(R.drawable.bg_border_yellow_line)
                tv_authentication_tag.setTextColor(ContextCompat.getColor(context, R.color.yellow1))
            }
            user.isInstitutionsCreator -> {      //机构认证
                tv_authentication_tag.visibility = View.VISIBLE
                tv_authentication_tag.setBackgroundResource(R.drawable.bg_institutions_authentication)
                tv_authentication_tag.setTextColor(ContextCompat.getColor(context, R.color.turquoise1))
            }
            else -> tv_authentication_tag.visibility = View.GONE
        }
    }

    fun setCompanyName(name: String?) {
        // Setting a name always shows the line, even for null or empty text; nothing in this class
        // hides it again.
        tv_company_name.visibility = View.VISIBLE
        tv_company_name.text = name
    }

    fun setCompanyNameColor(color: Int) {
        tv_company_name.setTextColor(color)
    }

    fun hideLine() {
        v_line.visibility = View.GONE
    }

    fun setFansViewVisibility(visible: Boolean) {
        tv_follow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 右边按钮：关注 / 已关注 / 移除
     */
    fun setFollowText(text: String, selected: Boolean) {
        tv_follow.text = text
        // The selected flag is the view state that any state-list background or colour on
        // tv_follow reacts to.
        tv_follow.isSelected = selected
    }

    fun setFollowClick(listener: View.OnClickListener) {
        tv_follow.setOnClickListener(listener)
    }

    fun setAvatarClick(listener: View.OnClickListener) {
        iv_avatar.setOnClickListener(listener)
    }
}
