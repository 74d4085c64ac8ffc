package com.mirotix.ynmessager.module.event;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.event.TodoEvent;

import java.util.ArrayList;
import java.util.List;

class TodoListAdapter extends BaseQuickAdapter<TodoEvent, BaseViewHolder> {

    private List<TodoEvent> mData;
    private Context mContext;

    /**
     * The same list reference is passed to the base adapter and kept in mData, so a change made to
     * it through either one is seen by both.
     */
    TodoListAdapter(Context context, ArrayList<TodoEvent> todoList) {
        super(R.layout.item_main_event_demand_listitem, todoList);
        mData = todoList;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TodoEvent item) {

        // The check image is made visible on every row, whatever the status.
        helper.setVisible(R.id.image_check, true);

        helper.setText(R.id.demand_name, item.getName());
        int status = item.getStatus();
        // This is the default icon: status 0 and any status not listed keep it, because only -1,
        // 1, 2 and 3 reassign imgId.
        int imgId = R.mipmap.oa_send_request_repulse;
        // Status icon plus a hint when the form can only be handled on the PC
        switch (status) {
            // For status -1, form source "0" always passes true with one of two hints chosen by
            // the PC-only flag; any other source shows a hint only when the item is PC-only.
            case -1:
                imgId = R.mipmap.oa_send_request_back;
                if ("0".equals(item.getFormSource())) {
                    if (item.isOnlyPcCheck()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                    } else {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "请在发起申请中重新发起");
                    }
                } else {
                    if (item.isOnlyPcCheck()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "只能在电脑上审批");
                    } else {
                        helper.setGone(R.id.has_review_person, false);
                    }
                }
                break;
            case 0:
                // Status 0 keeps the default icon, and form source "1" passes true whatever the
                // PC-only flag says.
                if ("1".equals(item.getFormSource())) {
                    helper.setGone(R.id.has_review_person, true);
                    helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                } else {
                    if (item.isOnlyPcCheck()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "只能在电脑上修改");
                    } else {
                        helper.setGone(R.id.has_review_person, false);
                    }
                }
                break;
            case 1:
                // For example, status 1 with isOnlyPcCheck() true sets the checking icon, passes
                // true for has_review_person and sets the PC-only approval hint; status 2 takes
                // the same path and differs only in its icon.
                imgId = R.mipmap.oa_send_request_checking;
                if (item.isOnlyPcCheck()) {
                    helper.setGone(R.id.has_review_person, true);
                    helper.setText(R.id.demand_computer_text_hint, "只能在电脑上审批");
                } else {
                    helper.setGone(R.id.has_review_person, false);
                }
                break;
            case 3:
                imgId = R.mipmap.oa_send_request_defause;
                // Unlike status 0, status 3 with form source "1" shows a hint only when the item
                // is also PC-only.
                if ("1".equals(item.getFormSource())) {
                    if (item.isOnlyPcCheck()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                    } else {
                        helper.setGone(R.id.has_review_person, false);
                    }
                } else {
                    if (item.isOnlyPcCheck()) {
                        helper.setGone(R.id.has_review_person, true);
                        helper.setText(R.id.demand_computer_text_hint, "只能在电脑上修改");
                    } else {
                        helper.setGone(R.id.has_review_person, false);
                    }
                }
                break;
            case 2:
                imgId = R.mipmap.oa_send_request_pass;
                if (item.isOnlyPcCheck()) {
                    helper.setGone(R.id.has_review_person, true);
                    helper.setText(R.id.demand_computer_text_hint, "只能在电脑上审批");
                } else {
                    helper.setGone(R.id.has_review_person, false);
                }
                break;
            default:
                // Unlisted statuses hide has_review_person and blank the hint.
                helper.setGone(R.id.has_review_person, false);
                helper.setText(R.id.demand_computer_text_hint, "");
        }
        // Applied after the switch, so each branch only has to choose imgId.
        helper.setImageResource(R.id.demand_status, imgId);
    }
}
