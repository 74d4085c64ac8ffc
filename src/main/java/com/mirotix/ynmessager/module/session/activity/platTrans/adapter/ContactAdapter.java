/*
 * Shows StudentInfo rows with an alphabetical header, a gender icon, a check box, the name, number
 * and range. It also acts as a SectionIndexer for a side index bar. A section is the first
 * character of an item's sort letters, taken as an int. A row shows a header only when it is the
 * first row with that section. Headers group correctly only when rows are ordered by sort letters,
 * because later rows with the same letter never get a header.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.view.ZsideBar.IndexAdapter;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> implements SectionIndexer, IndexAdapter {

    private Context mContext;
    private List<StudentInfo> mLists;

    public ContactAdapter(Context context, List<StudentInfo> datas) {
        super(R.layout.item_contact, datas);
        this.mLists = datas;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfo item) {
        int position = helper.getLayoutPosition();
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position != 0) {
            // Example: sort letters A, A, B. Row 1 has section 'A', whose first row is 0, so its
            // header is hidden. Row 2 maps to 'B', whose first row is 2, so it shows "B".
            if (position == getPositionForSection(getSectionForPosition(position))) {
                helper.setGone(R.id.user_info_header, true);
                helper.setText(R.id.user_info_header, item.getSortLetters());
            } else {
                helper.setGone(R.id.user_info_header, false);
            }
        }else{
            // The first row always shows its header, without a section lookup.
            helper.setGone(R.id.user_info_header, true);
            helper.setText(R.id.user_info_header, item.getSortLetters());
        }
        // "2" and "1" pick the two gender icons; any other value gets the neutral icon.
        if(item.getGender().equals("2")){
            helper.setImageResource(R.id.contact_img_sex, R.mipmap.session_p2p_woman);
        }else if(item.getGender().equals("1")){
            helper.setImageResource(R.id.contact_img_sex, R.mipmap.session_p2p_men);
        }else{
            helper.setImageResource(R.id.contact_img_sex, R.mipmap.session_no_sex);
        }
        // The check box is set both ways because recycled rows would otherwise keep the previous
        // state.
        if(item.isSelect()){
            helper.setChecked(R.id.contact_check_box, true);
        }else{
            helper.setChecked(R.id.contact_check_box, false);
        }
        helper.setText(R.id.contact_name, item.getName());
        helper.setText(R.id.contact_id_num, item.getUserNumber());
        helper.setText(R.id.contact_id_class, item.getRange());
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly and returns the first index whose first sort character matches, skipping
        // empty sort strings; -1 when none match or the list is empty.
        if (mLists != null && !mLists.isEmpty()) {
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = mLists.get(i).getSortLetters();
                if (sortStr.isEmpty())
                    continue;
                // This side compares the upper-cased first character, while getSectionForPosition
                // uses the character as stored.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A null or empty list and empty sort letters both map to section 0.
        if (mLists == null || mLists.isEmpty()) {
            return 0;
        }
        if (mLists.get(position).getSortLetters().length() <= 0) {
            return 0;
        }
        return mLists.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section label objects are supplied; callers get null.
        return null;
    }
}
