/*
 * Builds a community home screen with two parts: a header with today's date, weekday, an
 * hour-based image and the latest announcement, and below it a three-tab pager of
 * HomeCommunityIndexNewFragment pages that cannot be swiped. onViewCreated creates the page list,
 * then sets up the tabs and listeners, and registers with EventBus. onDestroyView unregisters and
 * releases the protocol repository, so those two steps must stay paired. The header is refreshed
 * each time the fragment becomes visible, from either onResume or onHiddenChanged. Follow and
 * unfollow events reload the followed-users page and update the other two pages in place.
 */
package cn.evmerix.shouyi_android.ui.home

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.base.base.BaseFragment
import cn.evmerix.base.view.CustomViewPager
import cn.evmerix.data.data.bean.protocol.ProtocolBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.ProtocolRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.event.AddFollowRefreshEvent
import cn.evmerix.shouyi_android.event.UnFollowRefreshEvent
import cn.evmerix.shouyi_android.view.RotateTextView.RotateTextView

import com.androidkun.xtablayout.XTabLayout
import com.google.android.material.appbar.AppBarLayout

import java.util.Calendar

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener only for the imMine button. Other clicks use their own anonymous
 * listeners.
 */
class HomeCommunityNewFragment : BaseFragment(), View.OnClickListener {
    private var mViewPageAdapter: ViewPageAdapter? = null
    private var fragments: ArrayList<Fragment>? = null
    /**
     * getCount takes its size from this list, while getItem indexes into fragments. Both lists
     * must keep the same length and order: index 0 is the NEW page, 1 is HOT, and 2 is MY.
     */
    private var titles: ArrayList<String> = arrayListOf("发现", "热门", "关注")
    private var mMyHomeCommunityIndexNewFragment: HomeCommunityIndexNewFragment? = null
    private var mHotHomeCommunityIndexNewFragment: HomeCommunityIndexNewFragment? = null
    private var mNewHomeCommunityIndexNewFragment: HomeCommunityIndexNewFragment? = null
    /**
     * Stays null until setOnUserDrawerLayoutListener is called. Until then, a tap on imMine does
     * nothing.
     */
    private var mOnUserDrawerLayoutListener: OnUserDrawerLayoutListener? = null

    // 时间图片
    private val timePics = arrayOf(
        R.drawable.img_good_morning_white,
        R.drawable.img_good_afternoon_white_1,
        R.drawable.img_good_afternoon_white_2,
        R.drawable.img_good_night_white,
        R.drawable.img_quiet_white,
    )
    private val mProtocolRepository = ProtocolRepository()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_community_new_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration happens once per view. The unregister in onDestroyView balances it, so a
        // view that is created again after being destroyed does not register twice, which EventBus
        // rejects.
        EventBus.getDefault().register(this)
        fragments = ArrayList()
        mMyHomeCommunityIndexNewFragment =
            HomeCommunityIndexNewFragment.newInstance(HomeCommunityIndexNewFragment.MY)
        mHotHomeCommunityIndexNewFragment =
            HomeCommunityIndexNewFragment.newInstance(HomeCommunityIndexNewFragment.HOT)
        mNewHomeCommunityIndexNewFragment =
            HomeCommunityIndexNewFragment.newInstance(HomeCommunityIndexNewFragment.NEW)

        // The order of these add calls sets each page's tab position, and it has to match titles.
        mNewHomeCommunityIndexNewFragment?.let { fragments?.add(it) }
        mHotHomeCommunityIndexNewFragment?.let { fragments?.add(it) }
        mMyHomeCommunityIndexNewFragment?.let { fragments?.add(it) }

        initTab()
        initListener()
        // The typeface is null when the fragment has no activity. Only tv_day gets this font.
        val typeface =
        activity?.assets?.let { Typeface.createFromAsset(it, "font/PingFang-SC-Bold.ttf") }
        requireView().findViewById<TextView>(R.id.tv_day).typeface = typeface
    }

    override fun onResume() {
        super.onResume()
        // A fragment switched with hide/show still receives onResume while hidden. The check skips
        // the refresh in that case and leaves it to onHiddenChanged when the fragment is shown.
        if (!isHidden) {
            showCurrentDateTime()
            showSystemAnnouncement()
        }
    }

    private fun initTab() {
        requireView().findViewById<XTabLayout>(R.id.xTabLayout).setDividerGravity(Gravity.TOP)
        // Swiping is turned off, so pages change only through tab taps.
        requireView().findViewById<CustomViewPager>(R.id.viewPage).setPagingEnabled(false)
        mViewPageAdapter = ViewPageAdapter(childFragmentManager)
        requireView().findViewById<CustomViewPager>(R.id.viewPage).adapter = mViewPageAdapter
        // The limit equals the page count, three, so every page stays alive. getItem then keeps
        // handing back the same instances that the follow events update.
        requireView().findViewById<CustomViewPager>(R.id.viewPage).offscreenPageLimit =
            fragments?.size ?: 0
        requireView().findViewById<XTabLayout>(R.id.xTabLayout)
            .setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.viewPage))
        requireView().findViewById<CustomViewPager>(R.id.viewPage)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Calls the onPause override of every page directly, including the page that was
                // just selected.
                override fun onPageSelected(position: Int) {
                    fragments?.forEach {
                        it.onPause()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.imMine).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {

        }

        requireView().findViewById<ImageView>(R.id.iv_help).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let { it1 ->
                    HelpVideoActivity.start(
                        it1
                    )
                }
            }
        })

        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, p1: Int) {
                    val h = abs(p1)
                    val s = appBarLayout?.totalScrollRange

                }
            })

    }

    /**
     * Forwards only the imMine click, through the drawer listener. Any other id falls through
     * without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imMine -> {
                mOnUserDrawerLayoutListener?.onClickListener()
            }
        }
    }


    fun setOnUserDrawerLayoutListener(onUserDrawerLayoutListener: OnUserDrawerLayoutListener) {
        mOnUserDrawerLayoutListener = onUserDrawerLayoutListener
    }

    /**
     * Reads the device clock once, so all header fields describe the same instant.
     */
    @SuppressLint("CheckResult")
    fun showCurrentDateTime() {
        val calendar = Calendar.getInstance()
        // 获取年份
        val year = calendar[Calendar.YEAR]
        // 获取月份
        val month = calendar[Calendar.MONTH] + 1
        // 获取日
        val day = calendar[Calendar.DAY_OF_MONTH]
        // 获取星期几
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]

        // 获取小时（24小时制）
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // The month is read from Calendar as zero-based and shifted by one. Month and day are then
        // padded to two digits: March 5 becomes "03" and "05", and 12 stays "12".
        requireView().findViewById<RotateTextView>(R.id.rv_year).text = year.toString()
        requireView().findViewById<TextView>(R.id.tv_month).text =
            (if (month < 10) "0" else "") + month.toString()
        requireView().findViewById<TextView>(R.id.tv_day).text =
            (if (day < 10) "0" else "") + day.toString()
        requireView().findViewById<TextView>(R.id.tv_week).text = printDayOfWeek(dayOfWeek)
        requireView().findViewById<ImageView>(R.id.iv_time_pic)
            .setImageResource(resTimePic(hour))
    }

    /**
     * 查询信息
     */
    fun showSystemAnnouncement() {
        // Requests protocol entries of type "home_announcement" and uses only the first entry that
        // comes back.
        mProtocolRepository.getProtocolList(
            "home_announcement",
            0,
            1,
            object : DataListCallBack<ProtocolBean> {
                // If the list is empty or missing, the text and any click listener set by an
                // earlier result stay as they were. If the entry has null content, the fallback
                // text is shown, but tapping still opens the entry.
                override fun onSuccess(data: ListData<ProtocolBean>?) {
                    val bean = data?.list?.firstOrNull()
                    if (bean != null) {
                        requireView().findViewById<TextView>(R.id.tv_announcement)
                            .text = bean.content ?: "暂无公告"
                        requireView().findViewById<TextView>(R.id.tv_announcement)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    activity?.let {
                                        AnnouncementActivity.start(it, bean)
                                    }
                                }
                            })

                    }
                }

                // A failed request only replaces the text. A click listener set by an earlier
                // success stays attached.
                override fun onError(response: ApiErrorBean?) {
                    requireView().findViewById<TextView>(R.id.tv_announcement)
                        .text = "暂无公告"
                }

                override fun onComplete() {
                }
            }
        )
    }


    /**
     * Each hour from 0 to 23 matches exactly one range, so the result is always a real drawable.
     * For example, 0 and 22 pick index 3 (the first through "hour < 1"), 3 picks 4, 11 picks 1,
     * and 18 picks 2. An hour above 23 falls through and returns 0. A negative hour picks index 3.
     */
    fun resTimePic(hour: Int): Int {
        var resTimePic = 0;
        if (5 <= hour && 10 >= hour) resTimePic = timePics[0]
        if (11 <= hour && 12 >= hour) resTimePic = timePics[1]
        if (13 <= hour && 18 >= hour) resTimePic = timePics[2]
        if (19 <= hour && 23 >= hour || hour < 1) resTimePic = timePics[3]
        if (1 <= hour && 4 >= hour) resTimePic = timePics[4]
        return resTimePic;
    }

    /**
     * Showing the fragment refreshes the header, just as onResume does. Hiding it calls onPause on
     * every page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showCurrentDateTime()
            showSystemAnnouncement()
        } else {
            fragments?.forEach {
                it.onPause()
            }
        }
    }


    //事件的处理方法，threadMode = ThreadMode.MAIN表示在主线程中进行处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddFollowRefreshEvent) {
        // A follow reloads the followed-users page from the start. The other two pages instead
        // receive the affected user and the follow data.
        mMyHomeCommunityIndexNewFragment?.firstLoad()
        mHotHomeCommunityIndexNewFragment?.followSuccessRefresh(event.userBean, event.followBean)
        mNewHomeCommunityIndexNewFragment?.followSuccessRefresh(event.userBean, event.followBean)
    }

    //取消关注的时候刷新关注的，刷新其他的粉丝数
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UnFollowRefreshEvent) {
        // Same as the follow case, except that null is passed in place of the follow data.
        mMyHomeCommunityIndexNewFragment?.firstLoad()
        mHotHomeCommunityIndexNewFragment?.followSuccessRefresh(event.userBean, null)
        mNewHomeCommunityIndexNewFragment?.followSuccessRefresh(event.userBean, null)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Releases the repository together with the view. An announcement callback that arrives
        // after this point would need a view that no longer exists.
        mProtocolRepository.onDestroy()
    }

    interface OnUserDrawerLayoutListener {
        fun onClickListener()
    }

    /**
     * Maps Calendar's DAY_OF_WEEK values (1 is Sunday, 7 is Saturday) to Chinese weekday names.
     * Any other value gives an empty string.
     */
    fun printDayOfWeek(week: Int): String {
        when (week) {
            1 -> return "星期日"
            2 -> return "星期一"
            3 -> return "星期二"
            4 -> return "星期三"
            5 -> return "星期四"
            6 -> return "星期五"
            7 -> return "星期六"
        }
        return ""
    }

    private inner class ViewPageAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Returns the same instances that onViewCreated stored. A new empty Fragment is
            // returned only while fragments is still null.
            return fragments?.get(position) ?: Fragment()
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments. All setup happens later in onViewCreated.
         */
        fun getInstance(): HomeCommunityNewFragment {
            return HomeCommunityNewFragment()
        }
    }


}
