/*
 * Connects a NoticeMessDetailActivity's fields to views found under a root view, sends clicks on
 * eight of those views to the activity's single onClick, and undoes both in unbind. Each clickable
 * view is also kept in a field of its own, so unbind can detach its listener later. Most views are
 * required and make binding fail at once if absent, while empty_try, plat_detail_previous and
 * plat_detail_more are wired only when the layout has them. unbind may run once per binding.
 */
package com.mirotix.ynmessager.activity.session.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class NoticeMessDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private NoticeMessDetailActivity target;

  /**
   * These view fields keep each clickable view so unbind can remove its listener; the three
   * optional ones stay null when their view is absent.
   */
  private View view2131297375;

  private View view2131296688;

  private View view2131297376;

  private View view2131297378;

  private View view2131296687;

  private View view2131296678;

  private View view2131296766;

  private View view2131297377;

  @UiThread
  public NoticeMessDetailActivity_ViewBinding(NoticeMessDetailActivity target) {
    // Uses the window's decor view as the root, so the search covers the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeMessDetailActivity_ViewBinding(final NoticeMessDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is not found under source, with a message naming the
    // field.
    target.plat_detail_top = Utils.findRequiredView(source, R.id.plat_detail_top, "field 'plat_detail_top'");
    View view;
    // Finding and casting are split here because the uncast view is still needed to attach the
    // click listener below.
    view = Utils.findRequiredView(source, R.id.plat_detail_mark, "field 'plat_detail_mark'");
    // castView throws if the found view is not an ImageView.
    target.plat_detail_mark = Utils.castView(view, R.id.plat_detail_mark, "field 'plat_detail_mark'", ImageView.class);
    view2131297375 = view;
    // The debouncing listener drops a rapid repeat click, so one tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same onClick, which must tell them apart by the view passed
        // in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_view_count, "field 'detail_view_count'");
    // Kept as a plain View with no cast, so any view type in the layout is accepted.
    target.detail_view_count = view;
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plat_detail_mark_top, "field 'plat_detail_mark_top'");
    target.plat_detail_mark_top = Utils.castView(view, R.id.plat_detail_mark_top, "field 'plat_detail_mark_top'", ImageView.class);
    view2131297376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.plat_detail_txt_title = Utils.findRequiredViewAsType(source, R.id.plat_detail_txt_title, "field 'plat_detail_txt_title'", TextView.class);
    target.plat_detail_txt_sender_time = Utils.findRequiredViewAsType(source, R.id.plat_detail_txt_sender_time, "field 'plat_detail_txt_sender_time'", TextView.class);
    target.plat_detail_txt_sender = Utils.findRequiredViewAsType(source, R.id.plat_detail_txt_sender, "field 'plat_detail_txt_sender'", TextView.class);
    // X5WebView has no import, so it resolves to a class in this same package.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
    target.plat_detail_files = Utils.findRequiredView(source, R.id.plat_detail_files, "field 'plat_detail_files'");
    target.plat_detail_listView = Utils.findRequiredViewAsType(source, R.id.plat_detail_listView, "field 'plat_detail_listView'", RecyclerView.class);
    target.plat_detail_scr_scrollContent = Utils.findRequiredViewAsType(source, R.id.plat_detail_scr_scrollContent, "field 'plat_detail_scr_scrollContent'", ScrollView.class);
    target.text_empty = Utils.findRequiredView(source, R.id.text_empty, "field 'text_empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.detail_read_count = Utils.findRequiredViewAsType(source, R.id.detail_read_count, "field 'detail_read_count'", TextView.class);
    target.detail_back_message = Utils.findRequiredViewAsType(source, R.id.detail_back_message, "field 'detail_back_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_back_message_view, "field 'detail_back_message_view'");
    target.detail_back_message_view = Utils.castView(view, R.id.detail_back_message_view, "field 'detail_back_message_view'", RelativeLayout.class);
    view2131296678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only; no click listener is attached to this view.
    target.detail_return_view = Utils.findRequiredView(source, R.id.detail_return_view, "field 'detail_return_view'");
    view = Utils.findRequiredView(source, R.id.detail_transFar, "field 'detail_transFar'");
    target.detail_transFar = view;
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the required views, findViewById returns null instead of throwing, so layouts without
    // empty_try still bind.
    view = source.findViewById(R.id.empty_try);
    if (view != null) {
      view2131296766 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.plat_detail_previous);
    if (view != null) {
      view2131297378 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.plat_detail_more);
    if (view != null) {
      view2131297377 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeMessDetailActivity target = this.target;
    // A second unbind on the same binding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so the binding counts as released from this point on.
    this.target = null;

    target.plat_detail_top = null;
    target.plat_detail_mark = null;
    target.detail_view_count = null;
    target.plat_detail_mark_top = null;
    target.plat_detail_txt_title = null;
    target.plat_detail_txt_sender_time = null;
    target.plat_detail_txt_sender = null;
    target.webview = null;
    target.plat_detail_files = null;
    target.plat_detail_listView = null;
    target.plat_detail_scr_scrollContent = null;
    target.text_empty = null;
    target.empty_text = null;
    target.detail_read_count = null;
    target.detail_back_message = null;
    target.detail_back_message_view = null;
    target.detail_return_view = null;
    target.detail_transFar = null;

    // The required views were guaranteed non-null by the constructor, so their listeners are
    // cleared without checks.
    view2131297375.setOnClickListener(null);
    view2131297375 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131297376.setOnClickListener(null);
    view2131297376 = null;
    view2131296678.setOnClickListener(null);
    view2131296678 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    // Optional views may never have been found, so each is checked before its listener is cleared.
    if (view2131296766 != null) {
      view2131296766.setOnClickListener(null);
      view2131296766 = null;
    }
    if (view2131297378 != null) {
      view2131297378.setOnClickListener(null);
      view2131297378 = null;
    }
    if (view2131297377 != null) {
      view2131297377.setOnClickListener(null);
      view2131297377 = null;
    }
  }
}
