/*
 * Shows a rules or protocol text in a WebView under a titled header. The start function puts a
 * position key and a title into the intent. onCreate reads them back, sets up the header, and then
 * asks ProtocolRepository for the protocol list for that position. Only the first returned entry's
 * content is shown, after it is turned into simple HTML. onDestroy releases the repository.
 */
package cn.evmerix.shouyi_android.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.data.data.bean.protocol.ProtocolBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.data.generalProvider.ProtocolRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.utils.WebViewUtils

class CommonRuleWebActivity: BaseHeadActivity() {

    /**
     * Owned by this screen and released in onDestroy.
     */
    private val mProtocolRepository = ProtocolRepository()

    var mTitle: String = ""

    var mPosition: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_rule_web)
        // These keys must match the ones that start puts into the intent.
        mPosition = intent.getStringExtra("position")
        mTitle = intent.getStringExtra("title")
        // Must run after mTitle is read, because the header shows it.
        initHead()
        rule()
    }

    fun initHead(){
        setStatusBarLightMode()
        setWindowColor(R.color.white)
        baseHeadView.showTitle(mTitle)
        baseHeadView.showBackButton {
            finish()
        }
    }

    private fun rule(){


        // Only the first entry of the list that comes back is rendered. Errors and completion are
        // ignored.
        mProtocolRepository.getProtocolList(mPosition, 0, 10,
                object : DataListCallBack<ProtocolBean> {
                    override fun onSuccess(data: ListData<ProtocolBean>?) {
                        if (data != null) {
                            // A null or empty list leaves the page blank.
                            if (data.getList() == null || data.getList().size == 0)
                                return
                            val bean = data.getList().get(0)
                            var html = bean.content
                            // Wrap plain text in a paragraph and turn line breaks into HTML
                            if (!html.startsWith("<p>")) {
                                // For example, "a\nb" becomes "<p>a</p>" around the text first and
                                // then "<p>a<br/>b</p>" after the line break is replaced below.
                                html = String.format("<p>%s</p>", html)
                            }
                            if (html.contains("\n")) {
                                html = html.replace("\n", "<br/>")
                            }
                            val webView = findViewById<WebView>(R.id.web_view)
                            WebViewUtils.openWithoutBody(webView, "", html)
                        }
                    }

                    override fun onError(response: ApiErrorBean?) {

                    }

                    override fun onComplete() {

                    }
                })
    }
    override fun onDestroy() {
        super.onDestroy()
        mProtocolRepository.onDestroy()
    }

    companion object {
        /**
         * Starts the screen with the two extras that onCreate reads.
         */
        fun start(context: Context, position: String, title: String) {
            val intent = Intent(context, CommonRuleWebActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
