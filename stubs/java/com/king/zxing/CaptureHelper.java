/* Stand-in for ZXingLite 1.1.x (com.king.zxing, androidx), served by no registry: only the members this app calls. */
package com.king.zxing;

import android.app.Activity;

/**
 * Scanner state without a camera: no frame is ever produced here, so nothing is ever decoded.
 * The options and the decoding state (on between onResume/restartPreviewAndDecode and
 * onPause/onDestroy) are only recorded.
 */
public class CaptureHelper {
    private final Activity activity;
    private OnCaptureCallback onCaptureCallback;
    private boolean playBeep, vibrate, supportAutoZoom, supportVerticalCode, continuousScan;
    private boolean decoding;

    public CaptureHelper(Activity activity) {
        this.activity = activity;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper supportAutoZoom(boolean supportAutoZoom) {
        this.supportAutoZoom = supportAutoZoom;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public void onCreate() {
    }

    public void onResume() {
        decoding = true;
    }

    public void onPause() {
        decoding = false;
    }

    public void onDestroy() {
        decoding = false;
    }

    public void restartPreviewAndDecode() {
        decoding = true;
    }
}
