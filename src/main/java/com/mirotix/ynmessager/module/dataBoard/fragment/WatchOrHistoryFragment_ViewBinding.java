/*
 * Connects the fragment's annotated fields and click handler to views in the inflated layout. The
 * constructor finds the three required views and the cancel view, throwing if any is missing. It
 * sends clicks on cancel, data_view_search and view_check to target.onClick through debouncing
 * listeners, and the latter two are wired only if present. unbind reverses all of this and may run
 * only once.
 */
package com.mirotix.ynmessager.module.dataBoard.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class WatchOrHistoryFragment_ViewBinding implements Unbinder {
  private WatchOrHistoryFragment target;

  private View cancelView;

  private View dataViewSearchView;

  private View viewCheckView;

  public WatchOrHistoryFragment_ViewBinding(final WatchOrHistoryFragment target, View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.data_board_list = Utils.findRequiredViewAsType(source, R.id.data_board_list, "field 'data_board_list'", RecyclerView.class);
    target.data_watch_view_select = Utils.findRequiredView(source, R.id.data_watch_view_select, "field 'data_watch_view_select'");
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // findViewById returns null when the view is absent, so a missing optional view is skipped
    // instead of failing.
    view = source.findViewById(R.id.data_view_search);
    if (view != null) {
      dataViewSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.view_check);
    if (view != null) {
      viewCheckView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    WatchOrHistoryFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.data_board_list = null;
    target.data_watch_view_select = null;
    target.cancel = null;

    // The constructor always sets cancelView, so no null check is needed here, unlike the two
    // optional views.
    cancelView.setOnClickListener(null);
    cancelView = null;
    if (dataViewSearchView != null) {
      dataViewSearchView.setOnClickListener(null);
      dataViewSearchView = null;
    }
    if (viewCheckView != null) {
      viewCheckView.setOnClickListener(null);
      viewCheckView = null;
    }
  }
}
