/*
 * Lets the user build and prune a list of chosen classes grouped under organisation headers, held
 * in one flat list where each header row is followed by its item rows. The list is seeded from the
 * application's saved selection when the view is created, and is replaced by a server query once
 * the condition screen returns picks, which are grouped by type into request parameters. A search
 * box fills a second, filtered list that the adapter shows instead, and child clicks delete rows
 * from both lists while keeping the header-before-items layout. The count label reports item rows,
 * that is list size minus headers.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.SelectClassContidionActivity;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectContidionClassAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;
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

public class SelectOrgStuFragment2 extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private TextView select_class_num;
    private TextView show_hint;
    private RecyclerView class_list;
    private SelectContidionClassAdapter selectContidionClassAdapter;
    /**
     * Rows shown when not searching. Each header row (isHeader, id set to the organisation id) is
     * followed by the item rows whose orgId equals that id, and both search and deletion rely on
     * this order.
     */
    private List<OrgSection> mData = new ArrayList<OrgSection>();
    /**
     * Filtered copy of mData built by the search box; while it is non-empty, item clicks treat
     * their position as an index into it rather than into mData.
     */
    private List<OrgSection> searchData = new ArrayList<OrgSection>();
    /**
     * Conditions last returned by the condition screen; they are sent back to it as JSON when it
     * is opened again, so it can show what was picked.
     */
    private List<OrgItem> orgItemList = new ArrayList<>();
    /**
     * Seeded from the application-wide stuOrgList when the view is created.
     */
    private List<OrgItem> selectList = new ArrayList<>();
    /**
     * Picked condition ids grouped by condition type; getData maps types 0 to 5 onto request
     * parameter names.
     */
    private HashMap<Integer, List<String>> selectString = new HashMap<>();
    /**
     * Scratch map from header id to matching item rows, rebuilt on every non-empty search.
     */
    private HashMap<String, List<OrgSection>> searchtString = new HashMap<String, List<OrgSection>>();
    private EditText class_search;
    private TextView more_class_select;
    private View delete_all;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_stu_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mApplication.stuOrgList.size() > 0) {
            selectList.addAll(mApplication.stuOrgList);
        }
        if (selectList.size() > 0) {
            // group the previously selected items by their organisation
            HashMap<String, List<OrgItem>> hashMap = new HashMap<>();
            for (OrgItem orgItem : selectList) {
                if (!hashMap.containsKey(orgItem.getOrgId())) {
                    hashMap.put(orgItem.getOrgId(), new ArrayList<OrgItem>());
                }
                List<OrgItem> orgItemList2 = hashMap.get(orgItem.getOrgId());
                orgItemList2.add(orgItem);
            }
            // Headers come out in HashMap iteration order, so section order need not follow
            // selectList. The header name is taken from the first item of the group, and the
            // header id is the orgId key, which search and deletion later match against item
            // orgIds.
            for (Map.Entry<String, List<OrgItem>> entry : hashMap.entrySet()) {
                OrgSection orgSection = new OrgSection(true, entry.getValue().get(0).getOrgName());
                orgSection.setId(entry.getKey());
                mData.add(orgSection);
                if (entry.getValue().size() > 0) {
                    for (OrgItem orgItem : entry.getValue()) {
                        OrgSection orgSection1 = new OrgSection(orgItem);
                        mData.add(orgSection1);
                    }
                }
            }
        }
        // Must run after mData is filled, because initView reads its size for the hint and count
        // and hands the same list to the adapter.
        initView(view);
    }

    private void initView(View view) {
        more_class_select = view.findViewById(R.id.more_class_select);
        delete_all = view.findViewById(R.id.delete_all);
        show_hint = view.findViewById(R.id.show_hint);
        select_class_num = view.findViewById(R.id.select_class_num);
        if (mData.size() > 0) {
            show_hint.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
            select_class_num.setVisibility(View.VISIBLE);
            // Item count is rows minus headers; for example [H1, A, B, H2, C] gives 5 - 2 = 3.
            int num = mData.size();
            for (OrgSection orgSection : mData) {
                if (orgSection.isHeader) {
                    num--;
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
                int searchCount = 0;
                // Nothing to filter when no rows exist, so the adapter keeps whatever it holds.
                if (mData == null || mData.size() == 0) {
                    return;
                }
                String inputSearch = s.toString().trim();
                // An empty query restores the full list; searchData is emptied so later clicks
                // index mData again.
                if (inputSearch.trim().length() == 0) {
                    searchData.clear();
                    selectContidionClassAdapter.setNewData(mData);
                    int num = mData.size();
                    for (OrgSection orgSection : mData) {
                        if (orgSection.isHeader) {
                            num--;
                        }
                    }
                    select_class_num.setText(select_class_num.getResources().getString(R.string.select_class_num, "" + num));

                } else {
                    searchData.clear();
                    searchtString.clear();
                    for (OrgSection section : mData) {
                        if (section.isHeader) {
                            // A header's list has to exist before its items look it up. This
                            // relies on each item following its header and carrying an orgId equal
                            // to that header's id, otherwise get returns null.
                            searchtString.put(section.getId(), new ArrayList<OrgSection>());
                        } else {
                            List<OrgSection> orgItemList = searchtString.get(section.t.getOrgId());
                            // Case-sensitive substring match on the item name; for example the
                            // query "3" matches both "Class 3" and "Class 13".
                            if (section.t.getName().contains(inputSearch)) {
                                searchCount++;
                                orgItemList.add(section);
                            }
                        }
                    }
                    // Second pass emits each header followed by its matches and skips sections
                    // with none. Section order follows HashMap iteration of searchtString, not the
                    // order in mData.
                    for (Map.Entry<String, List<OrgSection>> entry : searchtString.entrySet()) {
                        for (OrgSection section : mData) {
                            if (section.isHeader && section.getId().equals(entry.getKey())) {
                                List<OrgSection> itemList = entry.getValue();
                                if (itemList.size() > 0) {
                                    searchData.add(section);
                                    searchData.addAll(itemList);
                                    break;
                                }
                            }
                        }
                    }
                    // The count text shows no results when nothing matches. Otherwise it shows the
                    // full-list count.
                    if (searchCount == 0) {
                        select_class_num.setText("没有搜索结果");
                    } else {
                        int num = mData.size();
                        for (OrgSection orgSection : mData) {
                            if (orgSection.isHeader) {
                                num--;
                            }
                        }
                        select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));
                    }
                    // From here the adapter holds searchData, so later notifyDataSetChanged calls
                    // refresh the filtered view.
                    selectContidionClassAdapter.setNewData(searchData);

                }
            }
        });
        more_class_select.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        class_list = (RecyclerView) view.findViewById(R.id.class_list);
        class_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the mData list itself, so removals from mData appear after
        // notifyDataSetChanged. Separate layouts are given for item rows and header rows.
        selectContidionClassAdapter = new SelectContidionClassAdapter(getActivity(), R.layout.item_section_class_condition_content, R.layout.select_org_section_head, mData);
        class_list.setAdapter(selectContidionClassAdapter);
        selectContidionClassAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // removes the clicked item, and its header too when the section becomes empty
        if (searchData.size() > 0) {
            // In search mode the position belongs to searchData, so the same object is looked up
            // in mData with indexOf before it is removed there.
            int index = 0;
            OrgSection orgSection = searchData.get(position);
            index = mData.indexOf(orgSection);
            // Three cases: the row is last, the next row is a header (last item of its section),
            // or it sits inside a section. The higher index is removed first so the lower one
            // still points at the header. With [H1, A, B, H2, C], clicking C removes indexes 4
            // then 3, leaving [H1, A, B]; clicking B removes it, and because A is not a header H1
            // stays, leaving [H1, A, H2, C].
            if (index + 1 == mData.size()) {
                if (mData.get(index - 1).isHeader) {
                    mData.remove(index);
                    mData.remove(index - 1);
                } else {
                    mData.remove(index);
                }
            } else if (mData.get(index + 1).isHeader) {
                mData.remove(index);
                if (mData.get(index - 1).isHeader) {
                    mData.remove(index - 1);
                }
            } else {
                mData.remove(index);
                if (mData.get(index - 1).isHeader && mData.get(index).isHeader) {
                    mData.remove(index - 1);
                }
            }

            int num = mData.size();
            for (OrgSection orgSection1 : mData) {
                if (orgSection1.isHeader) {
                    num--;
                }
            }
            // The label shows the remaining total in mData, not the number of rows still matching
            // the search.
            select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));

            // searchData is pruned the same way, but only for item rows; a header click leaves the
            // filtered list unchanged.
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
            // Normal mode ignores header rows. Items always follow a header in mData, so position
            // - 1 does not go below zero.
            if (!mData.get(position).isHeader) {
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
                for (OrgSection orgSection : mData) {
                    if (orgSection.isHeader) {
                        num--;
                    }
                }
                select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + num));
            }
        }
        // Refreshes whichever list the adapter currently holds, mData or searchData.
        selectContidionClassAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_class_select:
                Intent intent = new Intent(getActivity(), SelectClassContidionActivity.class);
                // Request code 100 is what onActivityResult checks for; the current conditions go
                // along as a JSON array of OrgItem.
                intent.putExtra("selectList", JSON.toJSONString(orgItemList));
                startActivityForResult(intent, 100);
                break;
            case R.id.delete_all:
                // Clearing mData also empties the adapter's list, since both are the same object;
                // searchData is cleared so the next click is not handled as search mode.
                mData.clear();
                select_class_num.setText(getActivity().getResources().getString(R.string.select_class_num, "" + 0));
                searchData.clear();
                selectContidionClassAdapter.notifyDataSetChanged();
                break;
        }
        // Reports the click to the Sensors analytics SDK after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 101 with a non-blank "class" JSON array is used; other results, blank
        // text or an empty array leave the conditions and the list as they were.
        if (requestCode == 100 && resultCode == 101) {
            String contidion = data.getStringExtra("class");
            if (StringUtils.isNotBlank(contidion)) {
                List<OrgItem> orgItems = JSON.parseArray(contidion, OrgItem.class);
                if (orgItems != null && orgItems.size() > 0) {
                    orgItemList.clear();
                    orgItemList.addAll(orgItems);
                    selectString.clear();
                    // Groups dataIds by type; for example items {type 0, g1}, {type 0, g2}, {type
                    // 3, o7} give {0: [g1, g2], 3: [o7]}. The local list inside the loop hides the
                    // orgItemList field.
                    for (OrgItem orgItem : orgItemList) {
                        if (!selectString.containsKey(orgItem.getType())) {
                            selectString.put(orgItem.getType(), new ArrayList<String>());
                        }
                        List<String> orgItemList = selectString.get(orgItem.getType());
                        orgItemList.add(orgItem.getDataId());
                        selectString.put(orgItem.getType(), orgItemList);
                    }
                    // The query runs only after selectString is rebuilt, because getData reads it.
                    getData();
                }
            }

        }
    }

    private void getData() {
        // A token is fetched before the request. onBefore shows the progress dialog, and a token
        // failure only hides it again.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
                showProgressDialog("");
            }

            @Override
            public void onResponse(String v8Token) {
                final HashMap<String, String> params = new HashMap<>();
                params.put("access_token", v8Token);
                params.put("userId", LastLoginUserSP.getLoginUserNo(mContext));
                // Each type that is present becomes one comma-joined parameter; with the example
                // above, gradeId is "g1,g2" and platformSysOrgNo is "o7". Types outside 0 to 5 are
                // not sent.
                if (selectString.get(0) != null) {
                    params.put("gradeId", StringUtils.join(selectString.get(0), ","));
                }
                if (selectString.get(1) != null) {
                    params.put("levelId", StringUtils.join(selectString.get(1), ","));
                }
                if (selectString.get(2) != null) {
                    params.put("enrollType", StringUtils.join(selectString.get(2), ","));
                }
                if (selectString.get(3) != null) {
                    params.put("platformSysOrgNo", StringUtils.join(selectString.get(3), ","));
                }
                if (selectString.get(4) != null) {
                    params.put("code", StringUtils.join(selectString.get(4), ","));
                }
                if (selectString.get(5) != null) {
                    params.put("specialtyId", StringUtils.join(selectString.get(5), ","));
                }
                OKHttpCustomUtils.post(URLs.QUERY_SELECT_CLASS, params, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int status = response.optInt("status");
                        // Status 0 means success, and result then holds a JSON array of OrgList.
                        if (status == 0) {
                            String result = response.optString("result");
                            if (StringUtils.isNotBlank(result)) {
                                List<OrgList> orgLists = JSON.parseArray(result, OrgList.class);
                                // mData is cleared only when result is non-blank; a blank result
                                // with status 0 keeps the previous rows.
                                mData.clear();
                                for (int i = 0; i < orgLists.size(); i++) {
                                    OrgList orgList = orgLists.get(i);
                                    List<OrgItem> orgItemList = orgList.getContentVOList();
                                    // Organisations without content are skipped, so no header is
                                    // added without items under it.
                                    if (orgItemList != null && orgItemList.size() > 0) {
                                        OrgSection orgSection = new OrgSection(true, orgList.getName());
                                        orgSection.setId(orgList.getDataId());
                                        mData.add(orgSection);
                                        for (OrgItem orgItem : orgItemList) {
                                            // Stamps each item with its organisation's id and
                                            // name, which search uses to find the header's list
                                            // and deletion relies on for grouping.
                                            orgItem.setOrgId(orgList.getDataId());
                                            orgItem.setOrgName(orgList.getName());
                                            OrgSection orgSection1 = new OrgSection(orgItem);
                                            mData.add(orgSection1);
                                        }
                                    }
                                }
                                if (mData != null && mData.size() > 0) {
                                    show_hint.setVisibility(View.GONE);
                                    select_class_num.setVisibility(View.VISIBLE);
                                    delete_all.setVisibility(View.VISIBLE);
                                    int num = mData.size();
                                    for (OrgSection orgSection : mData) {
                                        if (orgSection.isHeader) {
                                            num--;
                                        }
                                    }
                                    select_class_num.setText(select_class_num.getResources().getString(R.string.select_class_num, num + ""));
                                } else {
                                    show_hint.setVisibility(View.VISIBLE);
                                    show_hint.setText("没有搜索结果");
                                    select_class_num.setVisibility(View.GONE);
                                    delete_all.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            // A non-zero status empties the list and shows the no-results hint,
                            // the same as a network error below.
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
                        // Clearing the box fires the TextWatcher, which points the adapter back at
                        // mData when mData has rows. The explicit setNewData also covers the empty
                        // case, where the watcher returns early.
                        class_search.setText("");
                        searchData.clear();
                        selectContidionClassAdapter.setNewData(mData);
                        selectContidionClassAdapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                });
            }

            // The token could not be obtained, so no request is sent and only the dialog is
            // dismissed.
            @Override
            public void onError(Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Exposes the adapter, which holds either mData or the search results depending on the current
     * query.
     */
    public SelectContidionClassAdapter getSelectContidionClassAdapter() {
        return selectContidionClassAdapter;
    }

    /**
     * All the chosen classes with their headers, whatever a search shows.
     */
    public List<OrgSection> getmData() {
        // Returns the field itself, so callers see later removals and must skip isHeader rows to
        // get only the items.
        return mData;
    }
}
