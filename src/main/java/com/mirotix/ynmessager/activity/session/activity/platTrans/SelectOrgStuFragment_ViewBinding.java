/*
 * Implements the Unbinder that ButterKnife.bind returns for SelectOrgStuFragment. The constructor
 * looks up both views and loads the tab-title array from the view's resources, and unbind clears
 * the view fields once.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.ViewPagerCompat;

public class SelectOrgStuFragment_ViewBinding implements Unbinder {
    private SelectOrgStuFragment target;

    @UiThread
    public SelectOrgStuFragment_ViewBinding(SelectOrgStuFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type, so the layout
        // must hold both ids.
        target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", CommonTabLayout.class);
        target.mPager_content = Utils.findRequiredViewAsType(source, R.id.pager_content, "field 'mPager_content'", ViewPagerCompat.class);

        Context context = source.getContext();
        // The array is read through the source view's Context, so it follows that context's
        // resources and configuration.
        target.mTabTitle = context.getResources().getStringArray(R.array.select_stu_org);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectOrgStuFragment target = this.target;
        // Unbinding twice throws, which is why the fragment nulls its unbinder after the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views are cleared; mTabTitle keeps its values after unbind.
        target.tab_layout = null;
        target.mPager_content = null;
    }
}
