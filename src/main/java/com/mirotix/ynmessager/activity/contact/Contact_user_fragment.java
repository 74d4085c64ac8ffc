/*
 * Shows organizations from the database in pages of 40, loading more as the list is scrolled and
 * dropping any whose parent number is "0". initData resets the list and page counter, binds the
 * adapter built in onCreate, installs the click and load-more listeners, and loads page 0. Each
 * load-more request increments mPage and calls getData, which appends that page and tells the
 * adapter whether more may follow. Tapping a user opens its info screen; tapping an organization
 * looks up its child organizations and users, filtered by userType, and opens the child
 * organization screen.
 */
package com.mirotix.ynmessager.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ContactUserCommonAdapter;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.ArrayList;
import java.util.Iterator;

public  class Contact_user_fragment extends BaseContactFragment {
    private ContactUserCommonAdapter contactUserCommonAdapter;
    /**
     * Zero-based index of the last page requested; initData resets it before loading.
     */
    private int mPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contactUserCommonAdapter == null) {
            // Built once, with the list held at creation time; initData later hands it fresh lists
            // through setNewData.
            contactUserCommonAdapter = new ContactUserCommonAdapter(getActivity(), mChildContactObjectList, userType);
        }
    }

    @Override
    public void initData() {
        // A fresh list, so a refresh starts empty instead of appending to earlier pages.
        mChildContactObjectList = new ArrayList<>();
        mPage = 0;
        contact_user_list.setAdapter(contactUserCommonAdapter);
        if (contactUserCommonAdapter != null) {
            contactUserCommonAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            contactUserCommonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Object mObject = contactUserCommonAdapter.getItem(position);
                    if (mObject instanceof User) {
                        User mUser = (User) mObject;
                        mChatUserNum = mUser.getUserNo();
                        startPersonInfoActivity(mUser);
                    } else if (mObject instanceof OrganizationTree) {
                        OrganizationTree tempOrg = (OrganizationTree) mObject;
                        startChildOrgActivity(tempOrg, 0);
                    }
                }
            });
            // Bound to contact_user_list so the adapter can fire the request when that list
            // scrolls to its end.
            contactUserCommonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    mPage = mPage + 1;
                    getData(mPage);
                }
            }, contact_user_list);
        }
        getData(mPage);
    }

    /**
     * The parameter shadows the field, so the page loaded is the value passed in.
     */
    private void getData(int mPage) {
        int num = 40;
        ArrayList<OrganizationTree> organizationTrees = getOrganizationTrees(mPage, num);
        boolean lastPage;
        // A page shorter than num means the data has run out: 40 rows means more may follow, 25
        // rows ends paging. When the total is an exact multiple of 40, one further request returns
        // 0 rows and ends paging then.
        if (organizationTrees == null || organizationTrees.size() != num) {
            lastPage = true;
        } else {
            lastPage = false;
        }

        // size is taken before root rows are removed, so the last-page test above and the branches
        // below go by the raw page length.
        int size = organizationTrees == null ? 0 : organizationTrees.size();
        if (size > 0) {
        //    将根节点移除
            Iterator<OrganizationTree> iterator = organizationTrees.iterator();//取元素时通过Iterator去取对象
            while (iterator.hasNext()) {
                OrganizationTree next = iterator.next();
                // getParentOrgNo must be non-null here, since equals is called on it.
                if (next.getParentOrgNo().equals("0")) {
                    iterator.remove();
                }
            }
        }

        // Page 0 turns load-more back on, since a refresh starts paging over.
        if (mPage == 0) {//第一页，下拉刷新 处理数据
            contactUserCommonAdapter.setEnableLoadMore(true);
            if (size == 0) {
                contactUserCommonAdapter.setNewData(mChildContactObjectList);
                showEmpty();
            } else {
                mChildContactObjectList.addAll(organizationTrees);
                contactUserCommonAdapter.setNewData(mChildContactObjectList);
            }
        } else {//处理上拉刷新的数据
            // Later pages only append; an empty later page leaves the rows unchanged and is closed
            // by loadMoreEnd below.
            if (size > 0) {
                mChildContactObjectList.addAll(organizationTrees);
                contactUserCommonAdapter.setNewData(mChildContactObjectList);
            }
        }

        if (lastPage) {
            // Passing true hides the load-more footer instead of showing an end marker.
            contactUserCommonAdapter.loadMoreEnd(true);
        } else {
            contactUserCommonAdapter.loadMoreComplete();
        }
    }

    private void showEmpty() {
        // Closes the pending load-more state before the empty view replaces the list.
        contactUserCommonAdapter.loadMoreComplete();
        empty_text.setText(getResources().getString(R.string.none_contact_user_class));
        if (contactUserCommonAdapter != null) {
            contactUserCommonAdapter.setEmptyView(mEmptyView);
        }
        contactUserCommonAdapter.notifyDataSetChanged();
    }

    private ArrayList<OrganizationTree> getOrganizationTrees(int mPage, int num) {
        // Paging is delegated to the database manager, which receives the page index and page
        // size.
        ArrayList<OrganizationTree> organizationTrees = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByType(getActivity(), mPage, num);
        return organizationTrees;
    }

    public void refresh() {
        initData();
    }

    public void startPersonInfoActivity(User mUser) {
        Intent infoIntent = new Intent(mContext, ContactPersonInfoActivity.class);
        infoIntent.putExtra("contactInfo", mUser);
        startActivity(infoIntent);
    }


        protected void startChildOrgActivity(OrganizationTree mOrgTree, int isBack) {
        Intent childOrgIntent = new Intent(mContext, ContactChildOrgActivity.class);
        childOrgIntent.putExtra("isBack", isBack);
        childOrgIntent.putExtra("parentOrg", mOrgTree);
        ArrayList<OrganizationTree> tempList = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentId(getActivity(), mOrgTree.getOrgNo());
        if (tempList != null) {
            childOrgIntent.putExtra("childOrgList", tempList);
        }
        // Users are filtered by userType as well as by organization number.
        ArrayList<User> tempUsers = (ArrayList<User>) greenDaoManager.queryUsersByOrgNoAndType(getActivity(), mOrgTree.getOrgNo(), userType);
        if (tempUsers != null) {
            childOrgIntent.putExtra("childOrgUser", tempUsers);
        }
        mContext.startActivity(childOrgIntent);
    }

}
