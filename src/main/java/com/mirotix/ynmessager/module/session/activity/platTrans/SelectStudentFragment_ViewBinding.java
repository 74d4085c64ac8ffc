/*
 * Links the student fragment's annotated fields to views in its inflated layout and routes clicks
 * on three of them to the fragment's onClick. The constructor looks up each required view by id,
 * casting it to the field's type where one is given, and assigns it to the fragment. The three
 * clickable views are also kept in fields of this class. unbind clears every fragment field and
 * detaches those listeners, and can run only once.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.ZsideBar.ZSideBar;

public class SelectStudentFragment_ViewBinding implements Unbinder {
  private SelectStudentFragment target;

  /**
   * Kept so unbind can remove the click listeners after the fragment's fields are cleared.
   */
  private View sortStuByTypeView;
  private View cancelSelectAllView;
  private View selectTvView;

  @UiThread
  public SelectStudentFragment_ViewBinding(final SelectStudentFragment target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, fails at once, and the message includes the quoted
    // field description.
    target.select_stu_pop = Utils.findRequiredViewAsType(source, R.id.select_stu_pop, "field 'select_stu_pop'", RelativeLayout.class);
    target.student_parent_list = Utils.findRequiredViewAsType(source, R.id.student_parent_list, "field 'student_parent_list'", RecyclerView.class);
    target.plat_select_top = Utils.findRequiredViewAsType(source, R.id.plat_select_top, "field 'plat_select_top'", RelativeLayout.class);
    target.student_node_list = Utils.findRequiredViewAsType(source, R.id.student_node_list, "field 'student_node_list'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.sort_stu_by_type, "field 'sort_stu_by_type' and method 'onClick'");
    target.sort_stu_by_type = Utils.castView(view, R.id.sort_stu_by_type, "field 'sort_stu_by_type'", RelativeLayout.class);
    sortStuByTypeView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding one to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_select_all, "field 'cancel_select_all' and method 'onClick'");
    target.cancel_select_all = Utils.castView(view, R.id.cancel_select_all, "field 'cancel_select_all'", RelativeLayout.class);
    cancelSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.select_stu_count = Utils.findRequiredViewAsType(source, R.id.select_stu_count, "field 'select_stu_count'", TextView.class);
    // These three are plain View fields, so no cast is needed.
    target.class_stu_empty_view = Utils.findRequiredView(source, R.id.class_stu_empty_view, "field 'class_stu_empty_view'");
    target.text_empty = Utils.findRequiredView(source, R.id.text_empty, "field 'text_empty'");
    target.select_stu_showview = Utils.findRequiredView(source, R.id.select_stu_showview, "field 'select_stu_showview'");
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", ZSideBar.class);
    view = Utils.findRequiredView(source, R.id.select_tv, "field 'select_tv' and method 'onClick'");
    target.select_tv = Utils.castView(view, R.id.select_tv, "field 'select_tv'", TextView.class);
    selectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectStudentFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select_stu_pop = null;
    target.student_parent_list = null;
    target.plat_select_top = null;
    target.student_node_list = null;
    target.sort_stu_by_type = null;
    target.cancel_select_all = null;
    target.select_stu_count = null;
    target.class_stu_empty_view = null;
    target.text_empty = null;
    target.select_stu_showview = null;
    target.sideBar = null;
    target.select_tv = null;

    // Removing the listeners drops the views' references to the anonymous classes that hold the
    // fragment.
    sortStuByTypeView.setOnClickListener(null);
    sortStuByTypeView = null;
    cancelSelectAllView.setOnClickListener(null);
    cancelSelectAllView = null;
    selectTvView.setOnClickListener(null);
    selectTvView = null;
  }
}
