/*
 * Full-screen, dimmed popup that lists StuPopItem rows in a vertical RecyclerView and marks one of
 * them as selected. create builds the popup. initViews wires three dismiss views and the adapter,
 * and setData then refills the backing list and sets the selected index. A tapped row reports its
 * position to the optional OnItemClickListener and then closes the popup.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.ComplexAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StuPopItem;
import com.mirotix.ynmessager.view.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ComplexPopup extends BasePopup<ComplexPopup> {
    private static final String TAG = "ComplexPopup";
    /**
     * Backing list handed to the adapter in initViews; setData clears and refills this same object
     * instead of replacing it, so the adapter keeps pointing at it.
     */
    private List<StuPopItem> list = new ArrayList<>();
    private ComplexAdapter mComplexAdapter;
    private RecyclerView mRecyclerView;
    private OnItemClickListener itemClickListener;
    private Context mContext;


    protected ComplexPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public static ComplexPopup create(Context context) {
        return new ComplexPopup(context);
    }

    @Override
    protected void initAttributes() {
        // Uses MATCH_PARENT for both width and height, unlike the receive popups, which wrap their
        // height.
        setContentView(R.layout.layout_complex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusAndOutsideEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ComplexPopup popup) {

        // All three dismiss views behave the same way: close the popup, then report the click to
        // the Sensors Data auto-track helper.
        findViewById(R.id.dismiss_two).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.dismiss_one).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.dismiss_three).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_complex);
        mComplexAdapter = new ComplexAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setNewData(list);
        // The listener is optional: with none set, a tap still dismisses the popup.
        mComplexAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (itemClickListener != null) {
                itemClickListener.click(position);
            }
            dismiss();
        });
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Relies on mComplexAdapter, which is only assigned in initViews, so calling this before
     * initViews has run dereferences null.
     */
    public void setData(List<StuPopItem> itemList, int selectItem) {
        list.clear();
        list.addAll(itemList);
        // selectItem is passed to the adapter as-is, with no range check against itemList.size().
        mComplexAdapter.setSelecIndex(selectItem);
        mComplexAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}
