/*
 * Lets the user file a complaint against a user, a comment or a feed post. start packs the target
 * id and report type into the Intent, and onCreate reads them back under the same keys before
 * building the screen. The user picks a reason from a fixed two-column grid, which shows the
 * free-text section, then types details while a counter shows how many of 150 characters are left.
 * Submitting checks both inputs, packs them into a PostReportBean and sends it through
 * SocialRepository, closing the screen only when the request succeeds.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.social.PostReportBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.ComplaintListAdapter
import cn.evmerix.shouyi_android.bean.CauseBean
import cn.evmerix.shouyi_android.toast

/**
 * 投诉
 */
class ComplaintActivity : BaseHeadActivity() {


    /**
     * Falls back to -1 when the screen is started without the passiveUserId extra, and is sent
     * as-is in the report.
     */
    private var mPassiveUserId = 0
    private var reportsType = ""
    private var mComplaintListAdapter: ComplaintListAdapter? = null
    private var mSocialRepository: SocialRepository? = null
    /**
     * Used only to compute the remaining-characters counter in afterTextChanged.
     */
    private val MAX_LENGTH = 150
    /**
     * Null until a grid item is tapped; submit refuses to proceed while it is null, and its reason
     * becomes the report's reason code.
     */
    private var selectCauseBean: CauseBean? = null

    companion object {
        /**
         * Candidate values for the reportsType argument of start, which are sent unchanged as the
         * report's type.
         */
        val USER = "USER"
        val DISCUSS = "DISCUSS"
        val FEED = "FEED"
        fun start(context: Context, passiveUserId: Int, reportsType: String) {
            val intent = Intent(context, ComplaintActivity::class.java)
            // These extra keys must match the ones read in onCreate.
            intent.putExtra("passiveUserId", passiveUserId)
            intent.putExtra("reportsType", reportsType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint)

        mSocialRepository = SocialRepository()
        mPassiveUserId = intent.getIntExtra("passiveUserId", -1)
        reportsType = intent.getStringExtra("reportsType")

        initHead()
        initList()
        initListener()
    }

    private fun initHead() {
        setStatusBarLightMode()
        setWindowColor(R.color.white)
        baseHeadView.showBackButton(View.OnClickListener {
            finish()
        })
        baseHeadView.showTitle("投诉", R.color.black1, mContext)
    }

    private fun initList() {
        mComplaintListAdapter = ComplaintListAdapter(mContext)
        // Two columns, so the six reasons below lay out as three rows.
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        findViewById<RecyclerView>(R.id.ry_cause).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.ry_cause).adapter = mComplaintListAdapter

        // A fixed list set once; the tapped bean's cause is what the label shows, and its reason
        // is what submit sends.
        val list = ArrayList<CauseBean>()
        list.add(CauseBean("垃圾广告", "ADVERTISEMENT"))
        list.add(CauseBean("淫秽色情", "PORNOGRAPHIC"))
        list.add(CauseBean("恶意骚扰", "MALICE_HARASS"))
        list.add(CauseBean("私信骚扰", "PRIVAT_HARASS"))
        list.add(CauseBean("涉政暴恐", "INVOLVED_HORROR"))
        list.add(CauseBean("其他", "OTHER"))
        mComplaintListAdapter?.setData(list)
    }

    private fun initListener() {
        findViewById<EditText>(R.id.ed_cause).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Counts the trimmed text, so leading and trailing spaces are not counted: typing
                // "  abc " leaves 150 - 3 = 147.
                var discuss = s?.toString()?.trim()
                findViewById<TextView>(R.id.tv_text_length).text = "${MAX_LENGTH - (discuss?.length ?: 0)}"

            }
        })
        mComplaintListAdapter?.setOnItemListener(object : ComplaintListAdapter.OnItemListener {
            override fun onItemListener(bean: CauseBean) {
                // If the text section is hidden, the first pick shows it; later picks only replace
                // the selection and its label.
                if (findViewById<LinearLayout>(R.id.ll_ed).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.ll_ed).visibility = View.VISIBLE
                }
                selectCauseBean = bean
                findViewById<TextView>(R.id.tv_cause).text = String.format("投诉原因：%s", bean.cause)
            }
        })
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in order: a reason must be picked before the text is checked, and
                // whitespace-only text is rejected because it is trimmed before the empty test.
                if (selectCauseBean == null) {
                    toast("请选择投诉类型")
                    return
                }
                val cause = findViewById<EditText>(R.id.ed_cause).text.toString()?.trim()
                if (TextUtils.isEmpty(cause)) {
                    toast("请填写投诉原因")
                    return
                }
                val postReportBean = PostReportBean()
                postReportBean.passiveUserId = mPassiveUserId
                postReportBean.type = reportsType
                postReportBean.reason = selectCauseBean?.reason
                postReportBean.content = cause
                reports(postReportBean)
            }
        })
    }

    /**
     * The progress dialog is closed in onComplete for both outcomes; on error the screen stays
     * open with the typed text, so the user can submit again.
     */
    private fun reports(postReportBean: PostReportBean) {
        showProgressDialog("提交中...")
        mSocialRepository?.reports(postReportBean, object : DataCallBack<EmptyBean> {
            override fun onSuccess(data: EmptyBean?) {
                toast("已提交")
                finish()
            }

            override fun onError(response: ApiErrorBean?) {
                toast(response?.info)
            }

            override fun onComplete() {
                dismissProgressDialog()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mSocialRepository?.onDestroy()
    }

}
