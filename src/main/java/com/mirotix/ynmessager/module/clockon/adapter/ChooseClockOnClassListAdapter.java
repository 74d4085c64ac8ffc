/*
 * Shows a list of clock-on tasks as rows, each a checkbox icon and the task's description, and
 * reports taps back to the caller. The adapter holds the caller's list and one optional click
 * listener. Binding reads each bean's selected flag to pick the checked or unchecked image, and
 * the row's click handler passes that bean to the listener. The adapter never changes selected
 * itself, so a tap changes the checkbox only after the caller updates the flag and notifies the
 * adapter.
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

public class ChooseClockOnClassListAdapter extends RecyclerView.Adapter<ChooseClockOnClassListAdapter.VH> {

    private Context mContext;
    private List<ClockOnGroupBean.TaskListBean> mData = new ArrayList<>();
    /**
     * Optional; while it is null, a tap is still reported to the analytics tracker but nothing
     * else happens.
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list by reference rather than copying it, so changes the caller makes
     * show after a notify call; data must not be null because getItemCount calls size on it.
     */
    public ChooseClockOnClassListAdapter(Context context, List<ClockOnGroupBean.TaskListBean> data) {
        mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_choose_clock_on_class_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ClockOnGroupBean.TaskListBean bean = mData.get(position);
        if(bean.selected) {
            holder.mSelectBtn.setImageResource(R.mipmap.checkbox1_checked);
        } else {
            holder.mSelectBtn.setImageResource(R.mipmap.checkbox1_unchecked);
        }
        holder.mTitleText.setText(bean.describe);
        // A new listener is set on every bind, so a reused row view always delivers the bean now
        // at its position rather than one from an earlier bind.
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
        void ItemClick(ClockOnGroupBean.TaskListBean data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
