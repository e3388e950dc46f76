/*
 * Shows the user's blacklist as a paged list and lets each entry be removed. The load-more base
 * class drives paging through firstLoad and loadMore, which ask SocialRepository for pages of
 * blacklisted users and hand the results to the base class's callbacks. The load callback set in
 * vLayoutConfig switches between the list and an empty placeholder. Removing an entry through the
 * adapter's listener calls the repository and then reloads from the first page. The repository and
 * the adapter are both created in initView, so everything that reads them relies on initView
 * having run first.
 */
package cn.evmerix.shouyi_android.ui.user

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreActivity
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.data.data.bean.social.SocialUserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.MyFollowFansAdapter
import cn.evmerix.shouyi_android.toast

/**
 * 黑名单
 */
class BlackListActivity : BaseVLayoutLoadmoreActivity<SocialUserBean>() {

    /**
     * Created in initList and registered with the base layout in vLayoutConfig; its remove
     * callback is the only route into removeBlack.
     */
    private var mMyFollowFansAdapter: MyFollowFansAdapter? = null
    private var mSocialRepository: SocialRepository? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_black_list
    }

    override fun initView() {
        mSocialRepository = SocialRepository()
        initHead()
        initList()
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
                .setLoadMoreSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
                .setRecyclerView(findViewById<RecyclerView>(R.id.ry_view))
                .addBaseVLayoutAdapter(mMyFollowFansAdapter, true)
                .setLoadCallBack(object : DataListCallBack<Any> {
                    override fun onSuccess(data: ListData<Any>?) {
                        // Elvis binds tighter than the comparison, so a null response or list
                        // counts as size 0: null data or 0 items shows the placeholder, and 3
                        // items shows the list.
                        if (data?.list?.size ?: 0 > 0) {
                            hideEmptyView()
                        } else {
                            showEmptyView()
                        }
                    }

                    override fun onError(response: ApiErrorBean?) {

                    }

                    override fun onComplete() {

                    }
                })
                .build()
    }

    /**
     * Exactly one of ll_default and the refresh layout is visible after either of these two
     * helpers runs.
     */
    private fun showEmptyView() {
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).visibility = View.GONE
    }

    private fun hideEmptyView() {
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).visibility = View.VISIBLE
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("黑名单", R.color.turquoise1, mContext)
        setStatusBarDarkMode()
    }

    private fun initList() {
        mMyFollowFansAdapter = MyFollowFansAdapter(mContext)
        mMyFollowFansAdapter?.setRemoveBlackListener(object : MyFollowFansAdapter.OnRemoveBlackListener {
            override fun onRemoveBlackListener(bean: SocialUserBean) {
                removeBlack(bean.id)
            }
        })
    }

    /**
     * id is the SocialUserBean id from the tapped row; the progress dialog opened here is closed
     * in onComplete, so success and error share one dismissal.
     */
    private fun removeBlack(id: Int) {
        showProgressDialog("处理中...")
        mSocialRepository?.deleteOrAttentionUser(id, object : DataCallBack<FollowBean> {
            override fun onSuccess(data: FollowBean?) {
                toast("已删除")
                // Reloads from page one so the removed user drops out of the list and paging
                // restarts.
                firstLoad()
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }

    override fun initData() {
        firstLoad()
    }

    override fun firstLoad() {
        // getPageNumber(true) asks for the first page and feeds firstLoadCallback, while loadMore
        // asks for the next page with loadMoreCallback.
        mSocialRepository?.getMyFollowBlackList(getPageNumber(true), pageLength, true, "withUser", firstLoadCallback)
    }

    override fun loadMore() {
        mSocialRepository?.getMyFollowBlackList(getPageNumber(false), pageLength, true, "withUser", loadMoreCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes teardown on to the repository that was created in initView.
        mSocialRepository?.onDestroy()
    }

}
