/*
 * Shows a list of clock-on groups as rows, each a checkbox icon and the group's name, and reports
 * taps back to the caller. The adapter holds the caller's list and one optional click listener.
 * Binding picks the checked or unchecked image from the bean's selected flag, and the row's click
 * handler passes that bean on. Nothing here toggles selected, so the checkbox only changes once
 * the caller updates the flag and rebinds the row.
 */
package com.mirotix.ynmessager.module.clockon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnGroupBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseClockOnGroupListAdapter extends RecyclerView.Adapter<ChooseClockOnGroupListAdapter.VH> {

    private Context mContext;
    private List<ClockOnGroupBean> mData = new ArrayList<>();
    /**
     * Optional; when it is null, taps are only reported to the analytics tracker.
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * Holds the caller's list, not a copy; it must be non-null because getItemCount reads its
     * size, and the caller must notify the adapter after changing it.
     */
    public ChooseClockOnGroupListAdapter(Context context, List<ClockOnGroupBean> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_choose_clock_on_group_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ClockOnGroupBean bean = mData.get(position);
        if(bean.selected) {
            holder.mSelectBtn.setImageResource(R.mipmap.checkbox1_checked);
        } else {
            holder.mSelectBtn.setImageResource(R.mipmap.checkbox1_unchecked);
        }
        holder.mTitleText.setText(bean.groupName);
        // Re-set on each bind so that a reused row view reports the group now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.ItemClick(bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VH extends RecyclerView.ViewHolder {

        private ImageView mSelectBtn;

        private TextView mTitleText;

        public VH(View itemView) {
            super(itemView);

            mSelectBtn = itemView.findViewById(R.id.select_btn);
            mTitleText = itemView.findViewById(R.id.title_text);
        }
    }

    //item点击事件
    public interface OnItemClickListener {
        void ItemClick(ClockOnGroupBean data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
