/*
 * Shows a three-column grid of DataBoard records that GreenDaoManager returns page by page for the
 * integer `type` argument. `refresh` resets to page 0 and `loadMore` advances the page. Both go
 * through `getData`, which sets `lastPage` when a page is short, and `setData`, which appends into
 * `mData`, the list the adapter also shows. `clearDataCheck` switches selection mode on or off,
 * and child clicks and the select-all control keep item `select` flags in step with `isAll`. The
 * cancel button hands the selected records to the manager and, on success, posts handler message
 * 1, which calls `refresh` 500 ms later.
 */
package com.mirotix.ynmessager.activity.dataBoard.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.app.CheckMyApps;
import com.mirotix.ynmessager.activity.dataBoard.adapter.DataBoardHisWatchAdapter;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.util.ToastUtil;
import com.mirotix.ynmessager.view.NoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class WatchOrHistoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.data_board_list)
    RecyclerView data_board_list;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.data_watch_view_select)
    View data_watch_view_select;
    private ImageView checkBox;

    private int type;
    private DataBoardHisWatchAdapter dataBoardHisWatchAdapter;
    private View mEmptyView;
    private Unbinder bind;
    private GreenDaoManager greenDaoManager;
    /**
     * Zero-based page index sent to the manager; `pageNum` is the page size of 50.
     */
    private int mPage = 0;
    int pageNum = 50;
    /**
     * Set after every fetch; while true, the load-more listener does nothing.
     */
    private boolean lastPage = false;
    /**
     * The same list instance is given to the adapter and to `setNewData`, so `refresh` clears it
     * in place and `getData()` returns what is on screen.
     */
    List<DataBoard> mData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_data_board_watch, container, false);
        bind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // A missing argument gives -1, which leaves the cancel label as the layout set it; 1 and 2
        // pick the two label strings.
        type = arguments.getInt("type", -1);
        if(type == 1){
            cancel.setText(getResources().getString(R.string.data_watch_cancel));
        } else if(type == 2){
            cancel.setText(getResources().getString(R.string.data_history_clear));
        }

        // Found by hand rather than bound, so it is only valid after this line runs.
        checkBox = view.findViewById(R.id.checkBox);

        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        data_board_list.setLayoutManager(new NoBugGridLayoutManager(getActivity(), 3));

        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.actionBar_bg);

        dataBoardHisWatchAdapter = new DataBoardHisWatchAdapter(getActivity(), mData);
        dataBoardHisWatchAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        dataBoardHisWatchAdapter.setOnLoadMoreListener(() -> {
            if (!lastPage){
                loadMore();
            }
        }, data_board_list);
        swipeLayout.setOnRefreshListener(this::refresh);

        dataBoardHisWatchAdapter.setOnItemClickListener(this);
        dataBoardHisWatchAdapter.setOnItemChildClickListener(this);
        data_board_list.setAdapter(dataBoardHisWatchAdapter);
        // Inflated against the list's parent for layout params but not attached; `showEmpty` hands
        // it to the adapter.
        mEmptyView = getLayoutInflater().inflate(R.layout.data_board_tab_nodata_layout, (ViewGroup) data_board_list.getParent(), false);

        refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed refresh so `refresh` cannot touch views after `unbind`.
        handler.removeMessages(1);
        bind.unbind();
    }

    public List<DataBoard> getData() {
        return mData;
    }

    /**
     * `b` true leaves selection mode, resetting `isAll`, the checkbox image, the select bar and
     * item flags; false enters it. With no data only the bar's visibility changes.
     */
    public void clearDataCheck(boolean b) {
        if(mData != null && mData.size() > 0){
            if (b){
                isAll = false;
                checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                data_watch_view_select.setVisibility(View.GONE);

                dataBoardHisWatchAdapter.setChange(false);
                // For type 1 only `select` is cleared; for other types `isHistory` is cleared as
                // well, and `select` is then cleared for every item.
                List<DataBoard> data = dataBoardHisWatchAdapter.getData();
                for (DataBoard dataBoard: data){
                    if(type == 1){
                        dataBoard.setSelect(false);
                    } else{
                        dataBoard.setIsHistory(false);
                    }
                    dataBoard.setSelect(false);
                }
                dataBoardHisWatchAdapter.notifyDataSetChanged();
            } else{
                data_watch_view_select.setVisibility(View.VISIBLE);
                dataBoardHisWatchAdapter.setChange(true);
            }

            dataBoardHisWatchAdapter.notifyDataSetChanged();
        } else{
            if (b){
                data_watch_view_select.setVisibility(View.GONE);
            } else{
                data_watch_view_select.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Mirrors the select-all checkbox; it is written by `view_check`, child clicks,
     * `clearDataCheck` and `showEmpty`.
     */
    private boolean isAll = false;
    @Optional
    @OnClick({R.id.cancel, R.id.view_check, R.id.view_cancel})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                // Collects the selected records; if none are selected, a hint toast is shown and
                // nothing is sent to the manager.
                List<DataBoard> data = dataBoardHisWatchAdapter.getData();
                List<DataBoard> setSelectData = new ArrayList<>();
                for (DataBoard dataBoard: data){
                    if(dataBoard.isSelect()){
                        setSelectData.add(dataBoard);
                    }
                }
                if(setSelectData.size() > 0){
                    // `type` is passed along with the selection; on success the fragment leaves
                    // selection mode and schedules a reload after 500 ms through message 1.
                    boolean isSuccess = greenDaoManager.cancenDataBoardWatchOrHistory(getActivity(), setSelectData, type);
                    if(isSuccess){
                        dataBoardHisWatchAdapter.setChange(false);
                        isAll = false;
                        checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                        data_watch_view_select.setVisibility(View.GONE);
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                } else{
                    ToastUtil.toastAlerMessageCenter(getActivity(), R.string.data_board_delete_hint, 500);
                }
                break;
            case R.id.view_check:
                // Flips `isAll` first, then copies the new value to every item's `select` flag.
                if(isAll){
                    checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                    isAll = false;
                } else{
                    checkBox.setImageResource(R.mipmap.checkbox1_checked);
                    isAll = true;
                }
                List<DataBoard> data2 = dataBoardHisWatchAdapter.getData();
                for (DataBoard dataBoard: data2){
                    dataBoard.setSelect(isAll);
                }
                dataBoardHisWatchAdapter.notifyDataSetChanged();
                break;
        }
    }

    // Message 1 reloads the list after selected items were removed
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                refresh();
            }
        }
    };

    /**
     * The spinner started here is stopped by `setData` when page 0 has items, or by `showEmpty`
     * when it has none.
     */
    public void refresh() {
        mData.clear();
        mPage = 0;
        swipeLayout.setRefreshing(true);
        getData(mPage);
    }

    private void loadMore() {
        mPage += 1;
        getData(mPage);
    }

    /**
     * The argument is the page index. With `pageNum` 50, a page of 50 keeps `lastPage` false,
     * while 37 items or null set it true. A full final page therefore needs one more empty fetch
     * before loading stops.
     */
    private void getData(int responseType) {
        List<DataBoard> dataBoardWatchOrHistoryByPage = greenDaoManager.getDataBoardWatchOrHistoryByPage(getActivity(), responseType, pageNum, type);
        if (null == dataBoardWatchOrHistoryByPage || dataBoardWatchOrHistoryByPage.size() != pageNum) {
            lastPage = true;
        } else {
            lastPage = false;
        }
        setData(dataBoardWatchOrHistoryByPage, lastPage);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The record is flagged as history and saved with the value 2 before `CheckMyApps` opens
        // it.
        DataBoard dataBoard = dataBoardHisWatchAdapter.getData().get(position);
        dataBoard.setIsHistory(true);
        greenDaoManager.saveDataBoard(getActivity(), dataBoard, 2);

        CheckMyApps myApp = CheckMyApps.getInstance(getActivity());
        myApp.startDataBoardClick(getActivity(), dataBoard);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggles the clicked item, then counts selected items. For example, with 3 items of which
        // 2 are selected, clicking the third makes `num` 3, which equals the size, so the checkbox
        // shows checked.
        int num = 0;
        List<DataBoard> data = dataBoardHisWatchAdapter.getData();
        DataBoard dataBoard = data.get(position);
        if(dataBoard.isSelect()){
            dataBoard.setSelect(false);
        } else{
            dataBoard.setSelect(true);
        }

        for(DataBoard info : data){
            if(info.isSelect()){
                num = num + 1;
            }
        }
        if(num == data.size()){
            isAll = true;
            checkBox.setImageResource(R.mipmap.checkbox1_checked);
        }else{
            isAll = false;
            checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
        }

        // Only the clicked row is redrawn; the checkbox image was already updated directly above.
        dataBoardHisWatchAdapter.notifyItemChanged(position);
    }

    /**
     * On page 0, load-more is re-enabled, and an empty result shows the empty view while items
     * replace the adapter data. On later pages, only non-empty results are appended and the
     * spinner is left alone. `isLast` ends load-more; otherwise the footer is reset for the next
     * scroll.
     */
    private void setData(List<DataBoard> list, boolean isLast) {
        int size = list == null ? 0 : list.size();
        if (mPage == 0) {
            dataBoardHisWatchAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty();
            } else {
                mData.addAll(list);
                dataBoardHisWatchAdapter.setNewData(mData);
                swipeLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                mData.addAll(list);
                dataBoardHisWatchAdapter.setNewData(mData);
            }
        }
        if (isLast) {
            dataBoardHisWatchAdapter.loadMoreEnd(true);
        } else {
            dataBoardHisWatchAdapter.loadMoreComplete();
        }
    }

    /**
     * Clears the select-all state too, so that no checked box remains once the list has emptied.
     */
    private void showEmpty() {
        isAll = false;
        checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
        dataBoardHisWatchAdapter.loadMoreComplete();
        swipeLayout.setRefreshing(false);
        dataBoardHisWatchAdapter.setEmptyView(mEmptyView);
    }
}
