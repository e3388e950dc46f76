/*
 * Shows the URL passed in the launching intent inside a full-screen WebView built in code, and
 * keeps the head's title in step with the page. open puts the URL into the intent, onCreate reads
 * it back and loads it after the view, head and settings are set up, and onDestroy tears the
 * WebView down. The WebView field lives from onCreate until onDestroy.
 */
package cn.evmerix.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.evmerix.base.base.BaseHeadActivity;

/**
 * Shows a web page (for example a banner link) in an in-app WebView; the head shows the page title.
 */
public class WebActivity extends BaseHeadActivity {
    private WebView webView;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // onCreate reads the URL back under this same "url" key, so both places must change
        // together.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code rather than inflated, so the field is set before the settings and clients
        // below are attached to it.
        webView = new WebView(this);
        setContentView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setStatusBarLightMode();
        setWindowColor(android.R.color.white);
        getBaseHeadView().showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The WebView reports a title for each page it loads, so the head also follows
                // links opened inside the page.
                getBaseHeadView().showTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
