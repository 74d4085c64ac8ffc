package com.mirotix.ynmessager.view.FrescoDreaww;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco view that shows one photo from its URI and reports taps on it.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoUri(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onPhotoTapListener != null) {
            onPhotoTapListener.onPhotoTap(this, event.getX() / Math.max(1, getWidth()), event.getY() / Math.max(1, getHeight()));
            return true;
        }
        return super.onTouchEvent(event) || onPhotoTapListener != null;
    }

    /** A click that comes with no touches (accessibility's) is a tap in the middle of the photo. */
    @Override
    public boolean performClick() {
        if (onPhotoTapListener == null) {
            return super.performClick();
        }
        onPhotoTapListener.onPhotoTap(this, 0.5f, 0.5f);
        return true;
    }
}
