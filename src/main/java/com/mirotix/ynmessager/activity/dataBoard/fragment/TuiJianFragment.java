/*
 * Shows the recommended data boards in a three-column grid, fetched from the server fifty per
 * page, with pull-to-refresh and load-more paging. refresh resets to page 0 and bumps a request
 * sequence number, and loadMore moves to the next page. Both go through getData, whose callbacks
 * drop any reply from an older sequence before handing results to setData or showEmpty. Tapping a
 * tile records it in history and opens it.
 */
package com.mirotix.ynmessager.activity.dataBoard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.app.CheckMyApps;
import com.mirotix.ynmessager.activity.dataBoard.adapter.DataBoardAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.NoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class TuiJianFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    RecyclerView data_board_list;
    SwipeRefreshLayout swipeLayout;
    private DataBoardAdapter dataBoardAdapter;
    private GreenDaoManager greenDaoManager;
    List<DataBoard> mData = new ArrayList<>();
    /**
     * Holds the zero-based number of the last page requested; loadMore raises it before
     * requesting, and a failed request rolls it back.
     */
    private int mPage = 0;
    /**
     * Counts refresh generations. Each request captures this value and ignores its reply if a
     * refresh happened in between. Load-more requests share the generation of the refresh they
     * follow.
     */
    private int mRequestSeq = 0;
    private View mEmptyView;
    private View errorNetView;
    private boolean lastPage = false;//是否最后一页

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_data_board_tui, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated already calls refresh, so on first show a second request goes out, and the
        // sequence bump makes the reply to the first one be dropped.
        refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        data_board_list = (RecyclerView) view.findViewById(R.id.data_board_list);
        greenDaoManager = GreenDaoManager.getInstance(getActivity());

        data_board_list.setLayoutManager(new NoBugGridLayoutManager(getActivity(), 3));
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.actionBar_bg);

        // Type 1 keeps the recommend and watch badges hidden on every tile.
        dataBoardAdapter = new DataBoardAdapter(getActivity(), mData, 1);

        dataBoardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        dataBoardAdapter.setOnLoadMoreListener(() -> {
            // Once the server has reported the last page, scrolling to the end requests nothing
            // more.
            if (!lastPage) {
                loadMore();
            }
        }, data_board_list);
        swipeLayout.setOnRefreshListener(this::refresh);
        dataBoardAdapter.setOnItemClickListener(this);
        data_board_list.setAdapter(dataBoardAdapter);
        mEmptyView = getLayoutInflater().inflate(
                R.layout.data_board_tab_nodata_layout, (ViewGroup) data_board_list.getParent(), false);
        errorNetView = getLayoutInflater().inflate(R.layout.net_error_layout,
                (ViewGroup) data_board_list.getParent(), false);
        TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        empty_try.setOnClickListener(this);
        refresh();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        DataBoard dataBoard = (DataBoard) dataBoardAdapter.getData().get(position);
        //点击后记入历史
        dataBoard.setIsHistory(true);
        greenDaoManager.saveDataBoard(getActivity(), dataBoard, 2);
        CheckMyApps.getInstance(getActivity()).startDataBoardClick(getActivity(), dataBoard);

    }

    private void getData(int mPage) {
        // The value is captured at call time and compared with the field in both callbacks.
        // Example: one refresh sets the sequence to 1, a second sets it to 2, and a late reply
        // that captured 1 is ignored.
        final int seq = mRequestSeq;
        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(getActivity()));
        params.put("access_token", mApplication.mAppTokenStr);
        params.put("version", "V1.0");
        params.put("pageNumber", mPage + "");
        params.put("pageSize", "50");

        OKHttpCustomUtils.get(URLs.DATA_BOARD_TUIJIAN, params, this, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (seq != mRequestSeq) {
                    return;
                }
                String status = response.optString("status");
                // A status of "0" means success. The result's content is a JSON array string that
                // fastjson parses into DataBoard objects. lastPage is stored first, so setData and
                // showEmpty both see it.
                if ("0".equals(status)) {
                    JSONObject result = response.optJSONObject("result");
                    String content = result.optString("content");
                    lastPage = result.optBoolean("lastPage");

                    if (content != null && !TextUtils.isEmpty(content)) {
                        List<DataBoard> dataBoards = JSON.parseArray(content, DataBoard.class);
                        if (dataBoards.size() > 0) {
                            setData(dataBoards, lastPage);
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                } else {
                    // Here mPage is the parameter captured by this request, not the field. A
                    // failed first page shows a fallback view. A failed later page resets the
                    // field, for example from 3 back to 2, so the next load-more asks for page 3
                    // again.
                    if (mPage == 0) {
                        showEmpty();
                    } else {
                        TuiJianFragment.this.mPage = mPage - 1;
                        dataBoardAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (seq != mRequestSeq) {
                    return;
                }
                if (mPage == 0) {
                    showEmpty();
                } else {
                    TuiJianFragment.this.mPage = mPage - 1;
                    dataBoardAdapter.loadMoreFail();
                }
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The list is cleared and the adapter is notified right away.
     */
    public void refresh() {
        mData.clear();
        dataBoardAdapter.notifyDataSetChanged();
        mPage = 0;
        // This turns away replies still in flight from earlier refreshes or load-mores, so they
        // cannot add entries to the cleared list.
        mRequestSeq++;
        swipeLayout.setRefreshing(true);
        getData(mPage);
    }

    private void loadMore() {
        mPage++;
        getData(mPage);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.empty_try){
            refresh();
        }
    }

    private void showEmpty() {
        // The load-more state ends first. On the last page the footer is ended and hidden;
        // otherwise the load is only marked complete, so paging stays open.
        if (lastPage) {
            dataBoardAdapter.loadMoreEnd(true);
        } else {
            dataBoardAdapter.loadMoreComplete();
        }
        swipeLayout.setRefreshing(false);
        // The network flag picks the fallback: the no-data view when the network is usable,
        // otherwise the error view, whose retry button calls refresh.
        if (AppController.NET_IS_USEFUL) {
            dataBoardAdapter.setEmptyView(mEmptyView);
        } else {
            dataBoardAdapter.setEmptyView(errorNetView);
        }
    }

    private void setData(List<DataBoard> list, boolean isLast) {
        int size = list == null ? 0 : list.size();
        // Page 0 means a refresh, so load-more is turned back on and an empty page falls through
        // to showEmpty. Later pages only add non-empty results.
        if (mPage == 0) {
            dataBoardAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty();
            } else {
                mData.addAll(list);
                dataBoardAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
        } else {
            if (size > 0) {
                mData.addAll(list);
                dataBoardAdapter.notifyDataSetChanged();
            }
        }
        // isLast is the server's lastPage flag, and loadMoreEnd(true) ends paging with the end
        // footer gone.
        if (isLast) {
            dataBoardAdapter.loadMoreEnd(true);
        } else {
            dataBoardAdapter.loadMoreComplete();
        }
    }
}
