/*
 * Shows a list of attendance addresses, one row per bean with its address, tips text and a check
 * image that is visible only when the bean is selected. The adapter reads the selected flag on
 * every bind and never changes it. A row tap is only handed to the registered OnItemClickListener,
 * which must update the flags and notify the adapter for the check to move.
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
import com.mirotix.ynmessager.bean.SelectAttendanceAddressBean;
import com.mirotix.ynmessager.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAttendanceAddressAdapter extends RecyclerView.Adapter<SelectAttendanceAddressAdapter.VH> {

    /**
     * The constructor replaces this with the caller's own list object rather than a copy, so the
     * caller's later edits show after a notify call. A null list makes getItemCount throw.
     */
    private List<SelectAttendanceAddressBean> mData = new ArrayList<>();

    private OnItemClickListener mItemClickListener;

    private Context mContext;

    public SelectAttendanceAddressAdapter(Context context, List<SelectAttendanceAddressBean> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH((LayoutInflater.from(mContext).inflate(R.layout.item_select_attendance_address_layout,
                parent, false)));
    }

    @Override
    public void onBindViewHolder(VH vh, final int position) {

        final SelectAttendanceAddressBean bean = mData.get(position);

        if (bean.selected) {
            ViewUtil.setVisibilityIfChanged(vh.mSelectImage, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check image's space, so the title and tips do
            // not shift when the selection moves.
            ViewUtil.setVisibilityIfChanged(vh.mSelectImage, View.INVISIBLE);
        }

        vh.mTitleText.setText(bean.address);
        vh.mTipsText.setText(bean.tipsString);

        // Rows are recycled, so a new listener is set on each bind. When tapped, it reads the bean
        // again from mData at the bound position.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mData.get(position));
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

        private ImageView mSelectImage;
        private TextView mTitleText;
        private TextView mTipsText;

        public VH(View itemView) {
            super(itemView);

            mSelectImage = itemView.findViewById(R.id.select_image);
            mTitleText = itemView.findViewById(R.id.title_text);
            mTipsText = itemView.findViewById(R.id.tips_text);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * The adapter passes the tapped bean here and does nothing else, so any change of selection is
     * left to the implementer.
     */
    public interface OnItemClickListener {

        void onItemClick(SelectAttendanceAddressBean bean);
    }
}
