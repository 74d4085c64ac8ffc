/*
 * Shows organisations as section headers, each followed by its selectable teacher rows, and
 * pre-marks rows already held in the application-wide selection. onViewCreated copies that shared
 * selection into a local list, builds the adapter and empty view, then creates the presenter and
 * calls start(). The presenter reports back through showProgress/hideProgress and then showData or
 * showEmpty. showData rebuilds mData in place, and clicking a non-header row flips its selection
 * flag. getmData returns that same list with the flags included.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.SelectOrgAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.activity.session.activity.platTrans.model.SeleceTeacherOrg;
import com.mirotix.ynmessager.activity.session.activity.platTrans.presenter.SeleceTeacherOrgImpl;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectTeacherFragment extends BaseFragment implements SeleceTeacherOrg.SelectOrgView {

    @BindView(R.id.select_recycleList)
    RecyclerView select_recycleList;
    private SelectOrgAdapter selectOrgAdapter;
    private SeleceTeacherOrgImpl selectOrgImpl;
    /**
     * Flat list of headers and rows that selectOrgAdapter holds by reference. It has to be changed
     * in place, not replaced, or the adapter keeps showing the old list.
     */
    private List<OrgSection> mData = new ArrayList<>();
    private View mEmptyView;
    /**
     * Local copy of the application's selected items, read only in showData to pre-mark rows.
     */
    private List<OrgItem> orgListTeacher = new ArrayList<>();

    public List<OrgSection> getmData() {
        return mData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_select_teacher, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Round-tripping through JSON builds new OrgItem objects, so nothing done to this copy
        // touches the application's list.
        if(mApplication.orgListTeacher.size()>0){
            String jsonStr = JSON.toJSONString(mApplication.orgListTeacher);
            List<OrgItem> dataBoards = JSON.parseArray(jsonStr, OrgItem.class);
            orgListTeacher.addAll(dataBoards);
        }
        select_recycleList.setLayoutManager(new NoBugLinearLayoutManager(getActivity()));
        selectOrgAdapter = new SelectOrgAdapter(getActivity(), R.layout.item_section_org_content, R.layout.select_org_section_head, mData);
        mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.nodata_layout, (ViewGroup) select_recycleList.getParent(), false);
        // The lambda reads selectOrgImpl when the button is clicked, so the presenter can be
        // created a few lines below.
        mEmptyView.findViewById(R.id.empty_try).setOnClickListener(v -> selectOrgImpl.start());
        select_recycleList.setAdapter(selectOrgAdapter);
        selectOrgImpl = new SeleceTeacherOrgImpl(getActivity(), this);
        selectOrgImpl.start();
        selectOrgAdapter.setOnItemClickListener((adapter1, itemView, position) -> {
            // position comes from the adapter and indexes mData directly; header rows do nothing
            // when clicked.
            OrgSection mySection = mData.get(position);
            if (!mySection.isHeader) {
                OrgItem orgItem = mData.get(position).t;
                orgItem.setSelct(!orgItem.isSelct());
                selectOrgAdapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void showData(List<OrgList> orgItems) {
        // Clearing first means each call replaces the previous result instead of appending to it.
        mData.clear();
        for (int i = 0; i < orgItems.size(); i++) {
            OrgList orgList = orgItems.get(i);
            List<OrgItem> dataBoards = orgList.getContentVOList();
            // An organisation whose content list is null or empty gets no header either, so it
            // does not appear at all.
            if (dataBoards != null && dataBoards.size() > 0) {
                mData.add(new OrgSection(true, orgList.getName()));
                for (OrgItem da : dataBoards) {
                    // Each child is stamped with its parent's dataId; the pre-selection match
                    // below compares against it.
                    da.setOrgId(orgList.getDataId());
                    // A child is pre-marked when a stored item has the same org id and the same
                    // dataId. For example, a stored (org A, id 7) marks child 7 under org A but
                    // not child 7 under org B. Every child scans the whole stored list.
                    for (OrgItem orgItem : orgListTeacher) {
                        if (orgItem.getOrgId().equals(orgList.getDataId())) {
                            if (orgItem.getDataId().equals(da.getDataId())) {
                                da.setSelct(true);
                            }
                        }
                    }
                    mData.add(new OrgSection(da));
                }
            }
        }
        // If every organisation is empty, mData stays empty and the adapter is given the empty
        // view.
        if (mData != null && mData.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            selectOrgAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            selectOrgAdapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        selectOrgAdapter.setEmptyView(mEmptyView);
    }

    @Override
    public void showProgress() {
        showProgressDialog("");
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }
}
