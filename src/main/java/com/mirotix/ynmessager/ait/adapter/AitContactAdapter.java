/*
 * Binds User rows for the @-mention contact list and supplies the sticky letter headers drawn
 * above them. Each row shows a cached avatar file when one exists, otherwise a default image
 * chosen by gender, plus the user's name and organization name. The header id and the header text
 * both come from the first character of the user's sort letters, so neighbouring rows that share
 * that character share one header. The list passed to the constructor is kept as mLists and also
 * handed to the base adapter, so the item count and removals both work on that same list.
 */
package com.mirotix.ynmessager.ait.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.ait.View.IndexAdapter;
import com.mirotix.ynmessager.ait.stickyView.StickyRecyclerHeadersAdapter;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 *      @提醒 联系人 适配器
 */

public class AitContactAdapter extends BaseQuickAdapter<User, AitContactAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {
    private Context mContext;
    private List<User> mLists;

    public AitContactAdapter(Context context, List<User> lists) {
        super(R.layout.activity_group_person_list_item, lists);
        this.mLists = lists;
        mContext = context;
    }


    @Override
    public int getItemCount() {
        // The row count is read from the shared list; a null list gives zero rows instead of an
        // exception.
        return this.mLists != null ? this.mLists.size() : 0;
    }


    @Override
    protected void convert(ViewHolder viewHolder, User User) {
        int default_resId;
        // Gender 1 and 2 each pick their own default image; any other value, such as the 3 given
        // to the everyone entry, falls back to the no-sex image.
        if (User.getGender() == 1) {
            default_resId = R.mipmap.session_p2p_men;
        } else if (User.getGender() == 2) {
            default_resId = R.mipmap.session_p2p_woman;
        } else {
            default_resId = R.mipmap.session_no_sex;
        }

        // The avatar is looked up by user number and is used only when the lookup returns a file
        // that exists on disk.
        File f = FileUtil.getAvatarByName(User.getUserNo());
        if (f != null && f.exists()) {
            viewHolder.headImg.setImageURI(Uri.fromFile(f));
        } else {
            viewHolder.headImg.setImageResource(default_resId);
        }

        viewHolder.nameTV.setText(User.getUserName());
        viewHolder.groupNameTV.setText(User.getOrgName());
    }

    @Override
    public void remove(int position) {
        // The shared list is changed first and the adapter notified afterwards; a position outside
        // the list makes the remove throw before any notification is sent.
        mLists.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the first sort letter, for example 'A' gives 65,
        // so all users whose letters start with 'A' fall under one header.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_header, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view){};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextView tvHeaderView = (TextView) holder.itemView;
        final String hearViewText = String.valueOf(getItem(position).getSortLetters().charAt(0));
        // Headers starting with "$" or "%" are shown blank; any other first character, including
        // "#", is shown as it is.
        if ("$".equals(hearViewText)) {
            tvHeaderView.setText("");
        } else if ("%".equals(hearViewText)) {
            tvHeaderView.setText("");
        } else {
            tvHeaderView.setText(hearViewText);
        }
    }

    /**
     * The three row views are looked up once when the row is inflated, so convert only sets their
     * content.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView groupNameTV;
        TextView nameTV;
        SimpleDraweeView headImg;

        public ViewHolder(View view) {
            super(view);
            this.headImg = (SimpleDraweeView) view.findViewById(R.id.iv_group_person_list_item_head);
            this.nameTV = (TextView) view.findViewById(R.id.tv_group_person_list_item_name);
            this.groupNameTV = (TextView) view.findViewById(R.id.tv_group_person_list_item_groupname);
        }
    }
}
