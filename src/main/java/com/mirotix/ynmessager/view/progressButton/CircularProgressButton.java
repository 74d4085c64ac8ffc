package com.mirotix.ynmessager.view.progressButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows a progress: 0 is its idle state, 100 done, -1 failed, between them working.
 */
public class CircularProgressButton extends AppCompatButton {

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Between 0 and 100 the button shows that it works, not how far. */
    public void setIndeterminateProgressMode(boolean indeterminate) {
    }

    public void setProgress(int progress) {
        setEnabled(progress == 0 || progress == 100 || progress == -1);
    }
}
