/*
 * Shows FeedBean items with a cover, a title and a free label, and tracks a selected item whose
 * play overlay and GIF animation are shown. Selection is held in each bean's isShowPlayLayout and
 * playback in isPlayAnimation. onBindViewHolder turns these flags into visibility and starts or
 * stops the row's GifDrawable. A tap on an unselected row moves the selection to that row and
 * tells the OnItemListener. playAnimation and stopAnimation flip isPlayAnimation on selected items
 * and then rebind every row.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.view.ImageLoaderHelper

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class CourseVideoColumnListAdapter(val mContext: Context) : RecyclerView.Adapter<CourseVideoColumnListAdapter.ViewHolder>() {


    /**
     * Public and replaceable. Assigning a new list does not refresh the views, so callers must
     * call a notify method afterwards.
     */
    var dataList: ArrayList<FeedBean> = ArrayList()
    private var mOnItemListener: OnItemListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_course_video_column_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        ImageLoaderHelper.loadCircleImage(mContext, bean.coverImage, holder.ivPic, R.drawable.default_home_bg)
        holder.tvContent.text = bean.title
        if (bean.isTollStatus){
            holder.tvFree.visibility = View.GONE
        }else{
            holder.tvFree.visibility = View.VISIBLE
        }

        if (bean.isShowPlayLayout){
            holder.rl_play_anim.visibility = View.VISIBLE
        }else{
            holder.rl_play_anim.visibility = View.GONE
        }

        if (bean.isPlayAnimation){//是否要播放动画
            holder.play()
        }else{
            holder.stop()
        }

        holder.setListener(position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvFree: TextView = itemView.findViewById(R.id.tv_free) //免费标签
        val rl_item: RelativeLayout = itemView.findViewById(R.id.rl_item)
        val iv_play_anim: GifImageView = itemView.findViewById(R.id.iv_play_anim)
        val rl_play_anim: FrameLayout = itemView.findViewById(R.id.rl_play_anim)
        /**
         * Read once when the holder is built. If the image view holds anything other than a
         * GifDrawable, play and stop do nothing.
         */
        val gifDrawable: Drawable? = iv_play_anim.drawable


        fun setListener(position: Int){
            rl_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bean = dataList[position]
                    // Tapping the row that is already selected does nothing. Otherwise every flag
                    // is cleared before this one is set; for example, selecting row 2 while row 0
                    // is selected leaves only row 2 flagged. The listener is told before the list
                    // is redrawn.
                    if (!bean.isShowPlayLayout){
                        dataList.forEach {
                            it.isShowPlayLayout = false
                        }
                        dataList[position].isShowPlayLayout = true
                        mOnItemListener?.onItemListener(bean, position)
                        notifyDataSetChanged()
                    }
                }
            })
        }

        fun play() {
            if (gifDrawable is GifDrawable) {
                // Starts only a stopped animation, so rebinding a row that is already playing
                // leaves it running.
                if (!gifDrawable.isRunning){
                    gifDrawable.start()
                }
            }
        }

        fun stop(){
            if (gifDrawable is GifDrawable) {
                if (gifDrawable.isRunning){
                    gifDrawable.stop()
                }
            }
        }

    }

    fun setOnItemListener(onItemListener: OnItemListener) {
        mOnItemListener = onItemListener
    }

    interface OnItemListener {
        fun onItemListener(feedBean: FeedBean, position: Int)
    }

    fun playAnimation(){
        dataList.forEach {
            // Only selected items change. The full refresh then makes onBindViewHolder call play
            // on their holders.
            if (it.isShowPlayLayout){
                it.isPlayAnimation = true
            }
        }
        notifyDataSetChanged()
    }

    fun stopAnimation(){
        dataList.forEach {
            if (it.isShowPlayLayout){
                it.isPlayAnimation = false
            }
        }
        notifyDataSetChanged()
    }



}
