/*
 * Shows the user's statistics as three identical panels: cumulative, yesterday and the last seven
 * days. onCreate creates SocialRepository before initList, because initList at once calls
 * getTotalData, which needs it. A single request fills all three panels from one TotalDataBean. On
 * success vs_my_date switches to child 1. An error only shows a toast. Any missing value is shown
 * as zero.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.social.TotalDataBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast
import kotlinx.android.synthetic.main.activity_my_date_center.*

class MyDateCenterActivity : BaseHeadActivity() {
    // Stays null until onCreate assigns it; the ?. calls skip the request and the teardown while
    // it is null.
    private var mSocialRepository: SocialRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_date_center)
        // Must come before initList, which starts the request.
        mSocialRepository = SocialRepository()
        initHead()
        initList()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyDateCenterActivity::class.java))
        }
    }

    private fun initHead() {
        getBaseHeadView().showBackButton(R.drawable.ic_top_arrow_left_gray, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        getBaseHeadView().showTitle("数据中心")
        setStatusBarLightMode()
    }

    private fun initList() {
        getTotalData()
    }

    private fun getTotalData() {
        mSocialRepository?.getTotalData(object : DataCallBack<TotalDataBean> {
            override fun onSuccess(data: TotalDataBean?) {
                // Child 1 is shown only on success; after an error vs_my_date keeps its current
                // child.
                vs_my_date.displayedChild = 1
                ic_total_date_view.setTitle("累计数据")
                // Every null step falls back to zero, whether data, a nested block or a single
                // field is missing.
                ic_total_date_view.setTotalCourseIncome(data?.income ?: 0.0)
                ic_total_date_view.setTotalPlayNumber(data?.viewAmount ?: 0)
                ic_total_date_view.setTotalFansNumber(data?.fanNumber ?: 0)
                ic_total_date_view.setTotalLikeNumber(data?.favorNumber ?: 0)

                ic_yesterday_date_view.setTitle("昨日数据")
                // If statisticsFeedYesterday is null, the yesterday panel shows 0.0 income and 0
                // for each count.
                ic_yesterday_date_view.setTotalCourseIncome(data?.statisticsFeedYesterday?.income ?: 0.0)
                ic_yesterday_date_view.setTotalPlayNumber(data?.statisticsFeedYesterday?.viewAmount ?: 0)
                ic_yesterday_date_view.setTotalFansNumber(data?.statisticsFeedYesterday?.fanNumber ?: 0)
                ic_yesterday_date_view.setTotalLikeNumber(data?.statisticsFeedYesterday?.favorNumber ?: 0)

                ic_seven_day_date_view.setTitle("近7天数据")
                ic_seven_day_date_view.setTotalCourseIncome(data?.statisticsFeedSevenDay?.income ?: 0.0)
                ic_seven_day_date_view.setTotalPlayNumber(data?.statisticsFeedSevenDay?.viewAmount ?: 0)
                ic_seven_day_date_view.setTotalFansNumber(data?.statisticsFeedSevenDay?.fanNumber ?: 0)
                ic_seven_day_date_view.setTotalLikeNumber(data?.statisticsFeedSevenDay?.favorNumber?:0)
            }

            override fun onError(response: ApiErrorBean?) {
                // Shows the server message without switching the view.
                toast(response?.info)
            }

            override fun onComplete() {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository when the screen is destroyed.
        mSocialRepository?.onDestroy()
    }
}
