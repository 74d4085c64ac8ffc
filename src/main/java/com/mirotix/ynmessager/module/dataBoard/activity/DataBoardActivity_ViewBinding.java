/*
 * Binds DataBoardActivity's annotated fields to views found under a root view, and routes clicks
 * on search, edit and close to the activity's onClick through debouncing listeners. unbind nulls
 * those fields and detaches the listeners, and it may be called only once.
 */
package com.mirotix.ynmessager.module.dataBoard.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.ViewPagerCompat;

public class DataBoardActivity_ViewBinding implements Unbinder {
  private DataBoardActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners. The close view has no
   * field on the activity, so this is its only reference.
   */
  private View dataViewSearchView;

  private View dataViewEditView;

  private View dataViewCloseView;

  public DataBoardActivity_ViewBinding(DataBoardActivity target) {
    // With no root given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DataBoardActivity_ViewBinding(final DataBoardActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is absent or the view has the
    // wrong type, so a layout lacking any of these ids fails at bind time.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.data_tab_layout, "field 'tab_layout'", CommonTabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.data_view_search, "field 'data_view_search' and method 'onClick'");
    target.data_view_search = view;
    dataViewSearchView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_view_edit, "field 'data_view_edit' and method 'onClick'");
    target.data_view_edit = view;
    dataViewEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.watch_change_tv = Utils.findRequiredViewAsType(source, R.id.watch_change_tv, "field 'watch_change_tv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPagerCompat.class);
    // Close is bound for its click only; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.data_view_close, "method 'onClick'");
    dataViewCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DataBoardActivity target = this.target;
    // Clearing target makes a second unbind throw instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.data_view_search = null;
    target.data_view_edit = null;
    target.watch_change_tv = null;
    target.mViewPager = null;

    dataViewSearchView.setOnClickListener(null);
    dataViewSearchView = null;
    dataViewEditView.setOnClickListener(null);
    dataViewEditView = null;
    dataViewCloseView.setOnClickListener(null);
    dataViewCloseView = null;
  }
}
