/*
 * Binds each DoneEvent row of a request list: its name, fixed colors, a status icon, and a hint
 * container whose visibility and text depend on status, form source and the PC-only flags. The
 * adapter starts with no data, so its rows come from whatever list is later given to
 * BaseQuickAdapter. convert runs once for each bound row.
 */
package com.mirotix.ynmessager.module.event;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.event.DoneEvent;

/**
 * 申请列表适配器
 *
 */
class DemandListAdapter extends BaseQuickAdapter<DoneEvent, BaseViewHolder> {
    /**
     * Held only to resolve the color resources used in convert.
     */
    private Context mContext;
    DemandListAdapter(Context context) {
        // Null is passed as the data, so no row list is supplied at construction.
        super(R.layout.item_main_event_demand_listitem,null);
        this.mContext = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, DoneEvent item) {
        // Every row, including a recycled one, has its check image hidden and its name color and
        // background reset, so nothing from a previous item carries over.
        helper.setVisible(R.id.image_check, false);
        helper.setText(R.id.demand_name, item.getName());
        helper.setTextColor(R.id.demand_name,mContext.getResources().getColor(R.color.common_black_color));
        helper.setBackgroundColor(R.id.demand_hole_view, mContext.getResources().getColor(R.color.white));
        // In BaseQuickAdapter, setGone(id, true) shows the view and false hides it. This
        // preChecker-based choice lasts only for statuses outside -1..3, because every listed case
        // below sets the visibility again.
        if(!TextUtils.isEmpty(item.getPreChecker())){
            helper.setGone(R.id.has_review_person,true);
        }else{
            helper.setGone(R.id.has_review_person,false);
        }
        int value = item.getStatus();

        // This default icon is kept for status 0 and for any status without a case. For example,
        // status 5 gets this icon and an empty hint.
        int status = R.mipmap.oa_send_request_repulse;
        switch (value){
            case -1:
                status = R.mipmap.oa_send_request_back;
                // Calling equals on the literal means a null form source falls through to the else
                // branches instead of throwing.
                if("0".equals(item.getFormSource())){
                    // For form source "0" the hint is shown either way. Only its wording depends
                    // on both PC-only flags being set.
                    if (item.getIsOnlyPcModify()&&item.getIsOnlyPcView()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                    }else{
                        helper.setText(R.id.demand_computer_text_hint, "请在发起申请中重新发起");
                        helper.setGone(R.id.has_review_person,true);
                    }
                }else if(item.getIsOnlyPcView()){
                    helper.setGone(R.id.has_review_person,true);
                    helper.setText(R.id.demand_computer_text_hint,"只能在电脑上查看");
                }else{
                    helper.setGone(R.id.has_review_person,false);
                }
                break;
            case 0:
                // For form source "1" the hint is shown with the same wording whether the item is
                // modify-only or view-only. Otherwise, a modify-only item gets the
                // edit-on-computer hint.
                if("1".equals(item.getFormSource())){
                    if (item.getIsOnlyPcModify()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                    }else if(item.getIsOnlyPcView()){
                        helper.setGone(R.id.has_review_person,true);
                        helper.setText(R.id.demand_computer_text_hint,"请在电脑端的待我审批中修改后重新发起");
                    }else{
                        helper.setGone(R.id.has_review_person,false);
                    }
                }else if(item.getIsOnlyPcModify()){
                    helper.setGone(R.id.has_review_person, true);
                    helper.setText(R.id.demand_computer_text_hint, "只能在电脑上修改");
                }else{
                    helper.setGone(R.id.has_review_person,false);
                }                break;
            case 1:
                // Example: status 1 with isOnlyPcView true shows the checking icon and the
                // view-on-computer hint. With the flag false, the hint container is hidden.
                status = R.mipmap.oa_send_request_checking;
                if(item.getIsOnlyPcView()){
                    helper.setGone(R.id.has_review_person,true);
                    helper.setText(R.id.demand_computer_text_hint,"只能在电脑上查看");
                }else{
                    helper.setGone(R.id.has_review_person,false);
                }
                break;
            case 2:
                status = R.mipmap.oa_send_request_pass;
                if(item.getIsOnlyPcView()){
                    helper.setGone(R.id.has_review_person,true);
                    helper.setText(R.id.demand_computer_text_hint,"只能在电脑上查看");
                }else{
                    helper.setGone(R.id.has_review_person,false);
                }
                break;
            case 3:
                status = R.mipmap.oa_send_request_defause;
                // The branching matches status 0, except that the view-only hint has different
                // wording.
                if("1".equals(item.getFormSource())){
                    if (item.getIsOnlyPcModify()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                    }else if(item.getIsOnlyPcView()){
                        helper.setGone(R.id.has_review_person,true);
                        helper.setText(R.id.demand_computer_text_hint,"请在待审批中修改后重新发起");
                    }else{
                        helper.setGone(R.id.has_review_person,false);
                    }
                }else if(item.getIsOnlyPcModify()){
                    helper.setGone(R.id.has_review_person, true);
                    helper.setText(R.id.demand_computer_text_hint, "只能在电脑上修改");
                }else{
                    helper.setGone(R.id.has_review_person,false);
                }
                break;
            default:
                // This is the only case that clears the hint text. Visibility keeps the
                // preChecker-based value set above.
                helper.setText(R.id.demand_computer_text_hint,"");
                break;
        }
        // The icon is applied once after the switch, so each case only has to choose it.
        helper.setImageResource(R.id.demand_status, status);
    }

}
