package com.ly.onecoin.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.onecoin.R;

/**
 * Shows the page of extra "data" (a URL) under the title of extra "title". Links open in this
 * WebView.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("data"));
    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
