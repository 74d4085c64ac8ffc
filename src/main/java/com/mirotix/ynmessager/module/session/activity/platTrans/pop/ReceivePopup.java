/*
 * Dimmed, full-width popup with a wrapping height that shows plain strings in a vertical list
 * through ReceiveAdapter. initViews must run before setData, because setData uses the adapter that
 * initViews creates. setData replaces the contents of the shared backing list, sets the selected
 * index and refreshes. Tapping a row forwards its position to the optional listener and dismisses;
 * tapping empty_dis just dismisses.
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
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.ReceiveAdapter;
import com.mirotix.ynmessager.view.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ReceivePopup extends BasePopup<ReceivePopup> {

    /**
     * Same list object given to setNewData; setData refills it in place, so the adapter and the
     * popup share it.
     */
    private List<String> list = new ArrayList<>();
    private ReceiveAdapter mComplexAdapter;
    private RecyclerView mRecyclerView;
    private View empty_dis;
    private OnItemClickListener itemClickListener;
    private Context mContext;


    protected ReceivePopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public static ReceivePopup create(Context context) {
        return new ReceivePopup(context);
    }


    @Override
    protected void initAttributes() {
        // WRAP_CONTENT height, so the popup sizes to its content.
        setContentView(R.layout.layout_receive_complex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ReceivePopup popup) {

        // empty_dis only closes the popup and reports the click to the analytics helper; it never
        // calls itemClickListener.
        empty_dis = findViewById(R.id.empty_dis);
        empty_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_complex);
        mComplexAdapter = new ReceiveAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false
        );
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setNewData(list);
        // Position is reported before dismiss, and the popup closes even when no listener is set.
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
     * Throws on null mComplexAdapter if called before initViews; selectItem goes straight to the
     * adapter without bounds checking.
     */
    public void setData(List<String> itemList, int selectItem) {
        list.clear();
        list.addAll(itemList);
        mComplexAdapter.setSelecIndex(selectItem);
        mComplexAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}
