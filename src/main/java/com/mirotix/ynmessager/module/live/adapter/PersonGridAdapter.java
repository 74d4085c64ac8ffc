/*
 * Shows the file names of a list of Node items, one frg_columns_item per node. Taps on a row's
 * main layout go to an OnItemOnclick listener with the row position. setList swaps in a list and
 * redraws, and before any list is set the adapter reports zero rows.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.Node;

import java.util.List;

public class PersonGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Node> list;
    private OnItemOnclick onItemOnclick;

    public PersonGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list and calls notifyDataSetChanged, so every row is rebound; null is
     * accepted and shows nothing.
     */
    public void setList(List<Node> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the view to RecyclerView.
        View view = inflater.inflate(R.layout.frg_columns_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.tag.setText(list.get(position).getFileName());
        myViewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOnclick != null) {
                    onItemOnclick.onItemClick(view, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check lets the RecyclerView lay out before setList is called.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tag;
        private RelativeLayout main;

        public MyViewHolder(View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
            main = itemView.findViewById(R.id.main);
        }
    }

    public void setOnItemClick(OnItemOnclick onItemClick) {
        this.onItemOnclick = onItemClick;
    }

    public interface OnItemOnclick {
        void onItemClick(View view, int position);
    }
}
