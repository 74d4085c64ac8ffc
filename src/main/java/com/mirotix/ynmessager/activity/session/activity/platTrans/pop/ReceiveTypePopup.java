/*
 * Shows a list of strings in a popup whose list height grows with the number of rows, up to six
 * rows, and reports which row was tapped. initViews wires the empty_dis view to close the popup
 * and builds the list with a ReceiveTypeAdapter. setData then replaces the rows, resizes the
 * RecyclerView and passes the selected index to the adapter. A row tap calls the listener, if one
 * is set, and closes the popup.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.ReceiveTypeAdapter;
import com.mirotix.ynmessager.util.DensityUtil;
import com.mirotix.ynmessager.view.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ReceiveTypePopup extends BasePopup<ReceiveTypePopup> {


    private Context mContext;
    private RecyclerView mRecyclerView;
    private ReceiveTypeAdapter mComplexAdapter;
    /**
     * Refilled in place by setData; this is the list handed to the adapter in initViews.
     */
    private List<String> list=new ArrayList<>();

    private ReceiveTypePopup.OnItemClickListener itemClickListener;
    private View empty_dis;


    protected ReceiveTypePopup(Context context) {
        mContext=context;
        setContext(context);
    }


    public static ReceiveTypePopup create(Context context) {
        return new ReceiveTypePopup(context);
    }

    @Override
    protected void initAttributes() {
        this.setContentView(R.layout.layout_receive_complex, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusAndOutsideEnable(true)
                .setDimValue(0.5f);
    }


    @Override
    protected void initViews(View view, ReceiveTypePopup basePopup) {
        empty_dis = findViewById(R.id_2.empty_dis);
        empty_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id_2.rv_complex);
        mComplexAdapter = new ReceiveTypeAdapter(mContext);
        // 垂直排列
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setNewData(list);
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

    public void setItemClickListener(ReceiveTypePopup.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Requires initViews to have run, since both mRecyclerView and mComplexAdapter are set there.
     */
    public void setData(List<String> listPop,int positon){
        list.clear();
        list.addAll(listPop);

        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();

        // The height is 40 per row, passed through DensityUtil.dip2px and capped at six rows: 3
        // rows give dip2px(120), 10 rows give dip2px(240), and an empty list gives dip2px(0).
        if(list.size()>6){
            lp.height = DensityUtil.dip2px(mContext,40 * 6);
        }else{
            lp.height = DensityUtil.dip2px(mContext,40 * list.size());
        }
        // Setting the params again makes the RecyclerView apply the new height.
        mRecyclerView.setLayoutParams(lp);

        mComplexAdapter.setSelecIndex(positon);
        mComplexAdapter.notifyDataSetChanged();
    }
    /**
     * Called with the tapped row's position before the popup closes.
     */
    public interface OnItemClickListener{
        void click(int position);
    }



}
