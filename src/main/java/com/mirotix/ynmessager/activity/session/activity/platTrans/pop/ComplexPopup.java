/*
 * A full-screen popup that lists StuPopItem rows in a vertical RecyclerView and reports which row
 * was tapped. create builds it, initViews wires the three dismiss views and the list, and setData
 * refills the list and passes a selected index to the adapter. Tapping a row forwards its position
 * to the registered listener and then closes the popup.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.ComplexAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StuPopItem;
import com.mirotix.ynmessager.view.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ComplexPopup extends BasePopup<ComplexPopup> {


    private Context mContext;
    private RecyclerView mRecyclerView;
    private ComplexAdapter mComplexAdapter;
    /**
     * This list is handed to the adapter in initViews. setData clears and refills this same object
     * rather than assigning a new one, so the list given to the adapter is the one being changed.
     */
    private List<StuPopItem> list=new ArrayList<>();
    private static final String TAG="ComplexPopup";

    private ComplexPopup.OnItemClickListener itemClickListener;


    /**
     * Protected so that callers go through create. The context is kept for the layout manager
     * built in initViews.
     */
    protected ComplexPopup(Context context) {
        mContext=context;
        setContext(context);
    }


    public static ComplexPopup create(Context context) {
        return new ComplexPopup(context);
    }

    @Override
    protected void initAttributes() {
        this.setContentView(R.layout.layout_complex, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .setFocusAndOutsideEnable(true)
                .setDimValue(0.5f);
    }


    @Override
    protected void initViews(View view, ComplexPopup basePopup) {
        // Each of the three dismiss views only closes the popup.
        findViewById(R.id_2.dismiss_two).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id_2.dismiss_one).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id_2.dismiss_three).setOnClickListener(v -> {
            dismiss();
        });


        // 垂直排列
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) findViewById(R.id_2.rv_complex);
        mComplexAdapter = new ComplexAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setNewData(list);
        // The listener is checked for null, so a tap with no listener registered still closes the
        // popup.
        mComplexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener!=null){
                    itemClickListener.click(position);
                }
                dismiss();
            }
        });
    }

    public void setItemClickListener(ComplexPopup.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Must run after initViews, because mComplexAdapter is only created there. The position goes
     * to the adapter's setSelecIndex before the refresh; for example, 2 refers to the third row.
     */
    public void setData(List<StuPopItem> listPop, int positon){
        list.clear();
        list.addAll(listPop);
        mComplexAdapter.setSelecIndex(positon);
        mComplexAdapter.notifyDataSetChanged();
    }
    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener{
        void click(int position);
    }



}
