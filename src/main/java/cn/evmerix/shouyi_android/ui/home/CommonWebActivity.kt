/*
 * Shows caller-supplied HTML content in a WebView, with a title and a back button in the base
 * header. start puts the content and title into Intent extras. onCreate reads both, builds the
 * header, wraps the content in a paragraph tag when needed and passes it to
 * WebViewUtils.openWithoutBody.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.utils.WebViewUtils

class CommonWebActivity : BaseHeadActivity() {
    var mContent = ""
    var mTitle = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        // Both extras are required: a missing one makes the non-null assertion throw, so always
        // launch through start.
        mContent = intent.getStringExtra("content")!!
        mTitle = intent.getStringExtra("title")!!
        // Runs after mTitle is read, because initHead shows it as the header title.
        initHead()
        // The two checks are independent, so only missing tags are added: "hi" becomes
        // "<p>hi</p>", "<p>hi" becomes "<p>hi</p>", and "<p>hi</p>" stays as it is.
        if (!mContent.startsWith("<p>")) {
            mContent = String.format("<p>%s", mContent)
        }
        if (!mContent.endsWith("</p>")) {
            mContent = String.format("%s</p>", mContent)
        }
        val webView = findViewById<WebView>(R.id.web_view)

        WebViewUtils.openWithoutBody(webView, "", mContent)
    }

    fun initHead() {
        setStatusBarLightMode()
        setWindowColor(R.color.white)
        baseHeadView.showTitle(mTitle)
        baseHeadView.showBackButton(View.OnClickListener { v: View? -> finish() })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun start(context: Context, content: String, title: String) {
            val starter = Intent(context, CommonWebActivity::class.java)
            starter.putExtra("content", content)
            starter.putExtra("title", title)
            context.startActivity(starter)
        }
    }
}
