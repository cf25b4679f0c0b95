// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fastlib.app.module.FastActivity;

import java.util.Map;

/**
 * Loads the "URL" extra, with the "header" map as HTTP headers, or else the "data" extra as HTML;
 * the page's title goes to webTitle().
 */
public abstract class AbsWebViewActivity extends FastActivity {
    protected WebView mWebView;
    protected String mUrl;

    public abstract int getWebViewId();

    public abstract int getProgressBarId();

    public void webTitle(String title) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void alreadyPrepared() {
        mWebView = findViewById(getWebViewId());
        final ProgressBar progressBar = findViewById(getProgressBarId());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                webTitle(title);
            }
        });
        mUrl = getIntent().getStringExtra("URL");
        Map<String, String> header = (Map<String, String>) getIntent().getSerializableExtra("header");
        String data = getIntent().getStringExtra("data");
        if (mUrl != null) {
            if (header != null) mWebView.loadUrl(mUrl, header);
            else mWebView.loadUrl(mUrl);
        } else if (data != null) {
            mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }
}
