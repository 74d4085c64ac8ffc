/*
 * Hosts the Contact_group_fragment, Contact_project_fragment and Contact_discuss_fragment pages in
 * a tab bar above a ViewPager. Tabs and pages stay in sync both ways: a tab tap moves the pager,
 * and a page change selects the tab and refreshes that page. A main-thread EventBus event with
 * code 10 carries a group id. With the "app" extra set, it opens LiveCreateActivity with that id;
 * otherwise it returns the id as result 10. Either way the activity then finishes.
 */
package com.mirotix.ynmessager.module.live;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.contact.Contact_discuss_fragment;
import com.mirotix.ynmessager.module.contact.Contact_group_fragment;
import com.mirotix.ynmessager.module.contact.Contact_project_fragment;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * @describe 视频会议中添加通讯录【群聊对象】
 */

public class LiveAddActivity extends BaseActivity implements  OnTabSelectListener{
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mRootTitle;
    private ViewPager add_live_viewpager;
    private CommonTabLayout add_live_tab_layout;

    /**
     * Comes from the "app" intent extra (default false) and decides whether a chosen group id
     * starts LiveCreateActivity or is handed back as the activity result.
     */
    private boolean app;

    public  Fragment[] mFragments;
    private Contact_discuss_fragment contact_discuss_fragment;
    private Contact_group_fragment contact_group_fragment;
    private Contact_project_fragment contact_project_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_add);
        app = getIntent().getBooleanExtra("app", false);
        mRootTitle = getResources().getStringArray(R.array.add_viewpager_title);
        // One tab per title in the add_viewpager_title array, each using the same icon for its
        // selected and unselected states.
        for (int i = 0; i < mRootTitle.length; i++) {
            mTabEntities.add(new TabEntity(mRootTitle[i], R.mipmap.update_cancel, R.mipmap.update_cancel,""));
        }
        findViewById(R.id.add_live_finish).setOnClickListener((View view) -> finish());
        add_live_tab_layout = (CommonTabLayout) findViewById(R.id.add_live_tab_layout);
        add_live_tab_layout.setTabData(mTabEntities);
        add_live_tab_layout.setOnTabSelectListener(this);
        add_live_viewpager = (ViewPager) findViewById(R.id.add_live_viewpager);

        // Fragments are kept in fields so onPageSelected can refresh the exact instance on screen.
        // After recreation the fragment manager already holds the pages, so those instances are reused.
        Fragment restored0 = restoredPage(0);
        Fragment restored1 = restoredPage(1);
        Fragment restored2 = restoredPage(2);
        contact_group_fragment = restored0 instanceof Contact_group_fragment
                ? (Contact_group_fragment) restored0 : Contact_group_fragment.getInstance(true);
        contact_project_fragment = restored1 instanceof Contact_project_fragment
                ? (Contact_project_fragment) restored1 : Contact_project_fragment.getInstance(true);
        contact_discuss_fragment = restored2 instanceof Contact_discuss_fragment
                ? (Contact_discuss_fragment) restored2 : Contact_discuss_fragment.getInstance(true);
        // Page order is fixed here as group, project, discuss, and getItem indexes this array by
        // pager position.
        mFragments = new Fragment[]{ contact_group_fragment ,contact_project_fragment,contact_discuss_fragment
        };
        add_live_viewpager.setAdapter(new MyContactAdapter(getSupportFragmentManager()));

        add_live_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                add_live_tab_layout.setCurrentTab(position);
                switch (position) {
                    case 0:
                        if (contact_group_fragment != null)
                            contact_group_fragment.refresh();
                        break;
                    case 1:
                        if (contact_project_fragment != null)
                            contact_project_fragment.refresh();
                        break;
                    case 2:
                        if( contact_discuss_fragment !=null)
                            contact_discuss_fragment.refresh();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps every page alive, so the fragment references held
        // in fields remain the ones on screen.
        add_live_viewpager.setOffscreenPageLimit(3);
        add_live_viewpager.setCurrentItem(0);
        // The first page gets no onPageSelected: its list loads once the pager has laid it out.
        add_live_viewpager.post(() -> contact_group_fragment.refresh());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and EventBus throws when the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent commonEvent) {
        if (commonEvent != null) {
            // Code 10 is the selection event; its obj becomes the group id through toString, so
            // obj must not be null.
            if (commonEvent.getWhat() == 10) {
                if (app) {
                    Intent intent = new Intent(LiveAddActivity.this, LiveCreateActivity.class);
                    intent.putExtra("groupId",commonEvent.getObj().toString());
                    intent.putExtra("app",true);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    //把返回数据存入Intent
                    intent.putExtra("groupId", commonEvent.getObj().toString());
                    //设置返回数据
                    setResult(10, intent);
                }
                // Finishes in both branches, so in the result branch the data set just above
                // reaches the caller.
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onTabSelect(int position) {
        // Changing the page fires onPageSelected, which selects the tab and refreshes that page.
        add_live_viewpager.setCurrentItem(position);
    }

    /**
     * Builds the tag FragmentPagerAdapter gives its pages ("android:switcher:" plus the pager id
     * and position), so add_live_viewpager must be assigned before this is called.
     */
    private Fragment restoredPage(int position) {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + add_live_viewpager.getId() + ":" + position);
    }
    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 适配器
     */
    private class MyContactAdapter extends FragmentPagerAdapter {

        public MyContactAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter asks for it only when no page
            // with its tag exists yet.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, so that array must have no more than the
            // three entries in mFragments.
            return mRootTitle.length;
        }
    }
}
