package com.mirotix.ynmessager.view.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed vertical gap between the rows of a vertical list: every row but the first gets
 * the gap above it.
 */
public class LinearVerSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    /**
     * @param spacing the gap in pixels
     */
    public LinearVerSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position > 0 ? mSpacing : 0, 0, 0);
    }
}
