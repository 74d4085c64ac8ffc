/*
 * Connects the fragment's annotated fields to views in the inflated layout and sends clicks on
 * three of them to its onClick. The constructor looks up each required view by id and casts it to
 * the field's type, keeping the three clickable views in their own fields. unbind clears every
 * field and detaches those listeners, and refuses a second call.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.ZsideBar.ZSideBar;

public class SelectStudentFragment_ViewBinding implements Unbinder {
  private SelectStudentFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View view2131296536;

  private View view2131297627;

  private View view2131297669;

  @UiThread
  public SelectStudentFragment_ViewBinding(final SelectStudentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout or the view has another type;
    // the quoted text names the field in that error.
    target.select_stu_pop = Utils.findRequiredViewAsType(source, R.id.select_stu_pop, "field 'select_stu_pop'", RelativeLayout.class);
    target.student_parent_list = Utils.findRequiredViewAsType(source, R.id.student_parent_list, "field 'student_parent_list'", RecyclerView.class);
    target.plat_select_top = Utils.findRequiredViewAsType(source, R.id.plat_select_top, "field 'plat_select_top'", RelativeLayout.class);
    target.student_node_list = Utils.findRequiredViewAsType(source, R.id.student_node_list, "field 'student_node_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sort_stu_by_type, "field 'sort_stu_by_type' and method 'onClick'");
    target.sort_stu_by_type = Utils.castView(view, R.id.sort_stu_by_type, "field 'sort_stu_by_type'", RelativeLayout.class);
    view2131297669 = view;
    // A debouncing listener calls onClick for only the first of several quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_select_all, "field 'cancel_select_all' and method 'onClick'");
    target.cancel_select_all = Utils.castView(view, R.id.cancel_select_all, "field 'cancel_select_all'", RelativeLayout.class);
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.select_stu_count = Utils.findRequiredViewAsType(source, R.id.select_stu_count, "field 'select_stu_count'", TextView.class);
    target.class_stu_empty_view = Utils.findRequiredView(source, R.id.class_stu_empty_view, "field 'class_stu_empty_view'");
    target.text_empty = Utils.findRequiredView(source, R.id.text_empty, "field 'text_empty'");
    target.select_stu_showview = Utils.findRequiredView(source, R.id.select_stu_showview, "field 'select_stu_showview'");
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", ZSideBar.class);
    view = Utils.findRequiredView(source, R.id.select_tv, "field 'select_tv' and method 'onClick'");
    target.select_tv = Utils.castView(view, R.id.select_tv, "field 'select_tv'", TextView.class);
    view2131297627 = view;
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
    SelectStudentFragment target = this.target;
    // A second unbind throws because target was set to null by the first.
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

    // Listeners are removed so the views no longer hold a reference to the fragment.
    view2131297669.setOnClickListener(null);
    view2131297669 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131297627.setOnClickListener(null);
    view2131297627 = null;
  }
}
