package com.mirotix.ynmessager.module.app;

import android.os.Bundle;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;

/** A scanned code the server does not know (or no longer serves): extra "hint" is the code's text. */
public class ScanNoResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_no_result);
        ((TextView) findViewById(R.id.tv_scan_hint)).setText(getIntent().getStringExtra("hint"));
        findViewById(R.id.tv_scan_back).setOnClickListener(v -> finish());
    }
}
