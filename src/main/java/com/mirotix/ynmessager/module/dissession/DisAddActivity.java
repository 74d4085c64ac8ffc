/*
 * Lets the user pick contacts, either to add to an existing group or to seed a new discussion
 * group, by browsing a fixed root menu, the organization tree and group member lists, or by
 * searching. mHistoryPathList is the back stack of opened org nodes and groups, and mGuideList is
 * the breadcrumb from the root org to the current org. mCurrentObjectList holds the rows being
 * shown. Picks go into mNewAddUserList, and existing members sit in mOldUserList;
 * updateCurrentObjectList marks rows from both before list refreshes, which are mostly posted
 * through mHandler. Confirming sends a ReqIQ over XMPP, and a broadcast receiver finishes the
 * screen or opens the chat when a group is created or quit.
 */
package com.mirotix.ynmessager.module.dissession;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.ClientInitConfig;
import com.mirotix.ynmessager.bean.contact.ContactCommonBean;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.bean.dissession.DisSessionBean;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReqIQ;
import com.mirotix.ynmessager.util.FileUtil;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.view.HorizontalListView;
import com.mirotix.ynmessager.view.SearchContactEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.IQ;

/**
 * @Description: 创建组视图
 */
public class DisAddActivity extends BaseActivity implements View.OnClickListener,
        SearchContactEditText.onCancelSearchAnimationListener {

    /**
     * Intent extra key for the target group id, read in init with getCharSequenceExtra. A null id
     * (no extra) is combined with type 9 elsewhere to mean "create a new discussion group" rather
     * than "add to an existing one".
     */
    public static final String DIS_GROUP_ID_KEY = "discussion_group_id";
    public static final int ADD_SUCCESS = 3;
    public static final int ADD_FAILED = 4;
    public static final int OVER_FLOW_MAX_MEMBERS = 5; // 添加成员是否超过上限
    /**
     * Message codes dispatched by mHandler's switch; the values must stay distinct because they
     * all share the single msg.what space.
     */
    public static final int REFRESH_GALLARY_UI = 0;
    public static final int REFRESH_LIST_UI = 1;
    public static final int REFRESH_GUID_UI = 2;
    static final int SHOW_SEARCH_VIEW = 6;
    static final int CANCEL_SEARCH_VIEW = 7;
    public static final int REFRESH_SEARCH_LIST_UI = 8;
    private Context mContext;
    private Button mAddBtn;
    private TextView mTitleTV;
    private TextView mQuitViewTV;
    private RelativeLayout mRel_actionbar;
    private OrgListAdapter mOrgListAdapter;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    private OrgPathAdapter mOrgPathAdapter;
    private HorizontalListView mHorizontalListView;
    private PopupWindow mOrgTitlePopWindow;
    private ListView mOrgTitlePopwinList;
    /**
     * Set to false whenever a root menu entry, org row or group row is opened; back() reads it to
     * choose between returning to the root menu and finishing the activity.
     */
    private boolean isRootList = true; // 标志是否在根列表
    private LinearLayout mCreateDisGroupLayout;
    /**
     * Handed to OrgListAdapter by reference through setData, so clearing and refilling it here
     * changes what the adapter draws once notifyDataSetChanged runs.
     */
    private List<Object> mCurrentObjectList = new ArrayList<>(); // 当前视图的所有有效数据集合
    /**
     * Replaced wholesale by the list delivered to the search callback, not copied into.
     */
    private List<Object> mSearchResultObjects = new ArrayList<>(); // 用于存放搜索结果
    // 当前组织路径
    private LinkedList<OrganizationTree> mGuideList = new LinkedList<>();
    /**
     * Back stack of opened nodes (OrganizationTree or ContactGroup). Its last entry decides what
     * back() reloads and what updateTitleView shows; an empty stack corresponds to the root menu.
     */
    private LinkedList<Object> mHistoryPathList = new LinkedList<>();
    /**
     * Users ticked in this session. addAction sends them, and createGroupAction appends them after
     * the first member; removal matches entries by userNo, not by identity.
     */
    private ArrayList<User> mNewAddUserList = new ArrayList<>();// 用户勾选的新成员
    /**
     * Members already in the target group. Rows matching them are flagged exited, so they cannot
     * be toggled, and their count is charged against mMaxMemberNum in every selection check.
     */
    private List<User> mOldUserList = new ArrayList<>(); // 已在组内的成员
    private XmppConnectionManager mXmppConnectionManager;
    private CommonReceiver mCommonReceiver;
    private String mGroupId;
    private TextView mTxt_previous;
    /**
     * Packet id of the last group request sent. In create mode a non-null value blocks a second
     * create request; createGroupAction resets it to null when sending throws, so the user can
     * retry.
     */
    private String mAddPacketId;
    /**
     * Read from the "GROUP_TYPE" extra, defaulting to 0 when it is absent. Compared with 8, 9 and
     * 11 to pick the member limit, the limit toast label and the broadcasts this screen reacts to.
     */
    private int mGroupType;
    private GreenDaoManager greenDaoManager;
    private SearchContactEditText mSearchContactEditText;
    private ImageView contact_org_search; // 搜索图标ImageView
    /**
     * 根据组类型设置的最大成员数，默认100
     */
    private int mMaxMemberNum = 100;
    /**
     * Created on the activity's main thread, so every message runs there. Callbacks post a code
     * instead of touching views directly, and the refresh happens after the current call returns.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Count of newly ticked users at dispatch time; it feeds the label on the search
            // overlay's done button.
            int searchSize = DisAddActivity.this.mNewAddUserList.size();
            switch (msg.what) {
                case REFRESH_GALLARY_UI:
                    mHorizontalListViewAdapter.setData(mNewAddUserList);
                    mHorizontalListViewAdapter.notifyDataSetChanged();
                    // With, for example, three picks the main button reads "完成(3)"; with none it
                    // reads plain "完成". The search overlay's button, when it exists, is kept in
                    // step.
                    if (mHorizontalListViewAdapter.getCount() > 0) {
                        mAddBtn.setText(String.format("完成(%s)", "" + mHorizontalListViewAdapter.getCount()));
                        if (mSearchContactEditText.mSearchCreateDisGroupBt != null) {
                            mSearchContactEditText.mSearchCreateDisGroupBt.setText(String.format("完成(%s)", "" + searchSize));
                        }
                    } else {
                        mAddBtn.setText("完成");
                        if (mSearchContactEditText.mSearchCreateDisGroupBt != null) {
                            mSearchContactEditText.mSearchCreateDisGroupBt.setText("完成");
                        }
                    }
                    break;
                case REFRESH_LIST_UI:
                    // The title is set first, then showCheckBox recomputes isAll over the same
                    // rows before the adapter reloads, so the header checkbox image matches the
                    // data being drawn.
                    updateTitleView();
                    showCheckBox(mCurrentObjectList);
                    mOrgListAdapter.setData(mCurrentObjectList);
                    mOrgListAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_GUID_UI:
                    mOrgPathAdapter.setData(mGuideList);
                    mOrgPathAdapter.notifyDataSetChanged();
                    break;
                case ADD_FAILED:
                    ToastOldUtil.toastAlerMessage(DisAddActivity.this, "与服务器通讯异常", 0);
                    break;
                case OVER_FLOW_MAX_MEMBERS:
                    // The label follows mGroupType: 8 gives 群组, 11 gives 项目组, and any other value,
                    // including 9 and 0, gives 讨论组. The toast also quotes mMaxMemberNum.
                    String deatailString = "";
                    if (mGroupType == 8) {
                        deatailString = "群组";
                    } else if (mGroupType == 11) {
                        deatailString = "项目组";
                    } else {
                        deatailString = "讨论组";
                    }
                    ToastOldUtil.toastAlerMessage(DisAddActivity.this, "您的" + deatailString + "人数已达到" + mMaxMemberNum + "人上限！", 0);
                    break;
                // Hides the thumbnail bar and shows the search overlay. The overlay's done button
                // is then looked up and wired on every open, and onClick forwards its clicks to
                // mAddBtn.
                case SHOW_SEARCH_VIEW:
                    mCreateDisGroupLayout.setVisibility(View.GONE);
                    mSearchContactEditText.show();
                    mSearchContactEditText.mSearchCreateDisGroupBt = (Button) mSearchContactEditText.findViewById(R.id.btn_search_contact_create_disgroup_btn);
                    mSearchContactEditText.mSearchCreateDisGroupBt.setOnClickListener(DisAddActivity.this);
                    mSearchContactEditText.mSearchCreateDisGroupBt.setText(String.format("完成(%s)", "" + searchSize));
                    break;
                case CANCEL_SEARCH_VIEW:
                    mCreateDisGroupLayout.setVisibility(View.VISIBLE);
                    break;
                // Search results reuse mOrgListAdapter. With no results the search list shows its
                // empty text view; otherwise that view is hidden and detached so it cannot cover
                // the rows.
                case REFRESH_SEARCH_LIST_UI:
                    showCheckBox(mSearchResultObjects);
                    mOrgListAdapter.setData(mSearchResultObjects);
                    mOrgListAdapter.notifyDataSetChanged();
                    if (mSearchResultObjects.size() <= 0) {
                        mSearchContactEditText.mContactSearchListView.setEmptyView(mSearchContactEditText.mContactSearchResultEmptyTV);
                    } else {
                        mSearchContactEditText.mContactSearchResultEmptyTV.setVisibility(View.GONE);
                        mSearchContactEditText.mContactSearchListView.setEmptyView(null);
                    }
                    break;
                default:
                    break;

            }
        }

    };
    /**
     * Set to true by the quit broadcast for this group type, and cleared again by an update
     * broadcast for the same type.
     */
    protected boolean isFinishAcitivity;
    private ListView mOrgListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and greenDaoManager must be set before init, because init queries the database
        // with them. initEvent must run after init, because it wires the views, adapters and
        // search widget that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_disgroup);
        greenDaoManager = GreenDaoManager.getInstance(this);
        mContext = this;
        init();
        initEvent();
    }

    private void init() {
        mXmppConnectionManager = XmppConnectionManager.getInstance();
        mRel_actionbar = (RelativeLayout) findViewById(R.id.createDisgroup_rel_actionbar);
        mAddBtn = (Button) findViewById(R.id.btn_create_disgroup_createbtn);
        mTitleTV = (TextView) findViewById(R.id.tv_create_disgroup_title);
        contact_org_search = (ImageView) findViewById(R.id.contact_org_search);
        mOrgListView = (ListView) findViewById(R.id.lv_create_disgroup_listview);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.gl_create_disgroup_horizontallistView);
        mCreateDisGroupLayout = (LinearLayout) findViewById(R.id.ll_create_disgroup_thumbnail_layout_);
        mTxt_previous = (TextView) findViewById(R.id.disAdd_previous);
        mQuitViewTV = (TextView) findViewById(R.id.tv_disAdd_quit_view);
        // Null when the caller opened the screen to create a new discussion group.
        mGroupId = (String) getIntent().getCharSequenceExtra(DIS_GROUP_ID_KEY);
        mGroupType = getIntent().getIntExtra("GROUP_TYPE", 0);
        // Existing members come from the database only when both the type and the id are known;
        // otherwise they come from the caller's "disGroupAddedUser" serializable extra.
        if (mGroupType != 0 && mGroupId != null) {
            mOldUserList = greenDaoManager.queryUsersByGroupName(mContext, mGroupId, mGroupType);
        } else {
            mOldUserList = (List<User>) getIntent().getSerializableExtra("disGroupAddedUser");
        }
        mOrgPathAdapter = new OrgPathAdapter(this);
        mHorizontalListViewAdapter = new HorizontalListViewAdapter(this);
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        mOrgListAdapter = new OrgListAdapter(this);
        mOrgListView.setAdapter(mOrgListAdapter);
        // The list refresh this posts runs after onCreate returns, by which point both adapters
        // are attached and the search widget exists.
        showRootListUI();
        initMaxUser();
        findSearchContactView();
    }

    // 根据组类型读取最大成员数
    private void initMaxUser() {
        // The default of 100 stays when there is no client config, the type is 0 or the type is
        // not 8, 9 or 11. The config values are parsed with Integer.parseInt, which throws
        // NumberFormatException for non-numeric text.
        ClientInitConfig clientInit = greenDaoManager.getClientInitInfo(mContext);
        if (clientInit != null) {
            switch (mGroupType) {
                case 0:
                    break;
                case 9:
                    mMaxMemberNum = Integer.parseInt(clientInit.getDisgroup_max_user());
                    break;
                case 8:
                    mMaxMemberNum = Integer.parseInt(clientInit.getGroup_max_user());
                    break;
                case 11:
                    mMaxMemberNum = Integer.parseInt(clientInit.getProject_team_max_user());
                    break;
                default:
                    break;
            }
        }
    }

    private void initEvent() {
        mAddBtn.setOnClickListener(this);
        mTitleTV.setOnClickListener(this);
        mQuitViewTV.setOnClickListener(this);
        mTxt_previous.setOnClickListener(this);
        // Must follow findSearchContactView, which init has already called, because the listener
        // is attached to mSearchContactEditText.
        initSearchContactViewListener();
        // Removing a thumbnail from the horizontal strip undoes the pick everywhere: the selection
        // list, the matching row in the visible list, the strip and the list views.
        mHorizontalListViewAdapter.setAdapterAttr(true, new HorizontalListViewAdapter.onDeleteUserListener() {

            @Override
            public void deleteUser(User user) {
                // 1 删除所有数据或容器中与user相同的成员
                if (user.isSelected()) {
                    user.setSelected(false);
                    removeFromUserList(user);
                }
                // Clears the flag on the equal row in the browsing list too, in case that row is a
                // different object from the one the strip holds.
                if (mCurrentObjectList.contains(user)) {
                    int index = mCurrentObjectList.indexOf(user);
                    User listUser = (User) mCurrentObjectList.get(index);
                    listUser.setSelected(false);
                }
                // 2 刷新gallary视图
                mHandler.sendEmptyMessage(REFRESH_GALLARY_UI);
                // 3 刷新gridlist数据
                if (mSearchContactEditText.isShowing() && mSearchContactEditText.getEditTextStr().length() > 0) {
                    if (mSearchResultObjects.contains(user)) {
                        int index = mSearchResultObjects.indexOf(user);
                        User listUser = (User) mSearchResultObjects.get(index);
                        listUser.setSelected(false);
                    }
                    updateCurrentObjectList(mNewAddUserList, mOldUserList, mSearchResultObjects);
                    mHandler.sendEmptyMessage(REFRESH_SEARCH_LIST_UI);
                } else {
                    updateCurrentObjectList(mNewAddUserList, mOldUserList, mCurrentObjectList);
                    mHandler.sendEmptyMessage(REFRESH_LIST_UI);
                }
            }
        });
        addGroupUpdatedListener();
    }

    // 注册组更新、退出和创建的广播
    private void addGroupUpdatedListener() {
        mCommonReceiver = new CommonReceiver();
        mCommonReceiver.setUpdateGroupDataListener(new CommonReceiver.onUpdateGroupDataListener() {

            @Override
            public void updateData(int groupType) {
                // An update broadcast for the same group type clears the quit flag.
                if (groupType == mGroupType && isFinishAcitivity) {
                    isFinishAcitivity = false;
                }
            }

        });
        mCommonReceiver.setIQuitGroupListener(new CommonReceiver.onIQuitGroupListener() {

            @Override
            public void exit(int groupType) {
                // Quitting a group of the same type closes this picker.
                if (groupType == mGroupType) {
                    isFinishAcitivity = true;
                    finish();
                }
            }
        });
        mCommonReceiver.setGroupCreatedListener(new CommonReceiver.onGroupCreatedListener() {

            @Override
            public void onCreate(ContactGroup group) {
                // In create mode (null group id, type 9), a non-null created group opens its chat.
                // Every other case, including add mode, just closes the picker.
                if (mGroupId == null && mGroupType == 9 && group != null) {
                    startDisChatActivity(group);
                } else {
                    finish();
                }
            }
        });
        // Listens for four group actions. The custom permission argument means only senders
        // holding that permission are delivered; onDestroy unregisters the receiver.
        IntentFilter commonFilter = new IntentFilter("ynmsg.group.update");
        commonFilter.addAction("ynmsg.group.quit");
        commonFilter.addAction("ynmsg.group.I.quit");
        commonFilter.addAction("ynmsg.group.create");
        registerReceiver(mCommonReceiver, commonFilter, "com.mirotix.ynmessager.custom.permission", null);
    }

    /**
     * 移除指定位置的后面所有的元素
     *
     * @param disId
     */
    private void removeGuideListTail(int disId) {
        // Keeps indices 0 to disId. For example, a size of 5 with disId 2 removes two entries and
        // leaves three.
        while (mGuideList.size() - 1 > disId) {
            mGuideList.removeLast();
        }
    }

    // 得到当前顶的组织结构
    private String getCurrentOrgNum() {
        // Returns null for an empty breadcrumb; updateCurrentObjectList(String) then returns
        // false, so the caller posts no refresh.
        if (mGuideList.size() > 0) {
            return mGuideList.getLast().getOrgNo();
        }
        return null;
    }

    private void showWindow(View parent) {
        // The popup is built once and reused. Its list shares mOrgPathAdapter, which is filled
        // from mGuideList by REFRESH_GUID_UI.
        if (mOrgTitlePopWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.contact_orgtitle_popwindow, null);
            TextView jumpMyOrgTV = (TextView) popView.findViewById(R.id.tv_contact_title_jump_my_org);
            mOrgTitlePopwinList = (ListView) popView.findViewById(R.id.lv_contact_title_current_path);
            mOrgTitlePopwinList.setAdapter(mOrgPathAdapter);
            mOrgTitlePopWindow = new PopupWindow(popView,
                    parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // "Jump to my org" rebuilds the breadcrumb for the user's own org, makes the history a
            // copy of that breadcrumb so back() walks up through its ancestors, then loads that
            // org's rows. If no own org is found, the click is only tracked.
            jumpMyOrgTV.setOnClickListener(v -> {
                OrganizationTree myOrg = greenDaoManager.queryMyOrg(
                        mContext);
                if (myOrg == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                resetOrgPathList(myOrg);
                mHistoryPathList.clear();
                mHistoryPathList.addAll(mGuideList);
                updateCurrentObjectList(myOrg.getOrgNo());
                closePopWindow();
                mHandler.sendEmptyMessage(REFRESH_LIST_UI);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            popView.findViewById(R.id.v_popwin_bg).setOnClickListener(v -> {
                mOrgTitlePopWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Dismissing restores the down arrow; showWindow switches to the up arrow when the
            // popup opens.
            mOrgTitlePopWindow.setOnDismissListener(() -> mTitleTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.contact_fast_jump_arrow_down), null));
        }
        // Posted before showing, so the breadcrumb list is refreshed just after the popup appears.
        mHandler.sendEmptyMessage(REFRESH_GUID_UI);
        mOrgTitlePopWindow.setFocusable(true);
        mOrgTitlePopWindow.update();
        ColorDrawable popBgDrawable = new ColorDrawable(Color.TRANSPARENT);
        mOrgTitlePopWindow.setBackgroundDrawable(popBgDrawable);
        mOrgTitlePopWindow.setOutsideTouchable(true);
        mOrgTitlePopWindow.showAsDropDown(parent);
        mTitleTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.contact_fast_jump_arrow_up), null);
        // Re-set on every open. Row position p in the popup is index p in mGuideList, so the path
        // is trimmed to p+1 entries and the history is replaced by it before the org at that depth
        // is loaded.
        mOrgTitlePopwinList.setOnItemClickListener((parent1, view, position, id) -> {
            closePopWindow();
            removeGuideListTail(position);
            mHistoryPathList.clear();
            mHistoryPathList.addAll(mGuideList);
            String orgNo = getCurrentOrgNum();
            if (updateCurrentObjectList(orgNo)) {
                mHandler.sendEmptyMessage(REFRESH_LIST_UI);
            }
            SensorsDataAutoTrackHelper.trackListView(parent1, view, position);
        });
    }

    private void closePopWindow() {
        if (mOrgTitlePopWindow != null && mOrgTitlePopWindow.isShowing()) {
            mOrgTitlePopWindow.dismiss();
        }
    }

    // 群组新增成员
    private void addAction(List<User> users, String gid) {
        // A null or empty selection only shows "未选择新的成员" and sends nothing.
        if ((users != null) && (!users.isEmpty())) {
            DisSessionBean disSessionBean = new DisSessionBean();
            List<String> userNos = new ArrayList<>();
            // Only userNo values go into the request, together with the target group id as the
            // group name.
            for (User user : users) {
                userNos.add(user.getUserNo());
            }
            disSessionBean.setMemberList(userNos);
            disSessionBean.setGroupName(gid);
            String queryString = JSON.toJSONString(disSessionBean);
            ReqIQ reqIQ = new ReqIQ();
            // An IQ of type SET with action code 3 in the "com:mirotix:group" namespace, sent from
            // the logged-in user's JID to admin@ the service domain, with the bean serialized as
            // JSON.
            reqIQ.setAction(3);
            reqIQ.setType(IQ.Type.SET);
            reqIQ.setNameSpace("com:mirotix:group");
            reqIQ.setFrom(JIDUtil.getJIDByAccount(LastLoginUserSP.getInstance(this).getUserAccount()));
            reqIQ.setTo("admin@" + mXmppConnectionManager.getServiceName());
            reqIQ.setParamsJson(queryString);
            // With no network a toast is shown and nothing is sent. After sendPacket the activity
            // finishes at once without waiting for a reply; if sending throws, the failure toast
            // is posted and the screen stays open.
            boolean netWorkAvailable = NetWorkUtil.isNetworkAvailable(DisAddActivity.this);
            if (netWorkAvailable) {
                try {
                    mAddPacketId = reqIQ.getPacketID();
                    mXmppConnectionManager.sendPacket(reqIQ);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ADD_FAILED);
                }
            } else {
                ToastOldUtil.toastAlerMessage(DisAddActivity.this, "没有网络", 0);
                return;
            }
        } else {
            ToastOldUtil.toastAlerMessage(DisAddActivity.this, "未选择新的成员", 0);
            return;
        }
    }

    // 默认初始化组织机构，群组，讨论组，项目组
    private void showRootListUI() {
        // Four fixed entries whose positions matter: getView picks each icon by position, and the
        // click handler switches on position to open the org tree (0) or group lists of types 8, 9
        // and 11 (1 to 3). Only the first entry gets num "0".
        mCurrentObjectList.clear();
        ContactCommonBean orgMechanism = new ContactCommonBean();
        orgMechanism.setName("组织机构");
        orgMechanism.setNum("0");
        mCurrentObjectList.add(orgMechanism);
        ContactCommonBean groupChat = new ContactCommonBean();
        groupChat.setName("群");
        mCurrentObjectList.add(groupChat);
        ContactCommonBean disGroup = new ContactCommonBean();
        disGroup.setName("讨论组");
        mCurrentObjectList.add(disGroup);
        ContactCommonBean projectGroup = new ContactCommonBean();
        projectGroup.setName("项目组");
        mCurrentObjectList.add(projectGroup);
        mHandler.sendEmptyMessage(REFRESH_LIST_UI);
    }

    // 设置指定的组织列表下的当前第一层子organization和user列表
    private boolean updateCurrentObjectList(String num) {
        // A null org number leaves the list untouched and returns false, so the caller skips the
        // refresh.
        if (num == null) {
            return false;
        }
        ArrayList<User> users = (ArrayList<User>) greenDaoManager.queryUsersByOrgNo(
                mContext, num);
        ArrayList<OrganizationTree> children = (ArrayList<OrganizationTree>) greenDaoManager
                .queryOrgListByParentId(
                        mContext, num);
        // 将两者合并后赋给mCurrentObjectList
        mCurrentObjectList.clear();
        if (users != null) {
            mCurrentObjectList.addAll(users);
        }
        if (children != null) {
            mCurrentObjectList.addAll(children);
        }
        // Re-marks the freshly loaded rows from the current picks and existing members.
        updateCurrentObjectList(mNewAddUserList, mOldUserList, mCurrentObjectList);
        return true;
    }

    /**
     * 重置数据(checkbox状态)
     *
     * @param newUsers
     * @param addedUsers
     * @param tempObjects
     */
    private void updateCurrentObjectList(List<User> newUsers, List<User> addedUsers, List<Object> tempObjects) {
        // For each User row, selected is set if its userNo appears in newUsers, and exited is set
        // if it appears in addedUsers. Flags are only raised here; clearing is left to the click
        // and delete handlers. When both lists are empty nothing is visited.
        if ((newUsers.size() > 0) || (addedUsers.size() > 0)) {
            for (Object object : tempObjects) {
                if (object instanceof User) {
                    for (User user1 : newUsers) {
                        User user2 = (User) object;
                        if ((user2.getUserNo().equals(user1.getUserNo()))) {
                            user2.setSelected(true);
                            break;
                        }
                    }
                    for (User user1 : addedUsers) {
                        User user2 = (User) object;
                        if ((user2.getUserNo().equals(user1.getUserNo()))) {
                            user2.setExited(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    // 判断当前列表是否包含未选择的成员
    private void showCheckBox(List<Object> tempObjects) {
        // Lowers isAll to false when any row is a non-user or an unselected user. Setting it back
        // to true is left to the click handlers in OrgListAdapter.
        int size = tempObjects.size();
        for (int a = 0; a < size; a++) {
            Object tempObject = tempObjects.get(a);
            if (tempObject instanceof User) {
                User user = (User) tempObject;
                if (!user.isSelected()) {
                    isAll = false;
                }
            } else {
                isAll = false;
            }
        }
    }

    // 选择一个成员
    private void addToUserList(User user) {
        // Callers check the member limit and the selected flag before calling; this method itself
        // does no duplicate check.
        user.setExited(false);
        mNewAddUserList.add(user);
    }

    private void removeFromUserList(User user) {
        // Removes the first entry with the same userNo and stops at once. Continuing a for-each
        // after remove would throw ConcurrentModificationException.
        for (User user1 : mNewAddUserList) {
            if (user1.getUserNo().equals(user.getUserNo())) {
                mNewAddUserList.remove(user1);
                break;
            }
        }
    }

    /**
     * Overload that takes a View so it can serve as a click callback; it behaves the same as the
     * hardware back key.
     */
    public void back(View view) {
        back();
    }

    /**
     * Pops the current node. If the stack is then empty, a sub view returns to the root menu and
     * clears the breadcrumb, while the root menu finishes. Example: root → 组织机构 → dept A gives
     * history [root org, A]; back pops A and reloads the root org.
     */
    private void back() {
        if (!mHistoryPathList.isEmpty()) {
            mHistoryPathList.removeLast();
        }
        if (mHistoryPathList.isEmpty()) {
            if (!isRootList) {
                showRootListUI();
                isRootList = true;
                mGuideList.clear();
            } else {
                finish();
            }
        } else {
            Object object = mHistoryPathList.getLast();
            if (object instanceof OrganizationTree) {
                OrganizationTree org = (OrganizationTree) object;
                // 当前列表应该上一层的信息
                resetOrgPathList(org);
                updateCurrentOrgList(org);
            } else if (object instanceof ContactGroup) {
                ContactGroup group = (ContactGroup) object;
                updateCurrentGroupList(group);
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    // 更新OrganizationTree类型的对象并刷新
    protected void updateCurrentOrgList(OrganizationTree org) {
        // Org "0" is the synthetic root, so only top-level orgs (parent "0") are listed. If that
        // query returns null or nothing, the previous rows stay. Other orgs load their users and
        // children through updateCurrentObjectList.
        if (org.getOrgNo().equals("0")) {
            ArrayList<OrganizationTree> organizationTrees = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentId(
                    mContext, "0");
            if (organizationTrees != null && !organizationTrees.isEmpty()) {
                mCurrentObjectList.clear();
                mCurrentObjectList.addAll(organizationTrees);
            }
        } else {
            updateCurrentObjectList(org.getOrgNo());
        }
        mHandler.sendEmptyMessage(REFRESH_LIST_UI);
    }

    // 更新ContactGroup类型的对象并刷新
    protected void updateCurrentGroupList(ContactGroup group) {
        // Group name "0" marks the synthetic category node built from the root menu, so all groups
        // of that type are listed. Any other name lists that group's members. An empty or null
        // result keeps the previous rows.
        if (group.getGroupName().equals("0")) {
            List<ContactGroup> groups = null;
            if (group.getGroupType() == 8) {
                groups = greenDaoManager.queryGroupList(
                        mContext, 8);
            } else if (group.getGroupType() == 9) {
                groups = greenDaoManager.queryGroupList(
                        mContext, 9);
            } else if (group.getGroupType() == 11) {
                groups = greenDaoManager.queryGroupList(
                        mContext, 11);
            }
            if (groups != null && !groups.isEmpty()) {
                mCurrentObjectList.clear();
                mCurrentObjectList.addAll(groups);
            }
        } else {
            List<User> users = greenDaoManager.queryUsersByGroupName(
                    mContext, group.getGroupName(), group.getGroupType());
            if (users != null && !users.isEmpty()) {
                mCurrentObjectList.clear();
                mCurrentObjectList.addAll(users);
                updateCurrentObjectList(mNewAddUserList, mOldUserList, mCurrentObjectList);
            }
        }
        mHandler.sendEmptyMessage(REFRESH_LIST_UI);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_disgroup_createbtn:

                // Create mode sends only when no request is pending and mOldUserList has more than
                // one entry; its second entry is passed as newUser, and the picks are added after
                // it. Add mode sends the picks to mGroupId.
                if (mGroupId == null && mGroupType == 9) {
                    if (mAddPacketId == null) {
                        if (mOldUserList.size() > 1) {
                            createGroupAction(mOldUserList.get(1));
                        }
                    }
                } else {
                    addAction(mNewAddUserList, mGroupId);
                }
                break;
            case R.id.btn_search_contact_create_disgroup_btn:
                // The search overlay's done button reuses the main button's handling through
                // performClick.
                mAddBtn.performClick();
                break;
            case R.id.tv_create_disgroup_title:
                // 不在根列表且不在群组列表时弹出组织路径
                boolean isGroupType = !mHistoryPathList.isEmpty() && mHistoryPathList.getLast() instanceof ContactGroup;
                if (!isRootList && !isGroupType) {
                    showWindow(mRel_actionbar);
                }
                break;
            case R.id.disAdd_previous:
                back();
                break;
            case R.id.tv_disAdd_quit_view:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds one ContactGroupUser per user for mGroupId, with role 50 and the userNo as jid.
     */
    protected ArrayList<ContactGroupUser> castUserToContactGroupUser(ArrayList<User> users) {
        ArrayList<ContactGroupUser> contactGroupUsers = new ArrayList<>();
        for (User user : users) {
            ContactGroupUser contactGroupUser = new ContactGroupUser();
            contactGroupUser.setGroupName(mGroupId);
            contactGroupUser.setRole(50);
            contactGroupUser.setJid(user.getUserNo());
            contactGroupUsers.add(contactGroupUser);
        }
        return contactGroupUsers;
    }

    /**
     * Shared by the browsing list and the search list. It keeps a reference to whatever list
     * setData receives and renders four row kinds: User, OrganizationTree, ContactCommonBean (root
     * menu) and ContactGroup.
     */
    class OrgListAdapter extends BaseAdapter {
        private List<Object> nListObjects = new ArrayList<>();
        private Context nContext;
        /**
         * Seven org icons; org rows pick one at random on each bind, so the icon can change when a
         * row is rebound.
         */
        private final int[] LOGO_BACKGROUND = {R.mipmap.icon_org_1, R.mipmap.icon_org_2, R.mipmap.icon_org_3, R.mipmap.icon_org_4, R.mipmap.icon_org_5, R.mipmap.icon_org_6, R.mipmap.icon_org_7};

        OrgListAdapter(Context context) {
            nContext = context;
        }

        public void setData(List<Object> tempObjects) {
            nListObjects = tempObjects;
        }

        public List<Object> getData() {
            return nListObjects;
        }

        @Override
        public int getCount() {
            return nListObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return nListObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Object listObj = nListObjects.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(nContext).inflate(R.layout.dis_create_select_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_dis_view_top = (View) convertView.findViewById(R.id.tv_dis_view_top);
                viewHolder.tvContactItemTag = (TextView) convertView.findViewById(R.id.tv_dis_create_item_tag);
                viewHolder.view_check = (View) convertView.findViewById(R.id.view_check);
                viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.contactChildOrg_img_listItem_logo);
                viewHolder.llContactItemOrg = (RelativeLayout) convertView.findViewById(R.id.ll_dis_create_item_org);
                viewHolder.tvContactItemOrgName = (TextView) convertView.findViewById(R.id.tv_dis_create_item_orgname);
                viewHolder.tvContactItemOrgCount = (TextView) convertView.findViewById(R.id.tv_dis_create_item_personcount);
                viewHolder.ivContactUserAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_dis_create_item_personicon);
                viewHolder.llContactItemPerson = (LinearLayout) convertView.findViewById(R.id.ll_dis_create_item_person);
                viewHolder.tvContactItemPersonName = (TextView) convertView.findViewById(R.id.tv_dis_create_item_personname);
                viewHolder.tv_dis_create_persontelephone = (TextView) convertView.findViewById(R.id.tv_dis_create_persontelephone);
                viewHolder.ivContactSelected = (ImageView) convertView.findViewById(R.id.cb_dis_create_item_checkBox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            {
                viewHolder.tvContactItemOrgCount.setVisibility(View.VISIBLE);
                viewHolder.tv_dis_view_top.setVisibility(View.GONE);
                viewHolder.tvContactItemTag.setVisibility(View.GONE);
                viewHolder.llContactItemOrg.setVisibility(View.GONE);
                viewHolder.llContactItemPerson.setVisibility(View.GONE);
                viewHolder.ivContactSelected.setEnabled(true);
            }
            if (listObj instanceof User) {
                Object uppperItemObjcet = null;
                // The "成员" header and the select-all checkbox appear on a user row at the top of
                // the list or right after an org row.
                if (position > 0) {
                    uppperItemObjcet = nListObjects.get(position - 1);
                }
                if (uppperItemObjcet == null || (uppperItemObjcet instanceof OrganizationTree)) {
                    viewHolder.tvContactItemTag.setVisibility(View.VISIBLE);
                    viewHolder.tvContactItemTag.setText("成员");
                    viewHolder.tv_dis_view_top.setVisibility(View.VISIBLE);
                    viewHolder.view_check.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                }
                if (isAll) {
                    viewHolder.checkBox.setImageResource(R.mipmap.checkbox1_checked);
                } else {
                    viewHolder.checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                }
                // The select-all box toggles every user row. Clearing drops all of them from the
                // picks. Setting adds non-exited rows one by one until the member limit is
                // reached; it then stops with a toast and isAll false, and the rows added before
                // the stop stay picked.
                viewHolder.checkBox.setOnClickListener(v -> {
                    if (isAll) {
                        isAll = false;
                        for (Object object : nListObjects) {
                            if (object instanceof User) {
                                User user = (User) object;
                                mNewAddUserList.remove(user);
                                user.setSelected(false);
                            }
                        }
                    } else {
                        isAll = true;
                        for (Object object : nListObjects) {
                            if (object instanceof User) {
                                User user = (User) object;
                                if (user.isExited()) {
                                    continue;
                                }
                                if (!mNewAddUserList.contains(user)) {
                                    // The limit allows total members up to mMaxMemberNum. With a
                                    // limit of 100 and 30 existing members, 69 picks give 99 > 99
                                    // = false, so the 70th is allowed; at 70 picks, 100 > 99
                                    // blocks the next.
                                    if (mNewAddUserList.size() + mOldUserList.size() > mMaxMemberNum - 1) { // 成员已达上限
                                        isAll = false;
                                        mHandler.sendEmptyMessage(OVER_FLOW_MAX_MEMBERS);
                                        break;
                                    }
                                    mNewAddUserList.add(user);
                                }
                                user.setSelected(true);
                            }
                        }
                    }
                    notifyDataSetChanged();
                    mHandler.sendEmptyMessage(REFRESH_GALLARY_UI);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                User user = (User) nListObjects.get(position);
                // Existing members and picked users both show the selected icon; existing members
                // also ignore clicks below.
                if (user.isExited()) {
                    viewHolder.ivContactSelected.setImageResource(R.mipmap.report_option_selelcting);
                } else {
                    if (user.isSelected()) {

                        viewHolder.ivContactSelected.setImageResource(R.mipmap.report_option_selelcting);

                    } else {

                        viewHolder.ivContactSelected.setImageResource(R.mipmap.report_option_not_selelcted);
                    }
                }
                if (!TextUtils.isEmpty(user.getTelephone())) {
                    viewHolder.tv_dis_create_persontelephone.setText(user.getTelephone());
                } else {
                    viewHolder.tv_dis_create_persontelephone.setText("");
                }
                // A cached local avatar is used when present. Otherwise a download is started if
                // the user has a head URL, and a placeholder is shown by gender: 1 and 2 each have
                // an icon, and any other value gets the neutral one.
                File localAvatarFile = FileUtil.getAvatarByName(user.getUserNo());
                if (localAvatarFile != null && localAvatarFile.exists()) {
                    viewHolder.ivContactUserAvatar.setImageURI(Uri.fromFile(localAvatarFile));

                } else {

                    // 下载头像
                    if (StringUtils.isNotBlank(user.getHeadUrl())) {
                        List<User> tempUsers = new ArrayList<>();
                        tempUsers.add(user);
                        FileUtil.downloadAvatarZipFile(false, mContext, tempUsers, "3",
                                user.getHeadUrl(),
                                null);
                    }
                    if (user.getGender() == 1) {
                        viewHolder.ivContactUserAvatar.setImageResource(R.mipmap.session_p2p_men);
                    } else if (user.getGender() == 2) {
                        viewHolder.ivContactUserAvatar.setImageResource(R.mipmap.session_p2p_woman);
                    } else {
                        viewHolder.ivContactUserAvatar.setImageResource(R.mipmap.session_no_sex);
                    }
                }
                viewHolder.llContactItemPerson.setVisibility(View.VISIBLE);
                viewHolder.tvContactItemPersonName.setText(user.getUserName());
                // The position is stored on the view so the click handler reads the row bound at
                // click time, since recycled views are rebound to other positions.
                viewHolder.llContactItemPerson.setTag(position);
                ViewHolder aviewHolder = viewHolder;
                viewHolder.llContactItemPerson.setOnClickListener(v -> {
                    int intTag = (Integer) v.getTag();
                    User user1 = (User) nListObjects.get(intTag);
                    if (user1.isExited()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (user1.isSelected()) {
                        user1.setSelected(false);
                        // Unpicking any user means not all rows are picked, so the header box is
                        // cleared at once.
                        if (isAll) {
                            isAll = false;
                            aviewHolder.checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                        }
                        removeFromUserList(user1);
                    } else {
                        if ((mNewAddUserList.size() + mOldUserList.size() > mMaxMemberNum - 1)) { // 成员已达上限
                            // 不可选择
                            mHandler.sendEmptyMessage(OVER_FLOW_MAX_MEMBERS);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        user1.setSelected(true);
                        addToUserList(user1);
                        // After a pick, isAll is recomputed over every user row in the adapter's
                        // list.
                        isAll = true;
                        for (Object object : nListObjects) {
                            if (object instanceof User) {
                                if (!((User) object).isSelected()) {
                                    isAll = false;
                                }
                            }
                        }
                        if (isAll) {
                            aviewHolder.checkBox.setImageResource(R.mipmap.checkbox1_checked);
                        } else {
                            aviewHolder.checkBox.setImageResource(R.mipmap.checkbox1_unchecked);
                        }
                    }
                    notifyDataSetChanged();
                    mHandler.sendEmptyMessage(REFRESH_GALLARY_UI);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            if (listObj instanceof OrganizationTree) {
                // Random index 0 to 6 into the seven org icons.
                int random = (int) (Math.random() * 7);
                viewHolder.logo.setBackgroundResource(LOGO_BACKGROUND[random]);
                Object uppperItemObjcet = null;
                if (position >= 1) {
                    uppperItemObjcet = nListObjects.get(position - 1);
                }
                // The "部门" header appears on an org row at the top of the list or right after a
                // user row.
                if (uppperItemObjcet == null || (uppperItemObjcet instanceof User)) {
                    viewHolder.tv_dis_view_top.setVisibility(View.VISIBLE);
                    viewHolder.tvContactItemTag.setVisibility(View.VISIBLE);
                    viewHolder.view_check.setVisibility(View.INVISIBLE);
                    viewHolder.tvContactItemTag.setText("部门");
                }

                viewHolder.llContactItemOrg.setVisibility(View.VISIBLE);
                // The member count is read from the database on every bind, with a fresh HashSet
                // passed on each call.
                int orgUsersCount = greenDaoManager.getOrgUsersCountByOrgIdFromDb(
                        mContext, (OrganizationTree) nListObjects.get(position), new HashSet<>());
                viewHolder.tvContactItemOrgCount.setText(nContext.getString(R.string.contactGroupOrg_departmentMemberCount, orgUsersCount));
                viewHolder.tvContactItemOrgName.setText(((OrganizationTree) nListObjects.get(position)).getOrgName());

                viewHolder.llContactItemOrg.setTag(nListObjects.get(position));

                // Opening an org closes search if it is showing, rebuilds the breadcrumb, pushes
                // the org onto the history and loads its rows.
                viewHolder.llContactItemOrg.setOnClickListener(v -> {
                    isRootList = false;
                    if (mSearchContactEditText.isShowing()) {
                        cancelSearchContactAnimation();
                    }
                    OrganizationTree succeedOrg = (OrganizationTree) v.getTag();
                    resetOrgPathList(succeedOrg);
                    mHistoryPathList.add(succeedOrg);
                    updateCurrentOrgList(succeedOrg);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

            }
            if (listObj instanceof ContactCommonBean) {
                // Clears any foreground image, then sets the background icon by position. The quit
                // view is hidden while the root menu is drawn and shown again after an entry is
                // opened.
                viewHolder.logo.setImageResource(0);
                if (position == 0) {
                    viewHolder.logo.setBackgroundResource(R.mipmap.contact_org_green);
                } else if (position == 1) {
                    viewHolder.logo.setBackgroundResource(R.mipmap.session_group);
                } else if (position == 2) {
                    viewHolder.logo.setBackgroundResource(R.mipmap.session_join_discus);
                } else if (position == 3) {
                    viewHolder.logo.setBackgroundResource(R.mipmap.session_project_team);
                }
                mQuitViewTV.setVisibility(View.INVISIBLE);
                viewHolder.tv_dis_view_top.setVisibility(View.GONE);
                viewHolder.view_check.setVisibility(View.INVISIBLE);
                viewHolder.llContactItemOrg.setVisibility(View.VISIBLE);

                String contactTypeName = ((ContactCommonBean) nListObjects.get(position)).getName();
                viewHolder.tvContactItemOrgName.setText(contactTypeName);
                viewHolder.llContactItemOrg.setTag(position);
                viewHolder.tvContactItemOrgCount.setVisibility(View.GONE);
                viewHolder.llContactItemOrg.setOnClickListener(v -> {
                    isRootList = false;
                    int intTag1 = (Integer) v.getTag();
                    // Each case builds a synthetic node named or numbered "0", which
                    // updateCurrentOrgList and updateCurrentGroupList recognize as "list
                    // everything of this kind".
                    switch (intTag1) {
                        case 0:
                            // 组织机构
                            OrganizationTree ogTree = new OrganizationTree();
                            ogTree.setOrgNo("0");
                            ogTree.setParentOrgNo("-1");
                            ogTree.setOrgName("组织机构");
                            ogTree.setOrgType(0);
                            ogTree.setOrgType(0);
                            ogTree.setOrdId(0.0);
                            ogTree.setRemoveTag(0);
                            // Because the org number is "0", resetOrgPathList leaves the
                            // breadcrumb holding only the root entry.
                            resetOrgPathList(ogTree);
                            mHistoryPathList.add(ogTree);
                            updateCurrentOrgList(ogTree);
                            break;
                        case 1:
                            // 群组
                            ContactGroup contactGroup = new ContactGroup();
                            contactGroup.setGroupName("0");
                            contactGroup.setNaturalName("群组");
                            contactGroup.setGroupType(8);
                            mHistoryPathList.add(contactGroup);
                            updateCurrentGroupList(contactGroup);
                            break;
                        case 2:
                            // 讨论组
                            ContactGroup disGroup = new ContactGroup();
                            disGroup.setGroupName("0");
                            disGroup.setNaturalName("讨论组");
                            disGroup.setGroupType(9);
                            mHistoryPathList.add(disGroup);
                            updateCurrentGroupList(disGroup);
                            break;
                        case 3:
                            // 项目组
                            ContactGroup proGroup = new ContactGroup();
                            proGroup.setGroupName("0");
                            proGroup.setNaturalName("项目组");
                            proGroup.setGroupType(11);
                            mHistoryPathList.add(proGroup);
                            updateCurrentGroupList(proGroup);
                            break;
                    }
                    mQuitViewTV.setVisibility(View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            if (listObj instanceof ContactGroup) {
                viewHolder.tv_dis_view_top.setVisibility(View.GONE);
                viewHolder.llContactItemOrg.setVisibility(View.VISIBLE);
                viewHolder.view_check.setVisibility(View.INVISIBLE);
                // Random index 0 to 5. Every group type handled below then replaces this
                // background with its own icon.
                int random = (int) (Math.random() * 6);
                viewHolder.logo.setBackgroundResource(LOGO_BACKGROUND[random]);
                ContactGroup group = (ContactGroup) listObj;
                if (group.getGroupType() == 8) {
                    viewHolder.tvContactItemOrgName.setText(group.getNaturalName());
                    viewHolder.logo.setBackgroundResource(R.mipmap.session_group);
                } else if (group.getGroupType() == 9) {
                    // For discussion groups, the icon depends on the logged-in user's
                    // ContactGroupUser record: a role value of 10 selects session_creat_discus,
                    // and any other role or no record selects session_join_discus.
                    ContactGroupUser cgu = greenDaoManager.getContactGroupUserById(
                            mContext, group.getGroupName(),
                            LastLoginUserSP.getLoginUserNo(nContext),
                            3);
                    int logo = R.mipmap.session_join_discus;
                    if (cgu != null && cgu.getRole() == 10) {
                        logo = R.mipmap.session_creat_discus;
                    }
                    viewHolder.logo.setBackgroundResource(logo);
                    // A non-empty subject is shown in preference to the natural name.
                    if (group.getSubject() != null && !group.getSubject().isEmpty()) {
                        viewHolder.tvContactItemOrgName.setText(group.getSubject());
                    } else {
                        viewHolder.tvContactItemOrgName.setText(group.getNaturalName());
                    }
                } else if (group.getGroupType() == 11) {
                    viewHolder.tvContactItemOrgName.setText(group.getNaturalName());
                    viewHolder.logo.setBackgroundResource(R.mipmap.session_project_team);
                }
                // The member count comes from the database on each bind; a null result shows 0.
                List<User> groupUsers = greenDaoManager.queryUsersByGroupName(
                        mContext, group.getGroupName(), group.getGroupType());
                int size = 0;
                if (groupUsers != null) {
                    size = groupUsers.size();
                }
                viewHolder.tvContactItemOrgCount.setText(nContext.getString(R.string.contactGroupOrg_departmentMemberCount, size));
                viewHolder.llContactItemOrg.setTag(group);
                // Opening a group closes search if it is showing, pushes the group onto the
                // history and lists its members.
                viewHolder.llContactItemOrg.setOnClickListener(v -> {
                    isRootList = false;
                    if (mSearchContactEditText.isShowing()) {
                        cancelSearchContactAnimation();
                    }
                    ContactGroup contactGroup = (ContactGroup) v.getTag();
                    mHistoryPathList.add(contactGroup);
                    updateCurrentGroupList(contactGroup);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView logo;
            public SimpleDraweeView ivContactUserAvatar;
            public ImageView ivContactSelected;
            public TextView tvContactItemOrgName;
            public TextView tvContactItemOrgCount;
            public TextView tvContactItemPersonName;
            public TextView tvContactItemTag;
            public RelativeLayout llContactItemOrg;
            public LinearLayout llContactItemPerson;
            public ImageView checkBox;
            public View view_check;
            public View tv_dis_view_top;
            public TextView tv_dis_create_persontelephone;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before the window goes away. The receiver registered in
        // addGroupUpdatedListener is unregistered here.
        if (mOrgTitlePopWindow != null) {
            mOrgTitlePopWindow.dismiss();
        }
        unregisterReceiver(mCommonReceiver);
    }

    // 初始化搜索视图及搜索结果回调
    private void findSearchContactView() {
        // The search widget is built in code and shares the thumbnail adapter, so picks made in
        // search show up in the strip.
        mSearchContactEditText = new SearchContactEditText(this);
        mSearchContactEditText.setSessionFragment(false, false, true);
        mSearchContactEditText.setmHorizontalListViewAdapter(mHorizontalListViewAdapter);
        mSearchContactEditText.setOnResultSearchedListener(true, tempSearchResultObjects -> {
            TimberUtil.e("tempSearchResultObjects == " + String.valueOf(tempSearchResultObjects));
            // A non-empty query with non-null results stores them, re-marks them, attaches
            // mOrgListAdapter to the search list once and redraws it. Null results are ignored.
            if (mSearchContactEditText.getEditTextStr().length() > 0) {// 如果搜索框内不为空
                if (tempSearchResultObjects != null) {
                    mSearchResultObjects = tempSearchResultObjects;
                    updateCurrentObjectList(mNewAddUserList, mOldUserList, tempSearchResultObjects);// 这个方法内 进行数据重置(checkbox状态)
                    if (mSearchContactEditText.mContactSearchListView.getAdapter() == null) {
                        mSearchContactEditText.mContactSearchListView.setAdapter(mOrgListAdapter);
                    }
                    mHandler.sendEmptyMessage(REFRESH_SEARCH_LIST_UI);
                }
            } else {
                // With an empty query the search list is detached and its empty text hidden. The
                // shared adapter is then pointed back at the browsing rows by REFRESH_LIST_UI.
                mSearchContactEditText.mContactSearchListView.setAdapter(null);
                mSearchContactEditText.mContactSearchResultEmptyTV.setVisibility(View.GONE);
                mSearchContactEditText.mContactSearchListView.setEmptyView(null);
                // 这个方法内 进行数据重置(checkbox状态)
                updateCurrentObjectList(mNewAddUserList, mOldUserList, mCurrentObjectList);
                mHandler.sendEmptyMessage(REFRESH_LIST_UI);

            }
        });
        contact_org_search = (ImageView) findViewById(R.id.contact_org_search);
    }

    private void initSearchContactViewListener() {
        contact_org_search.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(SHOW_SEARCH_VIEW);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mSearchContactEditText.setOnCancelSearchAnimationListener(this);

    }

    @Override
    public void cancelSearchContactAnimation() {
        // Dismisses the overlay and brings the thumbnail bar back through CANCEL_SEARCH_VIEW.
        mSearchContactEditText.dismiss();
        mHandler.sendEmptyMessage(CANCEL_SEARCH_VIEW);
    }

    /**
     * Rebuilds the breadcrumb: the synthetic root "0", then the ancestors the DAO collects,
     * reversed, then currentOrg unless it is the root. If the DAO lists ancestors from the nearest
     * upward, for example [B, A] for dept C, the result is [root, A, B, C].
     */
    protected void resetOrgPathList(OrganizationTree currentOrg) {
        ArrayList<OrganizationTree> orgPathList = new ArrayList<>();
        mGuideList.clear();
        OrganizationTree initiateOrg = new OrganizationTree();
        initiateOrg.setOrgNo("0");
        initiateOrg.setParentOrgNo("-1");
        initiateOrg.setOrgName("组织机构");
        initiateOrg.setOrgType(0);
        initiateOrg.setOrdId(0.0);
        initiateOrg.setRemoveTag(0);
        mGuideList.addFirst(initiateOrg);
        greenDaoManager.queryOrgBelongListByOrgNo(
                mContext, currentOrg, orgPathList);
        if (orgPathList.size() > 0) {
            Collections.reverse(orgPathList);
        }
        mGuideList.addAll(orgPathList);
        if (!currentOrg.getOrgNo().equals("0")) {
            mGuideList.add(currentOrg);
        }
    }

    /**
     * The title follows the last history entry. A group shows its natural name, or its subject for
     * type 9 when it has one. An org shows its name with a down arrow that hints at the path
     * popup. An empty history shows "选择联系人" with no arrow.
     */
    protected void updateTitleView() {
        if (!mHistoryPathList.isEmpty()) {
            Object object = mHistoryPathList.getLast();
            if (object instanceof ContactGroup) {
                ContactGroup group = (ContactGroup) object;
                if (group.getGroupType() == 8) {
                    if (group.getGroupName().equals(0)) {
                        mTitleTV.setText("群组");
                    } else {
                        mTitleTV.setText(group.getNaturalName());
                    }
                } else if (group.getGroupType() == 9) {
                    if (group.getGroupName().equals(0)) {
                        mTitleTV.setText("讨论组");
                    } else {
                        if (group.getSubject() != null && !group.getSubject().isEmpty()) {
                            mTitleTV.setText(group.getSubject());
                        } else {
                            mTitleTV.setText(group.getNaturalName());
                        }
                    }
                } else if (group.getGroupType() == 11) {
                    if (group.getGroupName().equals(0)) {
                        mTitleTV.setText("项目组");
                    } else {
                        mTitleTV.setText(group.getNaturalName());
                    }
                }
            } else if (object instanceof OrganizationTree) {
                OrganizationTree org = (OrganizationTree) object;
                mTitleTV.setText(org.getOrgName());
                mTitleTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.mipmap.contact_fast_jump_arrow_down), null);
            }
        } else {
            mTitleTV.setText("选择联系人");
            mTitleTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Shared state behind the select-all checkbox, read and written by the adapter's handlers and
     * by showCheckBox; it starts true.
     */
    boolean isAll = true; // 用于更新当前需要显示的 成员 选择状态

    /**
     * 创建讨论组
     *
     * @param newUser
     */
    private void createGroupAction(User newUser) {
        // The name is the self user's name (when known), then newUser's name, then each pick's
        // name, with no separator. Beyond 20 characters it is cut to 20 and "..." is added, so 25
        // characters become 23. The description uses the pattern "yyyy-MM-dd hh:mm:ss", where hh
        // is a 12-hour hour.
        StringBuilder groupName = new StringBuilder();
        DisSessionBean disSessionBean = new DisSessionBean();
        if (AppController.getInstance().mSelfUser != null) {
            disSessionBean.setDesc(AppController.getInstance()
                    .mSelfUser.getUserName()

                    + " 创建于 " + TimeUtil.getCurrenDateTime(("yyyy-MM-dd hh:mm:ss")));
            groupName.append(AppController.getInstance().mSelfUser.getUserName());
        } else {
            disSessionBean.setDesc("");
        }
        disSessionBean.setGroupType("2");
        List<String> userNos = new ArrayList<>();
        // Members are newUser first, then each pick; the self user is not put in this list.
        userNos.add(newUser.getUserNo());
        groupName.append(newUser.getUserName());
        for (User user : mNewAddUserList) {
            userNos.add(user.getUserNo());
            groupName.append(user.getUserName());
        }

        if (groupName.length() > 20) {
            groupName = groupName.delete(20, groupName.length());
            groupName.append("...");
        }
        disSessionBean.setMemberList(userNos);

        disSessionBean.setSubject(groupName.toString());
        disSessionBean.setNaturalName(groupName.toString());

        String queryString = JSON.toJSONString(disSessionBean);

        ReqIQ reqIQ = new ReqIQ();
        // The same request shape as addAction but with action code 1. Unlike addAction, it does
        // not finish the activity; the group-created broadcast opens the chat or closes the
        // screen.
        reqIQ.setAction(1);
        reqIQ.setType(IQ.Type.SET);
        reqIQ.setNameSpace("com:mirotix:group");
        reqIQ.setFrom(JIDUtil.getJIDByAccount(LastLoginUserSP.getInstance(this).getUserAccount()));
        reqIQ.setTo("admin@" + mXmppConnectionManager.getServiceName());
        reqIQ.setParamsJson(queryString);
        boolean netWorkAvailable = NetWorkUtil.isNetworkAvailable(this);
        if (netWorkAvailable) {
            try {
                mAddPacketId = reqIQ.getPacketID();
                mXmppConnectionManager.sendPacket(reqIQ);
            } catch (Exception e) {
                e.printStackTrace();
                mAddPacketId = null;
                mHandler.sendEmptyMessage(ADD_FAILED);
            }
        } else {
            ToastOldUtil.toastAlerMessage(DisAddActivity.this, "没有网络", 0);
        }

    }

    /**
     * Opens the discussion chat with the group and its name as "Account", then finishes the picker
     * so back does not return here.
     */
    public void startDisChatActivity(ContactGroup group) {
        Intent intent = new Intent();
        intent.putExtra("groupObject", group);
        intent.putExtra("Account", group.getGroupName());
        intent.setClass(this, DisChatActivity.class);
        startActivity(intent);
        finish();
    }

}
