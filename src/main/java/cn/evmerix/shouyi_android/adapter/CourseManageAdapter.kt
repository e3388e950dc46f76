/*
 * Fills a load-more list of DynamicBean courses and draws each row with an ItemCourseView. Binding
 * pushes the title, time, counters, cover, video duration and three tag flags into the view, and
 * wires two clicks. A tap on the row opens CourseDetailActivity for the bean's id, and the view's
 * more control passes the same id to the OnListener. The isShow flag is read at bind time to
 * decide how that more control is set up.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter
import cn.evmerix.data.data.bean.social.DynamicBean
import cn.evmerix.shouyi_android.ui.course.CourseDetailActivity
import cn.evmerix.shouyi_android.view.itemCourseView.ItemCourseView

class CourseManageAdapter(
    val context: Context,  recyclerView: RecyclerView
) : RecyclerLoadMoreBaseAdapter<DynamicBean>(context, recyclerView) {
    private var mOnListener: OnListener? = null
    private var isShow = true
    override fun onMyCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = ItemCourseView(mContext)
        return ViewHolder(view)
    }

    override fun onMyBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.setData(entities[position] , position)
        viewHolder.setListener(entities[position] , position)
    }

    /**
     * Only rows bound after this call see the new value. It does not notify the adapter, so
     * visible rows keep their previous state until they are rebound.
     */
    fun showMore(isShow: Boolean) {
        this.isShow = isShow
    }

    inner class ViewHolder(itemView: ItemCourseView) :
        RecyclerView.ViewHolder(itemView) {
        val view: ItemCourseView = itemView
        fun setData(dynamicBean: DynamicBean, position: Int) {
            view.setTitle(dynamicBean.title)
            view.setTime(dynamicBean.createTime)
            view.setLikeNumber(dynamicBean.favorCount)
            view.setLookNumber(dynamicBean.viewCount)
            view.setCommentNumber(dynamicBean.discussCount)
            view.setImage(dynamicBean.coverImageFull)
            view.setVideoVideoDuration(dynamicBean.videoDuration)
            // The tag flags are, in order: subtitle status, whether graphicContent has non-empty
            // text, and audio status.
            view.showTag(
                dynamicBean.isSubtitleStatus,
                !TextUtils.isEmpty(dynamicBean.graphicContent),
                dynamicBean.isAudioStatus
            )
        }

        fun setListener(dynamicBean: DynamicBean, position: Int) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    CourseDetailActivity.start(mContext, dynamicBean.id)
                }
            })
            view.setMoreClick(isShow, object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Does nothing when setListener has not been called.
                    mOnListener?.onListener(dynamicBean.id)
                }
            })
        }

    }


    interface OnListener {
        fun onListener(courseId: Int)
    }

    fun setListener(listener: OnListener) {
        mOnListener = listener
    }
}
