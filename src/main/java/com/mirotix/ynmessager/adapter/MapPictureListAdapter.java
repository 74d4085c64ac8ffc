/*
 * Shows a list of image paths as Glide thumbnails, each with a delete button. A tap on the row or
 * on its delete button passes that row's path to one optional listener and then records the click
 * with the Sensors Data tracker. The list passed to the constructor is held by reference, so a
 * caller that changes it must notify the adapter for the rows to match.
 */
package com.mirotix.ynmessager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

import java.util.ArrayList;
import java.util.List;

public class MapPictureListAdapter extends RecyclerView.Adapter<MapPictureListAdapter.VH>{
    /**
     * The empty list is replaced by the constructor's argument before any use.
     */
    private List<String> mData = new ArrayList<>();

    private OnViewClickListener mOnViewClickListener;

    private Context mContext;

    public MapPictureListAdapter(Context context,List<String> data) {
        mData=data;
        mContext=context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_map_picture_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // centerCrop fills the image view and crops the picture to fit it.
        Glide.with(mContext)
                .load(mData.get(position))
                .centerCrop()
                .into(holder.mImage);
        // The path is read from the list when clicked, using the row's current adapter position.
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder has no current adapter position, for example while
                // its row is being removed, so the click is dropped instead of reading a wrong
                // index.
                if (mOnViewClickListener!=null && pos!=RecyclerView.NO_POSITION){
                    mOnViewClickListener.onItemDelete(mData.get(pos));
                }
                // The click is tracked even when no listener is set or the position was invalid.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnViewClickListener!=null && pos!=RecyclerView.NO_POSITION){
                    mOnViewClickListener.onItemClick(mData.get(pos));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class VH extends RecyclerView.ViewHolder{
        private ImageView mImage;
        private ImageView mDeleteBtn;
        public VH(View itemView) {
            super(itemView);
            mImage=itemView.findViewById(R.id.image);
            mDeleteBtn=itemView.findViewById(R.id.delete_btn);
        }
    }


    /**
     * Both callbacks receive the path string from the list, not an index.
     */
    public interface OnViewClickListener{
        void onItemClick(String path);
        void onItemDelete(String path);
    }

    /**
     * Only one listener is kept; passing null turns off both callbacks.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }
}
