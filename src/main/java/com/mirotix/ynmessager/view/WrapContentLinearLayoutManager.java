/*
 * Lays out rows as LinearLayoutManager does, except that an IndexOutOfBoundsException thrown
 * during a layout pass is logged through TimberUtil and swallowed. That pass then stops where it
 * failed instead of crashing the app.
 */
package com.mirotix.ynmessager.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager that survives a list changed under it between notify and layout. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.mirotix.ynmessager.util.TimberUtil.e(WrapContentLinearLayoutManager.class, String.valueOf(e));
        }
    }

}
