/*
 * Binds message entries from the base adapter's entities list to ItemNoticeView rows of one view
 * type. Each row shows the entry's time, title and text, with the hint always hidden. Its look
 * control opens CommonWebActivity with the entry's text and title.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.message.MessageBean
import cn.evmerix.shouyi_android.ui.home.CommonWebActivity
import cn.evmerix.shouyi_android.view.itemMessageView.ItemNoticeView

class NoticeAdapter(val mContext: Context) : BaseVLayoutAdapter<MessageBean, NoticeAdapter.ViewHolder>() {
    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(ItemNoticeView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val view = holder?.itemView as ItemNoticeView
        val bean = entities[position]
        // Only an exact "system" type shows the look control; with the constant on the left, a
        // null type simply compares false.
        if ("system"==bean.type){
            view.isShowLook(true)
        }else{
            view.isShowLook(false)
        }
        // The listener is replaced on every bind, so a recycled row opens the entry currently
        // bound to it.
        view.setTvLookClick(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                CommonWebActivity.start(mContext,bean.text,bean.title)
            }

        })
        view.setTvTime(bean.updateTime)
        view.setTvTitle(bean.title)
        view.setTvContent(bean.text)
        view.isShowHint(false)
    }

    inner class ViewHolder(itemView: ItemNoticeView) : RecyclerView.ViewHolder(itemView)

}
