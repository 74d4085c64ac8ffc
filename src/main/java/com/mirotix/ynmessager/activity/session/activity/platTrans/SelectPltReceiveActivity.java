/*
 * Lets the user pick notice receivers in four selector fragments that share one container and are
 * shown one at a time. onCreate reads the starting selector index from the "position" intent
 * extra. selectFragment adds each fragment the first time its index is chosen and afterwards only
 * hides and shows them, so choices made in one selector survive switching to another. Tapping the
 * title opens a popup of receiver types that switches selectors. On confirm, getAllFragmentData
 * copies the selection of every selector opened so far into lists on mApplication, replacing their
 * contents, before the activity sets its result and finishes; the back button finishes without
 * copying.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.SelectClassOrgAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.adapter.SelectContidionClassAdapter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Level1Item;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgSection;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Person;
import com.mirotix.ynmessager.activity.session.activity.platTrans.pop.ReceivePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择通知公告分发接收人界面
 */
public class SelectPltReceiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index (0 to 3) of the selector on show: set from the intent in initTitle, changed by popup
     * picks, and passed to the popup so it can mark the current entry.
     */
    private int stu_type_index = 0;
    /**
     * Each of these four fragment fields stays null until its index is first shown;
     * getAllFragmentData relies on that null to skip selectors the user never opened.
     */
    private SelectTeacherFragment selectTeacherFragment;
    private SelectOrgStuFragment selectOrgStuFragment;
    private SelectOrgTeacherFragment selectOrgTeacherFragment;
    private SelectStudentFragment selectStudentFragment;
    private TextView select_previous;
    private TextView plat_select_confirm;
    private TextView plat_trans_title;
    private FragmentManager fragmentManager;
    private ReceivePopup receivePopup;
    /**
     * Popup labels taken from a string-array resource; Arrays.asList gives a fixed-size list view
     * over that array.
     */
    private List<String> receive_list;
    private View plat_select_top;
    // 返回键关闭activity不保存数据
    public boolean click_back = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plt_receive);

        // Order matters: initTitle fills stu_type_index from the intent, and initFragment then
        // uses it to pick the first fragment, so initTitle must run first.
        initPop();
        initTitle();
        initView();
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState)
    {
        // fragmentManager has to be set before selectFragment runs, because every transaction is
        // begun on it.
        fragmentManager = getSupportFragmentManager();
        selectFragment(stu_type_index);
    }

    private void initView()
    {
        plat_select_top = findViewById(R.id.plat_select_top);
        select_previous = (TextView) findViewById(R.id.select_previous);
        select_previous.setOnClickListener(this);
        plat_select_confirm = (TextView) findViewById(R.id.plat_select_confirm);
        plat_select_confirm.setOnClickListener(this);
    }

    private void initTitle()
    {
        plat_trans_title = ((TextView) findViewById(R.id.plat_trans_title));
        plat_trans_title.setOnClickListener(this);

        // With no extra the index is 0; a value outside 0 to 3 leaves the title text unchanged.
        stu_type_index = getIntent().getIntExtra("position", 0);
        switch (stu_type_index)
        {
            case 0:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher));
                break;
            case 1:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student));
                break;
            case 2:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher2));
                break;
            case 3:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student2));
                break;
        }
    }

    private void initPop()
    {
        receive_list = Arrays.asList(getResources().getStringArray(R.array.notice_trans_receive));
        // The popup is built once here and reused on every title tap.
        receivePopup = ReceivePopup.create(this).setOutsideTouchable(true).apply();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.select_previous:
                // Records that the screen was left by the back button; getAllFragmentData copies
                // nothing while this is true.
                click_back = true;
                finish();
                break;
            case R.id.plat_select_confirm:
                // The copy runs before setResult and finish, so the lists on mApplication already
                // hold the current selection when the caller receives the
                // NoticeDetailTransActivity.REQUEST_ONE result code.
                getAllFragmentData();
                setResult(NoticeDetailTransActivity.REQUEST_ONE);
                finish();
                break;
            case R.id.plat_trans_title:
                // The popup is filled with the receiver type names, with the index currently
                // shown.
                receivePopup.setData(receive_list,stu_type_index);
                receivePopup.showAsDropDown(plat_select_top,0,10,Gravity.TOP);
                // Picking an entry switches fragments directly and records the new index in
                // stu_type_index.
                receivePopup.setItemClickListener((position) ->
                {
                    stu_type_index = position;
                    selectFragment(position);
                });
                break;
        }
    }

    private void selectFragment(int position)
    {
        // One transaction hides every existing fragment and then shows the chosen one, so the
        // container never shows two selectors at once.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        // For a position outside 0 to 3 every fragment is hidden, none is shown and the title
        // keeps its old text.
        switch (position)
        {
            case 0:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher));
                // First visit adds the fragment under its tag and shows it; later visits only show
                // it, keeping its state. Example: picking 0, then 1, then 0 creates the first
                // fragment once, the second once, and re-shows the first.
                if (selectTeacherFragment == null)
                {
                    selectTeacherFragment = new SelectTeacherFragment();
                    fragmentTransaction.add(R.id.select_receive_contain, selectTeacherFragment, "select_receive1");
                    fragmentTransaction.show(selectTeacherFragment);
                } else
                {
                    fragmentTransaction.show(selectTeacherFragment);
                }

                break;
            case 1:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student));
                if (selectOrgStuFragment == null)
                {
                    selectOrgStuFragment = new SelectOrgStuFragment();
                    fragmentTransaction.add(R.id.select_receive_contain, selectOrgStuFragment, "select_receive2");
                    fragmentTransaction.show(selectOrgStuFragment);
                } else
                {
                    fragmentTransaction.show(selectOrgStuFragment);
                }
                break;
            case 2:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_teacher2));
                if (selectOrgTeacherFragment == null)
                {
                    selectOrgTeacherFragment = new SelectOrgTeacherFragment();
                    fragmentTransaction.add(R.id.select_receive_contain, selectOrgTeacherFragment, "select_receive3");
                    fragmentTransaction.show(selectOrgTeacherFragment);
                } else
                {
                    fragmentTransaction.show(selectOrgTeacherFragment);
                }
                break;
            case 3:
                plat_trans_title.setText(getResources().getString(R.string.notice_select_student2));
                if (selectStudentFragment == null)
                {
                    selectStudentFragment = new SelectStudentFragment();
                    fragmentTransaction.add(R.id.select_receive_contain, selectStudentFragment, "select_receive4");
                    fragmentTransaction.show(selectStudentFragment);
                } else
                {
                    fragmentTransaction.show(selectStudentFragment);
                }
                break;
        }

        // commitAllowingStateLoss does not throw if the activity has already saved its state; in
        // that case the change may not be restored later.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments already created are hidden, since the ones still null were never added to the
     * manager.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction)
    {
        if (selectTeacherFragment != null)
        {
            fragmentTransaction.hide(selectTeacherFragment);
        }
        if (selectOrgStuFragment != null)
        {
            fragmentTransaction.hide(selectOrgStuFragment);
        }
        if (selectOrgTeacherFragment != null)
        {
            fragmentTransaction.hide(selectOrgTeacherFragment);
        }
        if (selectStudentFragment != null)
        {
            fragmentTransaction.hide(selectStudentFragment);
        }
    }

    private void getAllFragmentData()
    {
        // 未点击返回键时，获取所有数据
        if (!click_back)
        {
            // 第一个数据
            if (selectTeacherFragment != null)
            {
                // Keeps only non-header sections whose item is selected; the same OrgItem objects
                // are added by reference, not copied.
                List<OrgItem> list = new ArrayList<>();
                for (OrgSection orgSection : selectTeacherFragment.getmData())
                {
                    if (!orgSection.isHeader)
                    {
                        if (orgSection.t.isSelct())
                        {
                            list.add(orgSection.t);
                        }
                    }
                }
                // Clear then addAll replaces the old contents, so with nothing selected
                // orgListTeacher ends up empty.
                mApplication.orgListTeacher.clear();
                mApplication.orgListTeacher.addAll(list);
            }
            if (selectOrgStuFragment != null)
            {
                // Reads the adapter of the fragment's nested selectOrgClassFragment; when that
                // adapter is null, stuClassList keeps whatever it held before.
                SelectClassOrgAdapter selectClassOrgAdapter = selectOrgStuFragment.selectOrgClassFragment.getSelectClassOrgAdapter();
                if (selectClassOrgAdapter != null)
                {
                    List<OrgItem> list = new ArrayList<>();
                    List<MultiItemEntity> data = selectClassOrgAdapter.getData();
                    for (MultiItemEntity multiItemEntity : data)
                    {
                        // Each selected Level1Item or Person is flattened into a new OrgItem
                        // carrying its name, orgId, range and dataId; other entity types add
                        // nothing. Example: a selected Level1Item, an unselected Person and a
                        // selected Person yield two OrgItems.
                        OrgItem orgItem = new OrgItem();
                        if (multiItemEntity instanceof Level1Item)
                        {
                            Level1Item level1Item = (Level1Item) multiItemEntity;
                            if (level1Item.isSelct())
                            {
                                orgItem.setName(level1Item.getName());
                                orgItem.setOrgId(level1Item.getOrgId());
                                orgItem.setRange(level1Item.getRange());
                                orgItem.setDataId(level1Item.getDataId());

                                list.add(orgItem);
                            }
                        } else
                        {
                            if (multiItemEntity instanceof Person)
                            {
                                Person person = (Person) multiItemEntity;
                                if (person.isSelct())
                                {
                                    orgItem.setName(person.getName());
                                    orgItem.setOrgId(person.getOrgId());
                                    orgItem.setRange(person.getRange());
                                    orgItem.setDataId(person.getDataId());

                                    list.add(orgItem);
                                }
                            }
                        }
                    }
                    mApplication.stuClassList.clear();
                    mApplication.stuClassList.addAll(list);
                }

                // This reads the second list inside the same fragment, once its adapter exists, and
                // its result goes to stuOrgList, separate from stuClassList.
                SelectContidionClassAdapter selectContidionClassAdapter = selectOrgStuFragment.selectOrgStuFragment.getSelectContidionClassAdapter();
                if (selectContidionClassAdapter != null)
                {
                    List<OrgItem> list = new ArrayList<>();
                    // Here every non-header entry is added without checking whether it is
                    // selected; the adapter check above only decides whether this list is read at
                    // all.
                    List<OrgSection> data = selectOrgStuFragment.selectOrgStuFragment.getmData();
                    for (OrgSection orgSection : data)
                    {
                        if (!orgSection.isHeader)
                        {
                            list.add(orgSection.t);
                        }
                    }
                    mApplication.stuOrgList.clear();
                    mApplication.stuOrgList.addAll(list);
                }
            }
            if (selectOrgTeacherFragment != null)
            {
                // This fragment supplies two lists, users and groups, and each one replaces its
                // own list on mApplication.
                mApplication.userList.clear();
                mApplication.userList.addAll(selectOrgTeacherFragment.getUserList());

                mApplication.groupList.clear();
                mApplication.groupList.addAll(selectOrgTeacherFragment.getGroupList());
            }

            if (selectStudentFragment != null)
            {
                // The student fragment's getSelectList result replaces studentInfos entirely.
                mApplication.studentInfos.clear();
                mApplication.studentInfos.addAll(selectStudentFragment.getSelectList());
            }
        }
    }
}
