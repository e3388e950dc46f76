/*
 * A paged feed of one user's "DYNAMIC" entries, loaded through FeedRepository into
 * UserPersonDynamicAdapter. initView builds the adapter with the screen width in pixels.
 * vLayoutConfig then hands that same adapter to the base list setup, so initView has to run first.
 * initData installs the item click handler and loads the first page. onResume reloads from the
 * first page on every resume, and onDestroy releases the repository.
 */
package cn.evmerix.shouyi_android.ui.user.ta

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.evmerix.data.base.BaseVLayoutConfigBuilder
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.UserPersonDynamicAdapter

class UserDynamicFragment : BaseVLayoutLoadmoreFragment<FeedBean>() {
    override fun getLayoutResId(): Int = R.layout.layout_common_refresh_list

    override fun initView(view: View?) {
        // The window's default display metrics supply widthPixels, which the adapter receives for
        // sizing.
        val mWindowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        mWindowManager.defaultDisplay.getMetrics(outMetrics)
        baseEmptyView.hideButton()
        baseEmptyView.setEmptyView(R.drawable.default_home_bg, "还没有新的动态")
        // This assignment must happen before vLayoutConfig or initData reads mAdapter. Reading a
        // lateinit property before it is set throws.
        mAdapter = UserPersonDynamicAdapter(requireActivity(), outMetrics.widthPixels)
    }

    override fun vLayoutConfig(): BaseVLayoutConfigBuilder.VLayoutConfigBean {
        return BaseVLayoutConfigBuilder.newBuilder()
            .setAutoSetEmptyView(true)
            .setLoadMoreSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
            .setRecyclerView(requireView().findViewById<RecyclerView>(R.id.ry_view))
            .addBaseVLayoutAdapter(mAdapter, true)
            .build()
    }
    /**
     * mAdapter is lateinit because it needs a live activity and the screen width, which are
     * unavailable at construction.
     */
    private lateinit var mAdapter: UserPersonDynamicAdapter

    private var userId = ""
    /**
     * The repository is created with the fragment instance and released in onDestroy.
     */
    private val repository = FeedRepository()
    override fun initData() {
        userId = arguments?.getString("id").orEmpty()
        // The listener is attached before firstLoad, so items from the first page are already
        // clickable.
        mAdapter.mListener = (object : UserPersonDynamicAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, id: Int) {
                // The page index is position divided by pageLength using integer division. For
                // example, position 25 with pageLength 10 gives page 2, and position 9 gives page
                // 0.
                TaVideoDynamicActivity.start(
                    requireActivity(),
                    userId.toInt(),
                    id,
                    position / pageLength //第几页
                )
            }
        })
        firstLoad()
    }

    override fun firstLoad() {
        // userId is passed as a string here, unlike in the click handler, which converts it to
        // Int.
        repository.getDynamicList(
            getPageNumber(true),
            pageLength,
            "DYNAMIC",
            userId,
            firstLoadCallback
        )
    }

    /**
     * getPageNumber(false) asks for the next page, and the result goes to loadMoreCallback, which
     * appends to the list.
     */
    override fun loadMore() {
        repository.getDynamicList(
            getPageNumber(false),
            pageLength,
            "DYNAMIC",
            userId,
            loadMoreCallback
        )
    }

    override fun onResume() {
        super.onResume()
        // The list restarts from the first page on each resume, which refreshes it after returning
        // from TaVideoDynamicActivity.
        firstLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        repository.onDestroy()
    }


    companion object {
        /**
         * The id is stored under the key "id", which initData reads back.
         */
        fun newInstance(id: String): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
