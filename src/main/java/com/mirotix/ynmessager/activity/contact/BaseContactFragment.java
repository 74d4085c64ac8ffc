/*
 * Shared base for the contact list tabs. onCreateView reads the logged-in user's type and the
 * GreenDao manager, then inflates the list layout. onViewCreated finds the RecyclerView, gives it
 * vertical item spacing and a linear layout, and prepares an empty-state view. Subclasses fill the
 * protected list fields in initData, which relies on those views already existing. Instead of
 * opening a chat, a subclass can call startToLiveAdd to hand the selected chat number to an
 * EventBus subscriber.
 */
package com.mirotix.ynmessager.activity.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseContactFragment extends BaseFragment {

    /**
     * Bundle key under which the subclasses' factory methods store whether the tab is used to pick
     * a chat for a live session.
     */
    public final static String IS_LIVE = "is_live";

    protected ArrayList<ContactGroup> mContactGroupList = new ArrayList<>();
    protected List<Object> mChildContactObjectList = new ArrayList<>();
    protected RecyclerView contact_user_list;
    protected String mChatUserNum;
    protected GreenDaoManager greenDaoManager;
    /**
     * Stays -1 until onCreateView loads the stored user type.
     */
    protected int userType = -1;
    protected View mEmptyView;
    protected TextView empty_text;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userType = LastLoginUserSP.getInstance(mContext).getUserType();
        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        return inflater.inflate(R.layout.contact_fragment_layout, container, false);
    }

    public abstract void initData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();

        contact_user_list = (RecyclerView) view.findViewById(R.id.contact_user_list);
        int decorationSpacing = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        contact_user_list.addItemDecoration(new LinearVerSpacingItemDecoration(decorationSpacing));
        contact_user_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The empty view is inflated against the list's parent only for layout parameters and is
        // not attached, so an adapter can show it as its empty view; empty_text lets each tab set
        // its own message.
        mEmptyView = getLayoutInflater().inflate(R.layout.contact_nodata_layout, (ViewGroup) contact_user_list.getParent(), false);
        empty_text = (TextView) mEmptyView.findViewById(R.id.empty_text);
    }

    /**
     * Posts a CommonEvent with code 10 carrying mChatUserNum, so mChatUserNum must be set before
     * the call; the subclasses set it to the clicked group's name.
     */
    public void startToLiveAdd() {
        EventBus.getDefault().post(new CommonEvent(10, mChatUserNum));
    }
}
