/*
 * Lets the user choose class filter conditions, grouped into grade, level, enrollment type,
 * organisation, class state and specialty, and returns the chosen options as JSON. onCreate reads
 * any previous selection from the "selectList" extra, sets up the list and its empty view, and
 * calls getData. getData obtains a token, fetches the condition groups from the server and passes
 * them to operateData, which rebuilds the shared list of groups and marks options found in the
 * previous selection. Tapping a group header toggles the whole group through onItemChildClick, and
 * the done button checks each group in onClick before returning the result with code 101.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.ClassConditionAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.ClassConditionItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.ClassConditionList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SelectClassContidionActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
  @BindView(R.id.select_class_previous)
  TextView select_class_previous;
  @BindView(R.id.select_class_done)
  TextView select_class_done;
  @BindView(R.id.condition_list)
  RecyclerView condition_list;

  /**
   * Groups shown by the adapter, in display order; operateData refills this list and onClick reads
   * it back.
   */
  private List<ClassConditionItem> list=new ArrayList<>();
  /**
   * The selection passed in by the caller; when it is empty, every option starts selected.
   */
  private List<OrgItem> orgItemList=new ArrayList<>();
  private ClassConditionAdapter classConditionAdapter;

  /**
   * Shown through the adapter when loading fails or the server returns no result; its retry text
   * calls getData again.
   */
  private View mEmptyView;
  private TextView empty_try;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_class_contidion);
    ButterKnife.bind(this);
    String selectList = getIntent().getStringExtra("selectList");
    // A blank or absent extra leaves orgItemList empty, and operateData treats that as "select
    // everything".
    if (StringUtils.isNotBlank(selectList)){
      orgItemList.addAll(JSON.parseArray(selectList,OrgItem.class));
    }
    classConditionAdapter = new ClassConditionAdapter(this,list);
    //设置分隔线
    int spaceValue = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_10px);
    condition_list.addItemDecoration(new LinearVerSpacingItemDecoration(spaceValue));
    LinearLayoutManager manager = new LinearLayoutManager(this);
    condition_list.setLayoutManager(manager);
    // Inflated against the list's parent without attaching it, so the adapter can place the view
    // itself.
    mEmptyView = getLayoutInflater().inflate(R.layout.nodata_layout, (ViewGroup) condition_list.getParent(), false);
    empty_try = (TextView) mEmptyView.findViewById(R.id.empty_try);
    empty_try.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        getData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    condition_list.setAdapter(classConditionAdapter);
    classConditionAdapter.setOnItemChildClickListener(this);
    getData();
  }

  @OnClick({ R.id.select_class_previous, R.id.select_class_done }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.select_class_previous:
        finish();
        break;
      case R.id.select_class_done:
        // This local list shadows the field, so the caller's previous selection is left untouched.
        List<OrgItem> orgItemList=new ArrayList<>();
        for (ClassConditionItem item:list){
          // A group marked as all adds every option, whatever each option's own flag says.
          if (item.isAll()){
            orgItemList.addAll(item.getList());
          }else {
            // stays true while no option in this group is selected
            boolean hasSelect=true;
            for (OrgItem orgItem:item.getList()){
              if (orgItem.isSelct()){
                hasSelect=false;
                orgItemList.add(orgItem);
              }
            }
            // For example, a level group whose three options are all unselected shows the toast
            // and returns, so no result is set and the activity stays open.
            if (hasSelect){
              ToastOldUtil.toastAlerMessageCenter(this,"请至少选择一项"+item.getName(),1000);
              // Tracked here because the early return skips the tracking call at the end of the
              // method.
              SensorsDataAutoTrackHelper.trackViewOnClick(view);
              return;
            }
          }
        }
        Intent intent=new Intent();
        intent.putExtra("class",JSON.toJSONString(orgItemList));
        // The caller receives the combined options of every group as a JSON array under "class",
        // with result code 101.
        setResult(101,intent);
        finish();
        break;
      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  private void getData(){
    // A token is needed before the request can be sent; onBefore shows the progress dialog while
    // the token and the request are fetched.
    V8TokenManager.obtain(new V8ResponseBack() {
      @Override public void onBefore() {
        showProgressDialog("");
      }

      @Override public void onResponse(String access_token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", LastLoginUserSP.getLoginUserNo(SelectClassContidionActivity.this));
        params.put("access_token",access_token);
        OKHttpCustomUtils.get(URLs.GET_CLASS_CONTIDION, params, new JSONObjectCallBack(){
          @Override public void onResponse(JSONObject response, int id) {
            // Status 0 with a non-blank result fills the list, and a blank result shows the empty
            // view; any other status only dismisses the dialog and leaves the list as it was.
            if (response.optInt("status")==0){
              String result = response.optString("result");
              if (StringUtils.isNotBlank(result)){
                operateData(result);
              }else {
                showEmpty();
              }
            }else {
              hideProgressDialog();
            }
          }

          @Override public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            showEmpty();
          }

          // The dialog is hidden here as well, whichever path the response took.
          @Override public void onAfter(int id) {
            super.onAfter(id);
            hideProgressDialog();
          }
        });
      }

      // If no token can be obtained the request is never sent, so the dialog is closed here.
      @Override public void onError(Exception e) {
        showEmpty();
        hideProgressDialog();
      }
    });
  }

  private void operateData(String result){
    // If parsing returns null the groups are not rebuilt, but the adapter is still refreshed
    // below.
    ClassConditionList classConditionList = JSON.parseObject(result,ClassConditionList.class);
    if (classConditionList!=null){
      // Clearing first means a retry replaces the groups instead of appending to them.
      list.clear();
      List<OrgItem> gradeList = classConditionList.getGrades();
      // Each server group is added only when it is non-empty, and its options are stamped with a
      // type code: grades 0, levels 1, enrollment types 2, organisations 3, specialties 5.
      if (gradeList!=null&&gradeList.size()>0){
        ClassConditionItem classConditionItem=new ClassConditionItem();
        classConditionItem.setName("年级");
        // With a previous selection, an option is marked selected when its dataId equals the
        // dataId of any previously chosen item. Options that do not match keep whatever selection
        // the parsed data gave them, and the group's all flag stays unset.
        if (orgItemList!=null&&orgItemList.size()>0){
          for (OrgItem orgItem:orgItemList){
            for (OrgItem classConditionItems:gradeList){
              classConditionItems.setType(0);
              if (classConditionItems.getDataId().equals(orgItem.getDataId())){
                classConditionItems.setSelct(true);
              }
            }
          }
        }else {
          // Without a previous selection, every option is selected and the group is marked as all,
          // so pressing done returns the whole group.
          for (OrgItem classConditionItems:gradeList){
            classConditionItems.setType(0);
            classConditionItems.setSelct(true);
          }
          classConditionItem.setAll(true);
        }
        classConditionItem.setList(gradeList);
        list.add(classConditionItem);
      }

      List<OrgItem> levelList = classConditionList.getLevels();
      if (levelList!=null&&levelList.size()>0){
        ClassConditionItem classConditionItem=new ClassConditionItem();
        classConditionItem.setName("层级");
        if (orgItemList!=null&&orgItemList.size()>0){
          for (OrgItem orgItem:orgItemList){
            for (OrgItem classConditionItems:levelList){
              classConditionItems.setType(1);
              if (classConditionItems.getDataId().equals(orgItem.getDataId())){
                classConditionItems.setSelct(true);
              }
            }
          }
        }else {
          for (OrgItem classConditionItems:levelList){
            classConditionItems.setType(1);
            classConditionItems.setSelct(true);
          }
          classConditionItem.setAll(true);
        }
        classConditionItem.setList(levelList);
        list.add(classConditionItem);
      }

      List<OrgItem> enrollTypes = classConditionList.getEnrollTypes();
      if (enrollTypes!=null&&enrollTypes.size()>0){
        ClassConditionItem classConditionItem=new ClassConditionItem();
        classConditionItem.setName("招生类型");
        if (orgItemList!=null&&orgItemList.size()>0){
          for (OrgItem orgItem:orgItemList){
            for (OrgItem classConditionItems:enrollTypes){
              classConditionItems.setType(2);
              if (classConditionItems.getDataId().equals(orgItem.getDataId())){
                classConditionItems.setSelct(true);
              }
            }
          }
        }else {
          for (OrgItem classConditionItems:enrollTypes){
            classConditionItems.setType(2);
            classConditionItems.setSelct(true);
          }
          classConditionItem.setAll(true);
        }
        classConditionItem.setList(enrollTypes);
        list.add(classConditionItem);
      }

      List<OrgItem> orgList = classConditionList.getOrgs();
      if (orgList!=null&&orgList.size()>0){
        ClassConditionItem classConditionItem=new ClassConditionItem();
        classConditionItem.setName("机构");
        if (orgItemList!=null&&orgItemList.size()>0){
          for (OrgItem orgItem:orgItemList){
            for (OrgItem classConditionItems:orgList){
              classConditionItems.setType(3);
              if (classConditionItems.getDataId().equals(orgItem.getDataId())){
                classConditionItems.setSelct(true);
              }
            }
          }
        }else {
          for (OrgItem classConditionItems:orgList){
            classConditionItems.setType(3);
            classConditionItems.setSelct(true);
          }
          classConditionItem.setAll(true);
        }
        classConditionItem.setList(orgList);
        list.add(classConditionItem);
      }

      // The class-state group is built locally rather than from the server and is always added,
      // with ids "0" and "1" and type 4.
      ClassConditionItem classConditionItem1=new ClassConditionItem();
      List<OrgItem> stateList=new ArrayList<>();
      OrgItem orgItem1=new OrgItem();
      orgItem1.setDataId("0");
      orgItem1.setName("在读");
      // In-study starts selected only when there is no previous selection.
      if (orgItemList==null||orgItemList.size()==0){
        orgItem1.setSelct(true);
      }else {
        orgItem1.setSelct(false);
      }
      orgItem1.setType(4);
      OrgItem orgItem2=new OrgItem();
      orgItem2.setDataId("1");
      orgItem2.setName("毕业");
      orgItem2.setType(4);
      for (OrgItem orgItems:orgItemList){
        // Unlike the server groups, these two options match on both type and dataId, so a previous
        // grade with dataId "0" does not select in-study.
        if (orgItem1.getType()==orgItems.getType()&&orgItem1.getDataId().equals(orgItems.getDataId())){
          orgItem1.setSelct(true);
        }
        if (orgItem2.getType()==orgItems.getType()&&orgItem2.getDataId().equals(orgItems.getDataId())){
          orgItem2.setSelct(true);
        }
      }
      stateList.add(orgItem1);
      stateList.add(orgItem2);
      // The state group counts as all only when both options end up selected, for example when
      // both were in the previous selection.
      if (orgItem1.isSelct()&&orgItem2.isSelct()){
        classConditionItem1.setAll(true);
      }
      classConditionItem1.setName("班级状态");
      classConditionItem1.setList(stateList);
      list.add(classConditionItem1);

      List<OrgItem> specialtysList = classConditionList.getSpecialtys();
      if (specialtysList!=null&&specialtysList.size()>0){
        ClassConditionItem classConditionItem=new ClassConditionItem();
        classConditionItem.setName("专业方向");
        if (orgItemList!=null&&orgItemList.size()>0){
          for (OrgItem orgItem:orgItemList){
            for (OrgItem classConditionItems:specialtysList){
              classConditionItems.setType(5);
              if (classConditionItems.getDataId().equals(orgItem.getDataId())){
                classConditionItems.setSelct(true);
              }
            }
          }
        }else {
          for (OrgItem classConditionItems:specialtysList){
            classConditionItems.setType(5);
            classConditionItems.setSelct(true);
          }
          classConditionItem.setAll(true);
        }
        classConditionItem.setList(specialtysList);
        list.add(classConditionItem);
      }
    }
    // Refreshing once after the rebuild lets the adapter redraw every group together.
    classConditionAdapter.notifyDataSetChanged();
  }

  private void showEmpty(){
    mEmptyView.setVisibility(View.VISIBLE);
    // The adapter displays this view when it has no items to show.
    classConditionAdapter.setEmptyView(mEmptyView);
  }

  @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // position indexes list directly, because the adapter was built on the same list.
    ClassConditionItem classConditionItem= list.get(position);
    // Toggling flips the group's all flag and copies it to every option. For example, an all group
    // becomes not-all and every option is deselected; the next tap selects every option again.
    if (classConditionItem.isAll()){
      classConditionItem.setAll(false);
    }else {
      classConditionItem.setAll(true);
    }
    for (OrgItem orgItem:classConditionItem.getList()){
      orgItem.setSelct(classConditionItem.isAll());
    }
    // Only the tapped group's row is redrawn.
    classConditionAdapter.notifyItemChanged(position);
  }
}
