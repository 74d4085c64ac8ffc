/*
 * Shows a three-level expandable tree: top titles, second-level entries with a select box and an
 * expand arrow, and person rows with a check box. Each item's type picks the layout registered in
 * the constructor and the branch in convert, which casts the item to the matching class. Tapping a
 * second-level row expands or collapses it, and tapping its box area toggles its selection.
 * Tapping a person row toggles the person. Selection lives on the items, each toggle redraws the
 * list, click listeners are reattached on every bind, and each click is reported to the Sensors
 * Data tracking helper.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Level0Item;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Level1Item;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Person;

import java.util.List;

public class SelectClassOrgAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Item types reported by each MultiItemEntity are matched against these constants, and each
     * maps to one layout below.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_PERSON = 2;


    public SelectClassOrgAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
        addItemType(TYPE_PERSON, R.layout.item_expandable_lv2);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // The cast relies on the type: a level 0 row must hold a Level0Item, or it throws
                // ClassCastException.
                final Level0Item lv0 = (Level0Item) item;
                helper.setText(R.id.title, lv0.title);
                break;
            case TYPE_LEVEL_1:

                final Level1Item lv1 = (Level1Item) item;
                helper.setText(R.id.title, lv1.getName());
                if (lv1.isSelct()) {
                    helper.setBackgroundRes(R.id.select_box, R.mipmap.checkbox1_checked);
                } else {
                    helper.setBackgroundRes(R.id.select_box, R.mipmap.checkbox1_unchecked);
                }
                // The arrow appears only when there are children, and its image follows the
                // current expanded state.
                if (lv1.getSubItems() != null && lv1.getSubItems().size() > 0) {
                    helper.setVisible(R.id.select_arrow, true);
                    helper.setImageResource(R.id.select_arrow, lv1.isExpanded() ? R.mipmap.event_review_up : R.mipmap.event_review_down);
                } else {
                    helper.setVisible(R.id.select_arrow, false);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because the row may have moved since
                        // it was bound.
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        if (lv1.getSubItems() != null && lv1.getSubItems().size() > 0) {
                            if (lv1.isExpanded()) {
                                // The false argument turns off animation for the library's
                                // collapse and expand.
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The box area's own listener takes its taps, so selecting an entry does not also
                // expand or collapse it.
                helper.itemView.findViewById(R.id.box_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this entry's flag flips; the selection flags of its child persons
                        // are not touched here.
                        if (lv1.isSelct()) {
                            lv1.setSelct(false);
                        } else {
                            lv1.setSelct(true);
                        }
                        SelectClassOrgAdapter.this.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case TYPE_PERSON:
                final Person person = (Person) item;
                helper.setChecked(R.id.select_box, person.isSelct());
                helper.setText(R.id.title, person.name);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check box is updated at once, and notifyDataSetChanged then redraws
                        // it from the person's flag.
                        if(person.isSelct()){
                            person.setSelct(false);
                            helper.setChecked(R.id.select_box,false);
                        }else{
                            person.setSelct(true);
                            helper.setChecked(R.id.select_box,true);
                        }
                        SelectClassOrgAdapter.this.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
        }
    }
}
