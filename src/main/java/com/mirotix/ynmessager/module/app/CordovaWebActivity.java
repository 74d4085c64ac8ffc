package com.mirotix.ynmessager.module.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.event.WebCloseEvent;
import com.mirotix.ynmessager.module.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * A bundled web page (extra "url", e.g. file:///android_asset/www/...; "login_entrance" when opened
 * from the launch). Closing it posts WebCloseEvent, on which the launch goes on.
 */
public class CordovaWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cordova_web);
        mWebView = findViewById(R.id.cordova_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (getIntent().getBooleanExtra("login_entrance", false)) {
            EventBus.getDefault().post(new WebCloseEvent(true));
        }
        super.onDestroy();
    }
}
