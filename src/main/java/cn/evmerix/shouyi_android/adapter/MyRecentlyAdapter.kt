/*
 * Binds FeedViewBean entries to ItemRecentlyView rows in a vlayout list. Each row takes its cover,
 * flags, duration, title, time and price label from the entity's feed. A click opens a user page
 * for DYNAMIC feeds and a course page for every other feed type.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.StringUtils
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.feed.FeedViewBean
import cn.evmerix.shouyi_android.ui.course.CourseDetailActivity
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.shouyi_android.view.itemBrowseVIew.ItemRecentlyView

class MyRecentlyAdapter(private val mContext: Context) : BaseVLayoutAdapter<FeedViewBean, MyRecentlyAdapter.ViewHolder>() {

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemRecentlyView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val bean = getEntities()[position]
        val view = holder?.itemView as ItemRecentlyView
        view.setImg(bean?.feed?.coverImageFull)
        // A null feed throws NullPointerException, so each entity needs a feed.
        view.setHaveSubtitles(bean.feed!!.isSubtitleStatus)
        // The image-text flag is on whenever graphicContent is not empty.
        view.setHaveImageText(!StringUtils.isEmpty(bean.feed?.graphicContent))
        view.setHaveVoice(bean.feed!!.isAudioStatus)
        view.setVideoDuration(bean.feed?.videoDuration)
        view.isShowPlay(false)
        view.setTitle(bean?.feed?.title)
        view.setProgress("")
        view.setTime(bean?.feed?.createTime)
        // Paid feeds show tollPrice as text with the type flag true. Free feeds show a fixed label
        // with the flag false.
        if (bean.feed!!.isTollStatus) {
            view.setType((bean?.feed?.tollPrice ?: "").toString())
            view.setType(true)
        } else {
            view.setType("免费")
            view.setType(false)
        }
        // A new listener replaces the old one on each bind, so a recycled row always opens the
        // entity now bound to it.
        holder!!.itemView.setOnClickListener {
            if (bean != null && bean.feed != null) {
                // Dynamic feeds go to their author's page by userId, and all other types go to the
                // course detail by feed id.
                if ("DYNAMIC" == bean.feed.type) {
                    UserInfoActivity.start(mContext, bean.feed.userId.toString())
                } else {
                    CourseDetailActivity.start(mContext, bean.feed.id)
                }
            }
        }
    }

    /**
     * The constructor is internal, so only code in this module can create holders.
     */
    inner class ViewHolder internal constructor(itemView: ItemRecentlyView) : RecyclerView.ViewHolder(itemView)
}
