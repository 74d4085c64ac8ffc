/*
 * Shows every data board grouped by category in a three-column sectioned grid and acts as the View
 * side of DataBoardContract, so results are pushed in through showHome, showError or showEmpty.
 * showHome flattens the groups into mData as one header entry followed by one entry per board,
 * after watch state is looked up through GreenDaoManager. Tapping a board records it as history
 * and opens it through CheckMyApps. The retry button on the network error view only posts a
 * refresh event.
 */
package com.mirotix.ynmessager.module.dataBoard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.dataBoard.DataBoardItem;
import com.mirotix.ynmessager.module.dataBoard.activity.DataBoardActivity;
import com.mirotix.ynmessager.module.dataBoard.adapter.DataBoardAllAdapter;
import com.mirotix.ynmessager.module.dataBoard.view.DataBoardContract;
import com.mirotix.ynmessager.view.MySection;
import com.mirotix.ynmessager.view.NoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataBoardAllFragment extends BaseFragment implements DataBoardContract.View, View.OnClickListener{

    private View mEmptyView;

    private View errorNetView;

    private DataBoardAllAdapter dataBoardHomeAdapter;

    /**
     * The adapter is given this same list, so showHome edits it in place and then notifies the
     * adapter.
     */
    private List<MySection> mData = new ArrayList<>();

    private GreenDaoManager greenDaoManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_data_board_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        greenDaoManager = GreenDaoManager.getInstance(getActivity());


        RecyclerView dataBoardHomeList = (RecyclerView) view.findViewById(R.id.data_board_home_list);
        dataBoardHomeList.setLayoutManager(new NoBugGridLayoutManager(getActivity(), 3));
        dataBoardHomeAdapter = new DataBoardAllAdapter(mContext, R.layout.item_section_content, R.layout.def_section_head, mData);
        dataBoardHomeList.setAdapter(dataBoardHomeAdapter);



        // Both placeholder views are inflated once against the list's parent for layout params and
        // are swapped in later with setEmptyView.
        mEmptyView = getLayoutInflater().inflate(R.layout.data_board_tab_nodata_layout, (ViewGroup) dataBoardHomeList.getParent(), false);
        errorNetView = LayoutInflater.from(getActivity()).inflate(R.layout.net_error_layout, (ViewGroup) dataBoardHomeList.getParent(), false);
        TextView retry = errorNetView.findViewById(R.id.empty_try);
        retry.setOnClickListener(this);

         dataBoardHomeAdapter.setOnItemClickListener((adapter, itemView, position) -> {
             // Positions count headers too, so header taps are ignored and a board's position
             // indexes mData directly.
             if (!mData.get(position).isHeader) {
                 DataBoard dataBoard = mData.get(position).t;
                 // The history flag is set and saved through GreenDaoManager with mode 2 before
                 // CheckMyApps opens the board.
                 dataBoard.setIsHistory(true);
                 greenDaoManager.saveDataBoard(mContext, dataBoard, 2);
                 CheckMyApps.getInstance(mContext).startDataBoardClick(mContext, dataBoard);
             }
         });


    }

    @Override
    public void showHome(List<DataBoardItem> dataBoardItems) {

        // The list is rebuilt from scratch on each call, so repeated pushes do not stack groups.
        mData.clear();
        for (int i = 0; i < dataBoardItems.size(); i++) {

            DataBoardItem dataBoardItem = dataBoardItems.get(i);
            List<DataBoard> dataBoards = dataBoardItem.getPageList();

            // Watch state from the local database is filled into these same DataBoard objects, so
            // the adapter's watch badge reflects it.
            greenDaoManager.queryDataIsWatch(mContext, dataBoards);
            // A group with no boards adds nothing, not even its header; for example, groups of 3,
            // 0 and 2 boards yield 2 headers and 5 boards, 7 entries in all.
            if (dataBoards != null && dataBoards.size()>0) {
                mData.add(new MySection(true, dataBoardItem.getName(), false,-1));
                for (DataBoard dataBoard : dataBoards) {
                    // image_type 0 sends each board down the adapter's icon branch rather than its
                    // error hint branch.
                    dataBoard.setImage_type(0);
                    mData.add(new MySection(dataBoard));
                }
            }
        }

        if (mData != null && mData.size() > 0) {
            dataBoardHomeAdapter.notifyDataSetChanged();
        } else {
            dataBoardHomeAdapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void showError() {
        // The adapter exists only after onViewCreated, so calls that arrive earlier are dropped.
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
        switch (v.getId()) {
            case R.id.empty_try:
                // The retry button does not reload here; it posts REHRESH_DATA on the default
                // EventBus for whatever handles that event.
                EventBus.getDefault().post(new CommonEvent(DataBoardActivity.REHRESH_DATA, null));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
