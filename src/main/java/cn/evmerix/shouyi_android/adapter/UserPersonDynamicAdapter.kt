/*
 * Lays out a user's feed posts in a two-column staggered vlayout grid, with one
 * ItemUserPersonDynamicView for each FeedBean. Each image's height is derived from the screen
 * width given to the constructor. Taps are forwarded to an optional OnItemClickListener.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.shouyi_android.view.itemDynamicView.ItemUserPersonDynamicView

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper

class UserPersonDynamicAdapter(private val mContext: Context, val mScreenWidth: Int) : BaseVLayoutAdapter<FeedBean, UserPersonDynamicAdapter.ViewHolder>(){

    inner class ViewHolder(itemView: ItemUserPersonDynamicView) : RecyclerView.ViewHolder(itemView)

    override fun onMyCreateLayoutHelper(): StaggeredGridLayoutHelper {
        /**
         * Two columns (lanes) with a gap of 2 between items.
         */
        return StaggeredGridLayoutHelper(2, 2)
    }

    /**
     * Set by the host screen; while it is null, taps on items do nothing.
     */
    var mListener: OnItemClickListener ?= null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemUserPersonDynamicView(mContext))
    }

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val bean = this.getEntities()[position]

        val view = holder?.itemView as ItemUserPersonDynamicView
        // The image's own layoutParams object is edited and then assigned back, which makes the
        // view lay out again at the new height.
        val layoutParams = view.getImage()?.layoutParams
        // The first item gets a shorter image than the rest
        if(position == 0){
            // For example, with a screen width of 1080 the first image is 540 high and every other
            // image is 756 high.
            layoutParams?.height = mScreenWidth / 2
            view?.getImage()?.layoutParams = layoutParams
        }else{
            layoutParams?.height =(mScreenWidth * 0.7).toInt()
            view?.getImage()?.layoutParams = layoutParams
        }
        view.apply {
            setContent(bean.content)
            setGoodSum(bean.favorCount)
            setTaklSum(bean.discussCount)
            setImg(bean.coverImageFull)
            this.setOnClickListener {
                // The position and id are captured when the row is bound, so they are the values
                // for the row as it was last bound.
                mListener?.onItemClick(position, bean.id)
            }

        }
    }

   /**
    * Receives the row position and the FeedBean id of the tapped post.
    */
   interface OnItemClickListener{
       fun onItemClick(position: Int, id: Int)
   }

}
