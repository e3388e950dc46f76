/*
 * Binds each FeedBean search result into an ItemRecentlyView row and opens a screen on tap. All
 * rows share view type 0, so each holder wraps the same view class, and the cast in binding relies
 * on that.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.util.StringUtils
import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.shouyi_android.ui.course.CourseDetailActivity
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.shouyi_android.view.itemBrowseVIew.ItemRecentlyView

/**
 * 搜索结果，动态和课程
 */
class SearchResultVAdapt(private val mContext: Context) : BaseVLayoutAdapter<FeedBean, SearchResultVAdapt.ViewHolder>() {

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemRecentlyView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val bean = entities[position]
        val view = holder?.itemView as ItemRecentlyView
        view.setImg(bean.coverImageFull)
        view.setHaveSubtitles(bean.isSubtitleStatus)
        // The image-text marker shows whenever graphicContent is non-empty.
        view.setHaveImageText(!StringUtils.isEmpty(bean.graphicContent))
        view.setHaveVoice(bean.isAudioStatus)
        view.setVideoDuration(bean.videoDuration)
        view.isShowPlay(false)
        // 动态没有标题，显示内容
        view.setTitle(if (StringUtils.isEmpty(bean.title)) bean.content else bean.title)
        view.setProgress("")
        view.setTime(bean.createTime)
        if (bean.isTollStatus) {
            // Paid rows show the price's plain toString, with no currency sign or rounding.
            view.setType(bean.tollPrice.toString())
            // Both setType overloads run in each branch, so a reused row never keeps the previous
            // item's label or paid flag.
            view.setType(true)
        } else {
            view.setType("免费")
            view.setType(false)
        }
        // 动态打开作者主页，课程打开详情
        view.setOnClickListener {
            // Any type other than "DYNAMIC" is treated as a course and opens its detail by id.
            if ("DYNAMIC" == bean.type) {
                UserInfoActivity.start(mContext, bean.userId.toString())
            } else {
                CourseDetailActivity.start(mContext, bean.id)
            }
        }
    }

    inner class ViewHolder internal constructor(itemView: ItemRecentlyView) : RecyclerView.ViewHolder(itemView)
}
