/*
 * Shows a one-type list of ProtocolBean entries, each bound into an ItemHelpVideoView with image
 * and title, and a tap opens CommonWebActivity with the entry's content as the page and its title.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.protocol.ProtocolBean
import cn.evmerix.shouyi_android.ui.home.CommonWebActivity
import cn.evmerix.shouyi_android.view.itemHelpVideoView.ItemHelpVideoView

/**
 * desc：帮助视频列表适配器
 */
class HelpVideoAdapter(val mContext: Context) : BaseVLayoutAdapter<ProtocolBean, HelpVideoAdapter.ViewHolder>() {
    /**
     * Every row uses view type 0, so onMyCreateViewHolder ignores viewType and always builds the
     * same view.
     */
    override fun getMyItemViewType(position: Int): Int {
        return 0
    }
    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemHelpVideoView(mContext))
    }
    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val element = entities[position];
        (holder?.itemView as ItemHelpVideoView).apply {
            // The content value is handed to the image as well as used as the web page target on
            // tap.
            setImg(element?.image, element?.content)
            setTitle(element?.title)
            setOnClickListener {
                CommonWebActivity.start(mContext, element.content, element.title)
            }
        }
    }
    inner class ViewHolder(view: ItemHelpVideoView) :  RecyclerView.ViewHolder(view) {
    }
}
