/*
 * Shows the addresses a clock-on group accepts for GPS clock-on, one row per GPS entry showing
 * only its name. Rows have no click handling.
 */
package com.mirotix.ynmessager.module.clockon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;

import java.util.ArrayList;
import java.util.List;

public class ClockOnRequireAddressListAdapter extends RecyclerView.Adapter<ClockOnRequireAddressListAdapter.VH> {

    private Context mContext;
    private List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean> mData = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, so it must be non-null, and the caller must notify the
     * adapter after changing it.
     */
    public ClockOnRequireAddressListAdapter(Context context, List<ClockOnGroupBean.ScopeBean.GpsBean.GpsListBean> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_clock_on_requrie_address_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only the entry's name is shown; no other field of the GPS entry is read here.
        holder.mTitleText.setText(mData.get(position).name);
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
