package com.mirotix.ynmessager.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the views of a {@link ListAdapter}, side by side, that scrolls horizontally. The row
 * is built again from the adapter on each notifyDataSetChanged (the views shown are offered back
 * to getView as convertView) and then scrolls to its end, where the newest item is.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mItemsLayout;
    private ListAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mItemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mItemsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's items and follows its changes; null empties the row.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        fillItems();
    }

    private void fillItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mItemsLayout.getChildCount() ? mItemsLayout.getChildAt(i) : null;
            View item = mAdapter.getView(i, old, mItemsLayout);
            if (item != old) {
                if (old != null) {
                    mItemsLayout.removeViewAt(i);
                }
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                mItemsLayout.addView(item, i);
            }
        }
        while (mItemsLayout.getChildCount() > count) {
            mItemsLayout.removeViewAt(mItemsLayout.getChildCount() - 1);
        }
        post(() -> fullScroll(FOCUS_RIGHT));
    }
}
