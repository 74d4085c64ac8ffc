/*
 * Searches data boards by name. bt_search or the retry button reads the trimmed query, clears the
 * old results and sends it to the search endpoint. A non-empty reply fills mData, which
 * DataBoardSearchAdapter shows. can_search and a locked input type block a second request until
 * onAfter of the current one restores both. Tapping a result marks it as history, passes it to
 * GreenDaoManager and opens it through CheckMyApps. An empty or failed search shows a no-data view
 * or a network-error view, chosen by AppController.NET_IS_USEFUL.
 */
package com.mirotix.ynmessager.module.dataBoard.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.app.CheckMyApps;
import com.mirotix.ynmessager.module.dataBoard.adapter.DataBoardSearchAdapter;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据板搜索
 */

public class DataBoardSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.data_search_list)
    RecyclerView data_board_tab_list;
    @BindView(R.id.bt_search)
    Button bt_search;
    @BindView(R.id.data_search_view)
    View data_search_view;
    @BindView(R.id.se_contact_org_search)
    EditText se_contact_org_search;
    CheckMyApps checkMyApps;
    GreenDaoManager greenDaoManager;
    List<DataBoard> mData = new ArrayList<>();
    private DataBoardSearchAdapter dataBoardAdapter;
    private View mEmptyView;
    private View errorNetView;
    /**
     * Set to false when a request starts and back to true in onAfter, so taps during a search are
     * ignored.
     */
    private boolean can_search = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_board_search);
        ButterKnife.bind(this);
        checkMyApps = CheckMyApps.getInstance(this);
        greenDaoManager = GreenDaoManager.getInstance(this);

        findViewById(R.id.search_data_back).setOnClickListener(view -> {
            finish();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        data_board_tab_list.setLayoutManager(new LinearLayoutManager(this));
        // mData is handed to the adapter here and later changed in place, each change followed by
        // notifyDataSetChanged.
        dataBoardAdapter = new DataBoardSearchAdapter(this, mData, 1);
        dataBoardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        dataBoardAdapter.setOnItemClickListener(this);
        data_board_tab_list.setAdapter(dataBoardAdapter);

        // Both empty views are inflated with the list's parent for layout params but not attached;
        // showEmpty hands one of them to the adapter.
        mEmptyView = getLayoutInflater().inflate(R.layout.data_board_search_nodata_layout, (ViewGroup) data_board_tab_list.getParent(), false);

        errorNetView = getLayoutInflater().inflate(R.layout.net_error_layout, (ViewGroup) data_board_tab_list.getParent(), false);
        TextView error_tx = errorNetView.findViewById(R.id.empty_try);
        // The error view's retry button shares onClick with the search button, so retry resends
        // whatever text is in the field.
        error_tx.setOnClickListener(this);

        bt_search.setOnClickListener(this);
        se_contact_org_search.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item is flagged as history before it is saved, so the stored copy carries
        // that flag.
        DataBoard item = (DataBoard) dataBoardAdapter.getData().get(position);
        item.setIsHistory(true);
        greenDaoManager.saveDataBoard(this, item, 2);
        greenDaoManager.queryIsWatch(this, item);
        checkMyApps.startDataBoardClick(this, item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search:
            case R.id.empty_try:
                // The text is trimmed, so a query of only spaces is rejected with the empty-search
                // toast.
                String str = se_contact_org_search.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (can_search) {
                        // TYPE_NULL stops text input while the request is in flight; onAfter
                        // restores TYPE_CLASS_TEXT.
                        se_contact_org_search.setInputType(InputType.TYPE_NULL);
                        can_search = false;
                        data_search_view.setVisibility(View.VISIBLE);
                        // Old results leave the backing list before the request. The adapter is
                        // notified at once.
                        mData.clear();
                        dataBoardAdapter.notifyDataSetChanged();
                        goSearch(str);
                    }
                } else {
                    ToastOldUtil.toastAlerMessageCenter(this, "搜索内容为空", 500);
                }
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void goSearch(String str) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", mApplication.mAppTokenStr);
        params.put("version", "V1.0");
        params.put("name", str);

        OKHttpCustomUtils.get(URLs.DATA_BOARD_SEARCH, params, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // optString returns an empty string rather than null for a missing key, so the
                // isEmpty check catches a missing result.
                if ("0".equals(jsonObject.optString("status"))) {
                    String result = jsonObject.optString("result");
                    if (result == null || TextUtils.isEmpty(result)) {
                        showEmpty();
                        return;
                    }

                    List<DataBoard> item = JSON.parseArray(result, DataBoard.class);
                    if (item.size() > 0) {
                        setData(item);
                    } else {
                        showEmpty();
                    }
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                can_search = true;
                // onAfter runs after any outcome, including transport failures that this callback
                // does not handle on its own, so an empty list always ends with an empty view and
                // with search unlocked.
                if (mData.isEmpty()) {
                    showEmpty();
                }
                data_search_view.setVisibility(View.GONE);
                se_contact_org_search.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
    }

    private void setData(List<DataBoard> dataBoards) {
        // A null list is counted as size 0 and shown as empty; the adapter's data is left as it
        // was in that case.
        int size = dataBoards == null ? 0 : dataBoards.size();
        if (size == 0) {
            showEmpty();
        } else {
            mData.clear();
            mData.addAll(dataBoards);
            dataBoardAdapter.notifyDataSetChanged();
        }
        // Tells the adapter no further pages will load, since one search returns everything.
        dataBoardAdapter.loadMoreEnd(true);
    }

    private void showEmpty() {
        // The no-data view is used when the network is flagged usable, and the network-error view
        // with its retry button otherwise.
        if (AppController.NET_IS_USEFUL)
            dataBoardAdapter.setEmptyView(mEmptyView);
        else
            dataBoardAdapter.setEmptyView(errorNetView);
    }
}
