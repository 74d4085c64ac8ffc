/*
 * Shows a project team's (group type 11) name and member count, and opens the member list,
 * add-member, chat-search and shared-file screens. onCreate binds the two text views. initData
 * then takes the group from the "groupObject" extra, or from the local database by id, loads its
 * users and registers a CommonReceiver. The receiver reloads the group from the database on update
 * callbacks and closes the screen when the user quits. The isFinishAcitivity flag, shared by both
 * callbacks, makes the next update after a quit be skipped. The receiver is unregistered in
 * onDestroy.
 */
package com.mirotix.ynmessager.activity.projectsession;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseActivity;
import com.mirotix.ynmessager.activity.contact.ContactPersonInfoActivity;
import com.mirotix.ynmessager.activity.dissession.DisAddActivity;
import com.mirotix.ynmessager.activity.dissession.DisGroupPersonList;
import com.mirotix.ynmessager.activity.session.activity.FindChatRecordActivity;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.util.ToastUtil;

import java.util.List;

public class ProjectTeamInfoActivity extends BaseActivity
  {
    private Context mContext;
    private GreenDaoManager greenDaoManager;
    private CommonReceiver mCommonReceiver;
    //我的信息
    private ContactGroupUser mContactGroupUser;
    //标题
    private TextView mGroupInfoNameTV;
    //讨论组成员数
    private TextView mGroupInfoMemberCountTV;

    private ContactGroup mGroupBean;
    private String mGroupId;
    private String mGroupName;
    private List<User> mUserList;
    /**
     * Set when a quit closes the screen. The next update callback clears it instead of reloading.
     */
    protected boolean isFinishAcitivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info_layout);
        findViews();
        // findViews must run first, because initData writes into the title and member-count views.
        initData();
    }

    public void initData()
    {
        mContext = this;
        greenDaoManager = GreenDaoManager.getInstance(this);
        // false means the group is taken from the launching intent first.
        initGroupObject(false);
        if (mUserList != null)
        {
            // For example, 5 users shows "5人"; a null list shows "0人".
            mGroupInfoMemberCountTV.setText(String.format("%s人", "" + mUserList.size()));
        }
        else
        {
            mGroupInfoMemberCountTV.setText("0人");
        }
        addGroupUpdatedListener();
    }

    private void addGroupUpdatedListener()
    {
        mCommonReceiver = new CommonReceiver();
        final ProjectTeamInfoActivity activity = this;
        // 11 为项目组类型
        mCommonReceiver.setUpdateGroupDataListener(mGroupType ->
        {
            // Only project-team updates (type 11) reload; other group types are ignored.
            if (mGroupType == 11)
            {
                if (!activity.isFinishAcitivity)
                {
                    // true drops the cached bean, so the group is reread from the database using
                    // the mGroupId already held.
                    initGroupObject(true);
                    if (mUserList != null)
                    {
                        mGroupInfoMemberCountTV.setText(String.format("%s人", "" + mUserList.size()));
                    }
                    else
                    {
                        mGroupInfoMemberCountTV.setText("0人");
                    }
                }
                else
                {
                    // A quit has already finished the screen, so the flag is consumed and no
                    // reload happens.
                    activity.isFinishAcitivity = false;
                }
            }
        });
        mCommonReceiver.setIQuitGroupListener(GroupType ->
        {
            if (GroupType == 11)
            {
                isFinishAcitivity = true;
                finish();
            }
        });

        // The receiver is registered for three actions; which action triggers which listener is
        // decided inside CommonReceiver.
        IntentFilter mIntentFilter = new IntentFilter("ynmsg.group.update");
        mIntentFilter.addAction("ynmsg.group.quit");
        mIntentFilter.addAction("ynmsg.group.I.quit");
        registerReceiver(mCommonReceiver, mIntentFilter);
    }

    private void initGroupObject(boolean isUpdateGroup)
    {
        // On a refresh the bean is cleared so the database lookup below runs. On first load the
        // serialized group from the intent is used.
        if (isUpdateGroup)
        {
            mGroupBean = null;
        }
        else
        {
            mGroupBean = (ContactGroup) getIntent().getSerializableExtra("groupObject");
        }

        if (mGroupBean != null)
        {
            // The group's name field serves as its id in the database queries.
            mGroupId = mGroupBean.getGroupName();
        }
        else
        {
            // The intent id is read only when no id is known yet, so a refresh keeps the id found
            // on first load.
            if (mGroupId == null)
            {
                mGroupId = getIntent().getStringExtra("CHAT_GROUP_ID");
            }
            // This can still be null if no row matches; the title then falls back to the default.
            mGroupBean = greenDaoManager.getGroupBeanById(mContext, mGroupId, 11);
        }
        // Members are loaded by id for type 11 on every call, even when the bean lookup returned
        // null.
        mUserList = greenDaoManager.queryUsersByGroupName(mContext, mGroupId, 11);
        initDisGroupChatTitle();
    }

    private void initDisGroupChatTitle()
    {
        if (mGroupBean != null)
        {
            // The subject is preferred; a null or empty subject falls back to the natural name.
            if (mGroupBean.getSubject() != null && !mGroupBean.getSubject().isEmpty())
            {
                mGroupName = mGroupBean.getSubject();
            }
            else
            {
                mGroupName = mGroupBean.getNaturalName();
            }
        }
        else
        {
            mGroupName = "项目组";
        }
        mGroupInfoNameTV.setText(mGroupName);
    }

    public void findViews()
    {
        mGroupInfoNameTV = (TextView) findViewById(R.id.tv_disgroup_infop_title);
        mGroupInfoMemberCountTV = (TextView) findViewById(R.id.groupInfo_txt_discussMembers);

    }

    /**
     * Dispatches by view id across the four option rows; any other id does nothing.
     */
    public void onClickListener(View v)
    {
        switch (v.getId())
        {
        // 讨论组成员选中
            case R.id.groupInfo_rel_discussMembers:
            {
                Intent intent = new Intent(this, DisGroupPersonList.class);
                intent.putExtra("discussion_group_id", mGroupId);
                intent.putExtra("GROUP_TYPE", 11);
                // Request code 0 is used; onActivityResult does nothing beyond the default.
                startActivityForResult(intent, 0);
                break;
            }
            // 添加联系人，仅限角色 10 或 20
            case R.id.groupInfo_rel_addMembersBtn:
            {
                // Without a resolved group the role lookup below cannot run, so permission is
                // refused.
                if (mGroupBean==null)
                {
                    ToastUtil.toastAlerMessageCenter(mContext, "没有权限", 1000);
                    return;
                }
                mContactGroupUser = greenDaoManager.getContactGroupUserById(mContext, mGroupBean.getGroupName(),
                        AppController.getInstance().mSelfUser.getUserNo(), 11);
                // Only roles 10 and 20 may add members; any other role gets the no-permission
                // toast.
                if (mContactGroupUser.getRole()==10 | mContactGroupUser.getRole()== 20)
                {

                    Intent addIntent = new Intent(this, DisAddActivity.class);
                    addIntent.putExtra("discussion_group_id", mGroupId);
                    addIntent.putExtra("GROUP_TYPE", 11);
                    startActivityForResult(addIntent, 0);
                }
                else
                {
                    ToastUtil.toastAlerMessageCenter(mContext, "没有权限", 1000);
                }
                break;
            }

            // 聊天记录查找选中
            case R.id.groupInfo_rel_chatMsgSearchBtn:
            {
                // The search and shared-file screens are given group type 100, not the 11 used by
                // the member screens.
                Intent intent = new Intent(this, FindChatRecordActivity.class);
                // 群聊天ID
                intent.putExtra("CHAT_GROUP_ID", mGroupId);
                // 群类型
                intent.putExtra("CHAT_GROUP_TYPE", 100);
                startActivity(intent);
                break;
            }
            // 文件分享选中
            case R.id.groupInfo_rel_fileSharedBtn:
            {
                // Shared files receive the id and type under the keys "GroupId" and "groupType".
                startActivity(new Intent(this,ProjectSharedFilesActivity.class)
                        .putExtra("GroupId", mGroupId)
                        .putExtra("groupType",100));
                break;
            }
        }
    }

    /**
     * Closes the screen; the view argument is ignored.
     */
    public void back(View v)
    {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens the contact detail screen with the user as the "contactInfo" extra. It starts from
     * mContext, which initData sets.
     */
    public void startPersonInfoActivity(User mUser)
    {
        Intent infoIntent = new Intent(mContext, ContactPersonInfoActivity.class);
        infoIntent.putExtra("contactInfo", mUser);
        mContext.startActivity(infoIntent);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in addGroupUpdatedListener, so the receiver stops calling
        // back after destruction.
        unregisterReceiver(mCommonReceiver);
    }
}
