/*
 * Shows discussion entries as ItemHomeTalkView rows and sends taps to an optional
 * OnItemClickListener. Binding reads the liked state from whether isFavor is non-null. addFavor
 * and unFavor change isFavor and favorCount in place and redraw only that row. deleteItem removes
 * an entry and redraws all rows.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.discuss.DiscussBean
import cn.evmerix.data.data.bean.discuss.DiscussFavorBean
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.shouyi_android.view.itemCommunityView.ItemHomeTalkView

class TalkListAdapter(val mContext: Context) : BaseVLayoutAdapter<DiscussBean, TalkListAdapter.ViewHolder>() {
    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(ItemHomeTalkView(mContext))

    override fun getMyItemViewType(position: Int): Int = 0

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val talkView = holder?.itemView as ItemHomeTalkView
        val bean = entities[position]
        talkView.setAvatar(bean?.user?.avatarFull)
        talkView.setName(bean?.user?.nickName)
        talkView.setTime(bean?.createTime)
        talkView.setGoodSum(bean?.favorCount)
        // A reply puts the replied user's nickname, in colored HTML font markup, before the
        // content; a missing nickname or content becomes an empty string instead of "null".
        if (bean?.repliedUser!=null){
            talkView.setContentHtml("回复<font color=\"#06CFC9\"> ${bean?.repliedUser?.nickName ?: ""} </font>："+(bean?.content ?: ""))
        }else{
            talkView.setContent(bean?.content)
        }
        // The avatar tap opens that user's profile, passing the numeric id as a string.
        if (bean.user != null) {
            talkView.setImgClick(View.OnClickListener {
                UserInfoActivity.start(mContext, bean.user.id.toString())
            })
        }
        // Any non-null isFavor counts as liked, so the good button reports onClickUnGood;
        // otherwise it reports onClickGood.
        if (bean.isFavor != null) {
            talkView.setGoodStatus(true)
            talkView.setGoodClick(View.OnClickListener {
                clickListener?.onClickUnGood(position ,bean)
            })
        } else {
            talkView.setGoodStatus(false)
            talkView.setGoodClick(View.OnClickListener {
                clickListener?.onClickGood(position, bean)
            })
        }
        talkView.setOnClickListener(View.OnClickListener {
            clickListener?.onClickItem(position, bean)
        })
    }

    /**
     * Null until setOnItemClickListener runs; the safe calls make taps do nothing until then.
     */
    var clickListener: OnItemClickListener? = null

    inner class ViewHolder(itemView: ItemHomeTalkView) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    fun addFavor(position: Int, bean: DiscussFavorBean) {
        val discussBean = entities[position]
        discussBean.isFavor = bean
        // Example: favorCount 3 becomes 4, and notifyItemChanged rebinds just this row, which then
        // shows the liked state.
        discussBean.favorCount+=1
        notifyItemChanged(position)
    }

    fun unFavor(position: Int) {
        val bean = entities[position]
        // Clearing isFavor makes the next bind show the unliked state and wire the button to
        // onClickGood.
        bean.isFavor = null
        bean.favorCount-=1
        notifyItemChanged(position)
    }
    fun deleteItem(position: Int){
        entities?.removeAt(position)
        // A full refresh rebinds every row, so the positions captured in click listeners follow
        // the shifted list.
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClickItem(pos: Int, bean: DiscussBean)
        fun onClickGood(pos: Int, bean: DiscussBean)
        fun onClickUnGood(pos: Int, bean: DiscussBean)
    }
}
