/*
 * The contacts tab. A view pager of five list fragments is kept in step with a custom tab bar
 * whose titles come from a string array. A lifecycle callback on the child fragment manager
 * refreshes each list from the database when its view is created. A server sync later refreshes
 * every list whose view exists. A person search dialog feeds either the person card or a new
 * discussion group. The callback and the ButterKnife binding are released in onDestroyView and set
 * up again in the next onCreateView and onViewCreated.
 */
package com.mirotix.ynmessager.module.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.ContactSyncManager;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.dissession.DisAddActivity;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.view.SearchPersonEditText;
import com.mirotix.ynmessager.view.TabLayout.CommonTabLayout;
import com.mirotix.ynmessager.view.TabLayout.entity.TabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.CustomTabEntity;
import com.mirotix.ynmessager.view.TabLayout.listener.OnTabSelectListener;
import com.mirotix.ynmessager.view.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;
import androidx.core.util.Consumer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The contacts tab: the organisation tree, the classes, the groups, the discussion groups and the
 * project teams, one list each; search a person, refresh the contacts from the server, start a
 * discussion group.
 */
public class ContactFragment extends BaseFragment {

    /**
     * The four views are bound by ButterKnife in onCreateView and released by mUnbinder in
     * onDestroyView.
     */
    CommonTabLayout tab_layout;
    ViewPagerCompat contact_fragment_viewpager;
    ImageView contact_org_create_dis_group;
    ImageView contact_org_create_refresh;

    /**
     * The five lists are created with the fragment and reused. Their array index is both the pager
     * page and the tab position, so the tab titles array has to list them in this order.
     */
    private final BaseContactFragment[] mLists = {new Contact_org_fragment(), new Contact_user_fragment(),
            new Contact_group_fragment(), new Contact_discuss_fragment(), new Contact_project_fragment()};
    private Unbinder mUnbinder;
    private FragmentManager.FragmentLifecycleCallbacks mRefreshCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.contact_tab_titles)) {
            tabs.add(new TabEntity(title, 0, 0, ""));
        }
        tab_layout.setTabData(tabs);
        // each list loads from the database once its view exists
        mRefreshCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            // Every direct child fragment of this manager is cast to BaseContactFragment here.
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                ((BaseContactFragment) f).refresh();
            }
        };
        // Registered before the adapter is set, so the first views the pager creates are already
        // refreshed. false limits it to direct children of this fragment.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(mRefreshCallbacks, false);
        // A limit equal to the page count keeps all five list views alive. syncContacts can then
        // refresh them all, and each list loads only once as it is created.
        contact_fragment_viewpager.setOffscreenPageLimit(mLists.length);
        contact_fragment_viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mLists[position];
            }

            @Override
            public int getCount() {
                return mLists.length;
            }
        });
        // The page listener and the tab listener below keep the pager and the tab bar in step in
        // both directions.
        contact_fragment_viewpager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tab_layout.setCurrentTab(position);
            }
        });
        tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                contact_fragment_viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The search result's first person goes to startDiscussionGroup.
        contact_org_create_dis_group.setOnClickListener(v -> pickPerson(this::startDiscussionGroup));
        contact_org_create_refresh.setOnClickListener(v -> syncContacts());
    }

    /** Fetches the contacts from the server, then shows them in every list. */
    public void syncContacts() {
        // The callback can arrive after the fragment has been detached, so isAdded guards any use
        // of the context and the lists.
        ContactSyncManager.sync(mContext, success -> {
            if (!isAdded()) {
                return;
            }
            // A failure only adds a toast; the lists are still refreshed and show what the
            // database holds.
            if (!success) {
                ToastOldUtil.toastAlerMessageCenter(mContext, R.string.contact_sync_failed, 0);
            }
            for (BaseContactFragment list : mLists) {
                // Lists whose view does not exist yet are skipped; the lifecycle callback
                // refreshes them when their view is created.
                if (list.getView() != null) {
                    list.refresh();
                }
            }
        });
    }

    /** The search: persons whose name or number matches; a chosen one opens its card. */
    public void onClick(View view) {
        // The clicked view is not used; any view wired to this opens the search.
        pickPerson(user -> startActivity(new Intent(mContext, ContactPersonInfoActivity.class).putExtra("contactInfo", user)));
    }

    /** A discussion group starts with the user and a chosen person; more are picked in DisAddActivity. */
    private void startDiscussionGroup(User person) {
        // The user's own record is read from the local contacts by the last-login account and
        // becomes the first member.
        String self = LastLoginUserSP.getInstance(mContext).getUserAccount();
        ArrayList<User> members = new ArrayList<>();
        members.add(GreenDaoManager.getInstance(mContext).queryUserInfoByUserNo(mContext, self));
        members.add(person);
        // Group type 9 is the discussion group type, the same value DisChatActivity uses.
        startActivity(new Intent(mContext, DisAddActivity.class).putExtra("GROUP_TYPE", 9).putExtra("disGroupAddedUser", members));
    }

    /** Searches the contacts by name or number; the first person chosen goes to the action. */
    private void pickPerson(Consumer<User> action) {
        SearchPersonEditText search = new SearchPersonEditText(mContext);
        search.setOnCancelSearchAnimationListener(new SearchPersonEditText.onCancelSearchAnimationListener() {
            @Override
            public void showData(List<User> users) {
                // Only the first person of a non-empty result is used; an empty result does
                // nothing and leaves the dialog open.
                if (!users.isEmpty()) {
                    action.accept(users.get(0));
                }
            }

            @Override
            public void cancelSearchContactAnimation() {
                search.dismiss();
            }
        });
        search.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering matters because onViewCreated registers a new callback each time the view
        // is built again.
        getChildFragmentManager().unregisterFragmentLifecycleCallbacks(mRefreshCallbacks);
        mUnbinder.unbind();
    }
}
