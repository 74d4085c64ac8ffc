/*
 * Lets the user pick class filter conditions and returns the picks to the caller. On creation it
 * reads earlier picks from the selectList extra. getData then fetches a token, requests the
 * conditions for the logged-in user and passes the result to operateData. operateData rebuilds the
 * list of condition groups (grade, level, enrollment type, organization, class status, specialty)
 * and refreshes the adapter. Tapping a group's child view toggles the whole group. The done button
 * gathers the selections, requires at least one per group, and finishes with result code 101 and
 * the picks as JSON.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.ClassConditionAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.ClassConditionItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.ClassConditionList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 选择班级条件的页面
 */
public class SelectClassContidionActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.select_class_previous)
    TextView select_class_previous;

    @BindView(R.id.select_class_done)
    TextView select_class_done;

    @BindView(R.id.condition_list)
    RecyclerView condition_list;

    /**
     * Adapter over list; it is told to redraw after operateData rebuilds the list or a group is
     * toggled.
     */
    private ClassConditionAdapter classConditionAdapter;

    /**
     * Condition groups in display order; operateData rebuilds it in place, onItemChildClick reads
     * it by position and the done button reads all of it.
     */
    private List<ClassConditionItem> list = new ArrayList<>();

    private TextView empty_try;
    /**
     * Empty-state view shown when loading fails or returns no data; its retry text calls getData
     * again.
     */
    private View mEmptyView;

    /**
     * Items chosen on an earlier visit, used to preselect matching entries; when it is empty,
     * every entry starts selected instead.
     */
    private List<OrgItem> orgItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_contidion);

        ButterKnife.bind(this);

        String selectList = getIntent().getStringExtra("selectList");

        // A blank or missing extra leaves orgItemList empty, which puts operateData into
        // select-everything mode.
        if(StringUtils.isNotBlank(selectList)){
            orgItemList.addAll(JSON.parseArray(selectList,OrgItem.class));
        }

        classConditionAdapter = new ClassConditionAdapter(this, list);
        // The pixel size of a dimension resource, used as the vertical gap between groups.
        int spacing = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_10px);
        condition_list.addItemDecoration(new LinearVerSpacingItemDecoration(spacing));
        condition_list.setLayoutManager(new LinearLayoutManager(this));

        // Inflated against the RecyclerView's parent to get layout params but not attached;
        // showEmpty hands it to the adapter later.
        mEmptyView = getLayoutInflater().inflate(R.layout.nodata_layout, (ViewGroup) condition_list.getParent(), false);
        empty_try = (TextView) mEmptyView.findViewById(R.id.empty_try);
        empty_try.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });

        condition_list.setAdapter(classConditionAdapter);
        classConditionAdapter.setOnItemChildClickListener(this);

        // Loads at once; the retry button reuses the same call.
        getData();
    }

    @OnClick({R.id.select_class_previous, R.id.select_class_done})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_class_previous:
                finish();
                break;
            case R.id.select_class_done:
                // Collects the chosen items of every group, in group order.
                List<OrgItem> list1 = new ArrayList<>();

                for (ClassConditionItem classConditionItem : list) {
                    boolean isEmpty = true;

                    // A group flagged all contributes every item, whatever the items' own flags
                    // say.
                    if(classConditionItem.isAll()){
                        list1.addAll(classConditionItem.getList());

                        isEmpty = false;
                    }else {
                        for (OrgItem orgItem : classConditionItem.getList()){
                            if(orgItem.isSelct()){
                                isEmpty = false;
                                list1.add(orgItem);
                            }
                        }
                    }

                    // Example: if the grade group has all unset and no selected item, the toast
                    // asks for at least one grade and the screen stays open without a result.
                    if(isEmpty){
                        ToastUtil.toastAlerMessageCenter(this,"请至少选择一项"+classConditionItem.getName(), 1000);
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("class", JSON.toJSONString(list1));
                // Result code 101 and the class extra carry the JSON array of chosen OrgItems
                // back, in the same form this screen reads from selectList.
                setResult(101, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取选择班级的条件数据
     */
    private void getData() {
        // The token is obtained first and the request is sent only from onResponse, so every
        // network step depends on a successful token fetch.
        V8TokenManager.obtain(new V8ResponseBack() {

            @Override
            public void onBefore() {
                showProgressDialog("");
            }

            @Override
            public void onResponse(String token) {
                HashMap<String, String> map = new HashMap<>();
                // The query carries the logged-in user number and the token as access_token.
                map.put("userId", LastLoginUserSP.getLoginUserNo(SelectClassContidionActivity.this));

                map.put("access_token", token);

                OKHttpCustomUtils.get(URLs.GET_CLASS_CONTIDION, map, new JSONObjectCallBack() {

                    @Override
                    public void onResponse(JSONObject response, int id) {

                        int i = response.optInt("status");
                        // Status 0 with a non-blank result means data, and status 0 with a blank
                        // result shows the empty view; any other status only hides the progress
                        // dialog and leaves the list as it was.
                        if (i == 0) {
                            String result = response.optString("result");

                            if (StringUtils.isNotBlank(result)) {
                                operateData(result);
                            } else {
                                showEmpty();
                            }
                        } else {

                            hideProgressDialog();
                        }
                    }


                    // Hides the dialog after every request whatever the outcome, so the hide calls
                    // in the other branches repeat it.
                    @Override
                    public void onAfter(int id) {

                        super.onAfter(id);
                        hideProgressDialog();
                    }


                    @Override
                    public void onError(Call call, Exception e, int i) {

                        super.onError(call, e, i);
                        showEmpty();
                    }

                });
            }

            // Token failure means no request is made, so the empty view is shown and the dialog
            // hidden here.
            @Override
            public void onError() {

                showEmpty();

                hideProgressDialog();
            }
        });
    }

    /**
     * 处理班级条件
     */
    private void operateData(String result) {
        // If parsing yields null, the list keeps its old groups, but the adapter is still notified
        // at the end.
        ClassConditionList classConditionList = JSON.parseObject(result, ClassConditionList.class);

        if (classConditionList != null) {
            // Cleared first so that a retry replaces the groups instead of adding a second copy.
            list.clear();

            // 年级
            List<OrgItem> grades = classConditionList.getGrades();
            if (grades != null && grades.size() > 0) {

                ClassConditionItem grade = new ClassConditionItem();
                grade.setName("年级");

                // With earlier picks, an entry is selected when its dataId equals the dataId of
                // any earlier pick, matched by dataId alone; the group's all flag is not set in
                // this branch.
                if(orgItemList != null && orgItemList.size() > 0){
                    for (OrgItem orgItem : orgItemList) {
                        for (OrgItem orgItem1 : grades){
                            // Type records which group an entry belongs to: 0 grade, 1 level, 2
                            // enrollment type, 3 organization, 4 class status, 5 specialty.
                            orgItem1.setType(0);

                            if(orgItem1.getDataId().equals(orgItem.getDataId())){
                                orgItem1.setSelct(true);
                            }
                        }
                    }
                }else {
                    // Without earlier picks, every grade is selected and the group is flagged all.
                    for (OrgItem orgItem1 : grades){
                        orgItem1.setType(0);

                        orgItem1.setSelct(true);
                    }


                    grade.setAll(true);
                }

                grade.setList(grades);
                list.add(grade);
            }

            // 层级
            List<OrgItem> levels = classConditionList.getLevels();
            // Same preselection rules as grades, with type 1.
            if (levels != null && levels.size() > 0) {
                ClassConditionItem enro = new ClassConditionItem();
                enro.setName("层级");
                if(orgItemList != null && orgItemList.size() > 0){
                    for (OrgItem orgItem : orgItemList) {
                        for (OrgItem orgItem1 : levels){
                            orgItem1.setType(1);

                            if(orgItem1.getDataId().equals(orgItem.getDataId())){
                                orgItem1.setSelct(true);
                            }
                        }
                    }
                }else {
                    for (OrgItem orgItem1 : levels){
                        orgItem1.setType(1);

                        orgItem1.setSelct(true);
                    }


                    enro.setAll(true);
                }
                enro.setList(levels);
                list.add(enro);
            }

            // 招生类型
            List<OrgItem> enrollTypes = classConditionList.getEnrollTypes();
            // Same preselection rules as grades, with type 2.
            if (enrollTypes != null && enrollTypes.size() > 0) {
                ClassConditionItem enro = new ClassConditionItem();
                enro.setName("招生类型");
                if(orgItemList != null && orgItemList.size() > 0){
                    for (OrgItem orgItem : orgItemList) {
                        for (OrgItem orgItem1 : enrollTypes){
                            orgItem1.setType(2);

                            if(orgItem1.getDataId().equals(orgItem.getDataId())){
                                orgItem1.setSelct(true);
                            }
                        }
                    }
                }else {
                    for (OrgItem orgItem1 : enrollTypes){
                        orgItem1.setType(2);

                        orgItem1.setSelct(true);
                    }


                    enro.setAll(true);
                }
                enro.setList(enrollTypes);
                list.add(enro);
            }

            // 机构
            List<OrgItem> orgs = classConditionList.getOrgs();
            // Same preselection rules as grades, with type 3.
            if (orgs != null && orgs.size() > 0) {
                ClassConditionItem enro = new ClassConditionItem();
                enro.setName("机构");
                if(orgItemList != null && orgItemList.size() > 0){
                    for (OrgItem orgItem : orgItemList) {
                        for (OrgItem orgItem1 : orgs){

                            orgItem1.setType(3);

                            if(orgItem1.getDataId().equals(orgItem.getDataId())){
                                orgItem1.setSelct(true);
                            }
                        }
                    }
                }else {
                    for (OrgItem orgItem1 : orgs){

                        orgItem1.setType(3);

                        orgItem1.setSelct(true);
                    }


                    enro.setAll(true);
                }
                enro.setList(orgs);
                list.add(enro);
            }

            // 班级状态
            ClassConditionItem classConditionItem = new ClassConditionItem();
            List<OrgItem> sta = new ArrayList<>();
            OrgItem orgItem = new OrgItem();
            orgItem.setDataId("0");
            orgItem.setName("在读");
            // With no earlier picks, only 'in school' (dataId 0) is selected here; 'graduated' is
            // left as created.
            if(orgItemList == null || orgItemList.size() == 0){
                orgItem.setSelct(true);
            }else {
                orgItem.setSelct(false);
            }

            orgItem.setType(4);
            OrgItem orgItem1 = new OrgItem();
            orgItem1.setDataId("1");
            orgItem1.setName("毕业");
            orgItem1.setType(4);

            // Matching here needs both type and dataId, so an earlier pick of type 4 with dataId 1
            // selects 'graduated'.
            for (OrgItem orgItem2 : orgItemList){

                if(orgItem.getType() == orgItem2.getType() && orgItem.getDataId().equals(orgItem2.getDataId())){
                    orgItem.setSelct(true);
                }

                if(orgItem1.getType() == orgItem2.getType() && orgItem1.getDataId().equals(orgItem2.getDataId())){
                    orgItem1.setSelct(true);
                }
            }

            sta.add(orgItem);
            sta.add(orgItem1);

            // Flagged all only when both statuses end up selected.
            if(orgItem.isSelct() && orgItem1.isSelct()){
                classConditionItem.setAll(true);
            }

            classConditionItem.setName("班级状态");
            classConditionItem.setList(sta);
            list.add(classConditionItem);

            // 专业方向
            List<OrgItem> specialtys = classConditionList.getSpecialtys();
            // Same preselection rules as grades, with type 5; specialties are placed after class
            // status in the list.
            if (specialtys != null && specialtys.size() > 0) {
                ClassConditionItem enro = new ClassConditionItem();
                enro.setName("专业方向");
                if(orgItemList != null && orgItemList.size() > 0){
                    for (OrgItem orgItem2 : orgItemList) {
                        for (OrgItem orgItem3 : specialtys){
                            orgItem3.setType(5);

                            if(orgItem3.getDataId().equals(orgItem2.getDataId())){
                                orgItem3.setSelct(true);
                            }
                        }
                    }
                }else {
                    for (OrgItem orgItem4 : specialtys){
                        orgItem4.setType(5);

                        orgItem4.setSelct(true);
                    }


                    enro.setAll(true);
                }
                enro.setList(specialtys);
                list.add(enro);
            }
        }

        // Runs even when parsing returned null, which redraws the unchanged list.
        classConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Visibility is set before the view is handed to the adapter as its empty view.
     */
    private void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        classConditionAdapter.setEmptyView(mEmptyView);
    }


    /**
     * Any child click in a group row flips the whole group: the all flag is inverted and every
     * item's selection is set to match. Example: a group with 2 of 5 items chosen and all unset
     * becomes fully chosen with one tap, and the next tap clears all 5.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes list directly, so the adapter rows must follow list order.
        ClassConditionItem classConditionItem = list.get(position);

        if (classConditionItem.isAll()) {
            classConditionItem.setAll(false);
        } else {
            classConditionItem.setAll(true);
        }

        for (OrgItem orgItem : classConditionItem.getList()){
            orgItem.setSelct(classConditionItem.isAll());
        }

        classConditionAdapter.notifyItemChanged(position);
    }
}
