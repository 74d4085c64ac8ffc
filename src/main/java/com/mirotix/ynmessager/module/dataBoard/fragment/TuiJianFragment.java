/*
 * Shows recommended data boards in a three-column grid, fetched from the server 50 at a time with
 * pull-to-refresh and load-more paging. refresh resets to page 0 and loadMore asks for the next
 * page; both go through getData, whose callback ignores any answer for a page other than mPage and
 * then hands the boards to setData or falls back to showEmpty. mPage and lastPage hold the shared
 * paging state: load-more stops once the server reports the last page, and a failed later page
 * rolls mPage back so that page is requested again. Tapping a board saves it as history and opens
 * it.
 */
package com.mirotix.ynmessager.module.dataBoard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.dataBoard.adapter.DataBoardAdapter;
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
    private View mEmptyView;
    private View errorNetView;
    private GreenDaoManager greenDaoManager;


    /**
     * This list is also the adapter's data, so refresh and setData change it in place and then
     * notify the adapter.
     */
    List<DataBoard> mData = new ArrayList<>();

    private DataBoardAdapter dataBoardAdapter;

    SwipeRefreshLayout swipeLayout;

    RecyclerView data_board_list;

    /**
     * The zero-based index of the page most recently requested; responses for any other page are
     * ignored.
     */
    private int mPage = 0;
    /**
     * Set from each successful response's lastPage flag; while it is true, load-more sends no
     * request.
     */
    private boolean lastPage = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.activity_data_board_tui, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 every time the fragment resumes, on top of the refresh from
        // onViewCreated.
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout = view.findViewById(R.id.swipeLayout);
        data_board_list = view.findViewById(R.id.data_board_list);

        greenDaoManager = GreenDaoManager.getInstance(getActivity());

        data_board_list.setLayoutManager(new NoBugGridLayoutManager(getActivity(), 3));

        //设置刷新动画的背景颜色
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        //设置刷新动画的颜色，可以设置4个
        swipeLayout.setColorSchemeResources(R.color.actionBar_bg);

        dataBoardAdapter = new DataBoardAdapter(getActivity(), mData, 1);
        dataBoardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The library calls this when the list is scrolled to its end; once the last page has
        // arrived, no request is made.
        dataBoardAdapter.setOnLoadMoreListener(() -> {
            if (!lastPage) {
                loadMore();
            }

        }, data_board_list);
        swipeLayout.setOnRefreshListener(this::refresh);

        dataBoardAdapter.setOnItemClickListener(this);
        data_board_list.setAdapter(dataBoardAdapter);

        mEmptyView = getLayoutInflater().inflate(R.layout.data_board_tab_nodata_layout, (ViewGroup) data_board_list.getParent(), false);
        errorNetView = getLayoutInflater().inflate(R.layout.net_error_layout, (ViewGroup) data_board_list.getParent(), false);
        TextView retry = errorNetView.findViewById(R.id.empty_try);
        retry.setOnClickListener(this);

        refresh();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DataBoard dataBoard = (DataBoard) dataBoardAdapter.getData().get(position);
        // The history flag is set and saved with mode 2 before CheckMyApps opens the board.
        dataBoard.setIsHistory(true);
        greenDaoManager.saveDataBoard(getActivity(), dataBoard, 2);
        CheckMyApps.getInstance(getActivity()).startDataBoardClick(getActivity(), dataBoard);

    }

    private void getData(int pageNumber) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(getActivity()));
        params.put("access_token", mApplication.mAppTokenStr);
        params.put("version", "V1.0");
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", "50");
        OKHttpCustomUtils.get(URLs.DATA_BOARD_TUIJIAN, params, this, new JSONObjectCallBack() {


            @Override
            public void onResponse(JSONObject responseInfo, int requestCode) {
                // This guards against stale responses: after a refresh resets mPage to 0, a page 2
                // request still in flight comes back with pageNumber 2 and is dropped here instead
                // of being appended to the fresh list.
                if (pageNumber != mPage) {
                    return;
                }
                // Status "0" is the only success case, and the boards arrive as a JSON array
                // string in result.content.
                if ("0".equals(responseInfo.optString("status"))) {
                    JSONObject result = responseInfo.optJSONObject("result");
                    String jsonData = result.optString("content");
                    lastPage = result.optBoolean("lastPage");

                    if (jsonData == null || TextUtils.isEmpty(jsonData)) {
                        showEmpty();
                    } else {
                        List<DataBoard> tuiJianList = JSON.parseArray(jsonData, DataBoard.class);
                        if (tuiJianList.size() > 0) {


                            setData(tuiJianList, lastPage);

                        } else {
                            showEmpty();
                        }
                    }
                } else {
                    // A failed first page leaves nothing to show, so the empty view appears. A
                    // failed later page undoes the increment from loadMore: if page 3 fails, mPage
                    // goes back to 2, so the next load-more asks for page 3 again.
                    if (pageNumber == 0) {
                        showEmpty();
                    } else {
                        mPage = pageNumber - 1;
                        dataBoardAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                // Transport failures go through the same stale check and rollback as a status
                // other than "0".
                if (pageNumber != mPage) {
                    return;
                }
                if (pageNumber == 0) {
                    showEmpty();
                } else {
                    mPage = pageNumber - 1;
                    dataBoardAdapter.loadMoreFail();
                }

                swipeLayout.setRefreshing(false);


            }

        });
    }


    /**
     * Clears the shared list and resets to page 0. The adapter is notified of the cleared list
     * right away.
     */
    public void refresh() {

        mData.clear();
        dataBoardAdapter.notifyDataSetChanged();
        // mPage must be reset before getData so that the page 0 response passes the callback's
        // stale check.
        mPage = 0;
        swipeLayout.setRefreshing(true);
        this.getData(mPage);
    }

    private void loadMore() {
        // Pre-increment makes the requested page and the new mPage the same value, which is what
        // the callback compares.
        this.getData(++mPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_try:
                refresh();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void showEmpty() {

        // On the last page, the load-more footer is ended with its end view hidden; otherwise the
        // current load is marked complete so that it can trigger again.
        if (lastPage) {
            dataBoardAdapter.loadMoreEnd(true);
        } else {
            dataBoardAdapter.loadMoreComplete();
        }
        swipeLayout.setRefreshing(false);
        // The plain no-data layout is shown when AppController reports the network as usable, and
        // the retry layout otherwise.
        if (AppController.NET_IS_USEFUL) {
            dataBoardAdapter.setEmptyView(mEmptyView);
        } else {
            dataBoardAdapter.setEmptyView(errorNetView);
        }
    }

    private void setData(List<DataBoard> newDatas, boolean lastPage) {
        int size = newDatas == null ? 0 : newDatas.size();
        if (mPage == 0) {
            // Load-more is re-enabled on every first page, because a refresh starts paging over.
            dataBoardAdapter.setEnableLoadMore(true);
            if (size == 0) {
                showEmpty();
            } else {
                // A first page replaces the list: onViewCreated and onResume both ask for it.
                mData.clear();
                mData.addAll(newDatas);
                dataBoardAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
        } else if (size > 0) {
            // Later pages are appended in arrival order, and an empty later page leaves the list
            // unchanged.
            mData.addAll(newDatas);
            dataBoardAdapter.notifyDataSetChanged();
        }

        if (lastPage) {
            dataBoardAdapter.loadMoreEnd(true);
        } else {
            dataBoardAdapter.loadMoreComplete();
        }
    }


}
