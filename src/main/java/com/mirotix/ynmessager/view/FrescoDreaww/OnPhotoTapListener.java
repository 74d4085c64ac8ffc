package com.mirotix.ynmessager.view.FrescoDreaww;

import android.view.View;

/** A tap on a PhotoDraweeView's photo, at x and y as fractions of its width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
