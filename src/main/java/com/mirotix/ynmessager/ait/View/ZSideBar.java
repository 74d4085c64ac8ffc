package com.mirotix.ynmessager.ait.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The strip of index letters beside the @ member list: the contacts' side bar, for a list whose
 * adapter is this package's {@link IndexAdapter} (rows found by Indexable.getIndex, the row's sort
 * letters).
 */
public class ZSideBar extends com.mirotix.ynmessager.view.ZsideBar.ZSideBar {

    public ZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int positionOf(RecyclerView.Adapter<?> adapter, String letter) {
        if (!(adapter instanceof IndexAdapter)) {
            return -1;
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            Indexable item = ((IndexAdapter) adapter).getItem(position);
            String index = item == null ? null : item.getIndex();
            if (index != null && index.toUpperCase().startsWith(letter)) {
                return position;
            }
        }
        return -1;
    }
}
