/*
 * Binds `DisChatActivity`'s view fields and click handlers. The constructor looks up each required
 * view under `source`, assigns it to the target's field, and attaches debouncing listeners to four
 * views that forward to `target.onClick`. `unbind` nulls those fields and removes the listeners,
 * and it may run only once.
 */
package com.mirotix.ynmessager.module.dissession;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

public class DisChatActivity_ViewBinding implements Unbinder {
  private DisChatActivity target;

  /**
   * Kept so `unbind` can detach the listeners later.
   */
  private View chatLiveTitleClickView;
  private View atiViewClickView;
  private View btnSendClickView;
  private View chatLiveListMoreClickView;

  @UiThread
  public DisChatActivity_ViewBinding(DisChatActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisChatActivity_ViewBinding(final DisChatActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.mUnReadTV = Utils.findRequiredViewAsType(source, R.id.tv_p2p_chat_tips, "field 'mUnReadTV'", TextView.class);
    target.mEditContentET = Utils.findRequiredViewAsType(source, R.id.et_sendmessage, "field 'mEditContentET'", EditText.class);
    target.mFaceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.FaceRelativeLayout, "field 'mFaceRelativeLayout'", FaceRelativeLayout.class);
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.chat_pull_refresh_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.layout_chat = Utils.findRequiredViewAsType(source, R.id.layout_chat, "field 'layout_chat'", RelativeLayout.class);
    target.mImg_chatInfo = Utils.findRequiredViewAsType(source, R.id.chat_common_title_view_infomation, "field 'mImg_chatInfo'", ImageView.class);
    target.chat_live_message_view = Utils.findRequiredView(source, R.id.chat_live_message_view, "field 'chat_live_message_view'");
    View view;
    view = Utils.findRequiredView(source, R.id.chat_live_title, "field 'chat_live_title' and method 'onClick'");
    target.chat_live_title = Utils.castView(view, R.id.chat_live_title, "field 'chat_live_title'", TextView.class);
    chatLiveTitleClickView = view;
    // Rapid repeated taps are collapsed into one `onClick` call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ati_view, "field 'ati_view' and method 'onClick'");
    target.ati_view = Utils.castView(view, R.id.ati_view, "field 'ati_view'", RelativeLayout.class);
    atiViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two ids get only a click handler and are stored in no field.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    btnSendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_live_list_more, "method 'onClick'");
    chatLiveListMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisChatActivity target = this.target;
    // The first call nulls `target`, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnReadTV = null;
    target.mEditContentET = null;
    target.mFaceRelativeLayout = null;
    target.mPullToRefreshListView = null;
    target.layout_chat = null;
    target.mImg_chatInfo = null;
    target.chat_live_message_view = null;
    target.chat_live_title = null;
    target.ati_view = null;

    // Clearing listeners stops the views from keeping the activity reachable through the anonymous
    // classes.
    chatLiveTitleClickView.setOnClickListener(null);
    chatLiveTitleClickView = null;
    atiViewClickView.setOnClickListener(null);
    atiViewClickView = null;
    btnSendClickView.setOnClickListener(null);
    btnSendClickView = null;
    chatLiveListMoreClickView.setOnClickListener(null);
    chatLiveListMoreClickView = null;
  }
}
