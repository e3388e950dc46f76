/*
 * Hosts a comment-list fragment inside a bottom dialog and keeps a comment-count label in step
 * with it. Callers set the feed id, the starting count and an outer listener through the chained
 * setters before the dialog builds its view. convertView then creates the fragment for that feed
 * and shows the count. It relays each add or delete event from the fragment both to the label and
 * to the outer listener.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.ui.home.TalkListFragment

class HomeTalkListBottomDialog : BaseDialog() {
    var mFeedId: Int? = null
    private var mTvTaklSum: TextView? = null
    /**
     * Running comment total shown in the label. It starts from setTotalDiscussCount and moves by
     * one per fragment event: 5 becomes 6 after one add, and back to 5 after one delete.
     */
    private var mTotalDiscuss: Int = 0
    var mContext: Context? = null
    private var mOnCommentNumberListener: OnCommentNumberListener? = null

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {
    }


    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        // A null feed id is passed to the fragment as an empty string.
        val feedId = if (mFeedId == null) "" else mFeedId.toString()
        val talkListFragment = TalkListFragment.getInstance(feedId)
        // commitAllowingStateLoss lets the add go through even if the host's state has already
        // been saved.
        childFragmentManager.beginTransaction().add(R.id.fl_are, talkListFragment).commitAllowingStateLoss()


        mTvTaklSum = holder?.getView(R.id.mTvTaklSum)
        mTvTaklSum?.let {
            it.text = String.format("评论%s", mTotalDiscuss);
        }
        talkListFragment.setCommentNumberListener(object : TalkListFragment.OnCommentNumberListener {
            override fun addNumber() {
                mTotalDiscuss++;
                mTvTaklSum?.let {
                    it.text = String.format("评论%s", mTotalDiscuss);
                }
                mOnCommentNumberListener?.addCommentNumber()
            }

            override fun deleteNumber() {
                mTotalDiscuss--;
                mTvTaklSum?.let {
                    it.text = String.format("评论%s", mTotalDiscuss);
                }
                mOnCommentNumberListener?.deleteCommentNumber()
            }
        })
    }

    override fun setLayoutRes(): Int {
        return R.layout.bottom_home_talk_list_view;
    }

    fun setFeedId(feedId: Int): HomeTalkListBottomDialog {
        this.mFeedId = feedId
        return this
    }

    fun setTotalDiscussCount(totalDiscuss: Int): HomeTalkListBottomDialog {
        this.mTotalDiscuss = totalDiscuss
        return this
    }

    fun setCommentNumberListener(listener: OnCommentNumberListener): HomeTalkListBottomDialog {
        this.mOnCommentNumberListener = listener
        return this
    }

    interface OnCommentNumberListener {
        fun addCommentNumber()

        fun deleteCommentNumber()
    }

}
