/*
 * Binds each SocialUserBean into an ItemFollowFansView row and sends the row's button and avatar
 * taps to whichever listener the owner set. The mode and the listeners are read when a row binds,
 * so a change affects only rows bound after it; setFans returns the adapter for chaining.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.social.SocialUserBean
import cn.evmerix.shouyi_android.view.itamFllowFansView.ItemFollowFansView

/**
 * 粉丝、关注和黑名单列表
 * 粉丝列表显示 user，关注和黑名单列表显示 blackUser；设置了移除监听的是黑名单列表
 */
class MyFollowFansAdapter(val mContext: Context) : BaseVLayoutAdapter<SocialUserBean, MyFollowFansAdapter.ViewHolder>() {

    /**
     * False by default, so rows show blackUser until setFans(true).
     */
    private var isFans = false
    /**
     * When unset, follow and avatar taps do nothing because of the safe calls below.
     */
    private var mOnClickIterface: onClickIterface? = null
    private var mOnRemoveBlackListener: OnRemoveBlackListener? = null

    fun setFans(isFans: Boolean): MyFollowFansAdapter {
        this.isFans = isFans
        return this
    }

    fun setOnClickIterface(listener: onClickIterface) {
        mOnClickIterface = listener
    }

    fun setRemoveBlackListener(listener: OnRemoveBlackListener) {
        mOnRemoveBlackListener = listener
    }

    /**
     * The cast is always valid because onMyCreateViewHolder only returns this ViewHolder.
     */
    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        (holder as ViewHolder).setData(entities[position], position)
    }

    /**
     * Every row uses the same view type.
     */
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val item = ItemFollowFansView(mContext)
        return ViewHolder(item)
    }

    inner class ViewHolder(val item: ItemFollowFansView) : RecyclerView.ViewHolder(item) {
        fun setData(socialUserBean: SocialUserBean, position: Int) {
            // user may be null; the view then gets a null name and avatar, and the badge is hidden
            // because null == true is false.
            val user = if (isFans) socialUserBean.user else socialUserBean.blackUser
            item.setAvatar(user?.avatarFull)
            item.setName(user?.nickName)
            item.setProveVisibility(user?.isProfile == true)
            // Copied to a local val so the smart cast holds and the click lambda keeps the
            // listener that was set at bind time.
            val removeBlackListener = mOnRemoveBlackListener
            if (removeBlackListener != null) {
                item.setFollowText("移除", false)
                item.setFollowClick(View.OnClickListener { removeBlackListener.onRemoveBlackListener(socialUserBean) })
            } else {
                // Any non-null isAttention value counts as followed, whatever it holds.
                if (socialUserBean.isAttention() != null) {
                    item.setFollowText("已关注", true)
                } else {
                    item.setFollowText("关注", false)
                }
                // The position passed on is the one captured when this row was bound.
                item.setFollowClick(View.OnClickListener { mOnClickIterface?.clickFollow(position, socialUserBean) })
            }
            // Avatar taps always go to mOnClickIterface, in the remove mode as well.
            item.setAvatarClick(View.OnClickListener { mOnClickIterface?.clickAvatar(position, socialUserBean) })
        }
    }

    interface onClickIterface {
        fun clickFollow(pos: Int, bean: SocialUserBean)
        fun clickAvatar(pos: Int, bean: SocialUserBean)
    }

    interface OnRemoveBlackListener {
        fun onRemoveBlackListener(bean: SocialUserBean)
    }
}
