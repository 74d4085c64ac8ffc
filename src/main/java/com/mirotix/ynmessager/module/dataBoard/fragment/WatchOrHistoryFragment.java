/*
 * Shows a three-column grid of DataBoard records, read page by page from a GreenDao-backed local
 * store. The `type` argument picks the set: 1 for watched items and 2 for history. onViewCreated
 * sets up the adapter and calls refresh. refresh resets the page and the shared mData list, and
 * getData queries 50 rows per page, which setData appends to mData before handing it to the
 * adapter. A selection mode is switched on and off from outside through clearDataCheck. In that
 * mode the select-all box and per-item child clicks flag items, and the cancel button deletes the
 * flagged rows, then schedules a refresh 500 ms later through the handler.
 */
package com.mirotix.ynmessager.module.dataBoard.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.dataBoard.adapter.DataBoardHisWatchAdapter;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.view.NoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的 / 历史记录
 */
public class WatchOrHistoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener  {
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.data_board_list)
    RecyclerView data_board_list;
    @BindView(R.id.data_watch_view_select)
    View data_watch_view_select;
    @BindView(R.id.cancel)
    TextView cancel;
    private Unbinder bind;

    private DataBoardHisWatchAdapter dataBoardHisWatchAdapter;

    private View mEmptyView;
    /**
     * Zero-based page index: refresh resets it to 0 and loadMore increments it before querying.
     */
    private int mPage = 0;

    /**
     * Page size. A query returning fewer rows than this, or null, marks the last page.
     */
    int pageNum = 50;
    private boolean lastPage = false;
    /**
     * This one list is shown by the adapter and returned by getData(). refresh clears it in place
     * rather than replacing it.
     */
    List<DataBoard> mData = new ArrayList<>();
    private boolean isAll = false;
    private ImageView checkBox ;
    private GreenDaoManager greenDaoManager;

    // 1：我关注的，2：历史记录
    private int type ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_data_board_watch, container, false);
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. With the default -1 neither branch runs and the
        // cancel label keeps its layout text.
        type = getArguments().getInt("type", -1);
        if(type==1){
            cancel.setText(getResources().getString(R.string.data_watch_cancel));
        }else if(type ==2){
            cancel.setText(getResources().getString(R.string.data_history_clear));
        }
        checkBox = view.findViewById(R.id.checkBox);
        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        data_board_list.setLayoutManager(new NoBugGridLayoutManager(getActivity(), 3));
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.actionBar_bg);
        dataBoardHisWatchAdapter = new DataBoardHisWatchAdapter(getActivity(), mData);
        dataBoardHisWatchAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Further pages are fetched only while the previous query filled a whole page.
        dataBoardHisWatchAdapter.setOnLoadMoreListener(() -> {
            if (!lastPage) {
                loadMore();
            }
        }, data_board_list);
        swipeLayout.setOnRefreshListener(this::refresh);
        dataBoardHisWatchAdapter.setOnItemClickListener(this);
        dataBoardHisWatchAdapter.setOnItemChildClickListener(this);
        data_board_list.setAdapter(dataBoardHisWatchAdapter);
        // Inflated against the list's parent without attaching it, so the adapter can show it
        // later when page 0 comes back empty.
        mEmptyView = getLayoutInflater().inflate(R.layout.data_board_tab_nodata_layout, (ViewGroup) data_board_list.getParent(), false);
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed refresh so it cannot touch views after they are unbound.
        handler.removeMessages(1);
        bind.unbind();
    }

    public List<DataBoard> getData(){
       return mData;
    }

    /**
     * With isCancleView true, leaves selection mode: the select-all box is reset, the selection
     * bar hidden and every item's select flag cleared. With false, it shows the bar and puts the
     * adapter into change mode. When there is no data, only the bar's visibility changes.
     */
    public void clearDataCheck(boolean isCancleView){
        if(mData!=null&&mData.size()>0){
            if(isCancleView){
                isAll = false;
                checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                data_watch_view_select.setVisibility(View.GONE);
                dataBoardHisWatchAdapter.setChange(false);
                List<DataBoard> dataBoards = dataBoardHisWatchAdapter.getData();
                for(DataBoard dataBoard:dataBoards){
                    if(type ==1){
                        dataBoard.setSelect(false);
                    }else {
                        dataBoard.setIsHistory(false);
                    }

                    dataBoard.setSelect(false);
                }
                dataBoardHisWatchAdapter.notifyDataSetChanged();
            }else {
                data_watch_view_select.setVisibility(View.VISIBLE);
                dataBoardHisWatchAdapter.setChange(true);
            }
            dataBoardHisWatchAdapter.notifyDataSetChanged();
        }else {
            if(isCancleView){
                data_watch_view_select.setVisibility(View.GONE);
            }else {
                data_watch_view_select.setVisibility(View.VISIBLE);
            }
        }
    }

    @Optional
    @OnClick({R.id.view_check,R.id.data_view_search,R.id.cancel})
    public void onClick(View v) {
       // Only view_check and cancel have cases. A data_view_search click falls through to the
       // tracking call alone.
       switch (v.getId()){
               case R.id.view_check:
           // Flips select-all and applies the new state to every item in the adapter.
           if(isAll){
               checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
               isAll = false;
           }else {
               checkBox.setImageResource(R.mipmap.checkbox1_checked);
               isAll = true;
           }
           List<DataBoard> data = dataBoardHisWatchAdapter.getData();
           for (DataBoard dataBoard:data){
               dataBoard.setSelect(isAll);
           }
           dataBoardHisWatchAdapter.notifyDataSetChanged();
           break;
               case R.id.cancel:
           List<DataBoard> data2 = dataBoardHisWatchAdapter.getData();
           //遍历选中添加到list中
           List<DataBoard> scanList = new ArrayList<>();
           for(DataBoard dataBoard:data2){
               if(dataBoard.isSelect()){
                   scanList.add(dataBoard);
               }
           }
           // The store is asked to delete only when at least one item is flagged. Otherwise a hint
           // toast is shown.
           if(scanList.size()>0){
               //在数据库中将选中的记录去除
               boolean b = greenDaoManager.cancenDataBoardWatchOrHistory(getActivity(), scanList, type);
               if(b){
                   dataBoardHisWatchAdapter.setChange(false);
                   isAll = false;
                   checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                   data_watch_view_select.setVisibility(View.GONE);
                   // After a successful delete, selection mode is left and message 1 triggers
                   // refresh after 500 ms.
                   handler.sendEmptyMessageDelayed(1,500);
               }
           }else {
               ToastOldUtil.toastAlerMessageCenter(getActivity(), R.string.data_board_delete_hint, 500);
           }
               break;

            }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);//神策添加代码
    }
    /**
     * Message 1 is the delayed reload posted after deletion.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                refresh();
            }
        }
    };



    /**
     * Clears the list, returns to page 0, shows the spinner and loads the first page straight
     * away.
     */
    public void refresh() {
        mData.clear();
        mPage = 0;
        swipeLayout.setRefreshing(true);
        getData(mPage);
    }

    private void loadMore() {
        mPage++;
        getData(mPage);
    }

    private void getData(int page) {
        //参数（页面，一页多少条，type 区分我关注的和历史记录）
        List<DataBoard> list = greenDaoManager.getDataBoardWatchOrHistoryByPage(getActivity(),page,pageNum,type);
        // For example, 50 rows keeps paging open, while 37 rows makes this the last page, so the
        // load-more listener fetches nothing further.
        lastPage = list == null || list.size() != pageNum;
                setData(list, lastPage);
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<DataBoard > data = dataBoardHisWatchAdapter.getData();
        DataBoard dataBoard = data.get(position);
        //处理点击
        dataBoard.setIsHistory(true);
        greenDaoManager.saveDataBoard(getActivity(),dataBoard,2);
        CheckMyApps.getInstance(getActivity()).startDataBoardClick(getActivity(),dataBoard);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<DataBoard > data = dataBoardHisWatchAdapter.getData();
        DataBoard dataBoard = data.get(position);
        if(dataBoard.isSelect()){
            dataBoard.setSelect(false);
        }else {
            dataBoard.setSelect(true);
        }
        // Counts flagged items so the select-all box matches. With 3 of 3 flagged it is checked;
        // with 2 of 3 it is unchecked.
        int a= 0;
        for(DataBoard dataBoard1:data){
            if(dataBoard1.isSelect()){
                a++;
            }
        }
        if(a==data.size()){
            isAll = true;
            checkBox.setImageResource(R.mipmap.checkbox1_checked);
        }else {
            isAll = false;
            checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
        }
        // Only the toggled cell is redrawn.
        dataBoardHisWatchAdapter.notifyItemChanged(position);
    }

    private void setData(List<DataBoard> list, boolean isLastPage) {
        int size = list == null ? 0 : list.size();
        // Page 0 re-enables load-more and either shows the empty view or fills the list and stops
        // the spinner. Later pages append only when non-empty.
        if (mPage == 0) {
            dataBoardHisWatchAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty();
            } else {

                mData.addAll(list);
                // The same mData reference is passed each time, so the adapter and this fragment
                // share one list.
                dataBoardHisWatchAdapter.setNewData(mData);

                swipeLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                mData.addAll(list);
                dataBoardHisWatchAdapter.setNewData(mData);
            }
        }
        // On the last page paging is ended; otherwise the load-more state is reset for the next
        // page.
        if (isLastPage) {
            dataBoardHisWatchAdapter.loadMoreEnd(true);
        } else {
            dataBoardHisWatchAdapter.loadMoreComplete();
        }
    }


    /**
     * Resets the select-all box, stops the refresh spinner and shows the no-data layout.
     */
    private void showEmpty() {
        isAll = false;
        checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
        dataBoardHisWatchAdapter.loadMoreComplete();
        swipeLayout.setRefreshing(false);
        dataBoardHisWatchAdapter.setEmptyView(mEmptyView);
    }
}
