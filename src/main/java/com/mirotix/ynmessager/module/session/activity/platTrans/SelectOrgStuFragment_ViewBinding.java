/*
 * Attaches SelectOrgStuFragment to its inflated view. It finds the tab layout and the pager,
 * failing fast if either id is absent, and loads the select_stu_org titles from resources. unbind
 * nulls the two views once and throws on a second call; the title array is left in place.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.ViewPagerCompat;

public class SelectOrgStuFragment_ViewBinding implements Unbinder {
  private SelectOrgStuFragment target;

  public SelectOrgStuFragment_ViewBinding(SelectOrgStuFragment target, View source) {
    this.target = target;

    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", CommonTabLayout.class);
    target.mPager_content = Utils.findRequiredViewAsType(source, R.id.pager_content, "field 'mPager_content'", ViewPagerCompat.class);
    Context context = source.getContext();
    // The array is read through the view's context, since only a root view is supplied here.
    target.mTabTitle = context.getResources().getStringArray(R.array.select_stu_org);
  }

  @Override
  public void unbind() {
    SelectOrgStuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.mPager_content = null;
  }
}
