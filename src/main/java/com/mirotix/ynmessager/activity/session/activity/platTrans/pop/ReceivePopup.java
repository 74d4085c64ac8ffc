/*
 * A popup that lists plain strings in a vertical RecyclerView, full width and as tall as its
 * content, and reports the tapped row's position. initViews wires the empty_dis view to close the
 * popup and sets up the list. setData replaces the rows and passes the selected index to the
 * adapter. A row tap calls the listener, when one is set, and then closes the popup.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.ReceiveAdapter;
import com.mirotix.ynmessager.view.popupwindow.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ReceivePopup extends BasePopup<ReceivePopup> {


    private Context mContext;
    private RecyclerView mRecyclerView;
    private ReceiveAdapter mComplexAdapter;
    /**
     * This same object is given to the adapter and refilled by setData; it is never replaced.
     */
    private List<String> list=new ArrayList<>();

    private ReceivePopup.OnItemClickListener itemClickListener;
    private View empty_dis;


    /**
     * Protected constructor; instances come from create.
     */
    protected ReceivePopup(Context context) {
        mContext=context;
        setContext(context);
    }


    public static ReceivePopup create(Context context) {
        return new ReceivePopup(context);
    }

    @Override
    protected void initAttributes() {
        this.setContentView(R.layout.layout_receive_complex, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusAndOutsideEnable(true)
                .setDimValue(0.5f);
    }


    @Override
    protected void initViews(View view, ReceivePopup basePopup) {
        // Tapping this view closes the popup without notifying the listener.
        empty_dis = findViewById(R.id_2.empty_dis);
        empty_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 垂直排列
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) findViewById(R.id_2.rv_complex);
        mComplexAdapter = new ReceiveAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setNewData(list);
        // The popup closes after every row tap, so the listener must not expect it to stay open.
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

    public void setItemClickListener(ReceivePopup.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Call only after initViews has created the adapter. The position, such as 0 for the first
     * string, goes to the adapter's setSelecIndex before notifyDataSetChanged.
     */
    public void setData(List<String> listPop,int positon){
        list.clear();
        list.addAll(listPop);
        mComplexAdapter.setSelecIndex(positon);
        mComplexAdapter.notifyDataSetChanged();
    }
    public interface OnItemClickListener{
        void click(int position);
    }



}
