/*
 * Lets the user pick notice receivers under one of four identities, each shown in its own lazily
 * created fragment inside select_receive_contain. The intent's "position" extra chooses the first
 * identity; tapping the title opens a ReceivePopup whose item clicks switch fragments through
 * selectFragment, which hides every existing fragment and shows or adds the chosen one. On
 * confirm, getAllFragmentData copies the data of every fragment created so far into lists held by
 * mApplication, then the activity sets REQUEST_ONE as its result code and finishes.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectClassOrgAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.adapter.SelectContidionClassAdapter;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Level1Item;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Person;
import com.mirotix.ynmessager.module.session.activity.platTrans.pop.ReceivePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPltReceiveActivity extends BaseActivity implements View.OnClickListener {

    private View plat_select_top;
    private TextView plat_select_confirm;
    private TextView select_previous;
    private TextView plat_trans_title;
    private ReceivePopup receivePopup;
    /**
     * Popup labels read from the notice_trans_receive string array, passed to the popup together
     * with stu_type_index each time it opens.
     */
    private List<String> receive_list;

    private FragmentManager fragmentManager;
    /**
     * Each of these four stays null until selectFragment first shows its identity; a null fragment
     * means that picker was never opened, and getAllFragmentData then leaves its mApplication
     * lists untouched.
     */
    private SelectTeacherFragment selectTeacherFragment;
    private SelectOrgStuFragment selectOrgStuFragment;
    private SelectOrgTeacherFragment selectOrgTeacherFragment;
    private SelectStudentFragment selectStudentFragment;

    /**
     * Set only by the select_previous button; while it is true getAllFragmentData copies nothing.
     */
    public boolean click_back = false;
    /**
     * Holds 0 to 3, matching the cases in initTitle and selectFragment; any other value sets no
     * title and, in selectFragment, hides all fragments and shows none.
     */
    private int stu_type_index = 0; //选择的身份


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plt_receive);
        initPop();
        // initTitle has to run before initFragment: it finds plat_trans_title and reads
        // stu_type_index from the intent, and selectFragment uses both.
        initTitle();
        initView();
        initFragment(savedInstanceState);
    }

    /**
     * 初始化fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // savedInstanceState is not read; the first fragment is chosen from stu_type_index alone,
        // e.g. position 2 creates a SelectOrgTeacherFragment tagged select_receive3.
        selectFragment(stu_type_index);
    }

    private void initView() {
        plat_select_top = findViewById(R.id.plat_select_top);
        select_previous = findViewById(R.id.select_previous);
        select_previous.setOnClickListener(this);
        plat_select_confirm = findViewById(R.id.plat_select_confirm);
        plat_select_confirm.setOnClickListener(this);
    }

    private void initTitle() {
        plat_trans_title = findViewById(R.id.plat_trans_title);
        plat_trans_title.setOnClickListener(this);
        Intent intent = getIntent();
        // Defaults to 0, the teacher picker, when the caller passes no "position" extra.
        stu_type_index = intent.getIntExtra("position",0);
        switch (stu_type_index) {
            case 0: // 教师
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher));
                break;
            case 1: // 学生 -> 班级
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student));
                break;
            case 2: // 教师 -> 某个组织机构
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher2));
                break;
            case 3: // 教师 -> 某学生
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student2));
                break;
        }
    }

    private void initPop() {
        // Arrays.asList returns a fixed-size list backed by the resource array.
        receive_list = Arrays.asList(getResources().getStringArray(R.array.notice_trans_receive));
        receivePopup = ReceivePopup.create(this)
                .setOutsideTouchable(true)
                .apply();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plat_select_confirm:
                // Copying happens before setResult and finish, so the mApplication lists already
                // hold the data when the REQUEST_ONE result is delivered.
                getAllFragmentData();
                setResult(NoticeDetailTransActivity.REQUEST_ONE);
                finish();
                break;
            case R.id.select_previous:
                // Leaves without getAllFragmentData and without setResult, so the mApplication
                // lists keep their earlier contents.
                click_back = true;
                finish();
                break;
            case R.id.plat_trans_title:
                // stu_type_index is updated by selectFragment, so the popup receives the index of
                // the picker currently shown.
                receivePopup.setData(receive_list, stu_type_index);
                receivePopup.showAsDropDown(plat_select_top, 0, 10, Gravity.TOP);
                // The listener is set again on every open; choosing item i calls
                // selectFragment(i), which switches both the fragment and the title.
                receivePopup.setItemClickListener(this::selectFragment);
                break;
        }
        // Runs for every click handled here, including ids outside the switch, so each one is
        // reported to Sensors Data auto tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 切换身份
     */

    private void selectFragment(int type) {
        // Stored first so the next popup open receives the index of the picker now shown.
        stu_type_index = type;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every created fragment in the same transaction leaves only the chosen one visible
        // after commit; e.g. switching from 0 to 2 hides the teacher fragment and adds or shows
        // the org-teacher one.
        hideFragments(transaction);
        switch (type) {
            case 0:
                //教师
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher));
                if (selectTeacherFragment == null) {
                    selectTeacherFragment = new SelectTeacherFragment();
                    // Each fragment is created once and then only hidden or shown, so its list and
                    // selections survive switching between identities.
                    transaction.add(R.id.select_receive_contain, selectTeacherFragment, "select_receive1");
                    transaction.show(selectTeacherFragment);
                } else {
                    transaction.show(selectTeacherFragment);
                }
                break;
            case 1:
                //学生 -> 班级
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student));
                if (selectOrgStuFragment == null) {
                    selectOrgStuFragment = new SelectOrgStuFragment();
                    transaction.add(R.id.select_receive_contain, selectOrgStuFragment, "select_receive2");
                    transaction.show(selectOrgStuFragment);
                } else {
                    transaction.show(selectOrgStuFragment);
                }
                break;
            case 2:
                //教师 -> 某个组织机构
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher2));
                if (selectOrgTeacherFragment == null) {
                    selectOrgTeacherFragment = new SelectOrgTeacherFragment();
                    transaction.add(R.id.select_receive_contain, selectOrgTeacherFragment, "select_receive3");
                    transaction.show(selectOrgTeacherFragment);
                } else {
                    transaction.show(selectOrgTeacherFragment);
                }
                break;
            case 3:
                //教师 -> 某学生
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student2));
                if (selectStudentFragment == null) {
                    selectStudentFragment = new SelectStudentFragment();
                    transaction.add(R.id.select_receive_contain, selectStudentFragment, "select_receive4");
                    transaction.show(selectStudentFragment);
                } else {
                    transaction.show(selectStudentFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets the switch commit even after the activity state was saved,
        // at the cost that the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Null checks skip fragments that selectFragment has not created yet.
        if (selectTeacherFragment != null) {
            transaction.hide(selectTeacherFragment);
        }
        if (selectOrgStuFragment != null) {
            transaction.hide(selectOrgStuFragment);
        }
        if (selectOrgTeacherFragment != null) {
            transaction.hide(selectOrgTeacherFragment);
        }

        if (selectStudentFragment != null) {
            transaction.hide(selectStudentFragment);
        }

    }

    private void getAllFragmentData() {
        // Each block below runs only for a fragment that exists and replaces the matching
        // mApplication list by clear then addAll, so a picker never opened keeps whatever those
        // lists held before.
        if (!click_back) {
            //教师
            if (selectTeacherFragment != null) {
                List<OrgSection> mData = selectTeacherFragment.getmData();
                List<OrgItem> orgItemList = new ArrayList<>();
                for (OrgSection orgSection : mData) {
                    // Header sections carry no OrgItem; only non-header rows whose OrgItem reports
                    // isSelct() are kept, and the same OrgItem objects are stored.
                    if (!orgSection.isHeader) {
                        OrgItem orgItem = orgSection.t;
                        if (orgItem.isSelct()) {
                            orgItemList.add(orgItem);
                        }
                    }
                }
                mApplication.orgListTeacher.clear();
                mApplication.orgListTeacher.addAll(orgItemList);
            }

            //学生 -> 班级
            if (selectOrgStuFragment != null) {
                //组织机构数据获取
                SelectClassOrgAdapter selectClassOrgAdapter = selectOrgStuFragment.selectOrgClassFragment.getSelectClassOrgAdapter();
                // When the class adapter is null, stuClassList is left as it was.
                if(selectClassOrgAdapter !=null) {
                    List<MultiItemEntity> data = selectClassOrgAdapter.getData();
                    List<OrgItem> orgList = new ArrayList<>();
                    OrgItem orgItem;
                    // Flattens the class tree: selected Level1Item and Person rows each become a
                    // new OrgItem with name, orgId, range and dataId copied, and other entity
                    // types are skipped; e.g. a selected Level1Item followed by an unselected
                    // Person yields one OrgItem.
                    for (MultiItemEntity multiEntity : data) {
                        orgItem = new OrgItem();
                        if (multiEntity instanceof Level1Item) {
                            Level1Item level1Item = (Level1Item) multiEntity;
                            if (level1Item.isSelct()) {
                                orgItem.setName(((Level1Item) multiEntity).getName());
                                orgItem.setOrgId(((Level1Item) multiEntity).getOrgId());
                                orgItem.setRange(((Level1Item) multiEntity).getRange());
                                orgItem.setDataId(level1Item.getDataId());
                                orgList.add(orgItem);
                            }

                        } else if (multiEntity instanceof Person) {
                            Person person = (Person) multiEntity;
                            if (person.isSelct()) {
                                orgItem.setName(((Person) multiEntity).getName());
                                orgItem.setOrgId(((Person) multiEntity).getOrgId());
                                orgItem.setRange(((Person) multiEntity).getRange());
                                orgItem.setDataId(person.getDataId());
                                orgList.add(orgItem);
                            }

                        }
                    }
                    mApplication.stuClassList.clear();
                    mApplication.stuClassList.addAll(orgList);
                }

                //学生筛选条件数据获取
                SelectContidionClassAdapter selectContidionClassAdapter = selectOrgStuFragment.selectOrgStuFragment.getSelectContidionClassAdapter();
                if(selectContidionClassAdapter != null){
                    // Unlike the class list, every non-header OrgItem is copied here with no
                    // isSelct check, and the section's own objects are stored rather than copies.
                    List<OrgSection> mData = selectOrgStuFragment.selectOrgStuFragment.getmData();
                    List<OrgItem> orgList = new ArrayList<>();
                    OrgItem orgItem;
                    for(OrgSection orgSection:mData){
                        if(!orgSection.isHeader) {
                            orgItem = orgSection.t;
                            orgList.add(orgItem);
                        }
                    }
                    mApplication.stuOrgList.clear();
                    mApplication.stuOrgList.addAll(orgList);
                }

            }

            //教师 -> 某个组织机构
            if (selectOrgTeacherFragment != null) {
                // userList and groupList are both replaced from the org-teacher picker's
                // getUserList and getGroupList, so the two lists are always refreshed together.
                mApplication.userList.clear();
                mApplication.userList.addAll(selectOrgTeacherFragment.getUserList());
                mApplication.groupList.clear();
                mApplication.groupList.addAll(selectOrgTeacherFragment.getGroupList());
            }

            //教师 -> 某学生
            if (selectStudentFragment != null) {
                // studentInfos is replaced with the single-student picker's getSelectList.
                mApplication.studentInfos.clear();
                mApplication.studentInfos.addAll(selectStudentFragment.getSelectList());
            }
        }

    }
}
