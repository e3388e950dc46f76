/*
 * Community detail screen: a full-screen WebView under an immersive header with a gray back arrow
 * and a right-hand image button. The base class inflates the layout from getLayoutId and then
 * calls init. init attaches AndroidBug5497Workaround to the content view, sets up the header and
 * loads a fixed page into the WebView.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import cn.evmerix.base.base.BaseHeadBarActivity
import cn.evmerix.shouyi_android.AndroidBug5497Workaround
import cn.evmerix.shouyi_android.R

/**
 * 社区详情
 */
class CommunityDetailActivity : BaseHeadBarActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CommunityDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId()= R.layout.activity_community_detail


    /**
     * Turns on the base class's immersive theme, which is why initHead asks for dark status bar
     * icons.
     */
    override fun openImmersionTheme() = true

    override fun init(savedInstanceState: Bundle?) {
        // Attached to the root content view before anything else is set up.
        AndroidBug5497Workaround.assistActivity(findViewById<View>(android.R.id.content))
        initHead()

        val webView = findViewById<WebView>(R.id.web_view)
        webView.loadUrl("https://www.jianshu.com/p/17d747bb5af5")
        webView.webChromeClient = object : WebChromeClient() {

        }
    }

    private fun initHead() {
        // Asks for dark status bar icons so they stay visible over the light header.
        switchAndroidNativeLightStatusBar(true)
        baseHeadView.showBackButton(R.drawable.ic_top_arrow_left_gray, View.OnClickListener { finish() })
        baseHeadView.showHeadRightImageButton(R.drawable.ic_more_black,View.OnClickListener {

        })
    }
}
