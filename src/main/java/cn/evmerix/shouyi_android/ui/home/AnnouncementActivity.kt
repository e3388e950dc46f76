/*
 * Shows one announcement's text under a back button and a blank title on a white window. The
 * caller passes a ProtocolBean to start, which turns it into a JSON string extra keyed "bean".
 * onCreate parses that string back into a bean and puts its content into the text view.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.data.data.bean.protocol.ProtocolBean
import cn.evmerix.shouyi_android.R

/**
 * 公告页面
 */
class AnnouncementActivity : BaseHeadActivity() {

    /**
     * Bean rebuilt from the "bean" extra; set in onCreate before the text view reads it.
     */
    private var mProtocolBean: ProtocolBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)
        initHead()
        // The key must match the one start writes, and the cast needs the parse to give a non-null
        // bean.
        mProtocolBean = GsonUtil.jsonToBean(intent.getStringExtra("bean"), ProtocolBean::class.java) as ProtocolBean
        val tvAnnouncement = findViewById<TextView>(R.id.tv_announcement)
        tvAnnouncement.text = mProtocolBean?.content
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("")
        setWindowColor(R.color.white)
    }


    companion object {
        /**
         * @param context 上下文对象
         */
        fun start(context: Context, bean: ProtocolBean) {
            val starter = Intent(context, AnnouncementActivity::class.java)
            starter.putExtra("bean", GsonUtil.objectToJson(bean))
            context.startActivity(starter)
        }
    }
}
