/*
 * Builds and submits the form that creates a new live video meeting for a chat group, or edits an
 * existing one when the launching intent sets UPDATE_INFO. onCreate fills the fields from intent
 * extras, and two pickers can replace the presenter and the participant group; getParitipantName
 * turns the group id into type codes and a comma-separated member list. The submit button runs
 * getRequestCreate, which validates the fields and waits for an access token before calling
 * updateRequest or goToCreateRequest. A successful create sends an XMPP group-chat message, saves
 * a recent-chat row and a chat row, then either joins the meeting or opens the group's chat
 * screen. The GO_CREATE flag blocks a second submit while a request is running.
 */
package com.mirotix.ynmessager.module.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.dissession.DisChatActivity;
import com.mirotix.ynmessager.module.dissession.DisGroupPersonList;
import com.mirotix.ynmessager.module.groupsession.GroupChatActivity;
import com.mirotix.ynmessager.module.live.dialog.TimePlanDialog;
import com.mirotix.ynmessager.module.projectsession.ProjectTeamChatActivity;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.MessageUtil;
import java.util.UUID;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. IS_LIVE_PERSON is passed to the presenter picker
     * instead.
     */
    public static final String LIVE_SUBJECT = "subject";
    public static final String START_TIME = "mettingStartTime";
    public static final String EXPECT_TIME = "mettingExpectedTime";
    public static final String IDENTITY = "identity";
    public static final String GroupId = "groupId";
    public static final String MEETING_ID = "meeting_id";
    public static final String COMPERE_USER_NO = "compere_user_no";
    public static final String UPDATE_INFO = "update_info";
    public static final String IS_LIVE_PERSON = "is_live_person";
    private TextView live_info_back;
    private TextView live_info_title;
    private EditText add_create_title;
    private View add_create_time_view;
    private TextView add_create_time;
    private EditText add_create_time_long;
    private View add_create_compere_view;
    private TextView add_create_compere;
    private View add_create_member_view;
    private TextView add_create_member;
    private ImageView member_more;
    private TextView add_live_cerate_start;

    private GreenDaoManager greenDaoManager;
    private User myUserInfo;

    /**
     * Account number of the meeting presenter. It falls back to the logged-in user, and it is
     * reset to that user whenever a new participant group is picked.
     */
    private String compere_user_no;

    private String groupId;
    private String meetingId;
    private int chat_type;
    private int identity;
    private String compere_name;
    private String participant_name;
    /**
     * Set together with groupType and chat_type by getParitipantName from the group id prefix: 11
     * for "third", 9 for "dis", 8 otherwise. It is sent as GROUP_TYPE to both pickers and used for
     * the DAO group lookups.
     */
    private int particitipant_type;
    private int groupType;
    /**
     * Number of users found for the group, sent as usersCount when a meeting is created.
     */
    private int maxUsers;
    /**
     * Random meeting id made in goToCreateRequest. The join request, the LiveActivity extras and
     * the saved chat rows all reuse it, so it must be set before any of them run.
     */
    private String gainUUID;
    boolean update_info;
    /**
     * Request code for the participant picker. onActivityResult also expects the literal result
     * code 10 from that screen.
     */
    public static final int LIVE_ADD_BACK = 10;
    private NewTokenManager newTokenManager;
    private TimePickerView timePickerView;
    private TimePlanDialog timePlanDialog;
    Context mContext;
    private String myUserNo;
    private StringBuffer groups;//用以保存参会人员
    /**
     * Submit guard. getRequestCreate clears it before doing any work, and only a failed validation
     * or the request callbacks set it back to true.
     */
    boolean GO_CREATE = true;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);
        mContext = this;
        // The buffer starts empty so goToCreateRequest can still call toString when no group has
        // been loaded.
        groups = new StringBuffer();
        greenDaoManager = GreenDaoManager.getInstance(mContext);
        // findView runs before initDataBase and before any intent extra is read, so it sees
        // update_info at its default of false.
        findView();
        initDataBase();
        Intent intent = getIntent();
        // 会议主题
        String subject = intent.getStringExtra(LIVE_SUBJECT);
        if (!TextUtils.isEmpty(subject)) {
            add_create_title.setText(subject);
            add_create_title.setSelection(subject.length());
        }
        // 会议开始时间
        String start_time = intent.getStringExtra(START_TIME);
        if (TextUtils.isEmpty(start_time)) {
            String currenTime = TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm");
            add_create_time.setText(currenTime);
            // The tag holds the start-time state code. It is sent as mettingStartTimeType, handed
            // to TimePlanDialog, and compared with 1 in gotoActivity.
            add_create_time.setTag(TimeEnum.TIME_NOW.getState());
        } else {
            add_create_time.setText(TimeUtil.getDateByDateStr(start_time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"));
            add_create_time.setTag(TimeEnum.TIME_MODIFY.getState());
        }
        // 预计时长
        String except_time = intent.getStringExtra(EXPECT_TIME);
        if (TextUtils.isEmpty(except_time)) {
            // Default meeting length when the intent supplies none. It is sent unchanged as
            // mettingExpectedTime.
            add_create_time_long.setText("30");
        } else {
            add_create_time_long.setText(except_time);
        }
        // 主持人账号
        compere_user_no = intent.getStringExtra(COMPERE_USER_NO);
        // 群组ID
        groupId = intent.getStringExtra(GroupId);
        // 会议身份
        identity = intent.getIntExtra(IDENTITY, IdentityEnum.Presenter.getValue());
        // 会议id
        meetingId = intent.getStringExtra(MEETING_ID);
        // getParitipantName calls startsWith on groupId, so it runs only when a group id was
        // passed. Without one, participant_name stays null and the member field stays empty until
        // a group is picked.
        if (groupId != null) {
            getParitipantName();
        }
        add_create_member.setText(participant_name);
        // queryUserInfoByUserNo is dereferenced on the next line, so the presenter account must
        // exist in the local user table.
        if (TextUtils.isEmpty(compere_user_no)) {
            compere_user_no = LastLoginUserSP.getLoginUserNo(mContext);
        }
        compere_name = greenDaoManager.queryUserInfoByUserNo(mContext, compere_user_no).getUserName();
        add_create_compere.setText(compere_name);
        // This is read only after findView has already run, which is why the member row is set up
        // again below.
        update_info = intent.getBooleanExtra(UPDATE_INFO, false);
        if (update_info) {
            live_info_title.setText(mContext.getString(R.string.live_update_title));
            add_live_cerate_start.setText(mContext.getString(R.string.add_live_create_update));
        } else {
            live_info_title.setText(mContext.getString(R.string.live_create_title));
            add_live_cerate_start.setText(mContext.getString(R.string.add_live_create_cerate));
        }
        // The member row opens the participant picker only when creating. When editing, just the
        // arrow is hidden, and the onClick listener that findView registered stays on the row.
        if (!update_info) {
            member_more.setVisibility(View.VISIBLE);
            add_create_member_view.setOnClickListener(v -> {
                if (identity == IdentityEnum.Presenter.getValue() && update_info) {
                    ToastOldUtil.toastAlerMessageCenter(mContext, getResources().getString(R.string.live_update_presenter_error), 500);
                } else {
                    Intent intent1 = new Intent(mContext, LiveAddActivity.class);
                    intent1.putExtra("discussion_group_id", groupId);
                    intent1.putExtra("GROUP_TYPE", particitipant_type);
                    startActivityForResult(intent1, LIVE_ADD_BACK);
                }
            });
        } else {
            member_more.setVisibility(View.GONE);
        }
    }


    private void findView() {
        live_info_back = (TextView) findViewById(R.id.live_info_back);
        live_info_title = (TextView) findViewById(R.id.live_info_title);
        live_info_back.setOnClickListener(this);
        add_create_title = (EditText) findViewById(R.id.add_create_title);
        add_create_time_view = findViewById(R.id.add_create_time_view);
        add_create_time = (TextView) findViewById(R.id.add_create_time);
        add_create_time_long = (EditText) findViewById(R.id.add_create_time_long);
        // The click listener and the touch listener both focus the duration field and put the
        // cursor after its last character. The touch listener returns false so the EditText still
        // handles the touch itself.
        add_create_time_long.setOnClickListener(v -> {
            add_create_time_long.requestFocus();
            add_create_time_long.setSelection(add_create_time_long.getText().length());
        });
        add_create_time_long.setOnTouchListener((v, event) -> {
            add_create_time_long.requestFocus();
            add_create_time_long.setSelection(add_create_time_long.getText().length());
            return false;
        });
        add_create_compere = (TextView) findViewById(R.id.add_create_compere);
        add_create_compere_view = findViewById(R.id.add_create_compere_view);
        add_create_member_view = findViewById(R.id.add_create_member_view);
        add_create_member = (TextView) findViewById(R.id.add_create_member);
        member_more = (ImageView) findViewById(R.id.member_more);
        add_live_cerate_start = (TextView) findViewById(R.id.add_live_cerate_start);
        add_create_time_view.setOnClickListener(this);
        add_create_compere_view.setOnClickListener(this);
        // update_info is still false at this point, so this branch always shows the arrow and
        // registers onClick. onCreate changes the setup afterwards.
        if (!update_info) {
            member_more.setVisibility(View.VISIBLE);
            add_create_member_view.setOnClickListener(this);
        } else {
            member_more.setVisibility(View.GONE);
        }
        add_live_cerate_start.setOnClickListener(this);
    }


    private void initDataBase() {
        newTokenManager = NewTokenManager.getInstance(mContext);
        // myUserInfo can be null if the account is not in the local database. updateChatData falls
        // back to myUserNo and the login name in that case.
        myUserNo = LastLoginUserSP.getInstance(mContext).getUserAccount();
        myUserInfo = greenDaoManager.queryUserInfoByUserNo(mContext, myUserNo);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.live_info_back:
                finish();
                break;
            // When editing, the free date-time picker opens, preset from the shown text. When
            // creating, TimePlanDialog opens with the current state code, and its choice comes
            // back through timeStateListener.
            case R.id.add_create_time_view:
                if (update_info) {
                    showTimePickerView(add_create_time.getText().toString());
                    timePickerView.show();
                } else {
                    // Unboxes the tag, so the tag must already hold an Integer. onCreate and every
                    // later setter store one.
                    int time_state = (int) add_create_time.getTag();
                    timePlanDialog = TimePlanDialog.newInstance(time_state);
                    timePlanDialog.setTimeStateListener(timeStateListener);
                    timePlanDialog.show(getSupportFragmentManager(), "live_create");
                }
                break;
            case R.id.add_create_time_long:
                add_create_time_long.requestFocus();
                add_create_time_long.setSelection(add_create_time_long.getText().length());
                break;
            // The presenter picker reports back with request code 0 and result code 1.
            // onActivityResult reads compere_user_no and compere_name from its result.
            case R.id.add_create_compere_view:
                intent = new Intent(mContext, DisGroupPersonList.class);
                intent.putExtra(IS_LIVE_PERSON, true);
                intent.putExtra("discussion_group_id", groupId);
                intent.putExtra("GROUP_TYPE", particitipant_type);
                startActivityForResult(intent, 0);
                break;
            case R.id.add_create_member_view:
                if (identity == IdentityEnum.Presenter.getValue() && update_info) {
                    ToastOldUtil.toastAlerMessageCenter(mContext, getResources().getString(R.string.live_update_presenter_error), 500);
                } else {
                    Intent intent1 = new Intent(mContext, LiveAddActivity.class);
                    intent1.putExtra("discussion_group_id", groupId);
                    intent1.putExtra("GROUP_TYPE", particitipant_type);
                    startActivityForResult(intent1, LIVE_ADD_BACK);
                }
                break;
            case R.id.add_live_cerate_start:
                getRequestCreate(update_info);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data intent is read without a null check, so both pickers must return one together
        // with their result code.
        if (requestCode == 0 && resultCode == 1) {
            compere_user_no = data.getStringExtra("compere_user_no");
            compere_name = data.getStringExtra("compere_name");
            add_create_compere.setText(compere_name);
        } else if (requestCode == LIVE_ADD_BACK && resultCode == 10) {
            groupId = data.getStringExtra("groupId");
            getParitipantName();
            add_create_member.setText(participant_name);
            // A newly picked group always resets the presenter to the logged-in user, so any
            // presenter chosen earlier is dropped.
            compere_user_no = LastLoginUserSP.getLoginUserNo(mContext);
            compere_name = greenDaoManager.queryUserInfoByUserNo(mContext, compere_user_no).getUserName();
            add_create_compere.setText(compere_name);
        }
    }

    private void getParitipantName() {
        // Example: "dis42" gives particitipant_type 9, groupType 1 and chat_type 3. An id with
        // neither prefix gives 8, 2 and 2. chat_type selects the chat screen in gotoActivity and
        // the storage branch in updateChatData.
        if (groupId.startsWith("third")) {
            particitipant_type = 11;
            groupType = 3;
            chat_type = 100;
        } else if (groupId.startsWith("dis")) {
            particitipant_type = 9;
            groupType = 1;
            chat_type = 3;
        } else {
            particitipant_type = 8;
            groupType = 2;
            chat_type = 2;
        }
        // The group row must exist, since both its natural name and its group name are used right
        // away.
        ContactGroup contactGroup =
                greenDaoManager.getGroupBeanById(mContext, groupId, particitipant_type);
        participant_name = contactGroup.getNaturalName();
        List<User> mTempList = greenDaoManager.queryUsersByGroupName(
                mContext,
                contactGroup.getGroupName(),
                particitipant_type
        );
        // Rebuilt on every call, so picking another group replaces the member list instead of
        // adding to it. With users A, B and C it ends up as "A,B,C", with no trailing comma.
        groups = new StringBuffer();
        for (int i = 0; i < mTempList.size(); i++) {
            String accountNumber = mTempList.get(i).getUserNo();
            if (i == mTempList.size() - 1) {
                groups.append(accountNumber);
            } else {
                groups.append(accountNumber);
                groups.append(",");
            }
        }
        maxUsers = mTempList.size();
    }


    private void getRequestCreate(boolean update_info) {
        // Guards against double taps. The flag is restored on each validation failure below;
        // otherwise it stays false until a request callback resets it.
        if (!GO_CREATE) return;
        GO_CREATE = false;
        if (TextUtils.isEmpty(add_create_time_long.getText())) {
            ToastOldUtil.toastAlerMessageCenter(mContext, getString(R.string.create_live_time_long_not_null), 1000);
            GO_CREATE = true;
            return;
        } else if ("0".equals(add_create_time_long.getText().toString())) {
            ToastOldUtil.toastAlerMessageCenter(mContext, getString(R.string.create_live_time_long_not_zero), 1000);
            GO_CREATE = true;
            return;
        } else if (TextUtils.isEmpty(add_create_title.getText().toString().trim())) {
            ToastOldUtil.toastAlerMessageCenter(mContext, getString(R.string.create_live_title), 1000);
            GO_CREATE = true;
            return;
        } else if (TextUtils.isEmpty(add_create_member.getText())) {
            ToastOldUtil.toastAlerMessageCenter(mContext, getString(R.string.create_live_member), 1000);
            GO_CREATE = true;
            return;
        }
        // If no token is cached yet, the request is registered as the token listener and runs once
        // a token arrives. Until then the progress dialog stays up and GO_CREATE stays false.
        showProgressDialog("");
        if (update_info) {
            if (TextUtils.isEmpty(newTokenManager.myToken)) {
                newTokenManager.setNewTokenListener(this::updateRequest);
            } else {
                updateRequest(newTokenManager.myToken);
            }
        } else {
            if (TextUtils.isEmpty(newTokenManager.myToken)) {
                newTokenManager.setNewTokenListener(this::goToCreateRequest);
            } else {
                goToCreateRequest(newTokenManager.myToken);
            }
        }
    }

    private void updateRequest(String myToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", add_create_title.getText().toString());
        // The shown start time has no seconds, so ":00" is appended. A time shown as 14:05 is sent
        // as 14:05:00.
        params.put("mettingStartTime", add_create_time.getText().toString() + ":00");
        params.put("mettingStartTimeType", add_create_time.getTag() + "");
        params.put("mettingExpectedTime", add_create_time_long.getText().toString());
        params.put("presenter", compere_user_no);
        params.put("mettingId", meetingId);
        params.put("access_token", myToken);
        // the token is left out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        Log.i(mTag, "更新会议：" + URLs.UPDATE_METTING + "?" + logParams.toString());
        // The update goes out as a GET and carries the existing meetingId. Only "status" equal to
        // "0" counts as success.
        OKHttpCustomUtils.get(URLs.UPDATE_METTING, params,
                new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        String status = response.optString("status");
                        // On success, RESULT_OK goes back to the caller, and the new details are
                        // broadcast to the group as a status-change message before this screen
                        // closes.
                        if ("0".equals(status)) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
                            messageVideoEntity.setMettingId(meetingId);
                            messageVideoEntity.setPresenter(compere_user_no);
                            messageVideoEntity.setGroupId(groupId);
                            messageVideoEntity.setMettingStartTime(add_create_time.getText().toString() + ":00");
                            messageVideoEntity.setSubject(add_create_title.getText().toString());
                            // These are the same status, speaker and speaker-mode values that
                            // goToCreateRequest puts on a new meeting's entity.
                            messageVideoEntity.setStatus(2);
                            messageVideoEntity.setSpeaker("");
                            messageVideoEntity.setSpkMode(0);
                            String title = getResources().getString(R.string.live_msg_content_updated);
                            Message message = MessageUtil.changeVideoStatus(
                                    messageVideoEntity,
                                    "21",
                                    45,
                                    myUserNo,
                                    meetingId,
                                    Message.Type.groupchat,
                                    title,
                                    myUserInfo);
                            // The return value of sendPacket is not checked here, so the screen
                            // closes even if the message was not sent.
                            XmppConnectionManager.getInstance().sendPacket(message);
                            finish();
                            ToastOldUtil.toastAlerMessageCenter(mContext, response.optString("message"), 1000);
                        } else {
                            ToastOldUtil.toastAlerMessageCenter(mContext, response.optString("message"), 1000);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // onError and onAfter both re-enable submit and hide the dialog, so a
                        // failed request leaves the form usable again.
                        GO_CREATE = true;
                        hideProgressDialog();
                        ToastOldUtil.toastAlerMessageCenter(mContext, R.string.live_update_failed, 1000);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        GO_CREATE = true;
                        hideProgressDialog();
                    }
                });

    }

    private void goToCreateRequest(String myToken) {
        // The client creates the meeting id itself, so the same id can go into the request, the
        // chat message and the later join call.
        gainUUID = UUID.randomUUID().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", add_create_title.getText().toString());
        params.put("mettingStartTime", add_create_time.getText().toString() + ":00");
        params.put("mettingStartTimeType", add_create_time.getTag() + "");
        params.put("mettingExpectedTime", add_create_time_long.getText().toString());
        params.put("presenter", compere_user_no);
        params.put("creator", LastLoginUserSP.getLoginUserNo(mContext, false));
        params.put("groupType", groupType + "");
        params.put("usersCount", maxUsers + "");
        params.put("groupId", groupId);
        params.put("mettingId", gainUUID);
        // The client code 2 is also sent by startLiveActivity, and startLiveActivity accepts a
        // result whose client equals 2.
        params.put("client", 2 + "");
        params.put("memberList", groups.toString());
        params.put("access_token", myToken);

        // The announcement message is built before the request is sent, but it is only sent, and
        // stored locally, from CreateRequestCallBack after the server reports success.
        MessageVideoEntity messageVideoEntity = new MessageVideoEntity();
        messageVideoEntity.setStatus(2);
        messageVideoEntity.setSubject(add_create_title.getText().toString());
        messageVideoEntity.setMettingId(gainUUID);
        messageVideoEntity.setMettingStartTime(add_create_time.getText().toString() + ":00");
        messageVideoEntity.setPresenter(compere_user_no);
        messageVideoEntity.setGroupId(groupId);
        messageVideoEntity.setSpeaker("");
        messageVideoEntity.setSpkMode(0);
        String title = getResources().getString(R.string.live_msg_content_new);
        Message message = MessageUtil.getVideoMessageWithSubjectOffline(
                messageVideoEntity,
                "1",
                45,
                mApplication.mSelfUser.getUserNo(),
                groupId,
                Message.Type.groupchat,
                title,
                myUserInfo);
        // the token is left out of the log
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        Log.i(mTag, "创建会议:" + URLs.METTING_CREATE + "?" + logParams.toString());
        // A static nested class that holds the activity and the prepared message, so the success
        // path can send that exact message and store its packet id and body.
        CreateRequestCallBack callback = new CreateRequestCallBack(this, message);
        OKHttpCustomUtils.post(URLs.METTING_CREATE, params, callback);
    }


    /**
     * Handles the create response. On status "0" it sends the announcement, records it locally and
     * then moves on. On any other status it shows the server's message and only re-enables submit.
     */
    private static class CreateRequestCallBack extends JSONObjectCallBack {

        final LiveCreateActivity activity;
        final Message message;

        CreateRequestCallBack(LiveCreateActivity activity, Message message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            String status = response.optString("status");
            if ("0".equals(status)) {
                TimberUtil.e(activity.mTag, message.toXML());
                // Whether the send succeeded is only logged. The recent-chat and chat rows below
                // are saved either way.
                boolean b = XmppConnectionManager.getInstance().sendPacket(message);
                if (b) {
                    TimberUtil.i(activity.mTag, "创建直播会议发送openfire成功");
                } else {
                    TimberUtil.i(activity.mTag, "创建直播会议发送openfire失败");
                }
                // The recent-chat row is written before the chat row, and both use the group
                // fields that getParitipantName filled in.
                activity.addRecentData();
                activity.updateChatData(message);
                // This callback is only created by goToCreateRequest, which is reached only when
                // update_info is false.
                if (activity.update_info) {
                    ToastOldUtil.toastAlerMessageCenter(activity.mContext, R.string.live_metting_change_ok, 1000);
                } else {
                    ToastOldUtil.toastAlerMessageCenter(activity.mContext, R.string.live_metting_create_ok, 1000);
                }
                // Waits one second, so the toast can show, before joining the meeting or opening
                // the chat.
                new Handler().postDelayed(() -> activity.gotoActivity(), 1000);
            } else {
                ToastOldUtil.toastAlerMessageCenter(activity.mContext, response.optString("message"), 1000);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            // onError only restores the guard. onAfter restores it again and also hides the
            // progress dialog.
            activity.GO_CREATE = true;
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            activity.GO_CREATE = true;
            activity.hideProgressDialog();
        }
    }

    final void gotoActivity() {
        Intent intent = new Intent();
        // Tag 1 is the start-now choice from timeStateListener. That path joins the meeting right
        // away; every other start time goes back to the group's chat screen.
        if (1 == (int) add_create_time.getTag()) {
            if (TextUtils.isEmpty(newTokenManager.myToken)) {
                NewTokenManager.getInstance(mContext).setNewTokenListener(LiveCreateActivity.this::startLiveActivity);
            } else {
                startLiveActivity(newTokenManager.myToken);
            }
        } else {
            // The cases match the chat_type values from getParitipantName: 100 opens the project
            // chat, 2 the group chat and 3 the discussion chat.
            switch (chat_type) {
                case 100:
                    intent.setClass(mContext, ProjectTeamChatActivity.class);
                    intent.putExtra("Account", groupId);
                    break;
                case 2:
                    intent.setClass(mContext, GroupChatActivity.class);
                    intent.putExtra("Account", groupId);
                    break;
                case 3:
                    intent.setClass(mContext, DisChatActivity.class);
                    intent.putExtra("Account", groupId);
                    break;
            }
            startActivity(intent);
            finish();
        }
    }

    private void startLiveActivity(String token) {
        // Reports the creator entering the new meeting (status 1), using the gainUUID from
        // goToCreateRequest.
        HashMap<String, String> params = new HashMap<>();
        params.put("client", 2 + "");
        params.put("status", 1 + "");
        params.put("groupId", groupId);
        params.put("mettingId", gainUUID);
        params.put("access_token", token);
        OKHttpCustomUtils.get(URLs.PRESONL_IN_OUT, params,
                new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // A missing "result" throws here. The catch prints the trace and shows
                            // a message, and onAfter still closes the screen.
                            JSONObject result = response.getJSONObject("result");
                            // The meeting is entered when the status is 0 and allowEnter is 1, or
                            // whenever the result's client equals 2, whatever the status. Every
                            // other case shows the server's message.
                            if (response.optInt("status") == 0) {
                                if (result.optInt("allowEnter") == 1) {
                                    createToLiveActivity();
                                } else if (result.optInt("client") == 2) {
                                    createToLiveActivity();
                                } else {
                                    ToastOldUtil.toastAlerMessageCenter(LiveCreateActivity.this, response.optString("message"), 500);
                                }
                            } else {
                                if (result.optInt("client") == 2) {
                                    createToLiveActivity();
                                } else {
                                    ToastOldUtil.toastAlerMessageCenter(LiveCreateActivity.this, response.optString("message"), 500);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String msg = response.optString("message");
                            ToastOldUtil.toastAlerMessageCenter(LiveCreateActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.request_failed) : msg, 500);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastOldUtil.toastAlerMessageCenter(LiveCreateActivity.this, getString(R.string.request_failed), 500);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter closes this screen whatever the outcome, so a LiveActivity
                        // started above is left in place of the form.
                        hideProgressDialog();
                        finish();
                    }
                });
    }

    private void createToLiveActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, LiveActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mettingId", gainUUID);
        // The startTime extra gets the same ":00" suffix that was sent to the server.
        intent.putExtra("state", "2");
        intent.putExtra("presenter", compere_user_no);
        intent.putExtra("startTime", add_create_time.getText().toString() + ":00");
        startActivity(intent);
    }

    private void showTimePickerView(String time) {
        Calendar selectedDate = Calendar.getInstance();
        // The text must be in "yyyy-MM-dd HH:mm" form. Empty text leaves the calendar at the
        // current time.
        if (!TextUtils.isEmpty(time)) {
            selectedDate.setTime(TimeUtil.convertStringDate(time, "yyyy-MM-dd HH:mm"));
        }
        if (timePickerView != null) {
            timePickerView = null;
        }
        // A new picker is built on every call, so the preset date always comes from the latest
        // text. Picking a time writes it back and stores tag 4, which is the same code as the
        // 30-minute preset and replaces the 6 set by timeStateListener.
        timePickerView = new TimePickerBuilder(this, (date, v) -> {
            add_create_time.setText(TimeUtil.getTimeFromDate(date));
            add_create_time.setTag(4);
            timePickerView.dismiss();
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(selectedDate)
                .isDialog(true).build();
        // The picker is shown as a dialog, so its container is stretched to full width and
        // anchored at the bottom, with a slide animation.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            //把属性设置给dialog
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //修改底部进出动画
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                //改为底部显示
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Receives the choice from TimePlanDialog. States 1 to 5 set the start to now, or to now plus
     * 5, 10, 30 or 60 minutes, and store the state as the tag. State 6 opens the free picker
     * instead.
     */
    private TimeStateListener timeStateListener = new TimeStateListener() {
        @Override
        public void onStateChange(int state) {
            switch (state) {
                case 1:
                    add_create_time.setText(TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm"));
                    add_create_time.setTag(1);
                    timePlanDialog.dismiss();
                    break;
                case 2:
                    add_create_time.setText(TimeUtil.currentPlusMin(5));
                    add_create_time.setTag(2);
                    timePlanDialog.dismiss();
                    break;
                case 3:
                    add_create_time.setText(TimeUtil.currentPlusMin(10));
                    add_create_time.setTag(3);
                    timePlanDialog.dismiss();
                    break;
                case 4:
                    add_create_time.setText(TimeUtil.currentPlusMin(30));
                    add_create_time.setTag(4);
                    timePlanDialog.dismiss();
                    break;
                case 5:
                    add_create_time.setText(TimeUtil.currentPlusMin(60));
                    add_create_time.setTag(5);
                    timePlanDialog.dismiss();
                    break;
                case 6:
                    timePlanDialog.dismiss();
                    // The dialog is dismissed first and the tag is set to 6 before the picker
                    // opens. A pick from the picker then changes the tag to 4.
                    add_create_time.setTag(6);
                    showTimePickerView("");
                    timePickerView.show();
                    break;
            }
        }
    };

    /**
     * Cached on the first addRecentData call and never refreshed, even if a different group is
     * picked later.
     */
    private String mGroupName;

    private ContactGroup mGroupObject;


    final void addRecentData() {
        RecentChat recentChat = new RecentChat();
        recentChat.setChatType(chat_type);
        recentChat.setUserNo(groupId);
        if (mGroupObject == null) {
            mGroupObject = greenDaoManager.getGroupBeanById(mContext, groupId, particitipant_type);
            // The group's subject is used as the title when it is not empty; otherwise its natural
            // name is used.
            if (mGroupObject.getSubject() != null && !mGroupObject.getSubject().isEmpty()) {
                mGroupName = mGroupObject.getSubject();
            } else {
                mGroupName = mGroupObject.getNaturalName();
            }
        }
        recentChat.setTitle(mGroupName);
        recentChat.setSenderName(mApplication.mSelfUser.getUserName());
        recentChat.setContent(LastLoginUserSP.getLoginName(mContext) + "创建了视频会议");
        // The timestamp includes milliseconds, for example 09:15:30.250 for the time part.
        recentChat.setDateTime(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
        recentChat.setUnReadCount(0);
        recentChat.setDraft("");
        greenDaoManager.saveRecentChat(mContext, recentChat);
    }


    /**
     * Implemented by timeStateListener and set on TimePlanDialog. The state value is also the tag
     * value that ends up in mettingStartTimeType.
     */
    public interface TimeStateListener {
        void onStateChange(int state);
    }

    final void updateChatData(Message message) {
        GroupChatMsgEntity entity = new GroupChatMsgEntity();
        // The three branches fill the same fields: an outgoing, read message of type 4 that
        // carries the packet id and the meeting id. The project-team branch (100) stores it with
        // saveOrUpdateProject, and the other two use saveOrUpdateGroupChatMsg. A chat_type of any
        // other value saves nothing.
        switch (chat_type) {
            case 2:
                entity.setGroupId(groupId);
                entity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);// 发送者账号
                entity.setIsSuccess(0);// 发送成功
                entity.setIsReaded(1);// 已读
                entity.setMessage(message.getBody());
                entity.setMessageType(4);// 聊天消息
                entity.setIsSend(0);// 自已发送的
                entity.setTime(System.currentTimeMillis() + "");// 聊天时间
                entity.setPacketId(message.getPacketID());
                entity.setSenderName(myUserInfo!=null?myUserInfo.getUserName(): LastLoginUserSP.getLoginName(mContext));
                entity.setMettingId(gainUUID);
                greenDaoManager.saveOrUpdateGroupChatMsg(mContext, entity);
                break;
            case 3:
                entity.setGroupId(groupId);
                entity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);// 发送者账号
                entity.setIsSuccess(0);// 发送成功
                entity.setIsReaded(1);// 已读
                entity.setMessage(message.getBody());

                entity.setMessageType(4);// 聊天消息
                entity.setIsSend(0);// 自已发送的
                entity.setSenderName(myUserInfo!=null?myUserInfo.getUserName(): LastLoginUserSP.getLoginName(mContext));
                entity.setTime(System.currentTimeMillis() + "");// 聊天时间
                entity.setPacketId(message.getPacketID());
                entity.setMettingId(gainUUID);
                greenDaoManager.saveOrUpdateGroupChatMsg(mContext, entity);
                break;
            case 100:
                entity.setGroupId(groupId);
                entity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);// 发送者账号
                entity.setIsSuccess(0);// 发送成功
                entity.setIsReaded(1);// 已读
                entity.setMessage(message.getBody());
                entity.setSenderName(myUserInfo!=null?myUserInfo.getUserName(): LastLoginUserSP.getLoginName(mContext));
                entity.setMessageType(4);// 聊天消息
                entity.setIsSend(0);// 自已发送的
                entity.setTime(System.currentTimeMillis() + "");// 聊天时间
                entity.setPacketId(message.getPacketID());
                entity.setMettingId(gainUUID);
                greenDaoManager.saveOrUpdateProject(mContext, entity);
                break;
        }
    }

}
