/*
 * Lets the user pick students class by class: a left list of organisation headers and classes, and
 * a right list of the students in the chosen class, with the running selection kept in selectList
 * across classes. onViewCreated seeds selectList from mApplication.studentInfos, sets up both
 * lists, then starts the presenter, which calls back showParentData or showParentEmpey.
 * showParentData auto-picks the first class and asks the presenter for its students, which arrive
 * in showNodeData and are pre-checked by dataId against selectList. Row clicks, the select-all
 * toggle, cancel-all and the type filter popup each change both the rows' select flags and
 * selectList, then rewrite the count label from selectList's size.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.ContactAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.SelectStuAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StuPopItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.activity.session.activity.platTrans.model.SelectStudentContract;
import com.mirotix.ynmessager.activity.session.activity.platTrans.pop.ComplexPopup;
import com.mirotix.ynmessager.activity.session.activity.platTrans.presenter.SelectStudentPresentImpl;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.view.ZsideBar.ZSideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:选择学生
 **/
public class SelectStudentFragment extends BaseFragment implements SelectStudentContract.SelectStudentView {
    //父结点数据
    @BindView(R.id.student_parent_list)
    RecyclerView student_parent_list;
    /**
     * Flat list of header sections and class sections; adapter positions index straight into it,
     * so selectIndexParent is an index here too.
     */
    private List<OrgSection> mData = new ArrayList<>();
    private SelectStuAdapter selectStuAdapter;
    @BindView(R.id.plat_select_top)
    RelativeLayout plat_select_top;
    //二级结点数据
    @BindView(R.id.student_node_list)
    RecyclerView student_node_list;
    /**
     * Rows of the class now shown; the contact adapter wraps this same list, so clear/addAll
     * followed by a notify refreshes the view.
     */
    private List<StudentInfo> studentInfoList = new ArrayList<>();
    private ContactAdapter contactAdapter;
    @BindView(R.id.sort_stu_by_type)
    RelativeLayout sort_stu_by_type;
    @BindView(R.id.cancel_select_all)
    RelativeLayout cancel_select_all;
    @BindView(R.id.select_stu_count)
    TextView select_stu_count;
    @BindView(R.id.class_stu_empty_view)
    View class_stu_empty_view;
    @BindView(R.id.text_empty)
    View text_empty;
    @BindView(R.id.select_stu_showview)
    View select_stu_showview;
    @BindView(R.id.sideBar)
    ZSideBar sideBar;
    @BindView(R.id.select_tv)
    TextView select_tv;
    @BindView(R.id.select_stu_pop)
    RelativeLayout select_stu_pop;
    private SelectStudentPresentImpl selectStudentPresent;
    //筛选弹框
    private ComplexPopup complexPopup;
    private List<StudentInfo> selectList=new ArrayList<>();
    //选中的父结点下标
    private int selectIndexParent=-1;
    //筛选条件:全部学生、仅选走读生、仅仅选住生、仅仅选班干部
    private int stu_type_index=-1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.activity_select_student, container, false);
        // Binding must happen here, before onViewCreated touches any bound field.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copies the application's earlier picks into this fragment's own list, so showNodeData
        // can show them as checked.
        if (mApplication.studentInfos.size() > 0) {
            selectList.addAll(mApplication.studentInfos);
        }
        // initListView runs before the presenter exists; its retry lambdas read
        // selectStudentPresent only when clicked, by which time it is assigned.
        initListView();
        selectStudentPresent = new SelectStudentPresentImpl(getActivity(), this);
        selectStudentPresent.start();
        // The popup is created once here and reused by every showTypePop call, which only replaces
        // its data and listener.
        initComplexPop();
    }

    private void initListView() {
        student_parent_list.setLayoutManager(new NoBugLinearLayoutManager(getActivity()));
        //加载Adapter
        selectStuAdapter = new SelectStuAdapter(getActivity(), R.layout.item_student_parsent_head, R.layout.select_org_section_head, mData);
        // The retry button inside the empty view reloads everything by calling start() again.
        text_empty.findViewById(R.id.empty_try).setOnClickListener(v -> selectStudentPresent.start());
        student_parent_list.setAdapter(selectStuAdapter);
        selectStuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position equals the index in mData because the adapter was given mData itself.
                OrgSection mySection = mData.get(position);
                if (!mySection.isHeader) {
                    OrgItem orgItem = mData.get(position).t;
                    // Clicking the class already highlighted returns early, so its students are
                    // not queried again.
                    if(orgItem.isSelct()){
                        return;
                    }
                    //把上一个选中改为false
                    if(selectIndexParent!=-1){
                        // Keeps a single highlighted class by clearing the flag at the previous
                        // index first.
                        mData.get(selectIndexParent).t.setSelct(false);
                    }
                    selectIndexParent=position;
                    orgItem.setSelct(true);
                    selectStuAdapter.notifyDataSetChanged();
                    // Students arrive later through showNodeData; selectList is left alone, so
                    // picks made in the previous class are kept.
                    selectStudentPresent.queryClassStu(orgItem);
                }
            }
        });

        //初始化二级结点
        student_node_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactAdapter = new ContactAdapter(getActivity(), studentInfoList);
        contactAdapter.openLoadAnimation(4);
        student_node_list.setAdapter(contactAdapter);
        text_empty.findViewById(R.id.empty_try).setOnClickListener(v -> selectStudentPresent.start());

        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles one student: unchecking removes matching dataId entries from selectList,
                // checking appends this object.
                StudentInfo studentInfo = studentInfoList.get(position);
                if (studentInfo.isSelect()) {
                    studentInfo.setSelect(false);
                    for (int i = 0; i < selectList.size(); i++) {
                        if (selectList.get(i).getDataId().equals(studentInfo.getDataId())) {
                            selectList.remove(i);
                        }
                    }
                } else {
                    selectList.add(studentInfo);
                    studentInfo.setSelect(true);
                }
                // Only the touched row is redrawn; the count comes from selectList, so it includes
                // students from other classes.
                contactAdapter.notifyItemChanged(position);
                select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, "" + selectList.size()));
            }
        });
        //设置结点索引
        sideBar.setupWithRecycler(student_node_list);
    }

    /**
     * Returns the live list, not a copy, so callers see later changes made by this fragment.
     */
    public List<StudentInfo> getSelectList() {
        return selectList;
    }

    @OnClick({R.id.cancel_select_all, R.id.sort_stu_by_type, R.id.select_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_select_all:
                // Unchecks only the visible rows but empties the whole selectList, including
                // students picked in other classes, so the count becomes "0".
                for (StudentInfo studentInfo : studentInfoList) {
                    studentInfo.setSelect(false);
                }
                contactAdapter.notifyDataSetChanged();
                selectList.clear();
                select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, "0"));
                break;
            case R.id.sort_stu_by_type:
                showTypePop(view);
                break;
            case R.id.select_tv:
                // The toggle state is read back from the label text instead of a field: a match
                // means "select all", and the label then switches to the cancel string.
                if (select_tv.getText().equals("\u5168\u9009")) {
                    for (StudentInfo studentInfo : studentInfoList) {
                        //已选中的学生已在选中列表中
                        if (!studentInfo.isSelect()) {
                            selectList.add(studentInfo);
                        }
                        studentInfo.setSelect(true);
                    }
                    select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, "" + selectList.size()));
                    contactAdapter.notifyDataSetChanged();
                    select_tv.setText(R.string.select_stu_cancel);
                }else{
                    // Deselecting removes at most one entry per visible row (break), leaving
                    // students from other classes in selectList.
                    for (StudentInfo studentInfo : studentInfoList) {
                        studentInfo.setSelect(false);
                        for (int i = 0; i < selectList.size(); i++) {
                            if (selectList.get(i).getDataId().equals(studentInfo.getDataId())) {
                                selectList.remove(i);
                                break;
                            }
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, "" + selectList.size()));
                    // Back to -1, the value stu_type_index holds before any filter option is
                    // picked.
                    stu_type_index=-1;
                    select_tv.setText(R.string.select_stu_all);
                }
                break;
        }
    }

    private void showTypePop(View view) {
        // The four options are rebuilt on each open so their counts match the class now shown;
        // option 0 counts every row.
        StuPopItem stuPopItem = new StuPopItem();
        stuPopItem.setName("\u5168\u9009\u5b66\u751f");
        stuPopItem.setType(0);
        stuPopItem.setNum(studentInfoList.size());
        //走读生
        StuPopItem stuPopItem1 = new StuPopItem();
        stuPopItem1.setName("\u4ec5\u9009\u8d70\u8bfb\u751f");
        stuPopItem1.setType(1);
        //住宿生
        StuPopItem stuPopItem2 = new StuPopItem();
        stuPopItem2.setName("\u4ec5\u9009\u4f4f\u5bbf\u751f");
        stuPopItem2.setType(2);
        //班干部
        StuPopItem stuPopItem3 = new StuPopItem();
        stuPopItem3.setName("\u4ec5\u9009\u73ed\u5e72\u90e8");
        stuPopItem3.setType(3);
        //分别计算各个类型中的人数
        int pop1Num=0;
        int pop2Num=0;
        int pop3Num=0;
        for (StudentInfo studentInfo : studentInfoList) {
            if ("0".equals(studentInfo.getStayStatus())) {
                pop1Num++;
                // setNum runs only when a match is found, so an option with no match keeps the num
                // the item was created with.
                stuPopItem1.setNum(pop1Num);
            }else if ("1".equals(studentInfo.getStayStatus())) {
                pop2Num++;
                stuPopItem2.setNum(pop2Num);
            }
            if ("1".equals(studentInfo.getCadreStatus())) {
                pop3Num++;
                stuPopItem3.setNum(pop3Num);
            }
        }
        List<StuPopItem> popItemList = new ArrayList<>();
        popItemList.add(stuPopItem);
        popItemList.add(stuPopItem1);
        popItemList.add(stuPopItem2);
        popItemList.add(stuPopItem3);
        // Passes the last chosen option so the popup can mark it, then drops it below
        // plat_select_top.
        complexPopup.setData(popItemList,stu_type_index);
        complexPopup.showAsDropDown(plat_select_top);
        // The callback stores the chosen option, rewrites every visible row's flag, then syncs
        // selectList; only option 0 also moves the label into cancel mode.
        complexPopup.setItemClickListener(position -> {
            stu_type_index=position;
            switch(position){
                case 0:
                    for (StudentInfo studentInfo : studentInfoList) {
                        studentInfo.setSelect(true);
                    }
                    contactAdapter.notifyDataSetChanged();
                    select_tv.setText(R.string.select_stu_cancel);
                    break;
                case 1:
                    // Filters are exclusive: rows that do not match are unchecked rather than left
                    // as they were.
                    for (StudentInfo studentInfo : studentInfoList) {
                        if ("0".equals(studentInfo.getStayStatus())) {
                            studentInfo.setSelect(true);
                        }else{
                            studentInfo.setSelect(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    for (StudentInfo studentInfo : studentInfoList) {
                        // Only stay status "1" is selected here, matching the count above.
                        if ("1".equals(studentInfo.getStayStatus())) {
                            studentInfo.setSelect(true);
                        }else{
                            studentInfo.setSelect(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    for (StudentInfo studentInfo : studentInfoList) {
                        // Cadre status is tested on its own, ignoring stay status.
                        if ("1".equals(studentInfo.getCadreStatus())) {
                            studentInfo.setSelect(true);
                        }else{
                            studentInfo.setSelect(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    break;
            }
            // Adds newly checked students. contains() stops repeats of the same object. Rows
            // unchecked by the filter are removed by dataId.
            for (StudentInfo adapterData : contactAdapter.getData()) {
                if(adapterData.isSelect()){
                    if(!selectList.contains(adapterData)){
                        selectList.add(adapterData);
                    }
                }else{
                    // Walks backwards so removing an entry does not shift the next one past the
                    // index.
                    for (int i = selectList.size() - 1; i >= 0; i--) {
                        if (selectList.get(i).getDataId().equals(adapterData.getDataId())) {
                            selectList.remove(i);
                        }
                    }
                }
            }
            // The count is selectList's size, so students kept from other classes still add to it.
            select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut,"" + selectList.size()));
        });
    }



    private void initComplexPop() {
        complexPopup = ComplexPopup.create(getActivity())
                .setOutsideTouchable(true)
                .apply();
    }


    @Override
    public void showParentEmpey() {
        // Hides the two-pane content and shows the empty view whose button retries start().
        select_stu_count.setVisibility(View.VISIBLE);
        select_stu_showview.setVisibility(View.GONE);
        text_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNodeData(List<StudentInfo> studentInfos) {
        // Restores the views that showNodeEmpey hid, since a later class may have students.
        if (class_stu_empty_view.getVisibility() == View.VISIBLE) {
            class_stu_empty_view.setVisibility(View.GONE);
            student_node_list.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        }
        if(select_stu_pop.getVisibility()==View.GONE){
            select_stu_pop.setVisibility(View.VISIBLE);
        }
        if(select_stu_count.getVisibility()==View.GONE){
            select_stu_count.setVisibility(View.VISIBLE);
        }
        // Old rows are cleared first, and the label returns to select-all mode for each new class.
        studentInfoList.clear();
        select_tv.setText(R.string.select_stu_all);
        if (studentInfos != null && studentInfos.size() > 0) {
            if (sideBar.getVisibility() == View.GONE) sideBar.setVisibility(View.VISIBLE);
            //遍历是否已选项
            if(selectList!=null&&selectList.size()>0){
                for (StudentInfo selectStudentInfo : selectList) {
                    for (StudentInfo tempStudentInfo : studentInfos) {
                        if(selectStudentInfo.getDataId().equals(tempStudentInfo.getDataId())){
                            tempStudentInfo.setSelect(true);
                        }
                    }
                }
            }
            studentInfoList.addAll(studentInfos);
            contactAdapter.notifyDataSetChanged();
        } else {
            // A null result is handled the same as an empty one.
            showNodeEmpey();
        }
    }

    @Override
    public void showNodeEmpey() {
        class_stu_empty_view.setVisibility(View.VISIBLE);
        student_node_list.setVisibility(View.GONE);
        select_stu_pop.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        showProgressDialog("");
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }


    @Override
    public void showParentData(List<OrgList> orgItems) {
        // Flattens the tree: each organisation with classes adds one header and then one entry per
        // class, stamped with the organisation's dataId; organisations with null or empty content
        // are dropped, so A(2), B(0), C(1) give five entries: A, a1, a2, C, c1.
        mData.clear();
        for (int i = 0; i < orgItems.size(); i++) {
            OrgList orgList = orgItems.get(i);
            List<OrgItem> conList = orgList.getContentVOList();
            if (conList != null && conList.size() > 0) {
                mData.add(new OrgSection(true, orgList.getName()));
                for (OrgItem da : conList) {
                    da.setOrgId(orgList.getDataId());
                    mData.add(new OrgSection(da));
                }
            }
        }

        // mData is never null here, so this is in effect a size check.
        if (mData != null && mData.size() > 0) {
            select_stu_showview.setVisibility(View.VISIBLE);
            text_empty.setVisibility(View.GONE);
            //默认选中第一个非头部结点
            for (int i = 0; i <mData.size() ; i++) {
                OrgSection orgSection = mData.get(i);
                if(!orgSection.isHeader){
                    selectIndexParent=i;
                    OrgItem orgItem = mData.get(selectIndexParent).t;
                    orgItem.setSelct(true);
                    selectStudentPresent.queryClassStu(orgItem);
                    select_stu_count.setText("");
                    break;
                }
            }
            selectStuAdapter.notifyDataSetChanged();
        } else {
            select_stu_showview.setVisibility(View.GONE);
            // With nothing to show, the count label is hidden as well.
            select_stu_count.setVisibility(View.GONE);
            text_empty.setVisibility(View.VISIBLE);
        }
    }

}
