/*
 * Binds a SelectOrgTeacherFragment to its inflated view: the constructor stores the
 * org_teacher_list RecyclerView in the fragment and routes clicks on class_search to the
 * fragment's onClick, and unbind releases both.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class SelectOrgTeacherFragment_ViewBinding implements Unbinder {
  private SelectOrgTeacherFragment target;

  /**
   * Kept so unbind can detach the listener from the same view the constructor wired.
   */
  private View classSearchView;

  public SelectOrgTeacherFragment_ViewBinding(SelectOrgTeacherFragment target, View source) {
    this.target = target;

    target.orgTeacherList = Utils.findRequiredViewAsType(source, R.id.org_teacher_list, "field 'orgTeacherList'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.class_search, "method 'onClick'");
    this.classSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SelectOrgTeacherFragment target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgTeacherList = null;

    classSearchView.setOnClickListener(null);
    classSearchView = null;
  }
}
