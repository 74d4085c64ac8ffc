/* Stand-in for ZXingLite 1.1.x (com.king.zxing, androidx), served by no registry: only the members this app calls. */
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Scanner state without a camera: no frame is ever produced here. A decoded text can be handed
 * in through onResult(String); while decoding it goes to the OnCaptureCallback, and when that
 * does not handle it the activity finishes with RESULT_OK and the text under
 * CaptureActivity.KEY_RESULT. Without continuousScan decoding stops after a result until
 * restartPreviewAndDecode().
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

    public boolean isContinuousScan() {
        return continuousScan;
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

    public boolean isDecoding() {
        return decoding;
    }

    /** Delivers a decoded text as the camera decoder would; ignored while decoding is stopped. */
    public void onResult(String text) {
        if (!decoding || text == null) return;
        if (!continuousScan) decoding = false;
        feedback();
        if (onCaptureCallback != null && onCaptureCallback.onResultCallback(text)) return;
        Intent intent = new Intent();
        intent.putExtra(CaptureActivity.KEY_RESULT, text);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void feedback() {
        try {
            if (playBeep) new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            if (vibrate) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(200);
            }
        } catch (RuntimeException ignored) {
            // no audio device or no VIBRATE permission: feedback is optional
        }
    }
}
