package com.mirotix.ynmessager.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.util.TimberUtil;

/**
 * A GridLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when an adapter's data changes without a matching notify call; the layout
 * pass is skipped and the next one catches up.
 */
public class NoBugGridLayoutManager extends GridLayoutManager {

    public NoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            TimberUtil.e("NoBugGridLayoutManager: " + e.getMessage());
        }
    }
}
