/*
 * Variant of ReceivePopup that uses ReceiveTypeAdapter, which is built with the Context, on the
 * same layout. Besides refilling the shared list and setting the selected index, setData sizes the
 * RecyclerView to the number of rows, capped at six. initViews must already have run, since
 * setData uses both mRecyclerView and mComplexAdapter. A row tap forwards its position to the
 * optional listener and then dismisses; empty_dis dismisses without a callback.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.ReceiveTypeAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.mirotix.ynmessager.view.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ReceiveTypePopup extends BasePopup<ReceiveTypePopup> {

    private List<String> list = new ArrayList<>();
    private ReceiveTypeAdapter mComplexAdapter;
    private RecyclerView mRecyclerView;
    private View empty_dis;
    private OnItemClickListener itemClickListener;
    private Context mContext;


    protected ReceiveTypePopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public static ReceiveTypePopup create(Context context) {
        return new ReceiveTypePopup(context);
    }


    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_receive_complex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ReceiveTypePopup popup) {

        empty_dis = findViewById(R.id.empty_dis);
        empty_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_complex);
        // Unlike the other popups' adapters, this one takes the Context in its constructor.
        mComplexAdapter = new ReceiveTypeAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false
        );
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setNewData(list);
        mComplexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                  @Override
                  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                      if (itemClickListener != null) {
                          itemClickListener.click(position);
                      }
                      dismiss();
                  }
              }

        );
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Mutates the list object the adapter was given in initViews, then resizes the RecyclerView
     * before notifying the adapter.
     */
    public void setData(List<String> itemList, int selectItem) {
        list.clear();
        list.addAll(itemList);
        // At most six rows of 40dp are shown; longer lists scroll
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        // Worked values: 3 items give dip2px(120), 6 items give dip2px(240), and 10 items are also
        // capped at dip2px(240).
        if (list.size()>6){
            layoutParams.height = DensityUtil.dip2px(mContext,40*6);
        }else {
            // An empty list yields a height of dip2px(0), so the RecyclerView takes up no height.
            layoutParams.height = DensityUtil.dip2px(mContext,40*list.size());
        }
        mRecyclerView.setLayoutParams(layoutParams);
        // selectItem is not checked against the new list size.
        mComplexAdapter.setSelecIndex(selectItem);
        mComplexAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}
