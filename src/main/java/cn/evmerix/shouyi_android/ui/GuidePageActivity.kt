/*
 * The first-run guide screen is a ViewPager with one image per entry in images and a row of dot
 * indicators taken from ll_layout's children. Selecting a page switches the highlighted dot, and
 * tapping a dot jumps to its page. Only the last page's image leaves the guide, and the back key
 * is ignored, so that tap is the way out.
 */
package cn.evmerix.shouyi_android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.shouyi_android.R

import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_guide_page.*

/**
 * Description: 引导页
 */

class GuidePageActivity : BaseHeadActivity() {

    // The array order is the page order, and its size drives getCount and the last-page check.
    private var images = arrayListOf(R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3, R.drawable.guide_page_4)
    private var dots = ArrayList<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_page)

        hideStatusBar()
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        val pagerAdapter = ViewPagerAdapter(this)
        viewPager.adapter = pagerAdapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // All dots are reset before one is highlighted, so only one dot is ever selected. dots
            // must hold an entry for every page index.
            override fun onPageSelected(position: Int) {
                for (dot in dots) {
                    dot.setImageResource(R.drawable.bg_dot_un_select)
                }
                dots[position].setImageResource(R.drawable.bg_dot_select)
            }

        })

        // Child i becomes dot i. The cast requires every child of ll_layout to be an ImageView.
        for (i in 0 until ll_layout.childCount) {
            ll_layout.getChildAt(i).apply {
                setOnClickListener {
                    viewPager.currentItem = i
                }
                dots.add(this as ImageView)
            }
        }
    }

    // 引导页屏蔽返回键
    override fun onBackPressed() {
    }

    inner class ViewPagerAdapter(mContext: Context) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_page, container, false)
            val ivImages = itemView.findViewById<ImageView>(R.id.iv_images)
            ivImages.setImageResource(images[position])
            // With four images only position 3 gets this handler, so tapping earlier pages does
            // nothing.
            if (position == images.size - 1) {
                ivImages.setOnClickListener {
                    mContext.startActivity(Intent(mContext, SplashActivity::class.java))

                    // The flag is stored before finish closes the guide and SplashActivity takes
                    // over.
                    AccountRepository.setFirstOpen(true)
                    finish()
                    overridePendingTransition(R.anim.anim_fade_out, R.anim.anim_fade_in)
                }
            }
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The object removed here is the view that instantiateItem returned.
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Identity holds because instantiateItem returns the page view itself as its key.
            return view == obj
        }

        override fun getCount(): Int {
            return images.size
        }
    }
}
