/*
 * Lets the user pick students class by class, keeping one running selection across classes. A left
 * list of organisations is flattened into header and item rows. Picking an item asks the presenter
 * to load that class's students into the right list. Students are toggled one at a time, by the
 * select-all button, or by a type filter in a popup. Each StudentInfo's select flag and selectList
 * are kept in step by getDataId(), and the count text is refreshed after each change. The
 * presenter answers through showParentData, showNodeData, the empty callbacks and the progress
 * callbacks.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.ContactAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectStuAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StuPopItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.module.session.activity.platTrans.model.SelectStudentContract;
import com.mirotix.ynmessager.module.session.activity.platTrans.pop.ComplexPopup;
import com.mirotix.ynmessager.module.session.activity.platTrans.presenter.SelectStudentPresentImpl;
import com.mirotix.ynmessager.view.NoBugLinearLayoutManager;
import com.mirotix.ynmessager.view.ZsideBar.ZSideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view side of SelectStudentContract, so SelectStudentPresentImpl drives both lists
 * through the show and hide methods below.
 */
public class SelectStudentFragment extends BaseFragment implements SelectStudentContract.SelectStudentView {

    @BindView(R.id.select_stu_pop)
    RelativeLayout select_stu_pop;
    @BindView(R.id.student_parent_list)
    RecyclerView student_parent_list;
    @BindView(R.id.plat_select_top)
    RelativeLayout plat_select_top;
    @BindView(R.id.student_node_list)
    RecyclerView student_node_list;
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


    private SelectStuAdapter selectStuAdapter;
    private SelectStudentPresentImpl selectStudentPresent;

    /**
     * Flat list of header and item rows behind the left list, so an adapter position is also an
     * index into this list.
     */
    private List<OrgSection> mData = new ArrayList<>();

    /**
     * Students of the class now shown; contactAdapter draws from it, and showNodeData clears and
     * refills it on each load.
     */
    private List<StudentInfo> studentInfoList = new ArrayList<>();
    /**
     * Selection across all classes visited; students from earlier classes stay here while another
     * class is shown.
     */
    private List<StudentInfo> selectList = new ArrayList<>();
    private ContactAdapter contactAdapter;

    /**
     * Index in mData of the highlighted organisation item, or -1 before any is chosen; it lets the
     * next click clear the old highlight.
     */
    private int selectIndexParent = -1;
    private ComplexPopup complexPopup;
    private int stu_type_index = -1; //当前选中的类型


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_select_student, container, false);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the selection from the application before the presenter starts, so showNodeData
        // can mark those students when their class loads.
        if (mApplication.studentInfos.size() > 0) {
            selectList.addAll(mApplication.studentInfos);
        }

        // The adapters and lists must exist before the presenter is created and started, since its
        // callbacks fill them.
        initListView();
        selectStudentPresent = new SelectStudentPresentImpl(getActivity(), this);
        selectStudentPresent.start();
        // The popup is built here because showTypePop uses complexPopup without checking for null.
        initComplexPop();
    }

    private void initListView() {
        student_parent_list.setLayoutManager(new NoBugLinearLayoutManager(getActivity()));
        selectStuAdapter = new SelectStuAdapter(getActivity(), R.layout.item_student_parsent_head, R.layout.select_org_section_head, mData);
        student_parent_list.setAdapter(selectStuAdapter);
        selectStuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows are ignored, and clicking the item already highlighted does nothing,
                // so the same class is not reloaded. Example: item 3 is highlighted and item 5 is
                // clicked, so 3 is cleared, 5 is set and queryClassStu loads class 5.
                if (!mData.get(position).isHeader) {
                    OrgItem t = mData.get(position).t;
                    if (!t.isSelct()) {
                        if (selectIndexParent != -1) {
                            mData.get(selectIndexParent).t.setSelct(false);
                        }
                        selectIndexParent = position;
                        t.setSelct(true);
                        selectStuAdapter.notifyDataSetChanged();
                        selectStudentPresent.queryClassStu(t);
                    }
                }
            }
        });

        student_node_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactAdapter = new ContactAdapter(getActivity(), studentInfoList);
        contactAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        student_node_list.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Deselecting removes matches by dataId, so an equal-id copy seeded from the
                // application is also removed. Selecting appends this object.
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
                contactAdapter.notifyItemChanged(position);
                select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, selectList.size() + ""));
            }
        });
        // The side index bar is tied to the student list so it can scroll that RecyclerView.
        sideBar.setupWithRecycler(student_node_list);
        // The retry button in the empty view reruns start(), and every click is also reported to
        // the Sensors analytics helper.
        text_empty.findViewById(R.id.empty_try).setOnClickListener(view -> {
            selectStudentPresent.start();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Returns the live list, not a copy, so the caller sees later changes and any change it makes
     * affects this fragment.
     */
    public List<StudentInfo> getSelectList() {
        return selectList;
    }

    /**
     * Wired through SelectStudentFragment_ViewBinding, which forwards clicks on these three views
     * here.
     */
    @OnClick({R.id.sort_stu_by_type, R.id.select_tv, R.id.cancel_select_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sort_stu_by_type:
                showTypePop(view);
                break;
            case R.id.select_tv://添加为全选
                // The button's label holds the mode: when it matches the literal select-all text,
                // every shown student is selected, otherwise they are all deselected. Example: 10
                // students with 3 already chosen add 7 to selectList.
                if (select_tv.getText().equals("全选")) {
                    for (StudentInfo info : studentInfoList) {
                        // 已选中的学生不重复添加
                        boolean alreadySelected = false;
                        for (StudentInfo selected : selectList) {
                            if (selected.getDataId().equals(info.getDataId())) {
                                alreadySelected = true;
                                break;
                            }
                        }
                        if (!alreadySelected) {
                            selectList.add(info);
                        }
                        info.setSelect(true);
                    }
                    select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, selectList.size() + ""));
                    contactAdapter.notifyDataSetChanged();
                    // 切换为文本模式
                    select_tv.setText(R.string.select_stu_cancel);
                } else {
                    // Removes only the first dataId match for each shown student, so students
                    // chosen in other classes stay selected.
                    for (StudentInfo info : studentInfoList) {
                        info.setSelect(false);
                        for (int i = 0; i < selectList.size(); i++) {
                            if (selectList.get(i).getDataId().equals(info.getDataId())) {
                                selectList.remove(i);
                                break;
                            }
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, selectList.size() + ""));
                    // Resetting the type index means the popup no longer marks a filter as active.
                    stu_type_index = -1;
                    select_tv.setText(R.string.select_stu_all);
                }
                break;

            case R.id.cancel_select_all:
                // Unlike the cancel branch above, this empties the whole selection, other classes
                // included, and leaves the select_tv label unchanged.
                for (StudentInfo info : studentInfoList) {
                    info.setSelect(false);
                }
                contactAdapter.notifyDataSetChanged();

                selectList.clear();
                select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, "0"));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showTypePop(View view) {
        // Types 0 to 3 here are the cases the item listener below switches on. The all entry's
        // count is simply the class size.
        StuPopItem all = new StuPopItem();
        all.setName("全选学生");
        all.setType(0);
        all.setNum(studentInfoList.size());

        StuPopItem day = new StuPopItem();
        day.setName("仅选走读生");
        day.setType(1);

        StuPopItem bord = new StuPopItem();
        bord.setName("仅选住宿生");
        bord.setType(2);

        StuPopItem cadre = new StuPopItem();
        cadre.setName("仅选班干部");
        cadre.setType(3);

        // setNum is only reached once a match is found, so a category with no matches keeps
        // StuPopItem's default num. Example: 30 students, 12 with stayStatus "0", 18 with "1" and
        // 5 cadres give all 30, day 12, boarding 18, cadre 5.
        int dayNum = 0;
        int bordNum = 0;
        int cadreNum = 0;
        for (StudentInfo studentInfo : studentInfoList) {
            // 统计走读生和住宿生人数
            if ("0".equals(studentInfo.getStayStatus())) {
                ++dayNum;
                day.setNum(dayNum);
            } else if ("1".equals(studentInfo.getStayStatus())) {
                ++bordNum;
                bord.setNum(bordNum); // 设置人数
            }
            // 班干部
            if ("1".equals(studentInfo.getCadreStatus())) {
                ++cadreNum;
                cadre.setNum(cadreNum); // 设置人数
            }
        }

        List<StuPopItem> popItems = new ArrayList<>();
        popItems.add(all);
        popItems.add(day);
        popItems.add(bord);
        popItems.add(cadre);

        // The last chosen type is passed in with the items, and the popup drops down under the top
        // bar.
        complexPopup.setData(popItems, stu_type_index);
        complexPopup.showAsDropDown(plat_select_top);
        // Type 0 selects everyone and flips the label to cancel. Types 1 to 3 set each flag to
        // match the filter, so students outside it are cleared, and the label is left as it is.
        complexPopup.setItemClickListener(type -> {
            stu_type_index = type;
            switch (type) {
                case 0:
                    for (StudentInfo info : studentInfoList) {
                        info.setSelect(true);
                    }
                    contactAdapter.notifyDataSetChanged();
                    // 切换为文本模式
                    select_tv.setText(R.string.select_stu_cancel);
                    break;
                case 1:
                    for (StudentInfo info : studentInfoList) {
                        if ("0".equals(info.getStayStatus())) {
                            info.setSelect(true);
                        } else {
                            info.setSelect(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    for (StudentInfo info : studentInfoList) {
                        if ("1".equals(info.getStayStatus())) {
                            info.setSelect(true);
                        } else {
                            info.setSelect(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    for (StudentInfo info : studentInfoList) {
                        if ("1".equals(info.getCadreStatus())) {
                            info.setSelect(true);
                        } else {
                            info.setSelect(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    break;
            }
            // A student unflagged by the filter above is dropped from selectList by getDataId().
            // Adding uses contains(), that is StudentInfo.equals, not getDataId().
            for (StudentInfo info : contactAdapter.getData()) {
                if (info.isSelect()) {
                    if (!selectList.contains(info)) {
                        selectList.add(info);
                    }
                } else {
                    // Walks backwards so that removing an entry does not shift an unchecked one
                    // into the index just visited.
                    for (int i = selectList.size() - 1; i >= 0; i--) {
                        if (selectList.get(i).getDataId().equals(info.getDataId())) {
                            selectList.remove(i);
                        }
                    }
                }
            }
            select_stu_count.setText(getResources().getString(R.string.notice_select_stu_cunut, selectList.size() + ""));
        });
    }

    /**
     * The popup is built once and reused by every showTypePop call; it is set to be touchable
     * outside its bounds.
     */
    private void initComplexPop() {
        complexPopup = ComplexPopup.create(getActivity())
                .setOutsideTouchable(true)
                .apply();
    }

    /**
     * With no organisation data, the main content is hidden and the retry empty view is shown,
     * while the count text stays visible.
     */
    @Override
    public void showParentEmpey() {
        select_stu_count.setVisibility(View.VISIBLE);
        select_stu_showview.setVisibility(View.GONE);
        text_empty.setVisibility(View.VISIBLE);
    }


    @Override
    public void showNodeData(List<StudentInfo> list) {
        // Restores the views that showNodeEmpey hid for an earlier empty class.
        if (class_stu_empty_view.getVisibility() == View.VISIBLE) {
            class_stu_empty_view.setVisibility(View.GONE);
            student_node_list.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        }

        if (select_stu_pop.getVisibility() == View.GONE) {
            select_stu_pop.setVisibility(View.VISIBLE);
        }

        if (select_stu_count.getVisibility() == View.GONE) {
            select_stu_count.setVisibility(View.VISIBLE);
        }
        // The old class is cleared and the label is reset to select-all on every load, even before
        // the new list is checked.
        studentInfoList.clear();
        select_tv.setText(R.string.select_stu_all);
        if (list != null && list.size() > 0) {
            if (sideBar.getVisibility() == View.GONE) {
                sideBar.setVisibility(View.VISIBLE);
            }
            // 选中上次传过来的学生
            if (selectList != null && selectList.size() > 0) {
                // Matches by dataId because freshly loaded objects differ from the stored ones.
                // Example: a student with id A chosen earlier comes back in this list and is
                // flagged again.
                for (StudentInfo studentOld : selectList) {
                    for (StudentInfo studentNew : list) {
                        if (studentOld.getDataId().equals(studentNew.getDataId())) {
                            studentNew.setSelect(true);
                        }
                    }
                }
            }
            studentInfoList.addAll(list);
            contactAdapter.notifyDataSetChanged();
        } else {
            // On a null or empty list, studentInfoList stays empty and the list area switches to
            // the class empty view.
            showNodeEmpey();
        }
    }


    /**
     * Also hides the popup trigger bar and the side index, since there is nothing to filter or
     * jump through.
     */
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

    /**
     * list must be non-null, since size() is called on it directly. Organisations with null or
     * empty content are skipped entirely, headers included. Each item is stamped with its parent's
     * dataId.
     */
    @Override
    public void showParentData(List<OrgList> list) {
        mData.clear();
        for (int i = 0; i < list.size(); i++) {
            OrgList orgList = list.get(i);
            List<OrgItem> orgListContent = orgList.getContentVOList();
            if (orgListContent != null && orgListContent.size() > 0) {
                mData.add(new OrgSection(true, orgList.getName()));
                for (OrgItem orgItem : orgListContent) {
                    orgItem.setOrgId(orgList.getDataId());
                    mData.add(new OrgSection(orgItem));
                }
            }
        }

        if (mData != null && mData.size() > 0) {
            select_stu_showview.setVisibility(View.VISIBLE);
            text_empty.setVisibility(View.GONE);
            // Highlights and loads the first non-header row. Example: organisations A with 0 items
            // and B with 2 give mData [header B, B1, B2], so selectIndexParent becomes 1.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isHeader) {
                    continue;
                } else {
                    selectIndexParent = i;
                    OrgItem orgItem = mData.get(i).t;
                    orgItem.setSelct(true);
                    selectStudentPresent.queryClassStu(orgItem);
                    // The count text is blanked here; the click handlers refill it.
                    select_stu_count.setText("");
                    break;
                }
            }
            selectStuAdapter.notifyDataSetChanged();
        } else {
            // With nothing to show, the count text is hidden too, leaving only the retry view.
            select_stu_showview.setVisibility(View.GONE);
            select_stu_count.setVisibility(View.GONE);
            text_empty.setVisibility(View.VISIBLE);
        }

    }
}
