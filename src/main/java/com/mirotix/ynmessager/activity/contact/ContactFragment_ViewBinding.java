/*
 * Binds ContactFragment's views with ButterKnife. The constructor looks up four required views by
 * id into the fragment's fields and sends clicks on the search view to the fragment's onClick.
 * unbind clears all of these again. Utils.findRequiredView fails when an id is absent from source,
 * and its message names the field or method that was being bound.
 */
package com.mirotix.ynmessager.activity.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.ViewPagerCompat;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Kept so unbind can remove the click listener from the search view later.
   */
  private View view2131296601;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", CommonTabLayout.class);
    target.contact_fragment_viewpager = Utils.findRequiredViewAsType(source, R.id.contact_fragment_viewpager, "field 'contact_fragment_viewpager'", ViewPagerCompat.class);
    target.contact_org_create_dis_group = Utils.findRequiredViewAsType(source, R.id.contact_org_create_dis_group, "field 'contact_org_create_dis_group'", ImageView.class);
    target.contact_org_create_refresh = Utils.findRequiredViewAsType(source, R.id.contact_org_create_refresh, "field 'contact_org_create_refresh'", ImageView.class);
    view2131296601 = Utils.findRequiredView(source, R.id.contact_org_search, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap on search reaches onClick once.
    view2131296601.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.contact_fragment_viewpager = null;
    target.contact_org_create_dis_group = null;
    target.contact_org_create_refresh = null;

    // Clearing the listener drops the anonymous listener's hold on the fragment, so the search
    // view no longer keeps the fragment reachable.
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
  }
}
