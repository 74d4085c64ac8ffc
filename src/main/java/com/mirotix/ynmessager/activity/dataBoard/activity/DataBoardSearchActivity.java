/*
 * Searches data board entries by name and lists the hits; tapping a hit records it and opens it. A
 * search click reads the trimmed query, blocks re-entry with can_search, switches the text field's
 * input type to none, shows a loading view and clears the list before goSearch sends the request.
 * onAfter then undoes those steps and sets an empty or network-error view when nothing came back.
 * The retry button inside the network-error view takes the same path as the search button.
 */
package com.mirotix.ynmessager.activity.dataBoard.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.app.CheckMyApps;
import com.mirotix.ynmessager.activity.dataBoard.adapter.DataBoardSearchAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据看板搜索
 */

public class DataBoardSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Used as the empty view when AppController.NET_IS_USEFUL is false; its retry button is wired
     * to onClick.
     */
    private View errorNetView;

    @BindView(R.id.data_search_list)
    RecyclerView data_board_tab_list;
    @BindView(R.id.bt_search)
    Button bt_search;

    @BindView(R.id.data_search_view)
    View data_search_view;
    @BindView(R.id.se_contact_org_search)
    EditText se_contact_org_search;

    private DataBoardSearchAdapter dataBoardAdapter;
    private View mEmptyView;

    // 应用的跳转与判断
    CheckMyApps checkMyApps;
    /**
     * The same list instance the adapter was built on, so results are written into it with clear
     * and addAll, never by reassigning it.
     */
    List<DataBoard> mData = new ArrayList<>();
    /**
     * False while a request is in flight, so extra clicks are ignored; onAfter sets it back to
     * true.
     */
    private boolean can_search = true;
    GreenDaoManager greenDaoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_board_search);
        ButterKnife.bind(this);
        checkMyApps = CheckMyApps.getInstance(this);
        greenDaoManager = GreenDaoManager.getInstance(this);

        findViewById(R.id.search_data_back).setOnClickListener(v -> finish());

        data_board_tab_list.setLayoutManager(new LinearLayoutManager(this));
        dataBoardAdapter = new DataBoardSearchAdapter(this, mData, 1);
        dataBoardAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        dataBoardAdapter.setOnItemClickListener(this);
        data_board_tab_list.setAdapter(dataBoardAdapter);
        // Both empty views are inflated against the list's parent without attaching, then handed
        // to the adapter by showEmpty.
        mEmptyView = getLayoutInflater().inflate(
                R.layout.data_board_search_nodata_layout, (ViewGroup) data_board_tab_list.getParent(), false);
        errorNetView = getLayoutInflater().inflate(R.layout.net_error_layout, (ViewGroup) data_board_tab_list.getParent(), false);
        TextView empty_try = (TextView) errorNetView.findViewById(R.id.empty_try);
        empty_try.setOnClickListener(this);

        bt_search.setOnClickListener(this);
        se_contact_org_search.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * item 点击进入到详情页面
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 位置
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DataBoard dataBoard = (DataBoard) dataBoardAdapter.getData().get(position);
        // The item is flagged as history before it is written to the browse table, then passed to
        // queryIsWatch before the item is opened.
        dataBoard.setIsHistory(true);
        // 数据浏览表中
        greenDaoManager.saveDataBoard(this, dataBoard, 2);
        // 数据收藏表中
        greenDaoManager.queryIsWatch(this, dataBoard);
        checkMyApps.startDataBoardClick(this, dataBoard);
    }

    // 文字搜索
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_try:
            case R.id.bt_search:
                // A query of only spaces trims to empty and gets the toast instead of a request.
                String trim = se_contact_org_search.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    if (can_search) {
                        se_contact_org_search.setInputType(InputType.TYPE_NULL); // 避免键盘反复弹出
                        can_search = false;
                        data_search_view.setVisibility(View.VISIBLE);
                        // The old hits are cleared before the request, so a failed search leaves
                        // the list empty and onAfter shows an empty view.
                        mData.clear();
                        dataBoardAdapter.notifyDataSetChanged();
                        goSearch(trim);
                    }
                } else {
                    ToastUtil.toastAlerMessageCenter(this, "搜索内容为空", 500);
                }
                break;
        }
    }

    /**
     * 进行网络请求
     *
     * @param content 字符内容
     */
    private void goSearch(String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(this));
        params.put("access_token", mApplication.mAppTokenStr);
        params.put("version", "V1.0");
        params.put("name", content);
        OKHttpCustomUtils.get(URLs.DATA_BOARD_SEARCH, params,
                new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Any status other than "0", a missing result, or an empty array all end
                        // in showEmpty; for example, result "[]" parses to size 0 and shows the
                        // empty view.
                        String status = response.optString("status");
                        if ("0".equals(status)) {
                            String result = response.optString("result");
                            if (result == null || TextUtils.isEmpty(result)) {
                                showEmpty();
                            } else {
                                List<DataBoard> dataBoards = JSON.parseArray(result, DataBoard.class);
                                if (dataBoards.size() > 0) {
                                    setData(dataBoards);
                                } else {
                                    showEmpty();
                                }
                            }

                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        can_search = true;
                        // Covers paths where onResponse never filled the list, such as a network
                        // error.
                        if (mData.isEmpty()) {
                            showEmpty();
                        }
                        data_search_view.setVisibility(View.GONE);
                        se_contact_org_search.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                });

    }


    /**
     * 设置数据
     *
     * @param list 数据的返回
     */
    private void setData(List<DataBoard> list) {
        // A null list counts as size 0 and shows the empty view, leaving mData unchanged.
        int size = list == null ? 0 : list.size();
        //没数据
        if (size == 0) {
            showEmpty();
        } else {
            mData.clear();
            mData.addAll(list);
            dataBoardAdapter.notifyDataSetChanged();

        }
        // The whole result arrives in one response, so load-more is closed at once.
        dataBoardAdapter.loadMoreEnd(true);
    }

    /**
     * 没有数据页面的初始化
     */
    private void showEmpty() {
        // The empty view reflects the network flag at the time: a "no data" view when the network
        // is usable, otherwise the retry view.
        if (AppController.NET_IS_USEFUL) {
            dataBoardAdapter.setEmptyView(mEmptyView);
        } else {
            dataBoardAdapter.setEmptyView(errorNetView);
        }

    }
}
