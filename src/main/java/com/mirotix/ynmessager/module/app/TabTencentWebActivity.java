/*
 * Shows a URL in the Tencent X5 web view with JavaScript on and a plain WebViewClient. When the
 * intent carries a DataBoard, a follow button is shown. Each tap flips the board's isWatch flag,
 * saves the board and relabels the button. Both the on-screen back arrow and the system back step
 * through the page history first.
 */
package com.mirotix.ynmessager.module.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.module.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page in the X5 web view: extras "url" and "Name" (the title); with a data board
 * (DATA_BOARD), a button follows or unfollows it.
 */
public class TabTencentWebActivity extends BaseActivity {

    public static final String DATA_BOARD = "dataBoard";
    /** Extra: opened from the QR scanner. */
    public static final String IS_SCAN = "IS_SCAN";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_tencent_web);
        String name = getIntent().getStringExtra("Name");
        ((TextView) findViewById(R.id.tv_web_title)).setText(name == null ? "" : name);
        // Routed through onBackPressed, so the arrow also steps back through web history before
        // closing.
        findViewById(R.id.iv_web_back).setOnClickListener(v -> onBackPressed());
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a default client keeps link navigation inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        DataBoard board = (DataBoard) getIntent().getSerializableExtra(DATA_BOARD);
        if (board != null) {
            TextView watch = findViewById(R.id.tv_web_watch);
            watch.setVisibility(View.VISIBLE);
            // The starting label comes from the board's flag as passed in; CheckMyApps looks up
            // the followed state before it starts this screen.
            watch.setText(board.getIsWatch() ? R.string.data_board_watched : R.string.data_board_watch);
            watch.setOnClickListener(v -> {
                // Flips the flag on the board object from the intent and saves it at once with
                // mode 1, so the label and the stored board change together on every tap.
                board.setIsWatch(!board.getIsWatch());
                GreenDaoManager.getInstance(this).saveDataBoard(this, board, 1);
                watch.setText(board.getIsWatch() ? R.string.data_board_watched : R.string.data_board_watch);
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
