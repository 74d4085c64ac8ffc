/*
 * Connects a group chat screen's views to fields on GroupChatActivity and sends clicks on two
 * views to its onClick method, using ButterKnife helpers. Views are looked up under the given root
 * view when the object is constructed. unbind undoes this by clearing the fields and detaching the
 * listeners, and it may run only once.
 */
package com.mirotix.ynmessager.module.groupsession;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.face.FaceRelativeLayout;

public class GroupChatActivity_ViewBinding implements Unbinder {
  private GroupChatActivity target;

  /**
   * Kept only so unbind can detach the click listener set on this view.
   */
  private View atiViewListened;

  private View btnSendListened;

  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    // Searches the activity window's decor view, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here with an exception that names the field.
    target.mUnReadTV = Utils.findRequiredViewAsType(source, R.id.tv_p2p_chat_tips, "field 'mUnReadTV'", TextView.class);
    target.mEditContentET = Utils.findRequiredViewAsType(source, R.id.et_sendmessage, "field 'mEditContentET'", EditText.class);
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.chat_pull_refresh_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mFaceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.FaceRelativeLayout, "field 'mFaceRelativeLayout'", FaceRelativeLayout.class);
    target.layout_chat = Utils.findRequiredViewAsType(source, R.id.layout_chat, "field 'layout_chat'", RelativeLayout.class);
    target.mImg_chatInfo = Utils.findRequiredViewAsType(source, R.id.chat_common_title_view_infomation, "field 'mImg_chatInfo'", ImageView.class);
    // The description names both the field and the method, so an error message covers both uses of
    // this view.
    view = Utils.findRequiredView(source, R.id.ati_view, "field 'ati_view' and method 'onClick'");
    target.ati_view = Utils.castView(view, R.id.ati_view, "field 'ati_view'", RelativeLayout.class);
    atiViewListened = view;
    // Drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // btn_send gets no field on the activity. Its view is kept here only for removing the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    btnSendListened = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GroupChatActivity target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnReadTV = null;
    target.mEditContentET = null;
    target.mPullToRefreshListView = null;
    target.mFaceRelativeLayout = null;
    target.layout_chat = null;
    target.mImg_chatInfo = null;
    target.ati_view = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // classes.
    atiViewListened.setOnClickListener(null);
    atiViewListened = null;
    btnSendListened.setOnClickListener(null);
    btnSendListened = null;
  }
}
