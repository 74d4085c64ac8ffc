package com.mirotix.ynmessager.ait.stickyView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows fall in sections, each headed by a header that stays at the top while
 * its rows scroll (StickyRecyclerHeadersDecoration).
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * The section of a row: rows next to each other with the same id share a header; a negative
     * id has none.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    /** Shows in the header the section of the row at the position. */
    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
