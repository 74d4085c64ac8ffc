/*
 * Shows two child fragments, a SelectOrgClassFragment and a SelectOrgStuFragment2, as pages of a
 * pager that cannot be swiped and is switched by a tab strip whose titles come from a string
 * array. The views are bound in onCreateView and set up in onViewCreated, which builds the pages,
 * the tabs and the adapter in that order. The adapter writes the fragment instances the
 * FragmentManager actually attaches back into mContent and the two public fields, so callers
 * reading those fields reach the live pages.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.fragement.SelectOrgClassFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.fragement.SelectOrgStuFragment2;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.ViewPagerCompat;

import java.util.ArrayList;

/**
 *  班级 学生
 */

public class SelectOrgStuFragment extends BaseFragment {
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    @BindView(R.id.tab_layout)
    CommonTabLayout tab_layout;
    @BindView(R.id.pager_content)
    ViewPagerCompat mPager_content;
    @BindArray(R.array.select_stu_org)
    String[] mTabTitle;
    private EventPagerAdapter mContentAdapter;
    private Unbinder unbinder;
    public SelectOrgClassFragment selectOrgClassFragment;
    public SelectOrgStuFragment2 selectOrgStuFragment;

    private Fragment[] mContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_select_org_stu, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // New child fragments are created on every view creation, and mContent fixes their order:
        // index 0 is the class page and index 1 the other page, which tab positions 0 and 1 must
        // match.
        selectOrgStuFragment = new SelectOrgStuFragment2();
        selectOrgClassFragment = new SelectOrgClassFragment();
        mContent = new Fragment[]{selectOrgClassFragment,selectOrgStuFragment};
        mTabEntities.clear();
        // One tab is built per title, with the same icon resource for the selected and unselected
        // states.
        for (String mTitle : mTabTitle) {
            mTabEntities.add(new TabEntity(mTitle, R.mipmap.update_cancel,
                    R.mipmap.update_cancel,""));
        }
        tab_layout.setTabData(mTabEntities);

        // Selecting a tab moves the pager to the same index; reselecting a tab does nothing.
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mPager_content.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        tab_layout.setCurrentTab(0);
        mContentAdapter = new EventPagerAdapter(getChildFragmentManager());
        mPager_content.setAdapter(mContentAdapter);
        // With swiping turned off, the tab strip is the only way to change page, which keeps the
        // tab and the pager in step.
        mPager_content.setScrollable(false);
        // A limit equal to the page count (2) keeps both pages alive while the user switches
        // between them.
        mPager_content.setOffscreenPageLimit(mContent.length);
        mPager_content.setCurrentItem(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the unbinder keeps a second onDestroyView from calling unbind again, which would
        // throw "Bindings already cleared."
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private class EventPagerAdapter extends FragmentPagerAdapter {

        EventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {

            return mContent[arg0];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mContent[position] = fragment;
            if (fragment instanceof SelectOrgClassFragment) {
                selectOrgClassFragment = (SelectOrgClassFragment) fragment;
            } else if (fragment instanceof SelectOrgStuFragment2) {
                selectOrgStuFragment = (SelectOrgStuFragment2) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }

        @Override
        public int getCount() {
            return mContent.length;
        }

    }
}
