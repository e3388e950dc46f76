/*
 * Shows one course as a two-page pager, video first and image-text second, for a course id read
 * from an "id" extra or from the launching URI. onCreate resolves the id and obtains both
 * fragments. It then builds the toolbar and the tabs; initTab needs the fragments already set,
 * because it hands them to the adapter and registers the video fragment's buy-dialog listener.
 * That listener locks and unlocks paging and swaps the tab listener. Activity results are passed
 * on to the video fragment, which receives the purchase outcome.
 */
package cn.evmerix.shouyi_android.ui.course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.util.StringUtils
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.dialog.AlertDialog
import cn.evmerix.shouyi_android.toast
import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_course_detail.*

class CourseDetailActivity : BaseActivity() {

    // Stays 0 when neither the URI nor the extra supplies a number, and the fragments are then
    // created with 0.
    private var mId: Int = 0
    private lateinit var videoFragment: CourseVideoDetailFragment
    private lateinit var graphicFragment: CourseImageTextFragment
    // Its size is the page count, and its order must match the positions in getItem. The "图文" text
    // is also matched in the buy-dialog tab listener, so renaming it stops the purchase prompt
    // from appearing.
    private var titles = arrayListOf("视频", "图文")
    companion object {
        // Stores the id under the "id" key, which onCreate reads when the intent carries no URI.
        fun start(context: Context, id: Int) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        // Without URI data the id comes from the extra, defaulting to 0.
        mId = if (StringUtils.isEmpty(intent?.data?.toString())){
            intent.getIntExtra("id", 0)
        }else{
            // The last path segment is the id, whatever query or trailing slash follows: for
            // example, ".../course/42/?from=share" yields 42. A segment that is no number gives 0.
            intent?.data?.lastPathSegment?.toIntOrNull() ?: 0
        }
        // Both fragments must exist before initTab, which gives them to the adapter and sets the
        // listener. A recreated activity takes the ones the fragment manager restored, which the
        // adapter shows.
        videoFragment = supportFragmentManager.fragments.filterIsInstance<CourseVideoDetailFragment>().firstOrNull()
            ?: CourseVideoDetailFragment.newInstance(mId)
        graphicFragment = supportFragmentManager.fragments.filterIsInstance<CourseImageTextFragment>().firstOrNull()
            ?: CourseImageTextFragment.newInstance(mId)
        initHead()
        initTab()
    }

    private fun initHead() {
        // Sizes the statusBar view to the system status bar's height before the toolbar is set up.
        statusBar.layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        setSupportActionBar(toolbarHead)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarHead.setNavigationIcon(R.drawable.ic_top_arrow_left_gray)
        toolbarHead.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    //加载tab及viewpager
    private fun initTab() {
        val viewPageAdapter = viewPageAdapter(supportFragmentManager)
        viewPager.adapter = viewPageAdapter
        xTabLayout.setupWithViewPager(viewPager)
        // Until the video fragment reports anything, this listener only shows a toast and turns
        // paging off.
        xTabLayout.setOnOpenSwitchListener(false, object : XTabLayout.OnOpenSwitchListener {
            override fun onOpenSwitchListener(tab: XTabLayout.Tab) {
                toast("请稍后")
                viewPager.setPagingEnabled(false)
            }

        })

        videoFragment.setBuyDialogListener(object : CourseVideoDetailFragment.OnBuyDialogListener {

            override fun onShowBuyDialog(bean: FeedBean) {
                // While the buy dialog is up, swiping is off and the "图文" tab opens a purchase
                // prompt instead. Taps on other tabs do nothing in this listener.
                viewPager.setPagingEnabled(false)
                xTabLayout.setOnOpenSwitchListener(false, object : XTabLayout.OnOpenSwitchListener {
                    override fun onOpenSwitchListener(tab: XTabLayout.Tab) {
                        when (tab.text.toString()) {
                            "图文" -> {
                                AlertDialog()
                                    .setContent("需要购买课程才可以预览图文资源")
                                    .setLeftButton("先逛逛", object : AlertDialog.LeftListener {
                                        override fun onListener(dialog: BaseDialog) {
                                            dialog.dismiss()
                                        }
                                    })
                                    .setRightButton("购买课程", object : AlertDialog.RightListener {
                                        override fun onListener(dialog: BaseDialog) {
                                            dialog.dismiss()
                                            // The request code comes from the video fragment, and
                                            // onActivityResult hands the result back to that
                                            // fragment.
                                            PayCourseActivity.start(mContext as Activity, bean, videoFragment.PAYCOURS)
                                        }
                                    })
                                    .init()
                                    .show(supportFragmentManager)
                            }
                        }

                    }

                })
            }

            override fun onHideBuyDialog(bean: FeedBean) {
                // Restores paging and passes true with an empty listener, which undoes the lock
                // set in onShowBuyDialog.
                viewPager.setPagingEnabled(true)
                xTabLayout.setOnOpenSwitchListener(true, object : XTabLayout.OnOpenSwitchListener {

                    override fun onOpenSwitchListener(tab: XTabLayout.Tab) {

                    }
                })
            }

        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment gets every result, whatever its request code, including the one from
        // PayCourseActivity.
        videoFragment.onActivityResult(requestCode, resultCode, data)

    }

    private inner class viewPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    videoFragment
                }
                1 -> {
                    graphicFragment
                }
                else -> {

                    // This branch is unreachable while getCount returns titles.size, which is 2.
                    videoFragment
                }
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The pager only asks for positions below getCount, so the index stays inside titles.
            return titles.get(position)
        }
    }

}
