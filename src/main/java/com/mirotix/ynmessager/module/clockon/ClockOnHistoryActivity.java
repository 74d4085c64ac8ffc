/*
 * Opens a clock-on detail screen from a list of ClockOnHistoryGroupBean passed in the starting
 * Intent, and closes at once when that extra is absent. Once the list is received, initRecycle
 * sets up a vertical RecyclerView inside a SmartRefreshLayout. It adds a 10dp gap above each row
 * and fills the list through ClockOnHistoryListAdapter.
 */
package com.mirotix.ynmessager.module.clockon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.ClockOnHistoryGroupBean;
import com.mirotix.ynmessager.module.Base2Activity;
import com.mirotix.ynmessager.module.clockon.adapter.ClockOnHistoryListAdapter;
import com.mirotix.ynmessager.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 打卡明细
 */
public class ClockOnHistoryActivity extends Base2Activity {

    public static final String GROUP_DATA_KEY = "group_data_key";

    private TextView mTitle;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private List<ClockOnHistoryGroupBean> clockOnHistoryGroupBeans;

    /**
     * The list is cast to Serializable for the extra, so the caller must pass a list type that
     * implements it, such as ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, List<ClockOnHistoryGroupBean> clockOnHistoryGroupBeans) {
        Intent starter = new Intent(context, ClockOnHistoryActivity.class);
        starter.putExtra(GROUP_DATA_KEY, (Serializable) clockOnHistoryGroupBeans);
        context.startActivity(starter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clock_on_history);
    }

    @Override
    protected void initView() {
        mTitle = (TextView) getView(R.id.tv_common_title_left_view_name);
        mRecyclerView = (RecyclerView) getView(R.id.mRecyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) getView(R.id.smart_refresh_layout);
    }

    /**
     * Uses mTitle, so initView must have run before this method.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitle.setText("打卡明细");
        clockOnHistoryGroupBeans = (List<ClockOnHistoryGroupBean>) getIntent().getSerializableExtra(GROUP_DATA_KEY);
        // A null extra, for example when the activity is started without start(), finishes the
        // activity, and the return keeps initRecycle from running on a closing screen.
        if (clockOnHistoryGroupBeans == null) {
            finish();
            return;
        }
        initRecycle();
    }

    public void onTitleViewClickListener(View view) {
        int id = view.getId();
        // Only the back view's id finishes the screen; clicks from any other view passed here do
        // nothing.
        if (id == R.id.tv_common_title_left_view_back) {
            finish();
        }
    }

    private void initRecycle() {
        mSmartRefreshLayout.setEnableLoadMore(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Applies a 10dp top offset to every row, the first one included, converting it to
                // pixels each time an offset is requested.
                outRect.top = DensityUtil.dip2px(getContext(), 10);
            }
        });

        // The adapter receives this 50-entry list of strings, so the view shows 50 rows built from
        // it.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            list.add("ss");
        }
        ClockOnHistoryListAdapter clockOnHistoryListAdapter = new ClockOnHistoryListAdapter(getContext(), list);
        mRecyclerView.setAdapter(clockOnHistoryListAdapter);
    }


}
