/*
 * Renders each condition group as a title, an "all" button and a tag cloud of OrgItem entries. The
 * group's all flag is recomputed from its entries on every bind and again after every tag tap, so
 * it is true only when each entry is selected. An empty entry list counts as all selected. Tapping
 * a tag flips that entry and redraws the whole list. The "all" button is only registered as a
 * child click here, so its handling belongs to the adapter's child click listener.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.ClassConditionItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView2;

import java.util.List;

public class ClassConditionAdapter extends BaseQuickAdapter<ClassConditionItem, BaseViewHolder> {

    private Context mContext;
    private List<ClassConditionItem> mLists;

    public ClassConditionAdapter(Context context, List<ClassConditionItem> datas) {
        super(R.layout.item_class_condotion, datas);
        this.mLists = datas;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // Counts from the list given to the constructor, so a null list shows no rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassConditionItem item) {
        helper.setText(R.id.title, item.getName());
        final List<OrgItem> list = item.getList();
        // Example: entries selected true, false, true give false; the loop stops at the second
        // entry.
        boolean isAll = true;
        for(OrgItem stuPopItem: list){
            if(!stuPopItem.isSelct()){
                isAll = false;
                break;
            }
        }
        item.setAll(isAll);

        // The button is solid blue with white text when everything is selected, and white with the
        // action bar color otherwise.
        if(item.isAll()){
            helper.setBackgroundRes(R.id.condition_all, R.drawable.background_bluesolid_whitestrike);
            helper.setTextColor(R.id.condition_all, mContext.getResources().getColor(R.color.white));
        }else{
            helper.setBackgroundRes(R.id.condition_all, R.drawable.background_white_blue_cornor_square);
            helper.setTextColor(R.id.condition_all, mContext.getResources().getColor(R.color.actionBar_bg));
        }
        helper.addOnClickListener(R.id.condition_all);

        TagCloudView2 tagCloudView2 = helper.getView(R.id.condition_item);
        tagCloudView2.setTags(list);
        tagCloudView2.setOnTagClickListener(new TagCloudView2.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // position indexes the group's own list, which is the same list handed to setTags.
                OrgItem stuPopItem = item.getList().get(position);
                boolean isSelect = stuPopItem.isSelct();

                if(isSelect){
                    stuPopItem.setSelct(false);
                }else{
                    stuPopItem.setSelct(true);
                }
                boolean isAll = true;
                for(OrgItem stuPopItem2 : list){
                    if(!stuPopItem2.isSelct()){
                        isAll = false;
                        break;
                    }
                }
                item.setAll(isAll);
                // Redrawing every row runs convert again, which recomputes the flag and restyles
                // the "all" button.
                ClassConditionAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
