/*
 * Connects SelectClassContidionActivity to its layout. It looks up the two TextView buttons and
 * the condition RecyclerView under a root view, stores them on the activity, and routes clicks on
 * both buttons to the activity's onClick. unbind reverses this once, nulling the fields and
 * detaching the listeners.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class SelectClassContidionActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a second unbind call is detected.
   */
  private SelectClassContidionActivity target;

  private View selectClassPreviousView;

  private View selectClassDoneView;

  /**
   * The search root is the window's decor view, so the activity's content must already be set
   * before this runs.
   */
  public SelectClassContidionActivity_ViewBinding(SelectClassContidionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectClassContidionActivity_ViewBinding(final SelectClassContidionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, so a layout missing either button
    // fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.select_class_previous, "field 'select_class_previous' and method 'onClick'");
    target.select_class_previous = Utils.castView(view, R.id.select_class_previous, "field 'select_class_previous'", TextView.class);
    selectClassPreviousView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_class_done, "field 'select_class_done' and method 'onClick'");
    target.select_class_done = Utils.castView(view, R.id.select_class_done, "field 'select_class_done'", TextView.class);
    selectClassDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.condition_list = Utils.findRequiredViewAsType(source, R.id.condition_list, "field 'condition_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectClassContidionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select_class_previous = null;
    target.select_class_done = null;
    target.condition_list = null;

    // Listeners are removed through the kept view references because the activity fields were
    // already nulled above.
    selectClassPreviousView.setOnClickListener(null);
    selectClassPreviousView = null;
    selectClassDoneView.setOnClickListener(null);
    selectClassDoneView = null;
  }
}
