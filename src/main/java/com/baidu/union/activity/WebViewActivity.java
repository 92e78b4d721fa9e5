/*
 * Loads the page named by the "url" extra into a WebView under a title bar. The bar starts with
 * the URL and then shows the page title reported by the WebChromeClient. initIntent reads the
 * extra, initView sets up the bar and the clients, and initData starts the load.
 */
package com.baidu.union.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

/**
 * Shows the web page of the extra "url"; the title follows the page's title.
 */
public class WebViewActivity extends AppBaseActivity {
    private String url;
    private WebView webView;

    @Override
    protected void initIntent() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int intiLayout() {
        return R.layout.webview_layout;
    }

    @Override
    protected void initView() {
        setTitleText(url);
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        webView = (WebView) findViewById(R.id.web_view);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called for each title the page reports, so navigating inside the view updates
                // the bar too.
                setTitleText(title);
            }
        });
    }

    @Override
    protected void initData() {
        // With no extra, the view stays blank rather than loading a null URL.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
