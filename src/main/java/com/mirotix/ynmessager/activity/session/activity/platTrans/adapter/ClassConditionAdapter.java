/*
 * Renders each class condition as a title, an "all" button and a tag cloud of its items. The
 * condition's all flag is kept equal to "every item is selected". convert recomputes that flag on
 * each bind and styles the button from it. Tapping a tag flips that item, recomputes the flag and
 * redraws the list. Clicks on the all button go to the adapter's child-click listener.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.ClassConditionItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView2;

import java.util.List;

public class ClassConditionAdapter extends BaseQuickAdapter<ClassConditionItem, BaseViewHolder>  {

    private Context mContext;
    private List<ClassConditionItem> mLists;

    public ClassConditionAdapter(Context ct, List<ClassConditionItem> mLists ) {
        super(R.layout.item_class_condotion, mLists);
        this.mLists = mLists;
        this.mContext = ct;
    }


    @Override
    public int getItemCount() {
        // Counts from the list given to the constructor; a null list gives 0 rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassConditionItem item) {
        helper.setText(R.id.title, item.getName());
        List<OrgItem> list = item.getList();
        // An empty item list leaves isAll true, so a condition with no items is drawn in the "all"
        // style.
        boolean isAll=true;
        for (OrgItem orgItem : list){
            if(!orgItem.isSelct()){
                isAll=false;
                break;
            }
        }
        item.setAll(isAll);
        if(item.isAll()){
            helper.setBackgroundRes(R.id.condition_all, R.drawable.background_bluesolid_whitestrike);
            helper.setTextColor(R.id.condition_all,mContext.getResources().getColor(R.color.white));
        }else {
            helper.setBackgroundRes(R.id.condition_all, R.drawable.background_white_blue_cornor_square);
            helper.setTextColor(R.id.condition_all,mContext.getResources().getColor(R.color.actionBar_bg));
        }
        helper.addOnClickListener(R.id.condition_all);
        TagCloudView2 cloudView2 = (TagCloudView2) helper.getView(R.id.condition_item);
        cloudView2.setTags(list);
        cloudView2.setOnTagClickListener(new TagCloudView2.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // position indexes the condition's own item list, which is the same list passed to
                // setTags.
                OrgItem orgItem = item.getList().get(position);
                if(orgItem.isSelct()){
                    orgItem.setSelct(false);
                }else {
                    orgItem.setSelct(true);
                }
                boolean isAll=true;
                for (OrgItem orgItem2 : list){
                    if(!orgItem2.isSelct()){
                        isAll=false;
                        break;
                    }
                }
                item.setAll(isAll);
                // Redraws every row so that convert restyles the all button from the new flags.
                notifyDataSetChanged();

            }
        });

    }
}
