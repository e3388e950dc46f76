/*
 * A paged list of one user's programs, fetched through SocialRepository into UserColumnAdapter.
 * newInstance stores the user id in the arguments. initView creates the repository before initData
 * reads the id and calls firstLoad. firstLoad and loadMore differ only in
 * getPageNumber(true/false) and in which base callback receives the page. onDestroy releases the
 * repository.
 */
package cn.evmerix.shouyi_android.ui.user.ta

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.social.ProgramBean
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.UserColumnAdapter

class UserColumnFragment : BaseVLayoutLoadmoreFragment<ProgramBean>() {
    override fun getLayoutResId(): Int = R.layout.layout_common_refresh_list

    /**
     * The repository is created here rather than at declaration. Because it is nullable, each call
     * through ?. does nothing if it was never set.
     */
    override fun initView(view: View?) {
        mSocialRepository = SocialRepository()
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_home_bg, "还没有新的专栏")
    }

    /**
     * requireView makes this valid only once the view exists. If the fragment is detached from its
     * activity, activity?.let passes a null adapter.
     */
    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
            .setAutoSetEmptyView(true)
            .setLoadMoreSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
            .setRecyclerView(requireView().findViewById<RecyclerView>(R.id.ry_view))
            .addBaseVLayoutAdapter(activity?.let { UserColumnAdapter(it) }, true)
            .build()
    }

    /**
     * userId holds the "id" argument as a string and is converted to Int on every request.
     */
    private var userId = ""
    private var mSocialRepository: SocialRepository? = null
    override fun initData() {
        // A missing argument or missing key leaves userId as an empty string.
        userId = arguments?.getString("id").orEmpty()
        firstLoad()
    }

    override fun firstLoad() {
        // getPageNumber(true) asks the base class for the first page, and the result goes to
        // firstLoadCallback, which starts the list over.
        mSocialRepository?.getProgramList(
            userId.toInt(),
            true,
            getPageNumber(true),
            pageLength,
            firstLoadCallback
        )
    }

    override fun loadMore() {
        mSocialRepository?.getProgramList(
            userId.toInt(),
            true,
            getPageNumber(false),
            pageLength,
            loadMoreCallback
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository is released after the base teardown, and only if initView had created it.
        mSocialRepository?.onDestroy()
    }

    companion object {
        /**
         * The id is stored under the key "id", which initData reads back.
         */
        fun newInstance(id: String): UserColumnFragment {
            val fragment = UserColumnFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
