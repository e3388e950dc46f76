/*
 * Shows the course home screen: a tab strip over a swipeable pager with three course-list pages, a
 * banner carousel sized from the screen width, and a sort toggle that reloads every attached list
 * page. Once the activity exists, onActivityCreated wires the click listeners, then the pager and
 * tabs, then the banner request. The toggle label and the sort string it pushes to the pages
 * always change together, so the label shows the sort in use. Taps on the mine icon go to a
 * listener set by the host, and taps on search open SearchActivity.
 */
package cn.evmerix.shouyi_android.ui.course

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.evmerix.base.WebActivity
import cn.evmerix.base.base.BaseFragment
import cn.evmerix.data.data.bean.banner.BannerBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.BannerRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R

import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.utils.ScreenUtil

import kotlinx.android.synthetic.main.fragment_course_home.*

class HomeCourseFragment : BaseFragment(), View.OnClickListener {
    private var mOnUserDrawerLayoutListener: OnUserDrawerLayoutListener? = null
    // Created once with the fragment, in CHOICE, FREE, MY order, and that order must match titles
    // because the adapter indexes both lists by the same position.
    private var fragments = arrayListOf<Fragment>(
        HomeCourseIndexFragment.newInstance(HomeCourseIndexFragment.CHOICE),
        HomeCourseIndexFragment.newInstance(HomeCourseIndexFragment.FREE),
        HomeCourseIndexFragment.newInstance(HomeCourseIndexFragment.MY)
    )

    private var titles = arrayListOf("深度好课", "免费新知", "我的选课")
    private val mBannerRepository = BannerRepository();

    companion object {
        fun getInstance(): HomeCourseFragment {
            return HomeCourseFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_course_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState);

        initListener();
        initTab();
        initBanner();

    }

    /**
     * 初始化轮播图
     */
    private fun initBanner() {

        // The height is width * 91 / 335 in integer pixels; for example, a 1080 px wide screen
        // gives 98280 / 335 = 293.
        val bannerHeight = 91
        val defHeight = 335

        val height = ScreenUtil.getScreenWidth(activity) * bannerHeight / defHeight

        //设置Banner的高度
        bannerView.setBannerHeight(height)

        mBannerRepository.getBannerList(0,20,"", "", object : DataListCallBack<BannerBean>{
            override fun onSuccess(bannerData: ListData<BannerBean>?) {
                // If the reply is null this stays empty and the carousel is started with no
                // images.
                var datas = arrayListOf<String>()
                bannerData?.let {
                    for (i in 0 until it.list.size) {
                        datas.add(it.list[i].imageFull)
                    }
                }

                bannerView.start(datas, R.drawable.bannaer_dot_normal, R.drawable.bannaer_dot_sel, R.drawable.default_my_wallet_bg, object :
                    OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The position indexes the same list the image URLs were copied from, so
                        // image i opens the link of item i; a null or empty link is ignored.
                        var bannerBean = bannerData?.list?.get(position)
                        var link = bannerBean?.link
                        if (!TextUtils.isEmpty(link)) {
                            WebActivity.open(activity, link)
                        }
                    }
                })
            }

            // Errors and completion are ignored, so a failed request leaves the banner without
            // images.
            override fun onError(error: ApiErrorBean?) {
            }

            override fun onComplete() {
            }
        })
    }

    private fun initTab() {
        val viewPageAdapter = viewPageAdapter(childFragmentManager)
        viewPage.setPagingEnabled(true)
        viewPage!!.adapter = viewPageAdapter
        // A limit equal to the page count keeps every created page attached, so the sort toggle
        // reaches all of them, not only the visible one and its neighbours.
        viewPage.offscreenPageLimit = fragments.size
        xTabLayout.setupWithViewPager(viewPage)
    }

    private fun initListener() {
        iv_search!!.setOnClickListener(this)
        imMine.setOnClickListener(this)
        iv_refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the label reads "最新", the click switches to "最热" and sorts by favor count;
                // otherwise it switches back to "最新" and sorts by creation time.
                if ("最新" == iv_refresh.text.toString()) {
                    iv_refresh.text = "最热"
                    // No drawable is set when the fragment is detached, and the text still
                    // changes.
                    val drawable = if (activity != null) ContextCompat.getDrawable(
                        activity!!,
                        R.drawable.ic_home_the_refresh_pressed
                    ) else null
                    iv_refresh.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    // The pages the pager shows: after a recreation these are the restored ones,
                    // not the entries of fragments.
                    for (fragment in childFragmentManager.fragments.filterIsInstance<HomeCourseIndexFragment>()) {
                        fragment.setSortStr("favor_count,desc")
                    }
                } else {
                    iv_refresh.text = "最新"
                    val drawable =
                        if (activity != null) ContextCompat.getDrawable(activity!!, R.drawable.ic_home_the_refresh_normal) else null
                    iv_refresh.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    for (fragment in childFragmentManager.fragments.filterIsInstance<HomeCourseIndexFragment>()) {
                        fragment.setSortStr("create_time,desc")
                    }
                }
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Does nothing until the host has called setOnUserDrawerLayoutListener.
            R.id.imMine -> if (this.mOnUserDrawerLayoutListener != null) {
                this.mOnUserDrawerLayoutListener!!.onClickListener()
            }
            R.id.iv_search -> {
                val intent = Intent(activity, SearchActivity::class.java)
                activity?.startActivity(intent)
            }
        }
    }

    fun setOnUserDrawerLayoutListener(onUserDrawerLayoutListener: OnUserDrawerLayoutListener) {
        mOnUserDrawerLayoutListener = onUserDrawerLayoutListener
    }

    // A banner reply after the view is gone is cancelled; the next view requests the banners again.
    override fun onDestroyView() {
        super.onDestroyView()
        mBannerRepository.onDestroy()
    }

    // Implemented by the host to react to the mine icon, for example to open a drawer.
    interface OnUserDrawerLayoutListener {
        fun onClickListener()
    }

     /**
     * 课堂TAB
     */
    private inner class viewPageAdapter internal constructor(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * The count comes from titles, not fragments, so the two lists must stay the same length.
         */
        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
