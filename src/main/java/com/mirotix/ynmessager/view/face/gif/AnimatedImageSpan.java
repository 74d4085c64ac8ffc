package com.mirotix.ynmessager.view.face.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

/** A face picture in a chat text, whose bitmap the chat frees when the row leaves the screen. */
public class AnimatedImageSpan extends ImageSpan {

    private final Bitmap mBitmap;

    public AnimatedImageSpan(BitmapDrawable drawable) {
        super(drawable);
        mBitmap = drawable.getBitmap();
    }

    /** Frees the bitmap when the chat is destroyed (isDestory); a row merely scrolled away keeps it. */
    public void recycleBitmaps(boolean isDestory) {
        if (isDestory && mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
