/*
 * Binds the three views of the class-condition screen to its activity fields and sends clicks on
 * the previous and done buttons to the activity's onClick; unbind clears those fields and
 * listeners and may be called only once.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class SelectClassContidionActivity_ViewBinding implements Unbinder {
  /**
   * unbind nulls this field, and a null here makes a second unbind throw.
   */
  private SelectClassContidionActivity target;

  /**
   * Kept, together with the next field, so that unbind can remove the click listeners.
   */
  private View view2131297614;

  private View view2131297611;

  /**
   * Looks up views under the window's decor view, so the content view must already be set.
   */
  @UiThread
  public SelectClassContidionActivity_ViewBinding(SelectClassContidionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectClassContidionActivity_ViewBinding(final SelectClassContidionActivity target,
      View source) {
    this.target = target;

    View view;
    // Found as a plain View and then cast, so the same reference receives the debounced click
    // listener and is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.select_class_previous, "field 'select_class_previous' and method 'onClick'");
    target.select_class_previous = Utils.castView(view, R.id.select_class_previous, "field 'select_class_previous'", TextView.class);
    view2131297614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_class_done, "field 'select_class_done' and method 'onClick'");
    target.select_class_done = Utils.castView(view, R.id.select_class_done, "field 'select_class_done'", TextView.class);
    view2131297611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Required list view, bound without a listener.
    target.condition_list = Utils.findRequiredViewAsType(source, R.id.condition_list, "field 'condition_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectClassContidionActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select_class_previous = null;
    target.select_class_done = null;
    target.condition_list = null;

    view2131297614.setOnClickListener(null);
    view2131297614 = null;
    view2131297611.setOnClickListener(null);
    view2131297611 = null;
  }
}
