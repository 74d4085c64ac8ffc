/*
 * Lists students with a sex icon, a check box and name, number and range text. A letter header
 * sits above the first student of each initial. It also backs a side index: getSectionForPosition
 * turns a row into the upper-cased first character of its sort letters, and getPositionForSection
 * finds the first row with that character. convert combines the two to decide where headers go, so
 * the list must already be sorted by sort letters for each letter to get exactly one header.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.view.ZsideBar.IndexAdapter;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> implements SectionIndexer, IndexAdapter {

    private Context mContext;
    private List<StudentInfo> mLists;


    public ContactAdapter(Context ct, List<StudentInfo> mLists) {
        super(R.layout.item_contact, mLists);
        this.mLists = mLists;
        this.mContext = ct;
    }


    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfo item) {

        int position = helper.getLayoutPosition();
        // Row 0 always shows its header. A later row shows one only if it is the first row of its
        // letter. For example, sort letters "L","L","M" give headers at rows 0 and 2; for row 1,
        // section 'L' maps back to row 0.
        if (position != 0) {
            int section = getSectionForPosition(position);
            int nextSectionPosition = getPositionForSection(section);
            if (position == nextSectionPosition) {
                helper.setGone(R.id.user_info_header, true);
                helper.setText(R.id.user_info_header, item.getSortLetters());
            } else {
                helper.setGone(R.id.user_info_header, false);
            }
        }else {
            helper.setGone(R.id.user_info_header, true);
            helper.setText(R.id.user_info_header, item.getSortLetters());
        }

        // The gender strings "2" and "1" each get their own icon; any other value gets a third
        // one.
        if(item.getGender().equals("2")){
            helper.setImageResource(R.id.contact_img_sex,R.mipmap.session_p2p_woman);
        }else if(item.getGender().equals("1")){
            helper.setImageResource(R.id.contact_img_sex,R.mipmap.session_p2p_men);
        }else {
            helper.setImageResource(R.id.contact_img_sex,R.mipmap.session_no_sex);
        }
        if (item.isSelect()) {
            helper.setChecked(R.id.contact_check_box,true);


        } else {
            helper.setChecked(R.id.contact_check_box,false);

        }

        helper.setText(R.id.contact_name, item.getName());
        helper.setText(R.id.contact_id_num, item.getUserNumber());
        helper.setText(R.id.contact_id_class, item.getRange());

    }

    @Override
    public Object[] getSections() {
        // No section array is offered; index lookups go only through the two methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose upper-cased first sort character equals
        // section. It returns -1 when no row matches or the list is empty. Rows with empty sort
        // letters are skipped.
        if (mLists == null || mLists.isEmpty()) return -1;
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mLists.get(i).getSortLetters();
            if (sortStr.isEmpty()) continue;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mLists == null || mLists.isEmpty()) return 0; // 注意这里默认值返回 0 而不是 -1
        // Rows with empty sort letters map to section 0, which the lookup above never matches.
        // Such rows therefore show no header unless they are at row 0.
        if (mLists.get(position).getSortLetters().length() <= 0) {
            return 0;
        }
        // The section is the char value of the upper-cased first sort letter, e.g. "Z" or "z"
        // gives 90.
        return Character.toUpperCase(mLists.get(position).getSortLetters().charAt(0));
    }
}
