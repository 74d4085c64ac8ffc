package com.mirotix.ynmessager.module.dissession;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The persons picked so far, for the gallery at the bottom of {@link DisAddActivity} (and of its
 * search view): each one's avatar and name. With deleting on (see {@link #setAdapterAttr}) a tap
 * on a person hands it to the {@link onDeleteUserListener}, which takes it out of the picks.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private List<User> mUsers = new ArrayList<>();
    private boolean mDeleteOnClick;
    private onDeleteUserListener mOnDeleteUserListener;

    public HorizontalListViewAdapter(Context context) {
        mContext = context;
    }

    /** Tells which person of the gallery was tapped, to take out of the picks. */
    public interface onDeleteUserListener {
        void deleteUser(User user);
    }

    /**
     * @param deleteOnClick true to hand a tapped person to the listener
     * @param listener      gets the tapped person
     */
    public void setAdapterAttr(boolean deleteOnClick, onDeleteUserListener listener) {
        mDeleteOnClick = deleteOnClick;
        mOnDeleteUserListener = listener;
    }

    /**
     * Shows these persons, in this order; a copy is kept, so call it again (then
     * notifyDataSetChanged) after the picks change. Null shows nobody.
     */
    public void setData(List<User> users) {
        mUsers = users == null ? new ArrayList<>() : new ArrayList<>(users);
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public User getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dis_horizontal_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_dis_horizontal_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_dis_horizontal_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User user = mUsers.get(position);
        holder.name.setText(user.getUserName());
        holder.avatar.setContentDescription(user.getUserName());
        // A downloaded avatar when there is one (the picker's list starts the downloads), else
        // the placeholder of the gender: 1 and 2 the gendered ones, any other value the neutral one.
        File avatar = FileUtil.getAvatarByName(user.getUserNo());
        if (avatar != null && avatar.exists()) {
            holder.avatar.setImageURI(Uri.fromFile(avatar));
        } else if (user.getGender() == 1) {
            holder.avatar.setImageResource(R.mipmap.session_p2p_men);
        } else if (user.getGender() == 2) {
            holder.avatar.setImageResource(R.mipmap.session_p2p_woman);
        } else {
            holder.avatar.setImageResource(R.mipmap.session_no_sex);
        }
        convertView.setOnClickListener(v -> {
            if (mDeleteOnClick && mOnDeleteUserListener != null) {
                mOnDeleteUserListener.deleteUser(user);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
    }
}
