/*
 * Shows a paged list of comments attached to one feed and lets the signed-in user post a comment,
 * reply to someone else's comment, like or unlike a comment, and delete their own. initView reads
 * the feed id, builds the adapter, wires the item clicks, binds the send button and then calls
 * firstLoad. vLayoutConfig hands the adapter, list and refresh layout to the base class, which
 * drives firstLoad and loadMore paging. The send button is shared: sendDiscuss and
 * sendDiscussReply each replace its click listener, so whichever ran last decides whether the next
 * send is a comment or a reply. Changes to the comment count go out through
 * OnCommentNumberListener.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.evmerix.base.util.CommonUtil
import cn.evmerix.base.util.InputManager
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.discuss.DiscussBean
import cn.evmerix.data.data.bean.discuss.DiscussFavorBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.DiscussRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.TalkListAdapter
import cn.evmerix.shouyi_android.dialog.DeleteCommentDialog
import cn.evmerix.shouyi_android.help.CommonHelper
import cn.evmerix.shouyi_android.help.NumberHelper
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration

class TalkListFragment : BaseVLayoutLoadmoreFragment<DiscussBean>() {
    private var repository = DiscussRepository()
    private var mAdapter: TalkListAdapter? = null
    private var mOnCommentNumberListener: OnCommentNumberListener? = null
    /**
     * Feed id taken from the "feedId" argument, or an empty string when it is missing; it is the
     * target for new comments and the filter for both list requests.
     */
    private var belongsTargetId: String = ""

    companion object {
        /**
         * Stores the feed id under "feedId", the same key initView reads back at startup.
         */
        fun getInstance(feedId: String): TalkListFragment {
            val args = Bundle()
            args.putString("feedId", feedId)
            val fragment = TalkListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_talk_list
    }

    override fun initView(view: View?) {
        // The divider is 0.5dp high with 10dp margins on both sides, and its colour falls back to
        // 0 when the fragment has no activity.
        requireView().findViewById<RecyclerView>(R.id.ry_view).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(activity?.let { ContextCompat.getColor(it, R.color.gray_transparent_30) } ?: 0)
                .size(CommonUtil.convertDpToPixel(0.5f, activity).toInt())
                .margin(CommonUtil.convertDpToPixel(10f, activity).toInt(),
                    CommonUtil.convertDpToPixel(10f, activity).toInt())
                .build())
        (requireView().findViewById<RecyclerView>(R.id.ry_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        belongsTargetId = arguments?.getString("feedId") ?: ""

        // Stays null while there is no activity, which makes every later mAdapter?. call do
        // nothing.
        mAdapter = activity?.let { TalkListAdapter(it) }

        mAdapter?.setOnItemClickListener(object : TalkListAdapter.OnItemClickListener {
            override fun onClickItem(pos: Int, bean: DiscussBean) {
                if (!CommonHelper.isLogin(activity))
                    return

                // Gets false when the clicked comment is the user's own, because the delete dialog
                // opens instead; only other users' comments switch the input into reply mode.
                if (showDeleteCommentDialog(bean, pos)) {
                    requireView().findViewById<EditText>(R.id.edTalk).setHint("回复 ${bean.user.nickName}:")
                    requireView().findViewById<EditText>(R.id.edTalk).requestFocus()
                    InputManager.getInstances(activity).totleShowSoftInput()
                    // Rebinds the send button so the next send replies to this bean until a reply
                    // succeeds.
                    sendDiscussReply(bean)
                }
            }

            override fun onClickGood(pos: Int, bean: DiscussBean) {
                // Unlike the other handlers, this one checks AccountRepository directly and opens
                // LoginActivity itself rather than going through CommonHelper.isLogin.
                if (!AccountRepository.isLogin()) {
                    LoginActivity.start(activity)
                    return
                }
                if (NumberHelper.isDoubleClick(1000)) return

                // The row is only updated when the server returns a non-null favor record; on
                // failure the server's info text is shown.
                repository.favorDiscuss(bean.id.toString(), 1, object : DataCallBack<DiscussFavorBean> {
                    override fun onSuccess(data: DiscussFavorBean?) {
                        if (data != null) {
                            mAdapter?.addFavor(pos, data)
                        }
                    }

                    override fun onComplete() {}

                    override fun onError(response: ApiErrorBean?) {
                        ToastHelper.ShowCenterToast(response?.info, activity)
                    }

                })
            }

            override fun onClickUnGood(pos: Int, bean: DiscussBean) {
                if (CommonHelper.isLogin(activity))
                    unLike(pos, bean)
            }

        })
        // Binds the send button in plain comment mode before the first page is requested.
        sendDiscuss()
        firstLoad()
    }

    private fun showDeleteCommentDialog(bean: DiscussBean?, pos: Int): Boolean {
        // 当前登录用户的id
        val id = AccountRepository.getUser().id

        // Ownership test: the comment author's id must equal the logged-in user's id, and a null
        // bean or user counts as not owned.
        if (bean != null && bean.user != null && id == bean.user.id) {
            val dialog = DeleteCommentDialog()
            dialog.setMargin(45)
            dialog.setOnItemListener(object : DeleteCommentDialog.OnItemListener {
                override fun yes() {
                    deleteComment(bean.id, pos)
                }

                override fun cancel() {}
            }).show(childFragmentManager)
            // Returning false stops the caller from putting the input into reply mode.
            return false
        }
        return true
    }

    private fun deleteComment(discussId: Int, pos: Int) {
        repository.deleteDiscuss(discussId, object : DataCallBack<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                toast("已删除")
                // Removes the row by the position captured when it was clicked, then tells the
                // listener that the count went down.
                mAdapter?.deleteItem(pos)
                mOnCommentNumberListener?.deleteNumber()
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
            }

            override fun onComplete() {}
        })
    }

    // 添加评论
    fun sendDiscuss() {
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // The text is trimmed, so input made only of spaces counts as empty and is rejected
            // below.
            val keyword = requireView().findViewById<EditText>(R.id.edTalk).text.toString().trim()
            if (!CommonHelper.isLogin(activity)) return@setOnClickListener
            if (TextUtils.isEmpty(keyword)) {
                toast("请输入内容")
                return@setOnClickListener
            }
            InputManager.getInstances(activity).hideSoftInput(requireView().findViewById(R.id.edTalk))
            showProgressDialog()
            // Posts to the feed as target type "Feed". On success the first page is reloaded
            // rather than inserting the returned bean, the text and any reply hint are cleared,
            // and the listener is told to add one.
            repository.addDiscuss(belongsTargetId,
                "Feed",
                keyword,
                object : DataCallBack<DiscussBean> {
                    override fun onSuccess(data: DiscussBean?) {
                        ToastHelper.ShowCenterToast("发送成功", activity)
                        firstLoad()
                        requireView().findViewById<EditText>(R.id.edTalk).setText("")
                        requireView().findViewById<EditText>(R.id.edTalk).setHint("")
                        mOnCommentNumberListener?.addNumber()
                    }

                    override fun onError(response: ApiErrorBean?) {
                        ToastHelper.ShowCenterToast(response?.info, activity)
                        // The progress dialog is dismissed here as well as in onComplete.
                        dismissProgressDialog()
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }
                })
        }
    }

    // 添加回复评论
    fun sendDiscussReply(discuss: DiscussBean) {
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            val keyword = requireView().findViewById<EditText>(R.id.edTalk).text.toString().trim()
            if (!CommonHelper.isLogin(activity)) return@setOnClickListener
            if (TextUtils.isEmpty(keyword)) {
                toast("请输入内容")
                return@setOnClickListener
            }
            InputManager.getInstances(activity).hideSoftInput(requireView().findViewById(R.id.edTalk))
            showProgressDialog()
            // Passes the comment's own id as both of the first two arguments and its author's id
            // as the third.
            repository.addDiscussReplie(discuss.id.toString(),
                discuss.id.toString(),
                discuss.user.id.toString(),
                keyword,
                object : DataCallBack<DiscussBean> {
                    override fun onSuccess(data: DiscussBean?) {
                        ToastHelper.ShowCenterToast("发送成功", activity)
                        firstLoad()
                        requireView().findViewById<EditText>(R.id.edTalk).setText("")
                        requireView().findViewById<EditText>(R.id.edTalk).setHint("")
                        mOnCommentNumberListener?.addNumber()
                        // Puts the button back into comment mode after a successful reply; after
                        // an error it stays in reply mode, so a retry goes to the same comment.
                        sendDiscuss()
                    }

                    override fun onError(response: ApiErrorBean?) {
                        ToastHelper.ShowCenterToast(response?.info, activity)
                        dismissProgressDialog()
                    }

                    override fun onComplete() {
                        dismissProgressDialog()
                    }
                })
        }
    }

    private fun unLike(pos: Int, bean: DiscussBean?) {
        if (bean == null) return
        // Sends the id of the bean's favor record, or 0 when isFavor is null.
        repository.unFavorDiscuss(bean.isFavor?.id ?: 0, object : DataCallBack<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                mAdapter?.unFavor(pos)
            }

            override fun onComplete() {}

            override fun onError(bean: ApiErrorBean?) {
                toast(bean?.info)
            }
        })
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        // The automatic empty view is turned off, and the shared swipe layout and RecyclerView are
        // handed to the base class for refresh and load-more.
        return BaseVLayoutConfigBuilder.newBuilder()
            .setAutoSetEmptyView(false)
            .setLoadMoreSwipeRefreshLayout(requireView().findViewById(R.id.swipeRefreshLayout))
            .setRecyclerView(requireView().findViewById(R.id.ry_view))
            .addBaseVLayoutAdapter(mAdapter, true)
            .build()
    }

    /**
     * Left empty because initView starts loading by calling firstLoad.
     */
    override fun initData() {
    }

    override fun firstLoad() {
        // Same request as loadMore except for the page argument and the callback, so a post or
        // reply that reloads through here refreshes the list from its first page.
        repository.getTalkList(getPageNumber(true),
            pageLength,
            "",
            belongsTargetId,
            "Feed",
            firstLoadCallback)
    }

    override fun loadMore() {
        repository.getTalkList(getPageNumber(false),
            pageLength,
            "",
            belongsTargetId,
            "Feed",
            loadMoreCallback)
    }

    /**
     * addNumber fires after a comment or reply is posted and deleteNumber after a delete; only one
     * listener is kept, and setting another replaces it.
     */
    interface OnCommentNumberListener {
        fun addNumber()
        fun deleteNumber()
    }

    fun setCommentNumberListener(listener: OnCommentNumberListener) {
        mOnCommentNumberListener = listener
    }

    fun hideSoftInput() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the fragment root view's window token, so the keyboard closes for whichever field
        // in this view has focus.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
