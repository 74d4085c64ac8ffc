/*
 * Shows a list of preset strings, picked by the "type" argument, in a dialog and reports which row
 * the user taps. initParms reads "type" and "index" from the arguments, and then initView fills
 * the list, builds the adapter and wires the row click. A tap passes the type, the row position
 * and that row's string to the registered listener, then closes the dialog. The listener must be
 * set through setLiveDialogListener before a tap, or taps do nothing.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.create.LiveOrderDialogAdapter;
import com.mirotix.ynmessager.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveOrderDialog extends BaseFragmentDialog {
    /**
     * Read from the "index" argument, with -1 when the key is absent, and passed to the adapter as
     * the preselected row.
     */
    private int select_index = -1;
    /**
     * Backing list shared with the adapter; the click position indexes straight into it, so its
     * order must match what the adapter shows.
     */
    List<String> data = new ArrayList<>();
    private LiveOrderDialogAdapter mLiveOrderDialogAdapter;
    private RecyclerView recyclerView;

    public interface onClickListener {
        void clickDialogListener(int type, int position, String content);
    }

    private onClickListener mOnClickListener;
    /**
     * Chooses the string array in initView and is echoed back to the listener, so one listener can
     * tell several dialogs apart.
     */
    private int type;

    public LiveOrderDialog() {
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_live_order;
    }

    @Override
    protected void work() {

    }

    @Override
    protected void initParms(Bundle arguments) {
        // Assumes a non-null arguments Bundle; a missing "type" falls back to 0, which is the
        // live_order_shape list.
        type = arguments.getInt("type", 0);
        select_index = arguments.getInt("index", -1);
    }

    @Override
    protected void initView(View rootView) {
        // data is a field, so without clearing, a second initView on the same instance would
        // append the array again and duplicate every row.
        data.clear();
        // Types 3 and 4 both load live_order_file, and any value outside 0 to 5 leaves the list
        // empty.
        switch (type) {
            case 0:
                String[] array = getActivity().getResources().getStringArray(R.array.live_order_shape);
                data.addAll(Arrays.asList(array));
                break;
            case 1:
                String[] array1 = getActivity().getResources().getStringArray(R.array.live_order_mess);
                data.addAll(Arrays.asList(array1));
                break;
            case 2:
                String[] array2 = getActivity().getResources().getStringArray(R.array.live_order_sign);
                data.addAll(Arrays.asList(array2));
                break;
            case 3:
                String[] array3 = getActivity().getResources().getStringArray(R.array.live_order_file);
                data.addAll(Arrays.asList(array3));
                break;
            case 4:
                String[] array4 = getActivity().getResources().getStringArray(R.array.live_order_file);
                data.addAll(Arrays.asList(array4));
                break;
            case 5:
                String[] array5 = getActivity().getResources().getStringArray(R.array.live_order_shape_noright);
                data.addAll(Arrays.asList(array5));
                break;
            default:
                break;
        }
        mLiveOrderDialogAdapter = new LiveOrderDialogAdapter(getActivity(), data, select_index);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_live_meeting);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mLiveOrderDialogAdapter);

        mLiveOrderDialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener the tap is ignored and the dialog stays open.
                if (null != mOnClickListener) {
                    mOnClickListener.clickDialogListener(type, position, data.get(position));
                    // Dismissed only after the listener returns, so the listener still sees a live
                    // dialog.
                    LiveOrderDialog.this.dismiss();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog's window exists by then; this pins the dialog to the
        // bottom of the screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setLiveDialogListener(onClickListener liveDialogListener) {
        mOnClickListener = liveDialogListener;
    }
}
