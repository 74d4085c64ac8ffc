package com.mirotix.ynmessager.view.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a view's background as a rectangle with 4dp rounded corners and an optional light grey
 * outline. A plain colour set as the view's android:background becomes the fill colour; any other
 * background drawable is left alone until a setter here is called.
 */
public class RoundViewDelegate {

    /** In dp. */
    private static final float CORNER_RADIUS = 4;
    private static final int STROKE_COLOR = 0xFFCCCCCC;

    private final View mView;
    private final GradientDrawable mDrawable = new GradientDrawable();
    private int mBackgroundColor;
    /** In dp. */
    private float mStrokeWidth;

    public RoundViewDelegate(View view) {
        mView = view;
        Drawable background = view.getBackground();
        if (background == null || background instanceof ColorDrawable) {
            if (background != null) {
                mBackgroundColor = ((ColorDrawable) background).getColor();
            }
            apply();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        apply();
    }

    /**
     * @param strokeWidth outline width in dp; 0 removes the outline
     */
    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        apply();
    }

    private void apply() {
        mDrawable.setColor(mBackgroundColor);
        mDrawable.setCornerRadius(dp(CORNER_RADIUS));
        // A thin outline such as 0.3dp still gets at least one pixel.
        int strokePx = mStrokeWidth > 0 ? Math.max(1, Math.round(dp(mStrokeWidth))) : 0;
        mDrawable.setStroke(strokePx, STROKE_COLOR);
        mView.setBackground(mDrawable);
        mView.invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mView.getResources().getDisplayMetrics());
    }
}
