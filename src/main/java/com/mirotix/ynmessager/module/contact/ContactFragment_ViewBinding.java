/*
 * Binds ContactFragment's four view fields by id from the source view and routes clicks on the
 * search view to the fragment's onClick. Each lookup throws at construction if the id is missing
 * or the view has another type, so the layout must contain all five ids. unbind clears the fields
 * and the listener and may be called once; a second call throws.
 */
package com.mirotix.ynmessager.module.contact;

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
	 * Held only so unbind can detach the click listener, since the fragment has no field for this
	 * view.
	 */
	private View contactOrgSearchView;

	public ContactFragment_ViewBinding(final ContactFragment target, View source) {
		this.target = target;

		target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", CommonTabLayout.class);
		target.contact_fragment_viewpager = Utils.findRequiredViewAsType(source, R.id.contact_fragment_viewpager, "field 'contact_fragment_viewpager'", ViewPagerCompat.class);
		target.contact_org_create_dis_group = Utils.findRequiredViewAsType(source, R.id.contact_org_create_dis_group, "field 'contact_org_create_dis_group'", ImageView.class);
		target.contact_org_create_refresh = Utils.findRequiredViewAsType(source, R.id.contact_org_create_refresh, "field 'contact_org_create_refresh'", ImageView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.contact_org_search, "method 'onClick'");
		contactOrgSearchView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		ContactFragment target = this.target;
		// target is nulled right after this check, which is what makes a repeat unbind fail here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tab_layout = null;
		target.contact_fragment_viewpager = null;
		target.contact_org_create_dis_group = null;
		target.contact_org_create_refresh = null;

		contactOrgSearchView.setOnClickListener(null);
		contactOrgSearchView = null;
	}
}
