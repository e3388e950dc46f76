package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.social.SocialUserBean
import cn.evmerix.shouyi_android.view.itamFllowFansView.ItemFollowFansView

/**
 * 黑名单列表
 */
class BlackListAdapter(val mContext: Context) : BaseVLayoutAdapter<SocialUserBean, BlackListAdapter.ViewHolder>() {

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
        /**
         * Rows whose user is null are not updated, so a recycled view keeps the values last bound
         * to it.
         */
        fun setData(socialUserBean: SocialUserBean, position: Int) {
            val user = socialUserBean.user
            if (socialUserBean.user != null) {
                item.setAvatar(user!!.avatarFull)
                item.setName(user.nickName)
                item.setProveVisibility(user.isProfile)
            }
        }
    }
}
