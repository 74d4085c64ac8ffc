/*
 * Shows a project group's title and member count, using the group passed in the starting intent
 * or, failing that, the one found in the local database by id with group type 11. onCreate binds
 * the two text views before initData runs, because loading the group writes the title straight
 * into a view. initData then registers a broadcast receiver whose update callback reloads the
 * group and recounts members, and whose quit callback closes the screen; onDestroy unregisters it.
 * Clicks open the member add, member list, chat search and shared file screens, and each one is
 * passed mGroupId.
 */
package com.mirotix.ynmessager.module.projectsession;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.contact.ContactPersonInfoActivity;
import com.mirotix.ynmessager.module.dissession.DisAddActivity;
import com.mirotix.ynmessager.module.dissession.DisGroupPersonList;
import com.mirotix.ynmessager.module.session.activity.FindChatRecordActivity;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.util.ToastOldUtil;

import java.util.List;

public class ProjectTeamInfoActivity extends BaseActivity {

    /**
     * Set by the quit callback just before finish(); if the update callback then sees it set, it
     * skips the reload and clears the flag instead.
     */
    protected boolean isFinishAcitivity = false;
    private TextView mGroupInfoMemberCountTV;
    private TextView mGroupInfoNameTV;
    private String mGroupName;
    private Context mContext;
    private GreenDaoManager greenDaoManager; // 数据库操作类
    private List<User> mUserList; // 项目组成员列表
    /**
     * The current user's membership record in this group, fetched on each add-member click so that
     * its role can be checked.
     */
    private ContactGroupUser mContactGroupUser;
    private ContactGroup mGroupBean;
    /**
     * Key for every database query and child screen. The first load takes it from the bean's
     * getGroupName() or the "CHAT_GROUP_ID" extra, and reloads keep it unchanged.
     */
    private String mGroupId;
    private CommonReceiver mCommonReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info_layout);
        // Must run before initData, since initDisGroupChatTitle sets text on mGroupInfoNameTV and
        // would otherwise find it null.
        findViews();
        initData();
    }

    public void initData() {
        mContext = this;
        greenDaoManager = GreenDaoManager.getInstance(this);
        // false lets the serialized "groupObject" extra be used on this first load.
        initGroupObject(false);
        if (mUserList != null) {
            // A null member list shows "0人"; otherwise the size is formatted in, so 5 members show
            // "5人".
            mGroupInfoMemberCountTV.setText(String.format("%s人", mUserList.size() + ""));
        }else {
            mGroupInfoMemberCountTV.setText("0人");
        }
        // Registered only after the first render, so callbacks always find the views and data
        // initialised.
        addGroupUpdatedListener();
    }

    private void addGroupUpdatedListener(){
        // 注册广播接受者
        mCommonReceiver = new CommonReceiver();
        mCommonReceiver.setUpdateGroupDataListener(groupType -> {
            /*
             * 监听群聊数据更新
             */
            if (groupType == 11) {
                // When a quit has already set the flag, the screen is finishing, so it is not
                // reloaded and the flag is reset.
                if (!isFinishAcitivity) {
                    // true drops the intent's serialized bean so the group is read again from the
                    // database using the kept mGroupId.
                    initGroupObject(true); // 重初始化
                    if (mUserList != null) {
                        mGroupInfoMemberCountTV.setText(String.format("%s人", mUserList.size() + ""));
                    }else {
                        mGroupInfoMemberCountTV.setText("0人");
                    }
                } else {
                    isFinishAcitivity = false;
                }
            }
        });

        mCommonReceiver.setIQuitGroupListener(groupType -> {
            if (groupType == 11) {
                isFinishAcitivity = true;
                finish();
            }
        });

        IntentFilter intentFilter = new IntentFilter("ynmsg.group.update");
        intentFilter.addAction("ynmsg.group.quit");
        intentFilter.addAction("ynmsg.group.I.quit");
        // Broadcasts are only delivered from senders holding this custom permission.
        registerReceiver(mCommonReceiver, intentFilter, "com.mirotix.ynmessager.custom.permission", null);

    }

    /**
     * 初始化群数据中的群实体对象，群用户数据对象
     */
    private void initGroupObject(boolean updateDataFlag) {
        // true clears the bean so the database branch below runs; false takes the bean from the
        // intent, which may be absent.
        if (updateDataFlag) {
            mGroupBean = null;
        } else {
            mGroupBean = (ContactGroup) this.getIntent().getSerializableExtra("groupObject");
        }

        if (mGroupBean != null) {
            mGroupId = mGroupBean.getGroupName();
        } else {
            // No serialized group is in use, so the id is kept from an earlier load or comes from
            // the intent extra, and the bean is looked up in the database, still as type 11.
            if (mGroupId == null) {
                mGroupId = this.getIntent().getStringExtra("CHAT_GROUP_ID");
            }
            mGroupBean = greenDaoManager.getGroupBeanById(mContext, mGroupId, 11);
        }
        // Members are always queried by mGroupId with type 11; the result may be null, which both
        // callers turn into "0人".
        mUserList = greenDaoManager.queryUsersByGroupName(mContext, mGroupId, 11);
        initDisGroupChatTitle();
    }

    private void initDisGroupChatTitle() {
        if (mGroupBean != null) {
            // A non-empty subject wins, an empty or null one falls back to the natural name, and
            // with no bean at all the fixed "项目组" title is shown.
            if (mGroupBean.getSubject() != null && !mGroupBean.getSubject().isEmpty()) {
                mGroupName = mGroupBean.getSubject();
            } else {
                mGroupName = mGroupBean.getNaturalName();
            }
        } else {
            mGroupName = "项目组";
        }
        mGroupInfoNameTV.setText(mGroupName);
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        mGroupInfoNameTV = (TextView) findViewById(R.id.tv_disgroup_infop_title);
        mGroupInfoMemberCountTV = (TextView) findViewById(R.id.groupInfo_txt_discussMembers);
    }

    public void onClickListener(View mView) {
        switch (mView.getId()) {
            case R.id.groupInfo_rel_addMembersBtn: // 添加群成员 权限判断
                // With no group bean there is no role to check, so the user is denied here before
                // the lookup below dereferences the bean.
                if(mGroupBean == null){
                    ToastOldUtil.toastAlerMessageCenter(mContext, "没有权限", 1000);
                                return;
                }
                // The role is read from the current user's record in this group, keyed by group
                // name and the user number held by AppController.
                mContactGroupUser =greenDaoManager.getContactGroupUserById(mContext, mGroupBean.getGroupName(),
                        (AppController.getInstance().mSelfUser).getUserNo(), 11);
                // 角色 10 或 20 才能添加成员
                if (mContactGroupUser.getRole() == 10 || mContactGroupUser.getRole() == 20) {
                    Intent tIntent = new Intent(this, DisAddActivity.class);
                    tIntent.putExtra("discussion_group_id", mGroupId);
                    tIntent.putExtra("GROUP_TYPE", 11);
                    // Both member screens use request code 0; onActivityResult only forwards to
                    // the superclass.
                    this.startActivityForResult(tIntent, 0);
                } else {
                    ToastOldUtil.toastAlerMessageCenter(mContext, "没有权限", 1000);
                }
                break;
            case R.id.groupInfo_rel_discussMembers: // 查看群成员
                Intent tMemIntent = new Intent(this, DisGroupPersonList.class);
                tMemIntent.putExtra("discussion_group_id", mGroupId);
                tMemIntent.putExtra("GROUP_TYPE", 11);
                this.startActivityForResult(tMemIntent, 0);
                break;
            case R.id.groupInfo_rel_chatMsgSearchBtn:   //查找聊天记录
                Intent searchIntent = new Intent(this, FindChatRecordActivity.class);
                searchIntent.putExtra("CHAT_GROUP_ID", mGroupId);
                // The search and shared-file screens are passed type 100 under their own extra
                // keys, while the member screens get 11.
                searchIntent.putExtra("CHAT_GROUP_TYPE", 100);
                startActivity(searchIntent);
                break;
            case R.id.groupInfo_rel_fileSharedBtn: // 群文件共享
                startActivity(new Intent(ProjectTeamInfoActivity.this,
                        ProjectSharedFilesActivity.class).putExtra("GroupId", mGroupId).putExtra("groupType", 100));
                break;
        }
    }

    /**
     * 返回
     */
    public void back(View mView) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击 头像 跳转联系人信息详细信息
     */
    public void startPersonInfoActivity(User user) {
        // Relies on mContext, which is set only in initData, so this works only after onCreate.
        Intent mIntent = new Intent(mContext, ContactPersonInfoActivity.class);
        mIntent.putExtra("contactInfo", user);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in addGroupUpdatedListener, which every onCreate reaches
        // through initData.
        this.unregisterReceiver(mCommonReceiver);
    }
}
