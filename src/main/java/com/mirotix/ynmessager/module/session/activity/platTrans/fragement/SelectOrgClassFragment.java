/*
 * Loads the current user's organisation tree and shows it as an expandable three-level list,
 * ticking entries that were chosen before. onViewCreated snapshots the application-wide selection
 * into selectList, wires the retry button, attaches the adapter to the shared list and then calls
 * getData. getData first obtains a token, then requests URLs.SELECT_ORG and rebuilds list as
 * Level0Item sections holding Level1Item groups holding Person entries. It marks each entry from
 * selectList before refreshing and expanding the adapter. Every failure path, from a token error
 * to an empty result, calls showEmpty instead.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectClassOrgAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Level0Item;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Level1Item;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Person;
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

public class SelectOrgClassFragment extends BaseFragment {
    private SelectClassOrgAdapter selectClassOrgAdapter;
    private RecyclerView select_org_stu;
    private TextView empty_text;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();
    private View text_empty;
    private TextView empty_try;

    // 选择列表集合
    private List<OrgItem> selectList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_stu_org_layout, container, false);
    }

    /**
     * Returns null until onViewCreated has created the adapter.
     */
    public SelectClassOrgAdapter getSelectClassOrgAdapter() {
        return selectClassOrgAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field outlives the view, so clearing it first stops a recreated view from doubling
        // the entries.
        selectList.clear();
        if (mApplication.stuClassList.size() > 0) {
            // 当前选择列表数据
            String contJson = JSON.toJSONString(mApplication.stuClassList);
            List<OrgItem> orgItemList = JSON.parseArray(contJson, OrgItem.class);
            selectList.addAll(orgItemList);
        }

        text_empty = view.findViewById(R.id.text_empty);
        empty_try = text_empty.findViewById(R.id.empty_try);
        // Retry repeats the whole token-plus-request sequence.
        empty_try.setOnClickListener(v -> {
            getData();
        });
        empty_text = text_empty.findViewById(R.id.empty_text);
        empty_text.setText(getResources().getString(R.string.select_class_no_org));

        select_org_stu = view.findViewById(R.id.select_org_stu);
        select_org_stu.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectClassOrgAdapter = new SelectClassOrgAdapter(list);
        select_org_stu.setAdapter(selectClassOrgAdapter);

        // Called last because its callbacks use the recycler, adapter and empty panel set up
        // above.
        getData();
    }

    private void getData() {
        // The token arrives as the callback's response string and is sent as access_token.
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onResponse(String response) {
                Map<String, String> addressParams = new HashMap<String, String>();
                addressParams.put("access_token", response);
                addressParams.put("userId", LastLoginUserSP.getLoginUserNo(getActivity()));
                addressParams.put("operateType", "2");// 操作类型

                OKHttpCustomUtils.get(URLs.SELECT_ORG , addressParams, new JSONObjectCallBack() {

                    @Override
                    public void onResponse(JSONObject responseJson , int i) {

                        int status = responseJson.optInt("status");
                        // Any non-zero status, blank result or empty array falls to showEmpty,
                        // which hides the list without clearing it.
                        if (status == 0) {
                            String itemStr = responseJson.optString("result");
                            if (StringUtils.isNotBlank(itemStr)) {

                                List<OrgList> groupList = JSON.parseArray(itemStr, OrgList.class);

                                if (groupList.size() > 0) {

                                    // Cleared only once a non-empty result is in hand, so a failed
                                    // reload keeps the previous entries in memory.
                                    list.clear();
                                    for (OrgList section : groupList) {

                                        // Every section becomes a header, even one whose
                                        // contentVOList is null or empty.
                                        Level0Item level0Item = new Level0Item(section.getName());

                                        List<OrgItem> contentVOList = section.getContentVOList();
                                        if (contentVOList != null && contentVOList.size() > 0) {
                                            for (OrgItem group : contentVOList) {

                                                Level1Item level1Item = new Level1Item();
                                                // Groups and persons take the section's dataId as
                                                // orgId, so selections are matched on the pair of
                                                // section id and entry dataId.
                                                level1Item.setOrgId(section.getDataId());
                                                level1Item.setDataId(group.getDataId());
                                                level1Item.setName(group.getName());
                                                level1Item.setRange(group.getRange());

                                                //判断层次选择
                                                for (OrgItem selectClass : selectList) {
                                                    if (section.getDataId().equals(selectClass.getOrgId()) &&
                                                            selectClass.getDataId().equals(group.getDataId())) {
                                                        //如果相等则选择
                                                        level1Item.setSelct(true);
                                                        break;
                                                    } else {
                                                        level1Item.setSelct(false);
                                                    }
                                                }

                                                List<Person> contentVOList1 = group.getContentVOList();
                                                if (contentVOList1 != null && contentVOList1.size() > 0) {

                                                    for (Person person : contentVOList1) {

                                                        Person person1 = new Person();
                                                        person1.setOrgId(section.getDataId());
                                                        person1.setDataId(person.getDataId());
                                                        person1.setName(person.getName());
                                                        person1.setRange(person.getRange());

                                                        //判断个人选择
                                                        for (OrgItem selectClass : selectList) {
                                                            if (selectClass.getOrgId().equals(section.getDataId()) &&
                                                                    selectClass.getDataId().equals(person.getDataId())) {
                                                                person1.setSelct(true);
                                                                break;
                                                            } else {
                                                                person1.setSelct(false);
                                                            }
                                                        }

                                                        level1Item.addSubItem(person1);
                                                    }
                                                }
                                                level0Item.addSubItem(level1Item);
                                            }
                                        }

                                        list.add(level0Item);
                                    }

                                    select_org_stu.setVisibility(View.VISIBLE);
                                    text_empty.setVisibility(View.GONE);
                                    // The adapter is told about the new data before expandAll
                                    // opens every expandable item, so all three levels show at
                                    // once.
                                    selectClassOrgAdapter.notifyDataSetChanged();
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
                        // A request failure shows the empty panel and keeps whatever list held
                        // before.
                        super.onError(call, e, i);
                        showEmpty();
                    }
                });
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Exception e) {
                // Without a token no request is sent, and the empty panel shows at once.
                showEmpty();
            }
        });
    }

    /**
     * 空页面
     */
    private void showEmpty() {
        // Only visibility changes; list and adapter keep their contents until the next successful
        // load.
        select_org_stu.setVisibility(View.GONE);
        text_empty.setVisibility(View.VISIBLE);
    }

}
