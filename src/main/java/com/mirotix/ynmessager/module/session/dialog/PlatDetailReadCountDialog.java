/*
 * Loads the receivers of one notice once, then filters that cached list locally whenever a tab is
 * tapped. work() requests the list with the user's number, the current token and msgId. It counts
 * the readers, labels both tabs and opens the unread tab. show() refills the list the adapter was
 * built on and redraws it. The reply handler depends on the views and adapter that initView
 * creates.
 */
package com.mirotix.ynmessager.module.session.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.dialog.BaseFragmentDialog;
import com.mirotix.ynmessager.module.session.adapter.DetailReadAdapter;
import com.mirotix.ynmessager.module.session.bean.PltDetailReadPerson;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A notice's receivers (argument msgId) from NOTICE_READ_PERSONS, in two tabs: those who have not read
 * it yet (type 1, with their status) and those who have (type 2). Closing it calls the cancel listener.
 */
public class PlatDetailReadCountDialog extends BaseFragmentDialog {
    /**
     * Read from the arguments in initParms and sent as the request's msgId.
     */
    private String msgId;
    private OnCancelListener cancelListener;
    /**
     * Every receiver from the last successful reply. The tabs filter this list without another
     * request.
     */
    private final List<PltDetailReadPerson> all = new ArrayList<>();
    /**
     * The same list object the adapter holds, so show() changes it in place and then notifies the
     * adapter.
     */
    private final ArrayList<PltDetailReadPerson> shown = new ArrayList<>();
    private DetailReadAdapter adapter;
    private TextView tv_unread_count;
    private TextView tv_read_count;

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.dialog_plat_read_count;
    }

    @Override
    protected void initParms(Bundle parms) {
        msgId = parms.getString("msgId");
    }

    @Override
    protected void initView(View view) {
        tv_unread_count = view.findViewById(R.id.tv_unread_count);
        tv_read_count = view.findViewById(R.id.tv_read_count);
        RecyclerView rv = view.findViewById(R.id.rv_read_list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DetailReadAdapter(getActivity(), shown);
        rv.setAdapter(adapter);
        // Until the reply arrives, all is empty, so tapping a tab shows an empty list.
        tv_unread_count.setOnClickListener(v -> show(1));
        tv_read_count.setOnClickListener(v -> show(2));
        view.findViewById(R.id.iv_read_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Keeps people whose readStatus equals (type == 2): type 2 selects readers, and any other
     * value selects non-readers. The type also goes to the adapter and sets which tab label is
     * selected.
     */
    private void show(int type) {
        shown.clear();
        for (PltDetailReadPerson person : all) {
            if (person.isReadStatus() == (type == 2)) {
                shown.add(person);
            }
        }
        adapter.setType(type);
        adapter.notifyDataSetChanged();
        tv_unread_count.setSelected(type == 1);
        tv_read_count.setSelected(type == 2);
    }

    @Override
    protected void work() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(getActivity()));
        params.put("access_token", V8TokenManager.sToken);
        params.put("msgId", msgId);
        OKHttpCustomUtils.get(URLs.NOTICE_READ_PERSONS, params, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // A non-zero status leaves the lists and labels unchanged. The getActivity() check
                // skips the update once the dialog is detached, where getString would throw.
                if (response.optInt("status") != 0 || getActivity() == null) {
                    return;
                }
                // Cleared before refilling, so a repeated load does not duplicate rows.
                all.clear();
                all.addAll(JSON.parseArray(response.optString("result"), PltDetailReadPerson.class));
                int read = 0;
                for (PltDetailReadPerson person : all) {
                    read += person.isReadStatus() ? 1 : 0;
                }
                // Unread is the total minus the readers. For example, 5 receivers with 2 readers
                // give labels of 3 and 2.
                tv_unread_count.setText(getString(R.string.plat_read_count_unread, all.size() - read));
                tv_read_count.setText(getString(R.string.plat_read_count_read, read));
                // Every successful load returns the view to the unread tab.
                show(1);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal, including the close icon, so the cancel listener hears of every
        // close.
        super.onDismiss(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
