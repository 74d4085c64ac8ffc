/*
 * Tells the user that a room already has meetings and lists the conflicting ones. The room name
 * and items come from the argument bundle under room_name and conflict_data, and
 * LiveConflictDialogAdapter shows them. Each resume sizes the window to full width and 3/5 of the
 * screen height.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.LiveConflictDialogAdapter;
import com.mirotix.ynmessager.module.live.item.LiveConflictItem;
import com.mirotix.ynmessager.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class LiveConflictDialog extends BaseFragmentDialog{
    private String room_name;
    private List<LiveConflictItem> data = new ArrayList<>();

    @Override
    protected void initParms(Bundle parms) {
        room_name = parms.getString("room_name");
        // This overwrites the default empty list, so the adapter shows exactly the bundle's items.
        data = parms.getParcelableArrayList("conflict_data");
    }

    @Override
    protected void initView(View view) {
        TextView textView = view.findViewById(R.id.title_dialog);
        // The room name is put in front of the fixed suffix to form the title.
        textView.setText(String.format("%s已有会议", room_name));
        LiveConflictDialogAdapter liveConflictAdapter = new LiveConflictDialogAdapter(getActivity(),data);
        RecyclerView recyclerView = view.findViewById(R.id.rv_live_meeting);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 1));
        recyclerView.setAdapter(liveConflictAdapter);
    }

    @Override
    protected void work() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_live_conflict_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        changeSize();
    }

    /**
     * On a 1080x1920 display this gives a centred 1080x1152 window.
     */
    private void changeSize() {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = (dm.widthPixels );
        p.height = dm.heightPixels * 3 / 5;
        getDialog().getWindow().setAttributes(p);
    }
}
