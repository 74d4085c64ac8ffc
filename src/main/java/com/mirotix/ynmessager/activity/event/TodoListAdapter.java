package com.mirotix.ynmessager.activity.event;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.event.TodoEvent;

import java.util.ArrayList;
import java.util.List;

class TodoListAdapter extends BaseQuickAdapter<TodoEvent, BaseViewHolder> {

      /**
       * Holds the same list the constructor passes to the superclass as row data.
       */
      private List<TodoEvent> mData;
      private Context mContext;

      TodoListAdapter(Context context, ArrayList<TodoEvent> data) {
            // The superclass inflates this layout for each row, and convert writes into its views
            // by id.
            super(R.layout.item_main_event_demand_listitem, data);
            mData = data;
            mContext = context;
      }

      @Override
      protected void convert(BaseViewHolder helper, TodoEvent item) {
            // Set visible on every bind, because row holders are recycled between items.
            helper.setVisible(R.id.image_check, true);
            helper.setText(R.id.demand_name, item.getName());
            // Every case and the default assign resId, so this placeholder 0 never reaches
            // setImageResource below.
            int resId = 0;
            // In every branch, setGone with true shows has_review_person and is paired with a hint
            // text. With false the row is hidden and the hint text is left as it was, since it is
            // not visible.
            switch (item.getStatus()) {
                  case 3: {
                        resId = R.mipmap.oa_send_request_defause;
                        // "1".equals(...) sends a null formSource to the else branch. The two
                        // branches differ only in the hint wording.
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
                  }
                  case -1: {
                        resId = R.mipmap.oa_send_request_back;
                        // Here source "0" always shows the hint. With isOnlyPcCheck true it is the
                        // PC approval hint, otherwise the resubmit hint. For example, status -1,
                        // source "0" and onlyPcCheck false give the back icon plus the resubmit
                        // hint.
                        if ("0".equals(item.getFormSource())) {
                              if (item.isOnlyPcCheck()) {
                                    helper.setGone(R.id.has_review_person, true);
                                    helper.setText(R.id.demand_computer_text_hint, "请在电脑端的待我审批中修改后重新发起");
                              } else {
                                    helper.setGone(R.id.has_review_person, true);
                                    helper.setText(R.id.demand_computer_text_hint, "请在发起申请中重新发起");
                              }
                        } else {
                              // Any source other than "0", null included, shows the hint only when
                              // isOnlyPcCheck is true.
                              if (item.isOnlyPcCheck()) {
                                    helper.setGone(R.id.has_review_person, true);
                                    helper.setText(R.id.demand_computer_text_hint, "只能在电脑上审批");
                              } else {
                                    helper.setGone(R.id.has_review_person, false);
                              }
                        }
                        break;
                  }
                  // Statuses 2 and 1 ignore formSource and differ only in their icon.
                  case 2: {
                        resId = R.mipmap.oa_send_request_pass;
                        if (item.isOnlyPcCheck()) {
                              helper.setGone(R.id.has_review_person, true);
                              helper.setText(R.id.demand_computer_text_hint, "只能在电脑上审批");
                        } else {
                              helper.setGone(R.id.has_review_person, false);
                        }
                        break;
                  }
                  case 1: {
                        resId = R.mipmap.oa_send_request_checking;
                        if (item.isOnlyPcCheck()) {
                              helper.setGone(R.id.has_review_person, true);
                              helper.setText(R.id.demand_computer_text_hint, "只能在电脑上审批");
                        } else {
                              helper.setGone(R.id.has_review_person, false);
                        }
                        break;
                  }
                  case 0: {
                        resId = R.mipmap.oa_send_request_repulse;
                        // Unlike status 3, source "1" shows the PC hint whether or not
                        // isOnlyPcCheck is set.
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
                  }
                  // Unlisted statuses reuse the status 0 icon, blank the hint and hide
                  // has_review_person.
                  default: {
                        resId = R.mipmap.oa_send_request_repulse;
                        helper.setGone(R.id.has_review_person, false);
                        helper.setText(R.id.demand_computer_text_hint, "");
                  }
            }
            // Runs after the switch for every status, so each row gets exactly one status icon per
            // bind.
            helper.setImageResource(R.id.demand_status, resId);
      }

}
