/*
 * Binds ProjectTeamChatActivity's views. The constructor looks up each required view, assigns it
 * to the activity's field, and attaches debounced click listeners on ati_view and btn_send that
 * forward to target.onClick. The views that have listeners are kept in fields so that unbind can
 * detach them. unbind clears the activity's fields and listeners; a second call throws because
 * target is already null.
 */
package com.mirotix.ynmessager.module.projectsession;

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

public class ProjectTeamChatActivity_ViewBinding implements Unbinder {
  private ProjectTeamChatActivity target;

  /**
   * Keeps the ati_view view so its click listener can be removed in unbind.
   */
  private View view7f0900ef;

  private View view7f090142;

  /**
   * Uses the window's decor view as the root for all view lookups.
   */
  public ProjectTeamChatActivity_ViewBinding(ProjectTeamChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectTeamChatActivity_ViewBinding(final ProjectTeamChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // type.
    target.mUnReadTV = Utils.findRequiredViewAsType(source, R.id.tv_p2p_chat_tips, "field 'mUnReadTV'", TextView.class);
    target.mEditContentET = Utils.findRequiredViewAsType(source, R.id.et_sendmessage, "field 'mEditContentET'", EditText.class);
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.chat_pull_refresh_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mFaceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.FaceRelativeLayout, "field 'mFaceRelativeLayout'", FaceRelativeLayout.class);
    target.layout_chat = Utils.findRequiredViewAsType(source, R.id.layout_chat, "field 'layout_chat'", RelativeLayout.class);
    target.mImg_chatInfo = Utils.findRequiredViewAsType(source, R.id.chat_common_title_view_infomation, "field 'mImg_chatInfo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ati_view, "field 'ati_view' and method 'onClick'");
    target.ati_view = Utils.castView(view, R.id.ati_view, "field 'ati_view'", RelativeLayout.class);
    view7f0900ef = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous click is still being
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_send only gets a click listener and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view7f090142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectTeamChatActivity target = this.target;
    // Fails fast on a repeated unbind; target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnReadTV = null;
    target.mEditContentET = null;
    target.mPullToRefreshListView = null;
    target.mFaceRelativeLayout = null;
    target.layout_chat = null;
    target.mImg_chatInfo = null;
    target.ati_view = null;

    view7f0900ef.setOnClickListener(null);
    view7f0900ef = null;
    view7f090142.setOnClickListener(null);
    view7f090142 = null;
  }
}
