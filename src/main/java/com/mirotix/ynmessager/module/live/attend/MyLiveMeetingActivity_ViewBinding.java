/*
 * Binds the activity's three annotated view fields to views found by id under a root view, and
 * clears those fields again on unbind.
 */
package com.mirotix.ynmessager.module.live.attend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;

public class MyLiveMeetingActivity_ViewBinding implements Unbinder {

  private MyLiveMeetingActivity target;

  public MyLiveMeetingActivity_ViewBinding(MyLiveMeetingActivity target) {
    // Without an explicit root, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyLiveMeetingActivity_ViewBinding(MyLiveMeetingActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'",
        CommonTabLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'",
        SwipeRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyLiveMeetingActivity target = this.target;
    // target is nulled just below, so a second unbind call fails here.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.mSwipeRefreshLayout = null;
    target.rv_list = null;
  }
}
