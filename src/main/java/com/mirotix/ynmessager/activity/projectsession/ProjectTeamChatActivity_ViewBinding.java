/*
 * Binds the team chat activity's views and clicks in the Butter Knife style. Each view is looked
 * up by id in a source view and stored into a field of the activity. Four clickable views are
 * wired to the activity's single onClick through debouncing listeners. The one-argument
 * constructor uses the window's decor view as the source. unbind may run only once: it clears the
 * activity's fields, detaches the listeners and drops the views it holds, and a second call
 * throws.
 */
package com.mirotix.ynmessager.activity.projectsession;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class ProjectTeamChatActivity_ViewBinding implements Unbinder
  {
    /**
     * The activity being bound. It is set to null by unbind, which is how a repeated unbind is
     * detected.
     */
    private ProjectTeamChatActivity target;

    /**
     * These views carry click listeners and are kept so unbind can detach them. For btn_send and
     * chat_live_list_more they are the only references, because the activity has no field for
     * those views.
     */
    private View atiView;
    private View chatLiveTitleView;
  private View btnSendView;
  private View chatLiveListMoreView;

  @UiThread
    public ProjectTeamChatActivity_ViewBinding(ProjectTeamChatActivity target)
      {
        // The ids must already be in the window content, so the layout has to be set before this
        // runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
      }

    @UiThread
    public ProjectTeamChatActivity_ViewBinding(final ProjectTeamChatActivity target, View source)
      {
        this.target = target;

        View view;
        target.mUnReadTV = Utils.findRequiredViewAsType(source, R.id.tv_p2p_chat_tips, "field 'mUnReadTV'", TextView.class);
        target.mEditContentET = Utils.findRequiredViewAsType(source, R.id.et_sendmessage, "field 'mEditContentET'", EditText.class);
        target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.chat_pull_refresh_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
        target.mFaceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.FaceRelativeLayout, "field 'mFaceRelativeLayout'", FaceRelativeLayout.class);
        target.layout_chat = Utils.findRequiredViewAsType(source, R.id.layout_chat, "field 'layout_chat'", RelativeLayout.class);
        target.mImg_chatInfo = Utils.findRequiredViewAsType(source, R.id.chat_common_title_view_infomation, "field 'mImg_chatInfo'", ImageView.class);
        // The view is fetched as a plain View first so that one reference can be cast into the
        // field and also kept for the listener. The description names both the field and the
        // method so a failed lookup reports both.
        view = Utils.findRequiredView(source, R.id.ati_view, "field 'ati_view' and method 'onClick'");
        target.ati_view = Utils.castView(view, R.id.ati_view, "field 'ati_view'", RelativeLayout.class);
        atiView = view;
        // The debouncing listener ignores clicks that come in quick succession. All four views
        // call the same target.onClick, so that method must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener()
          {
            @Override
            public void doClick(View p0)
              {
                target.onClick(p0);
              }
          });
        // This view is stored as a plain View with no cast, and no listener is set on it.
        target.chat_live_message_view = Utils.findRequiredView(source, R.id.chat_live_message_view, "field 'chat_live_message_view'");
        view = Utils.findRequiredView(source, R.id.chat_live_title, "field 'chat_live_title' and method 'onClick'");
        target.chat_live_title = Utils.castView(view, R.id.chat_live_title, "field 'chat_live_title'", TextView.class);
        chatLiveTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
          {
            @Override
            public void doClick(View p0)
              {
                target.onClick(p0);
              }
          });
        // btn_send is only wired to onClick; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
          {
            @Override
            public void doClick(View p0)
              {
                target.onClick(p0);
              }
          });
        view = Utils.findRequiredView(source, R.id.chat_live_list_more, "method 'onClick'");
        chatLiveListMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
          {
            @Override
            public void doClick(View p0)
              {
                target.onClick(p0);
              }
          });
      }

    @Override
    @CallSuper
    public void unbind()
      {
        ProjectTeamChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The local copy lets the field be cleared first, so any later call hits the exception
        // above.
        this.target = null;

        target.mUnReadTV = null;
        target.mEditContentET = null;
        target.mPullToRefreshListView = null;
        target.mFaceRelativeLayout = null;
        target.layout_chat = null;
        target.mImg_chatInfo = null;
        target.ati_view = null;
        target.chat_live_message_view = null;
        target.chat_live_title = null;

        // The listeners are removed before the references are dropped, so the views can no longer
        // call back into the activity after unbinding.
        atiView.setOnClickListener(null);
        atiView = null;
        chatLiveTitleView.setOnClickListener(null);
        chatLiveTitleView = null;
        btnSendView.setOnClickListener(null);
        btnSendView = null;
        chatLiveListMoreView.setOnClickListener(null);
        chatLiveListMoreView = null;
      }
  }
