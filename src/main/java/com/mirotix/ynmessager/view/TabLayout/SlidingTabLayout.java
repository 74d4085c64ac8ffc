/*
 * Builds one tab per ViewPager page and keeps the tab and the page in step both ways. setViewPager
 * turns the adapter's titles into tab data and listens for page changes, and setCurrentTab moves
 * the pager after the tab changes. Each side acts only when the other differs, so a change started
 * on one side does not bounce back as a second change.
 */
package com.mirotix.ynmessager.view.TabLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * The tabs of a ViewPager: one tab per page, titled with the page's title; a tab selects its page
 * and a page swiped to selects its tab.
 */
public class SlidingTabLayout extends CommonTabLayout {

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // The pager must have its adapter set before this call. The titles are read only here, so
        // pages added to the adapter later get no tab.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            tabs.add(new TabEntity(title == null ? "" : title.toString(), 0, 0, null));
        }
        setTabData(tabs);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != getCurrentTab()) {
                    setCurrentTab(position);
                }
            }
        });
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        if (mViewPager != null && mViewPager.getCurrentItem() != getCurrentTab()) {
            mViewPager.setCurrentItem(getCurrentTab());
        }
    }
}
