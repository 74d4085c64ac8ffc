/*
 * Hosts two child fragments, a class picker and a student picker, behind a tab strip and a pager.
 * onViewCreated builds one tab per entry of the select_stu_org string array, creates both pages in
 * a fixed order, and makes tab selection drive the pager. The inner adapter serves those same page
 * instances and their titles. The page fragments sit in public fields so outside code can reach
 * them directly.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.fragement.SelectOrgClassFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.fragement.SelectOrgStuFragment2;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.ViewPagerCompat;

import java.util.ArrayList;

public class SelectOrgStuFragment extends BaseFragment {
    // 选择学生的Fragment
    public SelectOrgStuFragment2 selectOrgStuFragment;

    public SelectOrgClassFragment selectOrgClassFragment;

    /**
     * Holds the pages in order: index 0 is the class picker and index 1 the student picker. Tab
     * positions map onto these indexes one to one, so the title array must list names in the same
     * order and hold at least two entries for getPageTitle.
     */
    private Fragment[] mContent;

    @BindView(R.id.tab_layout)
    CommonTabLayout tab_layout;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @BindArray(R.array.select_stu_org)
    String[] mTabTitle;

    private EventPagerAdapter mContentAdapter;

    @BindView(R.id.pager_content)
    ViewPagerCompat mPager_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_select_org_stu, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectOrgStuFragment = new SelectOrgStuFragment2();

        selectOrgClassFragment = new SelectOrgClassFragment();

        mContent = new Fragment[] {selectOrgClassFragment, selectOrgStuFragment};

        // Cleared first because this list is a fragment field, so a recreated view would otherwise
        // append a second set of tabs.
        mTabEntities.clear();
        for (String aMTabTitle : mTabTitle) {
            // Both icons use the same drawable, and the last argument is empty for every tab.
            mTabEntities.add(new TabEntity(aMTabTitle, R.mipmap.update_cancel, R.mipmap.update_cancel, ""));
        }

        tab_layout.setTabData(mTabEntities);

        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only tab taps move the pager; reselecting a tab does nothing.
                mPager_content.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }});

        tab_layout.setCurrentTab(0);

        mContentAdapter = new EventPagerAdapter(getChildFragmentManager());

        mPager_content.setAdapter(mContentAdapter);

        // With setScrollable(false) requested, tab taps are meant to be the way pages change,
        // keeping tab and page in step.
        mPager_content.setScrollable(false);

        // The limit equals the page count (2), so neither page fragment is torn down while the
        // other is shown.
        mPager_content.setOffscreenPageLimit(mContent.length);

        mPager_content.setCurrentItem(0);
    }

    private class EventPagerAdapter extends FragmentPagerAdapter {
        /**
         * Passes the child fragment manager, which ties the pages to this fragment's lifecycle.
         */
        public EventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the instances built in onViewCreated rather than creating new ones.
            return mContent[pos];
        }

        @Override
        public CharSequence getPageTitle(int pos){
            return mTabTitle[pos];
        }

        @Override
        public int getCount() {
            return mContent.length;
        }
    }
}
