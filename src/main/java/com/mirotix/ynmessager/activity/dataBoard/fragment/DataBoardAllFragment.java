/*
 * Shows the data board groups as a three-column sectioned grid. showHome flattens the groups it
 * receives into header and item entries in mData, which DataBoardAllAdapter renders. Tapping an
 * item marks it as history, saves it through GreenDaoManager and opens it with CheckMyApps; header
 * taps do nothing. The retry button on the error view asks for a reload through EventBus, and this
 * fragment does no fetching itself.
 */
package com.mirotix.ynmessager.activity.dataBoard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.app.CheckMyApps;
import com.mirotix.ynmessager.activity.dataBoard.DataBoardItem;
import com.mirotix.ynmessager.activity.dataBoard.activity.DataBoardActivity;
import com.mirotix.ynmessager.activity.dataBoard.adapter.DataBoardAllAdapter;
import com.mirotix.ynmessager.activity.dataBoard.view.DataBoardContract;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.view.MySection;
import com.mirotix.ynmessager.view.NoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataBoardAllFragment extends BaseFragment implements DataBoardContract.View, View.OnClickListener {

    private DataBoardAllAdapter dataBoardHomeAdapter;

    private GreenDaoManager greenDaoManager;
    /**
     * Item clicks read entries from this list by adapter position, so it must hold the entries in
     * the same order the adapter shows them.
     */
    private List<MySection> mData = new ArrayList<>();
    private View mEmptyView;
    private View errorNetView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_board_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        RecyclerView data_board_home_list = (RecyclerView) view.findViewById(R.id.data_board_home_list);

        data_board_home_list.setLayoutManager(new NoBugGridLayoutManager(getActivity(), 3));

        dataBoardHomeAdapter = new DataBoardAllAdapter(mContext, R.layout.item_section_content, R.layout.def_section_head, mData);
        data_board_home_list.setAdapter(dataBoardHomeAdapter);
        // Both fallback views are inflated against the list's parent to get layout params but are
        // not attached; one of them appears only through setEmptyView.
        mEmptyView = getLayoutInflater().inflate(
                R.layout.data_board_tab_nodata_layout, (ViewGroup) data_board_home_list.getParent(), false);
        errorNetView = LayoutInflater.from(getActivity()).inflate(R.layout.net_error_layout,
                (ViewGroup) data_board_home_list.getParent(), false);
        TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        empty_try.setOnClickListener(this);

        dataBoardHomeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MySection mySection = mData.get(position);
            // Header positions carry no DataBoard, so a click on one is ignored.
            if (!mySection.isHeader) {
                DataBoard dataBoard = mData.get(position).t;
                //点击后记入历史
                dataBoard.setIsHistory(true);
                greenDaoManager.saveDataBoard(mContext, dataBoard, 2);
                CheckMyApps.getInstance(mContext).startDataBoardClick(mContext, dataBoard);
            }
        });

    }

    @Override
    public void showHome(List<DataBoardItem> data) {
        // The list is rebuilt from scratch, so a second call replaces the entries rather than
        // adding to them. Example: group A with two boards, group B with none and group C with one
        // give header A, a1, a2, header C, c1, which is five entries, and B is left out entirely.
        mData.clear();
        for (int i = 0; i < data.size(); i++) {
            DataBoardItem dataBoardItem = data.get(i);
            List<DataBoard> dataBoards = dataBoardItem.getPageList();
            greenDaoManager.queryDataIsWatch(mContext, dataBoards);
            if (dataBoards != null && dataBoards.size() > 0) {
                mData.add(new MySection(true, dataBoardItem.getName(), false, -1));
                for (DataBoard da : dataBoards) {
                    // Every item gets image type 0, so the adapter draws it as a full tile and not
                    // in the error-hint form.
                    da.setImage_type(0);
                    mData.add(new MySection(da));
                }
            }
        }
        if (mData != null && mData.size() > 0) {
            dataBoardHomeAdapter.notifyDataSetChanged();
        } else {
            // When no group holds any boards, the no-data view is set before the adapter is
            // notified.
            dataBoardHomeAdapter.setEmptyView(mEmptyView);
            dataBoardHomeAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showError() {
        // The adapter exists only after onViewCreated, so this null check lets the method be
        // called before the view is built without crashing.
        if (dataBoardHomeAdapter != null) {
            dataBoardHomeAdapter.setEmptyView(errorNetView);
        }
    }

    @Override
    public void showEmpty() {
        if (dataBoardHomeAdapter != null) {
            dataBoardHomeAdapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.empty_try){
            // This only posts a refresh event on the default EventBus; whatever subscribes to it
            // does the reload.
            EventBus.getDefault().post(new CommonEvent(DataBoardActivity.REHRESH_DATA, null));
        }
    }
}
