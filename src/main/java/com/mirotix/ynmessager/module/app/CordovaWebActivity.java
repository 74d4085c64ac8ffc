/*
 * Hosts a Cordova web view for the "url" extra. Its plugin entries and preferences are parsed from
 * the app's config.xml before the view is initialised. The lifecycle callbacks are passed on to
 * the Cordova view (pause, resume, destroy), and activity results are handed to the plugin that
 * the interface recorded. Back steps through web history before it closes the screen.
 */
package com.mirotix.ynmessager.module.app;

import android.content.Intent;
import android.os.Bundle;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.event.WebCloseEvent;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.cordova.MyCordovaInterfaceImpl;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;

/**
 * A bundled web page in Cordova (extra "url", e.g. file:///android_asset/www/...; "login_entrance"
 * when opened from the launch), with the plugins of res/xml/config.xml. Closing it posts
 * WebCloseEvent, on which the launch goes on.
 */
public class CordovaWebActivity extends BaseActivity {

    /**
     * Built when the field is initialised, with this activity. onActivityResult asks it for the
     * plugin waiting on a result.
     */
    private final MyCordovaInterfaceImpl mCordovaInterface = new MyCordovaInterfaceImpl(this);
    private CordovaWebView mCordovaWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cordova_web);
        // Parsing has to happen before init, which takes the parsed plugin entries and
        // preferences.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        SystemWebView webView = findViewById(R.id.cordova_web_view);
        mCordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        mCordovaWebView.init(mCordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        mCordovaWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** A result goes to the plugin that started the activity for it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is null when no plugin asked for a result; the result is then dropped after the
        // base class has seen it.
        CordovaPlugin plugin = mCordovaInterface.getActivityResultCallback();
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mCordovaWebView.canGoBack()) {
            mCordovaWebView.backHistory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCordovaWebView.handlePause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCordovaWebView.handleResume(true);
    }

    @Override
    protected void onDestroy() {
        // The Cordova view is torn down first. The close event is posted only for an instance
        // opened with login_entrance set to true.
        mCordovaWebView.handleDestroy();
        if (getIntent().getBooleanExtra("login_entrance", false)) {
            EventBus.getDefault().post(new WebCloseEvent(true));
        }
        super.onDestroy();
    }
}
