/*
 * Opens the URL from PARAM_URL in a WebView with JavaScript on and uses the URL itself as the
 * toolbar title. The navigation icon goes back through onBackPressed. PARAM_MODE and CLICK_TIME
 * are only logged.
 */
package com.branodex.zongjieclientandroid.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;

/**
 * 打开推送或消息中的网页链接
 */
public class BrowserActivity extends BaseBackActivity {

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_MODE = "param_mode";
    public static final String CLICK_TIME = "clickTime";

    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        String url = getIntent().getStringExtra(PARAM_URL);
        logger.info("open " + url + ", mode:" + getIntent().getIntExtra(PARAM_MODE, 0)
                + ", clickTime:" + getIntent().getLongExtra(CLICK_TIME, 0));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.global_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView rather than in
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setTitle(toolbar, url);
        // A missing extra leaves the WebView blank and the title empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
