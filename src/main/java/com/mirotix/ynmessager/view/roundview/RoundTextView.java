package com.mirotix.ynmessager.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView with a rounded background; see {@link RoundViewDelegate}.
 */
public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDelegate = new RoundViewDelegate(this);
    }

    /**
     * @return the delegate that sets the background colour and outline
     */
    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}
