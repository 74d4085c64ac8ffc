/*
 * Shows a three-level expandable list: level-0 titles, level-1 selectable entries that can expand,
 * and selectable person rows. The layout is chosen from each item's type. A row click on a level-1
 * entry expands or collapses it, but only if it has sub items; its box view flips its own
 * selection. A click on a person row flips that person's selection. Every flip changes the model
 * flag and redraws the whole list. Selecting a level-1 entry does not change its people, and
 * selecting a person does not change the entry.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Level0Item;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Level1Item;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Person;

import java.util.List;

public class SelectClassOrgAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public SelectClassOrgAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
        addItemType(TYPE_PERSON, R.layout.item_expandable_lv2);
    }
    /**
     * Items must return these values from their item type, because convert casts each type to
     * exactly one class.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_PERSON = 2;
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item lv0 = (Level0Item) item;
                helper.setText(R.id.title, lv0.title);
                break;
            case TYPE_LEVEL_1:
                final Level1Item lv1 = (Level1Item) item;
                helper.setText(R.id.title, lv1.getName());


                if(lv1.isSelct()){
                    helper.setBackgroundRes(R.id.select_box,R.mipmap.checkbox1_checked);
                }else {
                    helper.setBackgroundRes(R.id.select_box,R.mipmap.checkbox1_unchecked);
                }
                // The arrow appears only when there are sub items; it points up when expanded and
                // down when collapsed.
                if(lv1.getSubItems()!=null&&lv1.getSubItems().size()>0){
                    helper.setVisible(R.id.select_arrow,true);
                    helper.setImageResource(R.id.select_arrow,lv1.isExpanded()?R.mipmap.event_review_up:R.mipmap.event_review_down);
                }else {
                    helper.setVisible(R.id.select_arrow,false);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because expanding or collapsing other
                        // rows shifts positions after the row was bound.
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        if(lv1.getSubItems()!=null&&lv1.getSubItems().size()>0){
                            if (lv1.isExpanded()) {
                                // The false argument expands or collapses without animation.
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                    }
                });
                // The box has its own listener, so tapping it changes selection while a tap
                // elsewhere on the row expands or collapses.
                helper.itemView.findViewById(R.id.box_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(lv1.isSelct()){
                            lv1.setSelct(false);
                        }else {
                            lv1.setSelct(true);
                        }
                        notifyDataSetChanged();
                    }
                });

                break;
            case TYPE_PERSON:
                final Person person = (Person) item;
                helper.setChecked(R.id.select_box,person.isSelct());
                helper.setText(R.id.title, person.name);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(person.isSelct()){
                            person.setSelct(false);
                            // The box is set directly for instant feedback, and the full refresh
                            // then redraws it from the same flag.
                            helper.setChecked(R.id.select_box,false);
                        }else {
                            person.setSelct(true);
                            helper.setChecked(R.id.select_box,true);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }
}
