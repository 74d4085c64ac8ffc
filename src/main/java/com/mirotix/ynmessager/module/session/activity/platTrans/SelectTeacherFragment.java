/*
 * Shows organisation sections and lets the user toggle any number of items, for choosing teacher
 * groups. Earlier choices come from mApplication.orgListTeacher and are copied before use. The
 * presenter delivers data through showData or showEmpty, and showData marks items found in that
 * copy. The host reads the result through getmData, from the select flags on the item rows. A
 * nodata view with a retry button stands in when nothing loads.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectOrgAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.module.session.activity.platTrans.model.SeleceTeacherOrg;
import com.mirotix.ynmessager.module.session.activity.platTrans.presenter.SeleceTeacherOrgImpl;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectTeacherFragment extends BaseFragment  implements SeleceTeacherOrg.SelectOrgView {

    @BindView(R.id.select_recycleList)
    RecyclerView select_recycleList;

    private SelectOrgAdapter selectOrgAdapter;

    private List<OrgSection> mData = new ArrayList<>();
    private SeleceTeacherOrgImpl selectOrgImpl;
    private View mEmptyView;
    private List<OrgItem> orgListTeacher = new ArrayList<>();


    /**
     * Returns the live row list; the chosen items are the non-header rows whose select flag is
     * set.
     */
    public List<OrgSection> getmData() {
        return mData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_select_teacher, container, false);
        ButterKnife.bind(this, mView);
        return mView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mApplication.orgListTeacher.size() > 0) {
            // The JSON round trip builds new OrgItem objects, so the stored choices are matched in
            // showData but never modified by it.
            orgListTeacher.addAll(JSON.parseArray(JSON.toJSONString(mApplication.orgListTeacher), OrgItem.class));
        }
        select_recycleList.setLayoutManager(new NoBugLinearLayoutManager(getActivity()));
        selectOrgAdapter = new SelectOrgAdapter(getActivity(), R.layout.item_section_org_content, R.layout.select_org_section_head, mData);
        // Inflated against the list's parent without being attached; setEmptyView attaches it only
        // when there is nothing to show.
        mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.nodata_layout, (ViewGroup) select_recycleList.getParent(), false);
        // The lambda reads selectOrgImpl when clicked, so assigning it a few lines later is
        // enough.
        mEmptyView.findViewById(R.id.empty_try).setOnClickListener(view1 -> {
                selectOrgImpl.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });

        select_recycleList.setAdapter(selectOrgAdapter);
        selectOrgImpl = new SeleceTeacherOrgImpl(getActivity(), this);
        selectOrgImpl.start();

        // 教师支持多选
        selectOrgAdapter.setOnItemClickListener((adapter, view12, position) -> {
            if (!mData.get(position).isHeader) {
                OrgItem t = mData.get(position).t;
                t.setSelct(!t.isSelct());
                selectOrgAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showData(List<OrgList> list) {
        // Rebuilt from scratch on each delivery, so retries do not duplicate rows. list must be
        // non-null.
        mData.clear();

        for (int i = 0; i < list.size(); i++) {
            OrgList orgList = list.get(i);
            List<OrgItem> orgListContent = orgList.getContentVOList();
            if (orgListContent != null && orgListContent.size() > 0) {
                mData.add(new OrgSection(true, orgList.getName()));
                for (OrgItem orgItem : orgListContent) {
                    orgItem.setOrgId(orgList.getDataId());
                    // An item is preselected only when the stored orgId matches this organisation
                    // and the stored dataId matches the item. Example: a stored item with orgId 7
                    // and dataId 3 marks item 3 under organisation 7 but not under organisation 8.
                    for (OrgItem orgChooseItem : orgListTeacher) {
                        if (orgChooseItem.getOrgId().equals(orgList.getDataId()) && orgChooseItem.getDataId().equals(orgItem.getDataId())) {
                            orgItem.setSelct(true);
                        }
                    }
                    mData.add(new OrgSection(orgItem));
                }
            }
        }

        if (mData != null && mData.size() > 0) {
            // When rows exist, the empty view is hidden and the list is redrawn; otherwise it is
            // shown through the adapter.
            mEmptyView.setVisibility(View.GONE);
            selectOrgAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            selectOrgAdapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void showEmpty() {
        // Also used when loading fails, so the retry button can reach start() again.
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
