/*
 * Holds a sectioned list of chosen classes, where each group is a header row followed by its class
 * rows, and lets the user build, search and trim it. The list starts from the classes already kept
 * in mApplication.stuOrgList. It can be replaced by a server query built from conditions picked in
 * SelectClassContidionActivity: the result comes back through onActivityResult, is grouped into
 * selectString, and getData fetches a token and then posts the query. mData is the master list the
 * adapter is first bound to, and searchData holds the filtered rows while a search is active.
 * Every count label shows rows minus headers, so it counts classes only.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.SelectClassContidionActivity;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.SelectContidionClassAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Describe: 选择接收对象  按班级
 */

public class SelectOrgStuFragment2 extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private TextView more_class_select;
    private RecyclerView class_list;
    private SelectContidionClassAdapter selectContidionClassAdapter;
    /**
     * Master list in group order: a header OrgSection, then the item sections of that group, and
     * so on.
     */
    private List<OrgSection> mData = new ArrayList<>();
    /**
     * Filtered rows in the same header-then-items layout. It holds the very same OrgSection
     * objects as mData, so they can be found there with indexOf.
     */
    private List<OrgSection> searchData = new ArrayList<>();
    /**
     * Last condition list returned by the condition picker. It is sent back to the picker so that
     * screen can show the previous choice.
     */
    private List<OrgItem> orgItemList = new ArrayList<>();
    /**
     * Classes copied from mApplication.stuOrgList; used only while building the first mData.
     */
    private List<OrgItem> selectList = new ArrayList<>();

    private EditText class_search;
    private View delete_all;
    private TextView select_class_num;
    private TextView show_hint;
    // selected condition ids grouped by condition type
    private HashMap<Integer, List<String>> selectString = new HashMap<>();
    // search hits grouped by header id
    private HashMap<String, List<OrgSection>> searchtString = new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_stu_fragment, container, false);
    }

    /**
     * Rebuilds mData from the stored selection before the views are set up, so the adapter created
     * in initView is bound to an already filled list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mApplication.stuOrgList.size() > 0) {
            selectList.addAll(mApplication.stuOrgList);

        }
        // Groups items by orgId. Group order follows HashMap iteration order, not the stored
        // order.
        if (selectList.size() > 0) {
            HashMap<String, List<OrgItem>> listHashMap = new HashMap<>();
            for (OrgItem orgItem : selectList) {
                if (!listHashMap.containsKey(orgItem.getOrgId())) {
                    listHashMap.put(orgItem.getOrgId(), new ArrayList<OrgItem>());
                }
                listHashMap.get(orgItem.getOrgId()).add(orgItem);

            }
            for (Map.Entry<String, List<OrgItem>> entry : listHashMap.entrySet()) {
                // The header title is taken from the first item of the group, since all items in a
                // group share one orgId and carry the org name.
                OrgSection orgSection = new OrgSection(true, entry.getValue().get(0).getOrgName());
                orgSection.setId(entry.getKey());
                mData.add(orgSection);
                if (entry.getValue().size() > 0) {
                    for (OrgItem orgItem : entry.getValue()) {
                        mData.add(new OrgSection(orgItem));
                    }
                }
            }

        }
        initView(view);
    }

    /**
     * Finds the views, sets the hint and count from mData, wires the search box and clicks, and
     * binds the adapter to mData.
     */
    private void initView(View view) {
        more_class_select = view.findViewById(R.id.more_class_select);
        delete_all = view.findViewById(R.id.delete_all);
        show_hint = view.findViewById(R.id.show_hint);
        select_class_num = view.findViewById(R.id.select_class_num);

        if (mData.size() > 0) {
            show_hint.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            select_class_num.setVisibility(View.VISIBLE);
            // Count is total rows minus headers: for example 2 headers and 5 classes give a size
            // of 7, and 7 - 2 = 5.
            int num = mData.size();
            for (OrgSection section : mData) {
                if (section.isHeader) {
                    --num;
                }
            }
            select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));

        } else {
            show_hint.setVisibility(View.VISIBLE);
            delete_all.setVisibility(View.GONE);
            select_class_num.setVisibility(View.GONE);
        }

        class_search = view.findViewById(R.id.class_search);
        class_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search does nothing while there is no list at all.
                if (mData == null||mData.size()==0) {
                    return;
                }
                String search_content = s.toString().trim();
                int num = 0;
                // A blank query shows the full list again and rebinds the adapter to mData.
                if (search_content.trim().length() == 0) {
                    searchData.clear();
                    selectContidionClassAdapter.setNewData(mData);
                    num = mData.size();
                    for (OrgSection section : mData) {
                        if (section.isHeader) {
                            --num;
                        }
                    }
                    select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));
                } else {
                    // The search runs in two passes. The first files each matching class under its
                    // header's id. The second rebuilds the header-then-items layout from those
                    // buckets.
                    searchData.clear();
                    searchtString.clear();
                    for (OrgSection orgSection : mData) {
                        if (orgSection.isHeader) {
                            // Each header opens an empty bucket. Items are looked up by orgId
                            // right after, which relies on every item coming after its own header
                            // in mData.
                            searchtString.put(orgSection.getId(), new ArrayList<OrgSection>());
                            continue;
                        }
                        List<OrgSection> list = searchtString.get(orgSection.t.getOrgId());
                        // Matching is a plain case-sensitive substring test on the class name.
                        if (orgSection.t.getName().contains(search_content)) {
                            num++;
                            list.add(orgSection);
                        }

                    }
                    // For each bucket, finds its header in mData and adds that header followed by
                    // the hits. Empty buckets add nothing, so headers without hits are dropped.
                    // For example, with groups A and B and one hit in B, searchData becomes [B
                    // header, hit].
                    for (Map.Entry<String, List<OrgSection>> next : searchtString.entrySet()) {
                        for (OrgSection orgSection : mData) {
                            if (orgSection.isHeader) {
                                if (orgSection.getId().equals(next.getKey())) {
                                    List<OrgSection> value = next.getValue();
                                    if (value.size() > 0) {
                                        searchData.add(orgSection);
                                        searchData.addAll(value);
                                        break;
                                    }
                                }
                            }

                        }
                    }

                    // When there are hits, the count label shows the full item count.
                    if (num == 0) {
                        select_class_num.setText("没有搜索结果");
                    } else {
                        int total = mData.size();
                        for (OrgSection section : mData) {
                            if (section.isHeader) {
                                --total;
                            }
                        }
                        select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + total));
                    }

                    // The adapter now shows searchData. Clicks use searchData being non-empty to
                    // know a filtered view is shown.
                    selectContidionClassAdapter.setNewData(searchData);
                }


            }
        });

        more_class_select.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        class_list = view.findViewById(R.id.class_list);
        class_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the mData list itself, so later changes to mData appear after
        // notifyDataSetChanged.
        selectContidionClassAdapter = new SelectContidionClassAdapter(getActivity(), R.layout.item_section_class_condition_content, R.layout.select_org_section_head, mData);
        class_list.setAdapter(selectContidionClassAdapter);
        selectContidionClassAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Removes the clicked class. If its header would be left with no classes, that header is
     * removed as well. When a search is showing rows, the row is removed from both mData and
     * searchData.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (searchData.size() > 0) {
            OrgSection orgSection = searchData.get(position);
            // Finds the same object in the master list, because searchData shares its elements
            // with mData.
            int i = mData.indexOf(orgSection);
            // The three cases keep the header rule. If the row is last, its header is removed when
            // it sits right before it. If the next row is a header, the previous header goes when
            // it sits just before. Otherwise, after removal, a header at i-1 followed by a header
            // at i means the group emptied. For example, [H1,a,H2,b] with a clicked becomes
            // [H1,H2,b], then [H2,b].
            if (i + 1 == mData.size()) {
                if (mData.get(i - 1).isHeader) {
                    mData.remove(i);
                    mData.remove(i - 1);
                } else {
                    mData.remove(i);
                }
            } else if (mData.get(i + 1).isHeader) {
                mData.remove(i);
                if (mData.get(i - 1).isHeader) {
                    mData.remove(i - 1);
                }
            } else {
                mData.remove(i);
                if (mData.get(i - 1).isHeader && mData.get(i).isHeader) {
                    mData.remove(i - 1);
                }

            }
            int num = mData.size();
            for (OrgSection section : mData) {
                if (section.isHeader) {
                    --num;
                }
            }
            select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));
            // The same header rule is applied to the filtered rows. A clicked header is not
            // removed from searchData.
            if (!orgSection.isHeader) {
                if (position + 1 == searchData.size()) {
                    if (searchData.get(position - 1).isHeader) {
                        searchData.remove(position);
                        searchData.remove(position - 1);
                    } else {
                        searchData.remove(position);
                    }
                } else if (searchData.get(position + 1).isHeader) {
                    searchData.remove(position);
                    if (searchData.get(position - 1).isHeader) {
                        searchData.remove(position - 1);
                    }
                } else {
                    searchData.remove(position);
                    if (searchData.get(position - 1).isHeader && searchData.get(position).isHeader) {
                        searchData.remove(position - 1);
                    }
                }
            }
        } else {
            // Without an active search, positions index mData directly. Clicks on header rows
            // change nothing.
            OrgSection orgSection = mData.get(position);
            if (!orgSection.isHeader) {
                if (position + 1 == mData.size()) {
                    if (mData.get(position - 1).isHeader) {
                        mData.remove(position);
                        mData.remove(position - 1);
                    } else {
                        mData.remove(position);
                    }
                } else if (mData.get(position + 1).isHeader) {
                    mData.remove(position);
                    if (mData.get(position - 1).isHeader) {
                        mData.remove(position - 1);
                    }
                } else {
                    mData.remove(position);
                    if (mData.get(position - 1).isHeader && mData.get(position).isHeader) {
                        mData.remove(position - 1);
                    }
                }

                int num = mData.size();
                for (OrgSection section : mData) {
                    if (section.isHeader) {
                        --num;
                    }
                }
                select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));
            }
        }
        // Refreshes whichever list the adapter is currently bound to. Both lists were updated
        // above.
        selectContidionClassAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // more_class_select opens the condition picker with request code 100. delete_all empties
        // both lists and sets the count to zero, leaving the hint and button visibility unchanged.
        switch (v.getId()) {
            case R.id.more_class_select:
                Intent intent = new Intent(getActivity(), SelectClassContidionActivity.class);
                // Sends the previous condition list as a JSON array string.
                intent.putExtra("selectList", JSON.toJSONString(orgItemList));
                startActivityForResult(intent, 100);
                break;
            case R.id.delete_all:
                mData.clear();
                select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "0"));

                searchData.clear();
                selectContidionClassAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 100 with result code 101 and a non-blank "class" extra. An
        // empty or unparsable-to-empty list leaves the current conditions and classes untouched.
        if (requestCode == 100 && resultCode == 101) {
            String classJson = data.getStringExtra("class");
            if (StringUtils.isNotBlank(classJson)) {
                List<OrgItem> orgItems = JSON.parseArray(classJson, OrgItem.class);
                if (orgItems != null && orgItems.size() > 0) {
                    orgItemList.clear();
                    orgItemList.addAll(orgItems);
                    selectString.clear();
                    // Groups the picked dataIds by their type into selectString, replacing the
                    // previous grouping. The query in getData reads it.
                    for (OrgItem orgItem : orgItemList) {
                        if (!selectString.containsKey(orgItem.getType())) {
                            selectString.put(orgItem.getType(), new ArrayList<String>());
                        }
                        List<String> list = selectString.get(orgItem.getType());

                        list.add(orgItem.getDataId());
                        selectString.put(orgItem.getType(), list);
                    }
                    getData();
                }
            }

        }
    }


    /**
     * Shows a progress dialog and obtains a token. Then it posts the grouped conditions and
     * replaces mData with the returned classes. On a token error, only the dialog is closed.
     */
    private void getData() {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
                showProgressDialog("");
            }

            @Override
            public void onResponse(String token) {
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", token);
                map.put("userId", LastLoginUserSP.getLoginUserNo(select_class_num.getContext()));
                // Condition types 0 to 5 each map to one request field, sent as a comma-joined id
                // list. For example, type 0 with ids g1 and g2 sends gradeId=g1,g2. Types not
                // picked are left out, and types outside 0 to 5 are never sent.
                if (selectString.get(0) != null) {
                    map.put("gradeId", StringUtils.join(selectString.get(0), ","));
                }
                if (selectString.get(1) != null) {
                    map.put("levelId", StringUtils.join(selectString.get(1), ","));
                }
                if (selectString.get(2) != null) {
                    map.put("enrollType", StringUtils.join(selectString.get(2), ","));
                }
                if (selectString.get(3) != null) {
                    map.put("platformSysOrgNo", StringUtils.join(selectString.get(3), ","));
                }
                if (selectString.get(4) != null) {
                    map.put("code", StringUtils.join(selectString.get(4), ","));
                }

                if (selectString.get(5) != null) {
                    map.put("specialtyId", StringUtils.join(selectString.get(5), ","));
                }

                OKHttpCustomUtils.post(URLs.QUERY_SELECT_CLASS, map, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {

                        // Status 0 means success. A blank result then leaves the current list and
                        // labels unchanged.
                        if (response.optInt("status") == 0) {
                            String result = response.optString("result");
                            if (StringUtils.isNotBlank(result)) {

                                List<OrgList> orgListList = JSON.parseArray(result, OrgList.class);

                                // Clears both lists and rebinds the adapter to mData, so a list
                                // bound to search results is switched back to the master list.
                                mData.clear();
                                searchData.clear();
                                selectContidionClassAdapter.setNewData(mData);
                                // Each returned group with at least one class adds a header and
                                // its items. Groups with a null or empty content list are skipped.
                                for (int i = 0; i < orgListList.size(); i++) {
                                    OrgList orgList = orgListList.get(i);
                                    List<OrgItem> dataBoards = orgList.getContentVOList();
                                    if (dataBoards != null && dataBoards.size() > 0) {
                                        OrgSection orgSection = new OrgSection(true, orgList.getName());
                                        orgSection.setId(orgList.getDataId());
                                        mData.add(orgSection);
                                        for (OrgItem item : dataBoards) {
                                            // Stamps the group id and name on each item. Search
                                            // buckets and header grouping depend on orgId matching
                                            // the header id.
                                            item.setOrgId(orgList.getDataId());
                                            item.setOrgName(orgList.getName());
                                            mData.add(new OrgSection(item));
                                        }
                                    }
                                }


                                if (mData != null && mData.size() > 0) {
                                    show_hint.setVisibility(View.GONE);
                                    select_class_num.setVisibility(View.VISIBLE);
                                    delete_all.setVisibility(View.VISIBLE);
                                    int num = mData.size();
                                    for (OrgSection section : mData) {
                                        if (section.isHeader) {
                                            --num;
                                        }
                                    }
                                    // Same classes-only count as in initView, for example 3 rows
                                    // with 1 header shows 2.
                                    select_class_num.setText(select_class_num.getResources().getString(R.string.select_class_num, "" + num));
                                } else {
                                    show_hint.setVisibility(View.VISIBLE);
                                    show_hint.setText("没有搜索结果");
                                    select_class_num.setVisibility(View.GONE);
                                    delete_all.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            // A non-zero status clears the list and shows the fixed message in the
                            // hint, hiding the count and delete button.
                            mData.clear();
                            show_hint.setVisibility(View.VISIBLE);
                            show_hint.setText("没有搜索结果");
                            select_class_num.setVisibility(View.GONE);
                            delete_all.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mData.clear();
                        show_hint.setVisibility(View.VISIBLE);
                        show_hint.setText("没有搜索结果");
                        select_class_num.setVisibility(View.GONE);
                        delete_all.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        selectContidionClassAdapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                });
            }

            @Override
            public void onError() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Gives callers the adapter used by this list.
     */
    public SelectContidionClassAdapter getSelectContidionClassAdapter() {
        return selectContidionClassAdapter;
    }

    /**
     * All the chosen classes with their headers, whatever a search shows.
     */
    public List<OrgSection> getmData() {
        // Returns the field itself, not a copy, so callers see later removals and reloads.
        return mData;
    }
}
