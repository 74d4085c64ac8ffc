/*
 * Binds the views of NoticeMessDetailActivity's layout to its fields and routes clicks on up to
 * eight views to the activity's single onClick method, then undoes all of it in unbind. Required
 * views go through Butterknife's Utils, which throw when an id is absent or the view has the wrong
 * type, so a layout change that drops one of them fails at bind time. Three click targets are
 * optional and are wired only when the layout has them. Every view given a listener is also kept
 * in a private field, so unbind can detach the listener after the activity's own fields are
 * cleared. Bind once, unbind once: a second unbind throws.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class NoticeMessDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null means the bindings are already cleared, which unbind uses as its
   * guard.
   */
  private NoticeMessDetailActivity target;

  /**
   * Each *_view field keeps the view that received a click listener, separate from the target's
   * field, because unbind nulls the target's fields first and still needs these to remove the
   * listeners.
   */
  private View plat_detail_mark_view;

  private View detail_view_count_view;

  private View plat_detail_mark_top_view;

  private View detail_back_message_view_view;

  private View detail_transFar_view;

  private View empty_try_view;

  private View plat_detail_previous_view;

  private View plat_detail_more_view;

  /**
   * Searches the whole window from the decor view, so it must run after setContentView, or every
   * required lookup fails.
   */
  public NoticeMessDetailActivity_ViewBinding(NoticeMessDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticeMessDetailActivity_ViewBinding(final NoticeMessDetailActivity target, View source) {
    this.target = target;

    // Bound as a plain View, so no type cast or check is needed.
    target.plat_detail_top = Utils.findRequiredView(source, R.id.plat_detail_top, "field 'plat_detail_top'");
    View view;
    view = Utils.findRequiredView(source, R.id.plat_detail_mark, "field 'plat_detail_mark'");
    // castView checks the found view really is an ImageView before assigning it; the uncast view
    // is what later gets the listener.
    target.plat_detail_mark = Utils.castView(view, R.id.plat_detail_mark, "field 'plat_detail_mark'", ImageView.class);
    plat_detail_mark_view = view;
    // The debouncing listener ignores repeat clicks arriving in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards to the same target.onClick, which must tell the source apart by
        // the view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_view_count, "field 'detail_view_count'");
    // Kept as a plain View but still clickable, unlike the other plain views bound below.
    target.detail_view_count = view;
    detail_view_count_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.plat_detail_mark_top, "field 'plat_detail_mark_top'");
    target.plat_detail_mark_top = Utils.castView(view, R.id.plat_detail_mark_top, "field 'plat_detail_mark_top'", ImageView.class);
    plat_detail_mark_top_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check for views that need no
    // listener.
    target.plat_detail_txt_title = Utils.findRequiredViewAsType(source, R.id.plat_detail_txt_title, "field 'plat_detail_txt_title'", TextView.class);
    target.plat_detail_txt_sender_time = Utils.findRequiredViewAsType(source, R.id.plat_detail_txt_sender_time, "field 'plat_detail_txt_sender_time'", TextView.class);
    target.plat_detail_txt_sender = Utils.findRequiredViewAsType(source, R.id.plat_detail_txt_sender, "field 'plat_detail_txt_sender'", TextView.class);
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
    detail_back_message_view_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.detail_return_view = Utils.findRequiredView(source, R.id.detail_return_view, "field 'detail_return_view'");
    view = Utils.findRequiredView(source, R.id.detail_transFar, "field 'detail_transFar'");
    target.detail_transFar = view;
    detail_transFar_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Optional views: findViewById returns null when the layout lacks the id, and then no listener
    // is set and the field stays null. No target field is assigned for these three.
    view = source.findViewById(R.id.empty_try);
    if (view != null) {
      empty_try_view = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.plat_detail_previous);
    if (view != null) {
      plat_detail_previous_view = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.plat_detail_more);
    if (view != null) {
      plat_detail_more_view = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    NoticeMessDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already nulled listener
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the activity stop holding its views once the bindings are
    // cleared.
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

    // These five required views cannot be null here, since the constructor would have thrown.
    // Removing the listeners releases the anonymous listeners, which capture the activity.
    plat_detail_mark_view.setOnClickListener(null);
    plat_detail_mark_view = null;
    detail_view_count_view.setOnClickListener(null);
    detail_view_count_view = null;
    plat_detail_mark_top_view.setOnClickListener(null);
    plat_detail_mark_top_view = null;
    detail_back_message_view_view.setOnClickListener(null);
    detail_back_message_view_view = null;
    detail_transFar_view.setOnClickListener(null);
    detail_transFar_view = null;
    // Only the optional views need a null check, matching the conditional wiring in the
    // constructor.
    if (empty_try_view != null) {
      empty_try_view.setOnClickListener(null);
      empty_try_view = null;
    }
    if (plat_detail_previous_view != null) {
      plat_detail_previous_view.setOnClickListener(null);
      plat_detail_previous_view = null;
    }
    if (plat_detail_more_view != null) {
      plat_detail_more_view.setOnClickListener(null);
      plat_detail_more_view = null;
    }
  }
}
