/*
 * Binds a list of WifiDataBean entries into RecyclerView rows. Each row shows the network name,
 * its MAC, a checkbox icon that follows the bean's selected flag, and a connected label. The host
 * supplies the list in the constructor, the connected MAC through setConnectedWifiMac and a click
 * callback through setOnItemClickListener. Row clicks pass the bean and its current position to
 * that callback. The adapter never changes selected itself, so the callback's owner must update
 * the bean and notify the adapter for the icon to change.
 */
package com.mirotix.ynmessager.module.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.attendance.bean.WifiDataBean;
import com.mirotix.ynmessager.util.ViewUtil;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.VH>{


    private Context mContext;

    /**
     * Kept as the caller's own list reference, so getItemCount and binding see the caller's later
     * edits once the adapter is notified.
     */
    private List<WifiDataBean> mList;

    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Must be set to a non-null value before the first bind, because onBindViewHolder calls equals
     * on it.
     */
    private String mConnectedMac;

    public WifiListAdapter(Context context , List<WifiDataBean> list){
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.item_wifi_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final WifiDataBean newBean = mList.get(position);
        holder.mTitleText.setText(newBean.wifiName);
        holder.mMacText.setText(newBean.mac);

        if(newBean.selected){
            holder.mCheckImage.setImageResource(R.mipmap.checkbox3_checked);
        }else{
            holder.mCheckImage.setImageResource(R.mipmap.checkbox3_unchecked);
        }

        // Compares the stored MAC with the bean's mac, so a bean whose mac is null simply shows no
        // connected label.
        if(mConnectedMac.equals(newBean.mac)){
            ViewUtil.setVisibilityIfChanged(holder.mConnectedText,View.VISIBLE);
        }else{
            ViewUtil.setVisibilityIfChanged(holder.mConnectedText,View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // getAdapterPosition is read at click time rather than taken from the bound
                    // position, so the index stays correct after items move without a rebind; it
                    // is -1 if the row has already been removed.
                    mOnItemClickListener.onItemClick(newBean,holder.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class VH extends RecyclerView.ViewHolder{

        private TextView mTitleText;

        private TextView mMacText;

        private ImageView mCheckImage;

        private TextView mConnectedText;

        public VH(View itemView) {
            super(itemView);
            mTitleText = (TextView) itemView.findViewById(R.id.title_text);
            mMacText = (TextView) itemView.findViewById(R.id.mac_text);
            mCheckImage = (ImageView) itemView.findViewById(R.id.check_image);

            mConnectedText = (TextView) itemView.findViewById(R.id.connected_text);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setConnectedWifiMac(String connectedMac){
        this.mConnectedMac = connectedMac;
    }

    public interface OnItemClickListener{

        void onItemClick(WifiDataBean wifiDataBean , int position);

    }
}
