/*
 * Shows the message screen. onCreate inflates the layout, then init sets up the header with a back
 * button and a dark status bar. It then fills a tabbed pager whose page count and tab labels both
 * come from the title_message string array.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.shouyi_android.R
import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息界面
 */
class MessageActivity : BaseHeadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
    }

    fun init(savedInstanceState: Bundle?) {
        initHead()
        initTab()
    }

    private fun initHead() {
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        setStatusBarDarkMode()
    }

    // This must be filled before the adapter is attached, since getCount and getPageTitle read it.
    // While it is null the pager has zero pages.
    var titles: Array<String>? = null

    private fun initTab() {
        titles = resources.getStringArray(R.array.title_message)
        val adapter =ViewPageAdapter(supportFragmentManager)
        viewPage.adapter=adapter
        // This runs after the adapter is set, so the tab strip gets one tab per page, labelled by
        // getPageTitle.
        xTabLayout.setupWithViewPager(viewPage)
    }

    fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    private inner class ViewPageAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Every position gets its own new MessageFragment, and the position is not passed to
            // it.
            return MessageFragment()
        }

        override fun getCount(): Int {
            return titles?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles?.get(position) ?: ""
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }
}
