/*
 * Configures Android WebViews, loads either a URL or supplied HTML into them, and tears them down.
 * Both open methods apply initWebView's settings before loading anything. After destroyWebView the
 * view is detached and destroyed, so it must not be used again.
 */
package cn.evmerix.shouyi_android.utils

import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import cn.evmerix.data.http.ApiConfig

class WebViewUtils {
    companion object {
        /**
         * A null or empty content loads url directly. Otherwise content is rendered as HTML, with
         * url as the base for relative paths and the API base URL as the history entry.
         */
        fun open(webView: WebView, url: String,content:String?="") {
            initWebView(webView)
            if (TextUtils.isEmpty(content)){
                webView.loadUrl(url)
            }else{
                webView.loadDataWithBaseURL(url,content,"text/html","utf-8", ApiConfig.getBaseApiUrl())
            }
        }
        fun openWithoutBody(webView: WebView, url: String="",content:String?="") {
            initWebView(webView)
            // Wraps content in a page with a device-width viewport, 12px body padding and
            // full-width images, videos and tables. If content is empty, this page is built but
            // not used, and url loads instead.
            val html ="""<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1">
    <title></title>
    <style type="text/css">
        body{
        margin:0px;     padding:12px;}
        img{
        height:auto;
        text-align:center;
        width:100%;
        margin:10px 0px 10px 0px
        }
        video{
        text-align:center;
        width:100%;
        margin:0px;
        max-width:100%;
        }

 table{
            width: 100% !important;
        }    </style>
</head>
<body>$content</body style='width:100%'>
</html>"""
            if (TextUtils.isEmpty(content)){
                webView.loadUrl(url)
            }else{
                webView.loadDataWithBaseURL(url,html,"text/html","utf-8", ApiConfig.getBaseApiUrl())
            }
        }

        /**
         * Enables JavaScript, DOM storage and database storage, fits wide pages to the screen
         * width, and stops file URLs from reaching other files or origins.
         */
        fun initWebView(webView: WebView) {
            //属性
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.setAllowFileAccessFromFileURLs(false)
            settings.setAllowUniversalAccessFromFileURLs(false)
            settings.loadsImagesAutomatically = true // 支持自动加载图片
            settings.blockNetworkImage = false
            settings.blockNetworkLoads = false
            settings.databaseEnabled = true //开启database storage API功能
            settings.domStorageEnabled = true
            // HTTPS pages load no HTTP resources, as from Android 5.0 on by default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0起不允许http和https混合使用
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            settings.loadsImagesAutomatically = true
        }

        /***
         * 清空、移除并销毁 webView
         * @param webView
         */
        fun destroyWebView(webView: WebView?) {
            if (webView != null) {
                // The clients are detached first, so the blank load and the teardown below reach
                // no app callbacks. A null webView is ignored.
                webView.webViewClient = null
                webView.webChromeClient = null
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                webView.clearHistory()
                val parent: ViewGroup = webView.getParent() as ViewGroup
                // The view is taken out of its parent before destroy(), which expects a WebView
                // already removed from the view system.
                parent.removeView(webView)
                webView.destroy()
            }
        }
    }
}
