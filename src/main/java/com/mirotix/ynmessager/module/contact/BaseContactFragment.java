/*
 * Base for the contact-list fragments: onCreateView fetches the GreenDao manager and inflates the
 * list layout, then onViewCreated gives the RecyclerView a vertical layout with fixed item spacing
 * and inflates a detached empty-state view. Subclasses fill the list in initData, which refresh
 * re-runs; because initData touches the RecyclerView and the empty text, it can only run once
 * onViewCreated has finished. A subclass's row tap stores a group name in mChatUserNum, which
 * startToLiveAdd then posts on the default EventBus.
 */
package com.mirotix.ynmessager.module.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import com.mirotix.ynmessager.bean.CommonEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactFragment extends BaseFragment {

    /**
     * Argument key under which the subclasses' getInstance stores the picker-mode flag.
     */
    public static final String IS_LIVE = "is_live";
    /**
     * Stays null until a subclass's tap handler sets it, so startToLiveAdd posts null if it is
     * called first.
     */
    protected String mChatUserNum;
    protected ArrayList<ContactGroup> mContactGroupList = new ArrayList<>();
    protected List<Object> mChildContactObjectList = new ArrayList<>();

    protected GreenDaoManager greenDaoManager;
    protected RecyclerView contact_user_list;
    protected TextView empty_text;
    protected View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        return inflater.inflate(R.layout.contact_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mContext = getActivity();
        contact_user_list = view.findViewById(R.id.contact_user_list);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        contact_user_list.addItemDecoration(new LinearVerSpacingItemDecoration(spacingInPixels));
        contact_user_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the list's parent only to get layout params, and not attached;
        // subclasses pass it to their adapter as the empty view.
        mEmptyView = getLayoutInflater().inflate(R.layout.contact_nodata_layout, (ViewGroup) contact_user_list.getParent(), false);
        empty_text = mEmptyView.findViewById(R.id.empty_text);
    }

    public abstract void initData();

    /** Reloads the list; the host calls it once the list's view exists and after a contact sync. */
    public void refresh() {
        initData();
    }

    /** In a meeting's group picker (LiveAddActivity): hands the tapped group on as event 10. */
    public void startToLiveAdd() {
        EventBus.getDefault().post(new CommonEvent(10, mChatUserNum));
    }
}
