/*
 * Adapter for a history list backed by plain strings, giving one row per string from the history
 * item layout.
 */
package com.mirotix.ynmessager.module.clockon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;

import java.util.ArrayList;
import java.util.List;

public class ClockOnHistoryListAdapter extends RecyclerView.Adapter<ClockOnHistoryListAdapter.VH> {

    private Context mContext;
    private List<String> mData = new ArrayList<>();

    /**
     * Holds the caller's list rather than a copy; the row count follows its size, so it must not
     * be null.
     */
    public ClockOnHistoryListAdapter(Context context, List<String> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row to the parent itself.
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_clock_on_history_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VH extends RecyclerView.ViewHolder {

        private TextView mTitleText;

        public VH(View itemView) {
            super(itemView);

            mTitleText = itemView.findViewById(R.id.title_text);
        }
    }

}
