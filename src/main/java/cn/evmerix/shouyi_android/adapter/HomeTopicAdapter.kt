/*
 * Binds FeedBean course entries into ItemHomeTopicView cards: cover image, feature flags
 * (subtitles, image-text, audio, free) and an embedded user row with the author and course title.
 * Tapping the card or the user row opens CourseDetailActivity for the entry, and tapping the
 * avatar opens UserInfoActivity for the author.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.StringUtils
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.shouyi_android.ui.course.CourseDetailActivity
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.shouyi_android.view.itemTopicHomeView.ItemHomeTopicView

class HomeTopicAdapter(val mContext: Context) : BaseVLayoutAdapter<FeedBean, HomeTopicAdapter.ViewHolder>() {

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemHomeTopicView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = (holder as ViewHolder).itemView
        var itCvTopic = itemView as ItemHomeTopicView
        var bean = entities[position]
        itCvTopic.setImage(bean.coverImageFull)
        itCvTopic.setHaveSubtitles(bean.isSubtitleStatus)
        // The image-text flag depends on graphicContent being non-empty rather than on a status
        // field.
        itCvTopic.setHaveImageText(!StringUtils.isEmpty(bean.graphicContent))
        itCvTopic.setHaveVoice(bean.isAudioStatus)
        // Free is the inverse of isTollStatus, so a paid course shows no free tag.
        itCvTopic.setHaveFree(!bean.isTollStatus)
        holder.setListener(position, bean)
        //用户信息
        val itemViewUser = itCvTopic.getUserViewItem()
        itemViewUser.hideLine();
        itemViewUser.setAvatar(bean.user?.avatarFull)
        itemViewUser.setName(bean.user?.displayName)
        // Fixed colors set here: grey for the author name, black for the title below.
        itemViewUser.setNameColor(Color.parseColor("#888888"))
        itemViewUser.setCertificationTag(bean.user)
        // The course title is shown in the company-name slot.
        itemViewUser.setCompanyName(bean.title)
        itemViewUser.setCompanyNameColor(Color.parseColor("#000000"))
        itemViewUser.setFansViewVisibility(false)
        //==========================================点击监听=================================================
        itemViewUser.setOnClickListener {
            // Falls back to id 0 if the entry has no id.
            CourseDetailActivity.start(mContext, bean?.id ?: 0)
        }
        //单独点击头像
        itemViewUser.setAvatarClick {
            // With no user or user id, toString() passes the text "null".
            UserInfoActivity.start(mContext, bean?.user?.id.toString())
        }
        //显示信息
        itCvTopic.showTabInfoLayout()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setListener(position: Int, bean: FeedBean) {
            // A tap on the whole card opens the same course page as a tap on the user row.
            itemView.setOnClickListener { CourseDetailActivity.start(mContext, bean.id) }
        }
    }
}
