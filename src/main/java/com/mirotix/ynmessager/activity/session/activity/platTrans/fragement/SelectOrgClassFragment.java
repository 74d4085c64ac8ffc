/*
 * Shows a three-level tree of organizations, their items and the persons under them for selection,
 * and marks entries already chosen in the application's stuClassList. When the view is created, it
 * copies that saved selection, sets up the empty-state view and a RecyclerView whose adapter wraps
 * the shared list, and then calls getData. getData first obtains an access token, then requests
 * the organization data, rebuilds list into Level0Item, Level1Item and Person nodes, refreshes the
 * adapter and expands the nodes. A failure, a non-zero status or an empty result swaps the list
 * for the empty view, whose retry text calls getData again.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.SelectClassOrgAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Level0Item;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Level1Item;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Person;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SelectOrgClassFragment extends BaseFragment {

    private RecyclerView select_org_stu;
    private SelectClassOrgAdapter selectClassOrgAdapter;
    /**
     * This is the backing list shared with selectClassOrgAdapter. getData changes it in place and
     * then notifies, so it must stay the same object.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    /**
     * Holds a snapshot of previously chosen entries, matched by orgId plus dataId when the tree is
     * built.
     */
    private List<OrgItem> selectList = new ArrayList<>();

    private TextView empty_try;
    private TextView empty_text;
    private View text_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_stu_org_layout, container, false);
        return view;
    }

    /**
     * Returns null until onViewCreated has created the adapter.
     */
    public SelectClassOrgAdapter getSelectClassOrgAdapter() {
        return selectClassOrgAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so that a recreated view does not add the saved selection on top of an
        // older copy.
        selectList.clear();
        if (mApplication.stuClassList.size() > 0) {
            // The round trip through JSON turns whatever stuClassList holds into newly parsed
            // OrgItem objects, so selectList does not share instances with the application list.
            List<OrgItem> orgItems = JSON.parseArray(JSON.toJSONString(mApplication.stuClassList), OrgItem.class);
            selectList.addAll(orgItems);
        }
        text_empty = view.findViewById(R.id.text_empty);
        empty_try = (TextView) text_empty.findViewById(R.id.empty_try);
        // The retry text reruns the whole token-then-request sequence.
        empty_try.setOnClickListener(v -> getData());
        empty_text = (TextView) text_empty.findViewById(R.id.empty_text);
        empty_text.setText(getResources().getString(R.string.select_class_no_org));
        select_org_stu = (RecyclerView) view.findViewById(R.id.select_org_stu);
        select_org_stu.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps list itself, which is still empty here, so rows appear only after
        // getData fills it.
        selectClassOrgAdapter = new SelectClassOrgAdapter(list);
        select_org_stu.setAdapter(selectClassOrgAdapter);
        getData();
    }

    private void getData() {
        // 获取token
        V8TokenManager.obtain(
                new V8ResponseBack() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onResponse(String token) {
                        // The query carries the token, the logged-in user number, and operateType
                        // fixed to "2".
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("access_token", token);
                        map.put("userId", LastLoginUserSP.getLoginUserNo(getActivity()));
                        map.put("operateType", "2");
                        OKHttpCustomUtils.get(URLs.SELECT_ORG, map, new JSONObjectCallBack() {
                            @Override
                            public void onResponse(JSONObject response, int id) {
                                int i = response.optInt("status");
                                // Only status 0 counts as success, and any other status shows the
                                // empty view.
                                if (i == 0) {
                                    String result = response.optString("result");
                                    if (StringUtils.isNotBlank(result)) {
                                        List<OrgList> orgListList = JSON.parseArray(result, OrgList.class);
                                        if (orgListList.size() > 0) {
                                            // The list is cleared only after a non-empty parse, so
                                            // a failed refresh hides the old tree without wiping
                                            // it.
                                            list.clear();
                                            for (OrgList orgList : orgListList) {
                                                // Each OrgList becomes a top-level node labeled with
                                                // its name, and it is added even when it has no
                                                // children.
                                                Level0Item level0Item = new Level0Item(orgList.getName());
                                                List<OrgItem> contentVOList = orgList.getContentVOList();
                                                if (contentVOList != null && contentVOList.size() > 0) {
                                                    for (OrgItem orgItem : contentVOList) {
                                                        Level1Item level1Item = new Level1Item();
                                                        // Children carry the parent org's dataId as orgId,
                                                        // which is the key later matched against selectList.
                                                        level1Item.setOrgId(orgList.getDataId());
                                                        level1Item.setDataId(orgItem.getDataId());
                                                        level1Item.setName(orgItem.getName());
                                                        level1Item.setRange(orgItem.getRange());
                                                        // The loop sets false on each mismatch and stops at
                                                        // the first match, so the flag ends true only if
                                                        // some selected entry has the same orgId and dataId.
                                                        // For example, with selectList holding orgId "A" and
                                                        // dataId "3", child "3" under org "A" becomes
                                                        // selected, while "3" under org "B" ends false. With
                                                        // an empty selectList the flag is never set here.
                                                        for (OrgItem orgItem1 : selectList) {
                                                            if (orgList.getDataId().equals(orgItem1.getOrgId()) && orgItem1.getDataId().equals(orgItem.getDataId())) {
                                                                level1Item.setSelct(true);
                                                                break;
                                                            }else {
                                                                level1Item.setSelct(false);
                                                            }
                                                        }
                                                        List<Person> contentVOList1 = orgItem.getContentVOList();
                                                        if (contentVOList1 != null && contentVOList1.size() > 0) {
                                                            for (Person p : contentVOList1) {
                                                                // A new Person is built instead of reusing the
                                                                // parsed one, so it gets the top-level org's dataId
                                                                // as orgId and a fresh selected flag.
                                                                Person person = new Person();
                                                                person.setOrgId(orgList.getDataId());
                                                                person.setDataId(p.getDataId());
                                                                person.setName(p.getName());
                                                                person.setRange(p.getRange());
                                                                // Uses the same first-match rule: true on an orgId
                                                                // and dataId match, otherwise false after the last
                                                                // mismatch, and left at the default false when
                                                                // selectList is empty.
                                                                for (OrgItem orgItem1 : selectList) {
                                                                    if (orgItem1.getOrgId().equals(orgList.getDataId()) && orgItem1.getDataId().equals(p.getDataId())) {
                                                                        person.setSelct(true);
                                                                        break;
                                                                    }else {
                                                                        person.setSelct(false);
                                                                    }
                                                                }
                                                                level1Item.addSubItem(person);
                                                            }
                                                        }
                                                        level0Item.addSubItem(level1Item);
                                                    }
                                                }
                                                list.add(level0Item);
                                            }
                                            select_org_stu.setVisibility(View.VISIBLE);
                                            text_empty.setVisibility(View.GONE);
                                            // A single notifyDataSetChanged announces the rebuild,
                                            // because list was cleared and refilled in place.
                                            selectClassOrgAdapter.notifyDataSetChanged();
                                            // 默认全部展开
                                            selectClassOrgAdapter.expandAll();
                                        } else {
                                            showEmpty();
                                        }
                                    } else {
                                        showEmpty();
                                    }
                                } else {
                                    showEmpty();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // The base callback's onError runs first, and then the empty view
                                // replaces the list.
                                super.onError(call, e, i);
                                showEmpty();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // A token failure ends the sequence here, so no request is sent.
                        showEmpty();
                    }
                });
    }

    /**
     * Hides the RecyclerView and shows the empty view, leaving list and the adapter contents
     * untouched.
     */
    private void showEmpty() {
        select_org_stu.setVisibility(View.GONE);
        text_empty.setVisibility(View.VISIBLE);
    }
}
