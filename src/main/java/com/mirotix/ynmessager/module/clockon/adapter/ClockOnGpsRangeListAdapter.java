/*
 * Lists candidate addresses for GPS clock-on, each with its distance from the user shown in metres
 * or kilometres. There are no click listeners; binding only fills the two text views from the bean
 * at the position.
 */
package com.mirotix.ynmessager.module.clockon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockGpsRangeBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ClockOnGpsRangeListAdapter extends RecyclerView.Adapter<ClockOnGpsRangeListAdapter.VH> {

    private Context mContext;
    private List<ClockGpsRangeBean> mData = new ArrayList<>();

    public ClockOnGpsRangeListAdapter(Context context, List<ClockGpsRangeBean> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_clock_on_gps_range_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.mTitleText.setText(mData.get(position).address);
        String distance;
        // Only distances strictly above 1000 switch to kilometres, so exactly 1000 still shows as
        // 1000米; for example 1234 becomes 1.234, which rounds up at two decimals to 1.24千米, and
        // 1500 shows as 1.5千米 because doubleValue drops the trailing zero.
        if(mData.get(position).distance > 1000) {
            // The cast comes before the division, so an integer distance keeps its fraction.
            double value = (double) mData.get(position).distance / 1000;
            distance = BigDecimal.valueOf(value).setScale(2, RoundingMode.UP).doubleValue() + "千米";
        } else {
            distance = mData.get(position).distance + "米";
        }
        holder.mDistanceText.setText("距我" + distance);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VH extends RecyclerView.ViewHolder {

        private TextView mTitleText;
        private TextView mDistanceText;

        public VH(View itemView) {
            super(itemView);

            mTitleText = itemView.findViewById(R.id.title_text);
            mDistanceText = itemView.findViewById(R.id.distance_text);
        }
    }

}
