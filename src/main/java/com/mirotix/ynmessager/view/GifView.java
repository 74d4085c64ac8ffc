package com.mirotix.ynmessager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The meeting screen's "waiting" animation while the video comes. */
public class GifView extends ProgressBar {

    public GifView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
