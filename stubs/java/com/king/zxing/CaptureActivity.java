/* Stand-in for ZXingLite 1.1.x (com.king.zxing, androidx), served by no registry: only the members this app calls. */
package com.king.zxing;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Scanner screen: sets getLayoutId() as content (an empty FrameLayout when it is 0) and drives a
 * CaptureHelper with the activity lifecycle. Subclasses handle results in onResultCallback.
 */
public class CaptureActivity extends AppCompatActivity implements OnCaptureCallback {
    /** The result intent's extra that holds a code onResultCallback did not take (Intents.Scan.RESULT). */
    public static final String KEY_RESULT = "SCAN_RESULT";

    private CaptureHelper mCaptureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (isContentView(layoutId)) {
            if (layoutId != 0) setContentView(layoutId);
            else setContentView(new FrameLayout(this));
        }
        initCaptureHelper();
    }

    public void initCaptureHelper() {
        mCaptureHelper = new CaptureHelper(this);
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
    }

    public boolean isContentView(int layoutId) {
        return true;
    }

    public int getLayoutId() {
        return 0;
    }

    public CaptureHelper getCaptureHelper() {
        return mCaptureHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onResultCallback(String result) {
        return false;
    }
}
