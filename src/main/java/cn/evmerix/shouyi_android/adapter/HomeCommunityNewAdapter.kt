/*
 * Binds FeedBean posts into ItemHomeCommunityNewView rows and forwards each user action (right
 * button, avatar, like, unlike, reply) to one OnClickInterface set by the host. upDateFollowState
 * and upDateDiscussCountNumber change the stored FeedBean and rebind that row through
 * notifyItemChanged, which is how the follow button and reply count change on screen. A
 * "startPlayer" payload sent with notifyItemChanged makes the bound row start its player. isPerson
 * overrides the right button choice for every row.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.shouyi_android.view.itemCommunityView.ItemHomeCommunityNewView

class HomeCommunityNewAdapter(val mContext: Context) : BaseVLayoutAdapter<FeedBean, HomeCommunityNewAdapter.ViewHolder>() {
    companion object {
        /**
         * Passed to setImg together with the position.
         */
        val TAG = HomeCommunityNewAdapter::class.java.simpleName
    }

    /**
     * When true, button position 3 replaces the 1 or 2 chosen from isAttention on every bind.
     */
    var isPerson: Boolean = false

    /**
     * Null until setOnClickInterface is called; the safe calls below drop clicks until then.
     */
    private var onClickInterface: OnClickInterface? = null

    override fun getMyItemViewType(position: Int): Int {
        return 0
    }

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ItemHomeCommunityNewView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemView = holder?.itemView as ItemHomeCommunityNewView
        val item = this.entities[position]
        itemView.setImgHead(item?.user?.avatarFull)
        itemView.setName(item?.user?.nickName)
        itemView.setTime(item?.createTime)
        itemView.setContent(item?.content)
        itemView.setImg(item?.videoFull ?: "", item?.coverImageFull, TAG, position)
        itemView.setGoodSum(item?.favorCount)
        itemView.setTalkSum(item?.discussCount)
        itemView.setIsDiscuss(item?.isDiscuss ?: false)
        // A null isAttention selects position 1 and any FollowBean selects 2; after
        // upDateFollowState(pos, null) the row falls back to 1 unless isPerson is set.
        if (item?.isAttention == null) {
            itemView.setRightShowButtonPos(1)
        } else {
            itemView.setRightShowButtonPos(2)
        }
        if (isPerson) {
            itemView.setRightShowButtonPos(3)
        }

        //设置右侧按钮点击
        itemView.setRightClick {

            // The clicked view is passed on as the third argument.
            onClickInterface?.clickRight(position, item, it)
        }
        //设置头像点击事件
        itemView.setAvatarClick {
            onClickInterface?.clickAvatar(position, item)
        }
        //设置是否点过赞的图标
        if (item.isFavor != null) {
            itemView.setGoodStatus(true)
            itemView.setGoodClick {
                onClickInterface?.clickUnLike(position, item)
            }
        } else {
            itemView.setGoodStatus(false)
            itemView.setGoodClick {
                onClickInterface?.clickLike(position, item)
            }
        }

        //设置回复点击
        itemView.setTalkClick {
            onClickInterface?.clickTalk(position, item)
        }
        itemView.setFullScreenLayout()
    }

    /**
     * Plain binds still go through super; the player starts only when the "startPlayer" payload is
     * present.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.contains("startPlayer")) {
            (holder.itemView as ItemHomeCommunityNewView).startPlayer()
        }
    }

    //====================================================自定义方法========================================

    /**
     * 修改关注状态
     */
    fun upDateFollowState(position: Int, followBean: FollowBean?) {
        val feedBean = this.entities[position]
        // Passing null clears the follow state; the rebind then shows button position 1.
        feedBean.isAttention = followBean
        notifyItemChanged(position)
    }

    //求评论帖子的
    fun upDateDiscussCountNumber(isAdd: Boolean, position: Int) {
        if (isAdd) {
            // Changes the stored count in place, e.g. 4 becomes 5 when isAdd is true, then rebinds
            // so setTalkSum shows it.
            this.entities[position].discussCount = this.entities[position].discussCount + 1
        } else {
            this.entities[position].discussCount = this.entities[position].discussCount - 1
        }
        notifyItemChanged(position)
    }


    inner class ViewHolder(view: ItemHomeCommunityNewView) : RecyclerView.ViewHolder(view)

    fun setOnClickInterface(onClickInterface: OnClickInterface) {
        this.onClickInterface = onClickInterface
    }

    interface OnClickInterface {
        fun clickRight(pos: Int, feed: FeedBean?, view: View?)
        fun clickAvatar(pos: Int, feed: FeedBean?)
        fun clickLike(pos: Int, feed: FeedBean?)
        fun clickUnLike(pos: Int, feed: FeedBean?)
        fun clickTalk(pos: Int, feed: FeedBean?)
    }
}
