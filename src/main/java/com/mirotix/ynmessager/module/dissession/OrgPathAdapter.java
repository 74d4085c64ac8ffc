package com.mirotix.ynmessager.module.dissession;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisation path of {@link DisAddActivity}'s title pop-up: one row per organisation from
 * the root down to the one shown, each indented one step more than the one above, the last (the
 * one shown) in the title bar's colour. Row positions are the positions in the list given.
 */
public class OrgPathAdapter extends BaseAdapter {

    private final Context mContext;
    private List<OrganizationTree> mPath = new ArrayList<>();

    public OrgPathAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows this path, root first; a copy is kept, so call it again (then notifyDataSetChanged)
     * after the path changes. Null shows nothing.
     */
    public void setData(List<OrganizationTree> path) {
        mPath = path == null ? new ArrayList<>() : new ArrayList<>(path);
    }

    @Override
    public int getCount() {
        return mPath.size();
    }

    @Override
    public OrganizationTree getItem(int position) {
        return mPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dis_org_path_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_dis_org_path_item_name);
        int indent = mContext.getResources().getDimensionPixelSize(R.dimen.disadd_org_path_indent);
        name.setPadding(indent * (position + 1), name.getPaddingTop(), name.getPaddingRight(),
                name.getPaddingBottom());
        name.setText(mPath.get(position).getOrgName());
        boolean current = position == mPath.size() - 1;
        name.setTextColor(mContext.getResources().getColor(
                current ? R.color.actionBar_bg : R.color.common_black_color));
        name.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
