/* Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push), served by no registry: only the members this app calls; nothing is sent or received. */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * An Activity opened from a push notification. In onCreate, if its intent carries EXTRA_TITLE,
 * it calls onSysNoticeOpened(title, summary, extras) before the subclass's own onCreate code
 * goes on; extras are the String values of the EXTRA_EXTRAS bundle. No notification is ever
 * posted here, so only a test or another component can start it that way.
 */
public abstract class AndroidPopupActivity extends Activity {
    public static final String EXTRA_TITLE = "com.alibaba.sdk.android.push.title";
    public static final String EXTRA_SUMMARY = "com.alibaba.sdk.android.push.summary";
    public static final String EXTRA_EXTRAS = "com.alibaba.sdk.android.push.extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_TITLE)) return;
        Map<String, String> extras = new HashMap<>();
        Bundle bundle = intent.getBundleExtra(EXTRA_EXTRAS);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                extras.put(key, value == null ? null : String.valueOf(value));
            }
        }
        onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extras);
}
