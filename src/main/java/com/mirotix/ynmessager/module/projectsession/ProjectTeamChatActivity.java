/*
 * Runs the chat screen for one project group over XMPP. It loads stored messages from the local
 * GreenDao store page by page, asks the server for history, sends text, image and voice messages,
 * and shows recalls and delivery receipts. Almost every change reaches the screen as a Message
 * posted to mHandler, whose cases merge the entity into mMessageList and rebuild the adapter on
 * the main thread. Server receipts arrive on the IQ callback and pass through a blocking queue and
 * a background thread to the handler, while a 30-second alarm marks own text messages that are
 * still pending as failed. onCreate must call initData before findViews, because the group id that
 * initData sets keys the DB queries and the XMPP callbacks registered there.
 */
package com.mirotix.ynmessager.module.projectsession;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ChatViewMsgAdapter;
import com.mirotix.ynmessager.ait.AitManager;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.HistoryMsg;
import com.mirotix.ynmessager.bean.offline.MessageRevicerEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.common.DataCollectUtil;
import com.mirotix.ynmessager.common.StatisticsConstants;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NoticesManager;
import com.mirotix.ynmessager.module.TransmitActivity.TransMsgEntity;
import com.mirotix.ynmessager.module.TransmitActivity.TransmitActivity;
import com.mirotix.ynmessager.module.p2psession.BaseChatActivity;
import com.mirotix.ynmessager.module.picker.SendingListener;
import com.mirotix.ynmessager.receiver.CommonReceiver;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.MessagePacketListenerImpl;
import com.mirotix.ynmessager.smack.ReceiveMessageCallBack;
import com.mirotix.ynmessager.smack.ReceiveReqIQCallBack;
import com.mirotix.ynmessager.smack.ReqIQ;
import com.mirotix.ynmessager.smack.ReqIQResult;
import com.mirotix.ynmessager.util.IconBadgerHelper;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.NetWorkUtil;
import com.mirotix.ynmessager.util.OfflineMessageUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.view.face.FaceConversionUtil;
import com.mirotix.ynmessager.view.face.FaceRelativeLayout;
import com.mirotix.ynmessager.view.tipView.TipView;
import com.mirotix.ynmessager.view.tipView.TipViewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Packet;

@SuppressWarnings({"rawtypes"})
public class ProjectTeamChatActivity extends BaseChatActivity implements ReceiveMessageCallBack, ReceiveReqIQCallBack, FaceRelativeLayout.OtherButtonsClickListener, AdapterView.OnItemLongClickListener {

    public static final String CHAT_ID_KEY = "CHAT_GROUP_ID";

    // Handler message codes. Codes 8, 9 and 10 are used as bare numbers below: 8 shows the @-jump
    // view, 9 hides it and 10 shows the recall-failed toast.
    private static final int BROADCAST = 3;
    private static final int GET_RECEIPT = 2;
    private static final int RECEIVE_MSG = 4;
    private static final int REFRESH_UI = 5;
    private final int GET_HISTORY = 7;
    private static final String RECEIPT_BROADCAST = "receipt_broadcast";
    // Period of the repeating alarm, and also the age after which ReceiptBroadcastReceiver treats
    // a pending text message as failed (30 000 ms).
    private static final long RECEIPT_TIME_INTERVAL = 30 * 1000;
    // Minimum gap in milliseconds between two messages before the later one gets its own time
    // header (5 × 60 000 = 300 000 ms); see compareTime.
    private static final long TIME_INTERVAL = 1000 * 60 * 5;
    // Number of rows read from the local DB per call to refreshUIByPageIndex.
    private static final int PAGE_SIZE = 20;
    // Message count asked for in each chathistory IQ, both on open and on pull-to-refresh.
    private final int GET_HISTORY_COUNT = 40;
    @BindView(R.id.ati_view)
    RelativeLayout ati_view;
    @BindView(R.id.et_sendmessage)
    EditText mEditContentET;
    @BindView(R.id.FaceRelativeLayout)
    FaceRelativeLayout mFaceRelativeLayout;
    @BindView(R.id.tv_p2p_chat_tips)
    TextView mUnReadTV;
    @BindView(R.id.chat_pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(R.id.chat_common_title_view_infomation)
    ImageView mImg_chatInfo;
    @BindView(R.id.layout_chat)
    RelativeLayout layout_chat;
    // Set when a quit-group broadcast finishes the screen, so that the group-update broadcast
    // arriving with it does not reload the group.
    protected boolean isFinishAcitivity = false;
    // Messages that arrived while the list was not scrolled to the bottom; its size is the badge
    // number shown in mUnReadTV.
    List<GroupChatMsgEntity> mUnreadList = new ArrayList<GroupChatMsgEntity>();
    private ChatViewMsgAdapter mAdapter;
    private ReceiptBroadcastReceiver mReceiptBroadcastReceiver;
    private AlarmManager mAlarmManager;
    private ClipboardManager mClipboard;
    private Context mContext;
    private GreenDaoManager greenDaoManager;
    private ContactGroup mGroupObject;
    private ListView mListView;
    private PendingIntent mReceiptPendingIntent;
    // Hands receipt IQ results from the XMPP callback thread to ReceiptThread.
    private ReceipMessageQueue mReceipMessageQueue = new ReceipMessageQueue();
    // Messages currently shown, in display order; each adapter rebuild walks this list and reads
    // the packet id as the identity key when merging.
    private final LinkedList<GroupChatMsgEntity> mMessageList = new LinkedList<GroupChatMsgEntity>();
    private String mGroupName;
    // Cleared in onDestroy; together with a null entity it lets ReceiptThread leave its loop.
    private boolean notBreak = true;
    private CommonReceiver mCommonReceiver;
    protected Runnable mRefreshPrePageRunable;
    // Index of the next DB page to load. refreshUIByPageIndex increments it only when a page
    // returns rows, and several branches test it for 0 or 1.
    private int mPage = 0;
    private int mUnreadNum = 0;
    // True while the last row is visible; new messages then scroll into view instead of adding to
    // mUnreadList.
    private boolean isBottom = true;
    // Runs every list and view update on the main thread. Background callbacks and send listeners
    // post here rather than touch mMessageList or the adapter directly.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A server receipt confirms a sent message: drop it from the pending map, mark it
                // successful (0), take the server's send time as its time, and save it.
                case GET_RECEIPT:
                    ReqIQResult entity = (ReqIQResult) msg.obj;
                    if (mChatMsgBeanMap.containsKey(entity.getPacketID())) {
                        mChatMsgBeanMap.remove(entity.getPacketID());
                    }
                    GroupChatMsgEntity groupChatMsgEntity = getEntityOfList(mMessageList, entity.getPacketID());
                    if (groupChatMsgEntity != null) {
                        groupChatMsgEntity.setIsSuccess(0);
                        // The server time string is parsed with the same pattern used for history,
                        // so the row sorts by server time from now on.
                        groupChatMsgEntity.setTime(String.valueOf(TimeUtil.getMillisecondByDate(entity.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS")));
                        if (groupChatMsgEntity.getPacketId().equals(entity.getPacketID())) {
                            greenDaoManager.updateRecentChatTime(mContext, entity.getSendTime(), mChatUserNum, 100);
                        }
                        greenDaoManager.saveOrUpdateProject(mContext, groupChatMsgEntity);
                    }
                    notifyAdapterDataSetChanged();
                    break;
                case BROADCAST:
                    notifyAdapterDataSetChanged();
                    break;
                // A received message is merged by packet id: it replaces an existing row or is
                // appended.
                case RECEIVE_MSG:
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                // Used both for new outgoing messages and for status changes. The entity is
                // tracked in mChatMsgBeanMap until a receipt removes it.
                case REFRESH_UI:
                    GroupChatMsgEntity groupChatMsgEntity1 = (GroupChatMsgEntity) msg.obj;
                    mChatMsgBeanMap.put(groupChatMsgEntity1.getPacketId(), (GroupChatMsgEntity) msg.obj);
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                // History from the server is merged with the adapter data; the list is rebuilt
                // only when mPage is 0.
                case GET_HISTORY:
                    addHistoryOrUpdateMessageList((List<GroupChatMsgEntity>) msg.obj);
                    break;
                // Shows the jump-to-@ view when notifyAdapterDataSetChanged finds a mention
                // outside the visible rows.
                case 8:
                    if (ati_view.getVisibility() != View.VISIBLE) {
                        ati_view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 9:
                    ati_view.setVisibility(View.GONE);
                    break;
                case 10:
                    ToastOldUtil.toastAlerMessageCenter(mContext, R.string.main_revacation_fail, 500);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_group_chat_layout);
        DataCollectUtil.addStatistics(StatisticsConstants.E10004);
        ButterKnife.bind(this);

        greenDaoManager = GreenDaoManager.getInstance(this);
        initData();
        findViews();
        updateUnreadCount();
        initDraft();
        refreshDesktopIconBadge();
        sendHistoryMsgIQ(GET_HISTORY_COUNT, true);
    }

    /**
     * 长按消息，popWindow监听
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int position, long l) {
        // The list position is one ahead of the adapter index (position 1 is adapter item 0),
        // matching the -1 used in the scroll listener.
        final GroupChatMsgEntity viewItem = (GroupChatMsgEntity) mAdapter.getItem(position - 1);
        // Type 15 marks a recalled message (the recall handlers set it), which gets no menu;
        // returning false leaves the long press unconsumed.
        if (viewItem.getMessageType() == 15) {
            return false;
        }
        //取得view的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float y = location[1];
        float x = location[0];
        // Own messages (isSend 0) with status 0 or 12, and of any type other than 4, may be
        // recalled. Voice messages (type 3) offer only recall; every other type also offers copy
        // and forward.
        if (viewItem.getIsSend() == 0 && (viewItem.getIsSuccess() == 0 || viewItem.getIsSuccess() == 12) && viewItem.getMessageType() != 4) {
            if (viewItem.getMessageType() == 3) {
                // The tip popup is anchored at the horizontal centre of the pressed row and at its
                // top edge on screen.
                new TipView.Builder(mContext, layout_chat, (int) x + view.getWidth() / 2, (int) y).addItem(new TipViewItem("撤回"))
                        .setOnItemClickListener(new TipView.OnItemClickListener() {
                            @Override
                            public void onItemClick(String item, int itemPosition) {
                                sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime());
                            }

                            @Override
                            public void dismiss() {
                            }
                        }).create();
            } else {
                new TipView.Builder(this, layout_chat, (int) x + view.getWidth() / 2, (int) y).addItem(new TipViewItem("复制"))
                        .addItem(new TipViewItem("转发"))
                        .addItem(new TipViewItem("撤回"))
                        .setOnItemClickListener(getOnItemClickListener(viewItem))
                        .create();
            }
        } else {
            new TipView.Builder(this, layout_chat, (int) x + view.getWidth() / 2, (int) y).addItem(new TipViewItem("复制"))
                    .addItem(new TipViewItem("转发"))
                    .setOnItemClickListener(getOnItemClickListener(viewItem))
                    .create();
        }
        return true;
    }

    // Builds the menu handler for copy (index 0), forward (1) and recall (2). The item positions
    // must match the order in which onItemLongClick adds the entries.
    private TipView.OnItemClickListener getOnItemClickListener(GroupChatMsgEntity viewItem) {
        return new TipView.OnItemClickListener() {
            @Override
            public void onItemClick(String item, int itemPosition) {
                if (itemPosition == 0) {
                    // Only types 0 and 1 are copied. The rendered span text is turned back from
                    // HTML to plain text, and U+FFFC object-replacement characters left by image
                    // spans are stripped; the second setPrimaryClip overwrites the first.
                    if (viewItem.getMessageType() == 0 || viewItem.getMessageType() == 1) {
                        mClipboard.setPrimaryClip(ClipData.newPlainText(mTag, viewItem.getSpannableString().toString()));
                        String temp = Html.fromHtml(viewItem.getSpannableString().toString()).toString();
                        temp = StringUtils.replace(temp, "\ufffc", "");
                        mClipboard.setPrimaryClip(ClipData.newPlainText(mTag, temp));
                        showToast(R.string.common_copyToClipboard);
                    } else {
                        showToast(R.string.commom_cannot_copyToClipboard);
                    }
                } else if (itemPosition == 1) {
                    // Status 2 means the message is still sending (clickSend sets it before
                    // sending), so forwarding is refused until it settles.
                    if (viewItem.getIsSuccess() == 2) {
                        dismiss();
                        ToastOldUtil.toastAlerMessageCenter(ProjectTeamChatActivity.this, "发送中..请稍后重试..", 500);
                    } else {
                        MessageBodyEntity messageBodyEntity = JSONObject.parseObject(viewItem.getMessage(), MessageBodyEntity.class);
                        // File messages whose body resource is "msg_pc" can be forwarded only in
                        // status 12 or 0; other file messages are always forwarded. Messages
                        // without files need images or non-empty text.
                        if (messageBodyEntity.getFiles().size() > 0) {
                            if ("msg_pc".equalsIgnoreCase(JSONObject.parseObject(viewItem.getMessage(), MessageBodyEntity.class).getResource())) {
                                if (viewItem.getIsSuccess() == 12 || viewItem.getIsSuccess() == 0) {
                                    startTransmitActivity();
                                } else {
                                    showToast(R.string.transmit_file_pc_cancel);
                                }
                            } else {
                                startTransmitActivity();
                            }
                        } else if (messageBodyEntity.getImages().size() > 0 || messageBodyEntity.getContent().length() > 0) {
                            startTransmitActivity();
                        } else {
                            showToast(R.string.p2pChatActivity_transmitNotice);
                        }
                    }
                } else if (itemPosition == 2) {
                    //撤回
                    sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime());
                }
            }

            // Passes only the status, raw JSON body and direction to TransmitActivity, inside a
            // serializable TransMsgEntity.
            private void startTransmitActivity() {
                Intent intent = new Intent(ProjectTeamChatActivity.this, TransmitActivity.class);
                TransMsgEntity transMsgEntity = new TransMsgEntity();
                transMsgEntity.setIsSuccess(viewItem.getIsSuccess());
                transMsgEntity.setMessage(viewItem.getMessage());
                transMsgEntity.setIsSend(viewItem.getIsSend());
                Bundle bundle = new Bundle();
                bundle.putSerializable(TransmitActivity.TransEntity, transMsgEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void dismiss() {
            }
        };
    }

    // Resolves the group id and title first, then loads the logged-in user. myUserInfo may be
    // null, so later code falls back to myUserNo and the stored login name.
    private void initData() {
        mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initGroupObject(false);
        myUserNo = LastLoginUserSP.getInstance(this).getUserAccount();
        myUserInfo = greenDaoManager.queryUserInfoByUserNo(mContext, myUserNo);
    }

    @Override
    protected SendingListener initSendingListener() {
        SendingListener mSendingListener = new SendingListener() {
            @Override
            public void onAllDone() {
            }

            @Override
            public void onBeforeEachSend(int currentIndex, org.jivesoftware.smack.packet.Message message, int totalNum) {
                // The subject of the outgoing packet carries the preview text for the recent-chat
                // list. It is cleared before updateChatMsgEntity, which treats any remaining
                // subject as a status flag.
                updateRecentChatList(message.getSubject());
                message.setSubject(null);
                updateChatMsgEntity(currentIndex, message);
            }

            @Override
            public void onEachDone(int currentIndex, org.jivesoftware.smack.packet.Message message, int totalNum) {
                // The row created in onBeforeEachSend is found by packet id. If it is missing, a
                // new one is built from the packet instead.
                GroupChatMsgEntity chatMsgEntity = getEntityOfList(mMessageList, message.getPacketID());
                message.setSubject(null);
                if (chatMsgEntity != null) {
                    chatMsgEntity.setMessage(message.getBody());
                    greenDaoManager.saveOrUpdateProject(mContext, chatMsgEntity);
                } else {
                    updateChatMsgEntity(currentIndex, message);
                }
            }

            @Override
            public void onFailedSend(int failedNum, org.jivesoftware.smack.packet.Message message, int totalNum) {
                GroupChatMsgEntity chatMsgEntity = getEntityOfList(mMessageList, message.getPacketID());
                // Subject "upload_failed" tells updateChatMsgEntity to create the row as failed
                // when no row exists yet.
                message.setSubject(null);
                message.setSubject("upload_failed");
                if (chatMsgEntity != null) {
                    chatMsgEntity.setIsSuccess(1);
                    greenDaoManager.saveOrUpdateProject(mContext, chatMsgEntity);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = chatMsgEntity;
                    msg.what = REFRESH_UI;
                    mHandler.sendMessage(msg);
                } else {
                    updateChatMsgEntity(failedNum, message);
                }
            }
        };
        return mSendingListener;
    }

    @Override
    protected SendingListener initVoiceSendingListener() {
        SendingListener mSendingListener = new SendingListener() {
            @Override
            public void onAllDone() {
            }

            @Override
            public void onBeforeEachSend(int currentIndex, org.jivesoftware.smack.packet.Message message, int totalNum) {
                updateRecentChatList(message.getSubject());
                message.setSubject(null);
                GroupChatMsgEntity groupChatMsg = new GroupChatMsgEntity();
                groupChatMsg.setPacketId(message.getPacketID());
                groupChatMsg.setGroupId(mChatUserNum);
                groupChatMsg.setChatUserNo(mApplication.mSelfUser.getUserNo());
                groupChatMsg.setSenderName(mApplication.mSelfUser.getUserName());
                groupChatMsg.setMessageType(3);
                groupChatMsg.setIsSend(0);
                groupChatMsg.setMessage(message.getBody());
                groupChatMsg.setTime(String.valueOf(System.currentTimeMillis()));
                // Own voice messages are stored as read.
                groupChatMsg.setIsReaded(1);
                groupChatMsg.setIsSuccess(0);
                greenDaoManager.saveOrUpdateProject(mContext, groupChatMsg);
                Message msg = mHandler.obtainMessage();
                msg.obj = groupChatMsg;
                msg.what = REFRESH_UI;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onEachDone(int currentIndex, org.jivesoftware.smack.packet.Message message, int totalNum) {
            }

            @Override
            public void onFailedSend(int failedNum, org.jivesoftware.smack.packet.Message message, int totalNum) {
                GroupChatMsgEntity chatMsgEntity = getEntityOfList(mMessageList, message.getPacketID());
                message.setSubject(null);
                message.setSubject("upload_failed");
                if (chatMsgEntity != null) {
                    chatMsgEntity.setIsSuccess(1);
                    greenDaoManager.saveOrUpdateProject(mContext, chatMsgEntity);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = chatMsgEntity;
                    msg.what = REFRESH_UI;
                    mHandler.sendMessage(msg);
                } else {
                    updateChatMsgEntity(failedNum, message);
                }
            }
        };
        return mSendingListener;
    }

    // Wires the list, the face/input panel, the receipt alarm and receiver, the adapter and the
    // background receipt thread. It then loads the first DB page and registers for this group's
    // messages and the receipt and chathistory IQ namespaces.
    public void findViews() {
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemLongClickListener(this);
        mImg_chatInfo.setImageResource(R.mipmap.contact_group_white);
        mFaceRelativeLayout.setChatType(2);
        mFaceRelativeLayout.setOtherButtonsClickListener(this);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mReceiptPendingIntent = PendingIntent.getBroadcast(this, 1, new Intent(RECEIPT_BROADCAST), 1);
        mReceiptBroadcastReceiver = new ReceiptBroadcastReceiver();
        IntentFilter autoUpdateIntentFilter = new IntentFilter(RECEIPT_BROADCAST);
        // Only senders holding the app's custom permission can deliver these broadcasts.
        registerReceiver(mReceiptBroadcastReceiver, autoUpdateIntentFilter, "com.mirotix.ynmessager.custom.permission", null);
        mAdapter = new ChatViewMsgAdapter(mContext, 100, mChatUserNum);
        // Resend from a failed bubble goes back through send(), which resets the time and re-posts
        // REFRESH_UI.
        mAdapter.setOnMsgResendListener(p -> send((GroupChatMsgEntity) p));
        mListView.setAdapter(mAdapter);
        new ReceiptThread().start();
        // After this first load mPage is reset to 0, so the history response in the handler clears
        // the list and reloads page 0, which puts mPage at 1 (given the DB has rows).
        refreshUIByPageIndex(null);
        mPage = 0;
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);
        // 定期检查发送到服务器失败的消息
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, RECEIPT_TIME_INTERVAL, RECEIPT_TIME_INTERVAL, mReceiptPendingIntent);
        initEvent();
    }

    private User myUserInfo;
    private String myUserNo;

    // The group id comes from the name of the group object passed in the intent; without one it
    // comes from the "Account" extra and the group is looked up in the DB with group type 11. When
    // isUpdate is true the intent object is ignored, so the group is always reloaded from the DB.
    private void initGroupObject(boolean isUpdate) {
        if (isUpdate) {
            mGroupObject = null;
        } else {
            mGroupObject = (ContactGroup) getIntent().getSerializableExtra("groupObject");
        }
        if (mGroupObject != null) {
            mChatUserNum = mGroupObject.getGroupName();
        } else {
            mChatUserNum = getIntent().getStringExtra("Account");
            mGroupObject = greenDaoManager.getGroupBeanById(mContext, mChatUserNum, 11);
        }
        initGroupChatTitle();
    }

    // The title prefers the group subject, then its natural name, and falls back to a fixed label
    // when the group is unknown.
    private void initGroupChatTitle() {
        if (mGroupObject != null) {
            if (mGroupObject.getSubject() == null || mGroupObject.getSubject().isEmpty()) {
                mGroupName = mGroupObject.getNaturalName();
            } else {
                mGroupName = mGroupObject.getSubject();
            }
        } else {
            mGroupName = "项目组";
        }
        ((TextView) findViewById(R.id.chat_common_title_view_name)).setText(mGroupName);
    }

    // The @-mention manager is created once and linked both ways with the input panel, so typing
    // "@" and choosing members updates the text.
    private void initEvent() {
        if (aitManager == null) {
            aitManager = new AitManager(this, mChatUserNum, 11, true);
        }
        mFaceRelativeLayout.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(mFaceRelativeLayout);
        mPullToRefreshListView.setOnRefreshListener(refreshView -> {
            // The page load runs 1 s after the pull, through mRefreshPrePageRunable, which is
            // assigned on the next lines before any pull can happen.
            mHandler.postDelayed(mRefreshPrePageRunable, 1000);
        });
        // Requests older history from the server and loads the next DB page, then keeps the
        // reading position. Example: 20 rows before and 40 after gives count 20, so the row that
        // was on top stays in view below the 20 new ones.
        mRefreshPrePageRunable = () -> {
            sendHistoryMsgIQ(GET_HISTORY_COUNT, false);
            final int preCount = mAdapter.getCount();
            refreshUIByPageIndex(null);
            int count = mAdapter.getCount() - preCount;
            mPullToRefreshListView.onRefreshComplete();
            mListView.setSelection(count);
        };
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {//滚动停止
                    // First and last visible positions are shifted by one to adapter indices, as
                    // in onItemLongClick.
                    int start = view.getFirstVisiblePosition() - 1;
                    int end = view.getLastVisiblePosition() - 1;
                    int itemCount = mAdapter.getCount();
                    TimberUtil.e("listview stop : " + start + " " + end + " " + itemCount);
                    // Rows outside the visible range give up their rendered spans so GIF memory is
                    // released; the adapter renders them again when they come back into view.
                    for (int i = 0; i < itemCount; i++) {
                        if (i < start || i > end) {
                            GroupChatMsgEntity bean = (GroupChatMsgEntity) mAdapter.getItem(i);
                            if (bean.getSpannableString() != null) {
                                SpannableString spannable = bean.getSpannableString();
                                mAdapter.destoryTempGifMemory(spannable, false);
                                bean.setSpannableString(null);
                            }
                        }
                    }
                    // At the last row the unread counter resets. Otherwise the last visible
                    // message is taken as seen and removed from the unread list.
                    boolean flagToBottom = view.getLastVisiblePosition() == view.getCount() - 1;
                    if (flagToBottom) {
                        isBottom = true;
                        mUnreadNum = 0;
                    } else {
                        isBottom = false;
                        GroupChatMsgEntity msgEntity = (GroupChatMsgEntity) mAdapter.getItem(end);
                        if (mUnreadList.contains(msgEntity)) {
                            mUnreadList.remove(msgEntity);
                        }
                    }
                    refreshUnreadNumUI();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Touching the list hides the face panel but returns false, so scrolling and clicks still
        // work.
        mListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mFaceRelativeLayout.hideFaceView();
            }
            return false;
        });
        addGroupUpdatedListener();
    }

    // Reacts only to type 11 group broadcasts: an update reloads the group and title, and quitting
    // the group closes the screen. The quit flag stops the reload of a screen that is already
    // finishing.
    private void addGroupUpdatedListener() {
        mCommonReceiver = new CommonReceiver();
        mCommonReceiver.setUpdateGroupDataListener(type -> {
            if (type == 11) {
                if (!isFinishAcitivity)
                    initGroupObject(true);
                else {
                    isFinishAcitivity = false;
                }
            }
        });
        mCommonReceiver.setIQuitGroupListener(type -> {
            if (type == 11) {
                isFinishAcitivity = true;
                finish();
            }
        });
        IntentFilter filter = new IntentFilter("ynmsg.group.update");
        filter.addAction("ynmsg.group.quit");
        filter.addAction("ynmsg.group.I.quit");
        registerReceiver(mCommonReceiver, filter, "com.mirotix.ynmessager.custom.permission", null);
    }

    /**
     * activity返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored with a hint while the group is unknown, so the base class never
        // handles picked media for a missing group.
        if (mGroupObject == null) {
            ToastOldUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a voice note records, and used only to close the face panel when
        // it is open.
        if (mFaceRelativeLayout.isVoiceFragmentRecording()) return;
        if (mFaceRelativeLayout.hideFaceView()) return;
        super.onBackPressed();
    }

    public void onTitleViewClickListener(View view) {
        switch (view.getId()) {
            case R.id.chat_common_title_view_back:
                if (mFaceRelativeLayout.isVoiceFragmentRecording()) return;
                mFaceRelativeLayout.hideFaceView();
                finish();
                break;
            case R.id.chat_common_title_view_infomation:
                if (mGroupObject == null) {
                    ToastOldUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    return;
                }
                Intent intent = new Intent(this, ProjectTeamInfoActivity.class);
                intent.putExtra("groupObject", mGroupObject);
                intent.putExtra(CHAT_ID_KEY, mChatUserNum);
                startActivity(intent);
                break;
        }
    }

    // Searches from the newest end, because the message to find is usually recent. A null packet
    // id never matches, and ids are compared after trimming.
    private GroupChatMsgEntity getEntityOfList(LinkedList<GroupChatMsgEntity> entitys, String packetId) {
        int size = entitys.size();
        for (int i = size - 1; i >= 0; i--) {
            GroupChatMsgEntity entity = entitys.get(i);
            if (packetId != null && (packetId.trim().equals(entity.getPacketId().trim()))) {
                return entity;
            }
        }
        return null;
    }

    // Send is blocked while the group is unknown. The tracking call runs on both exits of the
    // method.
    @OnClick(value = {R.id.btn_send, R.id.ati_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (mGroupObject == null) {
                    ToastOldUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                clickSend();
                break;
            case R.id.ati_view:
                // Tapping the @ hint hides it and scrolls to the mention row that
                // notifyAdapterDataSetChanged recorded.
                mHandler.sendEmptyMessage(9);
                mListView.smoothScrollToPosition(ait_position);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Keeps packet ids unique in mMessageList: a known id replaces the row in place, a new id is
    // appended. Null input is ignored.
    private void addToLastOrupdateMessageList(GroupChatMsgEntity groupChatMsg) {
        if (groupChatMsg == null) {
            return;
        }
        if (mMessageList != null) {
            int size = mMessageList.size();
            for (int index = size - 1; index >= 0; index--) {
                if (groupChatMsg.getPacketId().equals(mMessageList.get(index).getPacketId())) {
                    mMessageList.set(index, groupChatMsg);
                    return;
                }
            }
            mMessageList.addLast(groupChatMsg);
        }
    }

    // Merges server history into the current adapter data. removeAll followed by addAll lets the
    // server copy replace a local row that equals it, and the merged list is then sorted with the
    // time comparator.
    private void addHistoryOrUpdateMessageList(List<GroupChatMsgEntity> historys) {
        if (historys == null) {
            return;
        }
        List beforeHistory = new ArrayList<>(mAdapter.getData());
        beforeHistory.removeAll(historys);
        beforeHistory.addAll(historys);

        LinkedList<GroupChatMsgEntity> msgEntities = new LinkedList<>();
        for (int index = 0; index < beforeHistory.size(); index++) {
            msgEntities.add((GroupChatMsgEntity) beforeHistory.get(index));
        }
        Collections.sort(msgEntities, new TimeUtil.ComparatorMessageTimeDESC());
        notifyAdapterDataSetChanged(msgEntities);

    }

    // Computes time headers and saves every merged message to the DB. The list is refreshed from
    // the DB only while mPage is 0; other history responses only persist data for later pages.
    private void notifyAdapterDataSetChanged(LinkedList<GroupChatMsgEntity> messageEntities) {
        List<GroupChatMsgEntity> entityList = new ArrayList<>();
        long lastTime = 0;
        int size = messageEntities.size();
        for (int index = 0; index < size; index++) {
            GroupChatMsgEntity messageEntity = messageEntities.get(index);
            if (index == 0) {
                Log.i(mTag, "时间：  " + messageEntity.getTime());
                messageEntity.setShowTime(true);
                lastTime = Long.valueOf(messageEntity.getTime().trim());
            } else {
                // A row shows its time only if it is at least TIME_INTERVAL after the last row
                // that showed one, so headers are measured from the last header and not from the
                // previous row.
                if (compareTime(lastTime, Long.valueOf(messageEntity.getTime()))) {
                    lastTime = Long.valueOf(messageEntity.getTime());
                    messageEntity.setShowTime(true);
                } else {
                    messageEntity.setShowTime(false);
                }
            }
            entityList.add(messageEntity);

            greenDaoManager.saveOrUpdateProject(mContext, messageEntity);
        }
        if (mPage == 0) {
            mMessageList.clear();
            refreshUIByPageIndex(null);
        }

    }

    // Loads DB page mPage and puts each row not yet shown at the front of mMessageList, so older
    // pages build up above the current rows. The entity passed in, if any, is removed first; null
    // removes nothing. mPage grows only when the page had rows.
    public void refreshUIByPageIndex(GroupChatMsgEntity entity) {
        isBottom = true;
        LinkedList<GroupChatMsgEntity> temp = greenDaoManager.getProjectMsgEntitiesByPage(mContext, mChatUserNum, mPage, PAGE_SIZE);
        if (mMessageList.contains(entity)) {
            mMessageList.remove(entity);
        }
        if (temp != null && !temp.isEmpty()) {
            for (GroupChatMsgEntity temp22 : temp) {
                if (mMessageList.contains(temp22)) {
                    continue;
                }
                mMessageList.addFirst(temp22);
            }
            mPage++;
        }
        notifyAdapterDataSetChanged();
    }

    // Blocking FIFO between the XMPP callback thread (putEntity) and ReceiptThread (getEntity).
    // getEntity waits until an item exists and ignores interrupts, so it returns only on a put.
    class ReceipMessageQueue {
        private final LinkedList<ReqIQResult> queue = new LinkedList<>();

        public synchronized ReqIQResult getEntity() {
            while (queue.size() <= 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ReqIQResult entity = queue.removeFirst();
            return entity;
        }

        synchronized void putEntity(ReqIQResult entity) {
            queue.addLast(entity);
            notifyAll();
        }

    }

    // Forwards each queued receipt to the handler. After onDestroy clears notBreak, the null put
    // into the queue ends the loop.
    class ReceiptThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                ReqIQResult entity = mReceipMessageQueue.getEntity();
                if (notBreak || entity != null) {
                    Message receiptMsg = mHandler.obtainMessage();
                    receiptMsg.obj = entity;
                    receiptMsg.what = GET_RECEIPT;
                    mHandler.sendMessage(receiptMsg);
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void receivedMessage(P2PChatMsgEntity obj) {

    }

    private boolean isReceiver = true;
    // One-second timer that batches read receipts: each incoming group message starts it only when
    // isReceiver is true, and onFinish sends one receipt and sets isReceiver back to true.
    private CountDownTimer receiverTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isReceiver = false;
        }

        @Override
        public void onFinish() {
            sendReceived();
            isReceiver = true;
        }
    };

    // Ignored messages are dropped. The unread-list check is posted so that mUnreadList is only
    // touched on the main thread. Received messages are stored as read except voice (type 3), and
    // the @ flag is cleared before saving.
    @Override
    public void receivedMessage(GroupChatMsgEntity obj) {
        if (obj.isIgNore()) {
            return;
        }
        mHandler.post(() -> {
            if (!isBottom) {
                mUnreadList.add(obj);
            }
        });
        Log.i(mTag, "收到消息");
        obj.setIsReaded(1);
        if (obj.getMessageType() == 3) {
            obj.setIsReaded(0);
        }
        obj.setAtiType(0);
        greenDaoManager.saveOrUpdateProject(mContext, obj);
        Message msg = mHandler.obtainMessage();
        msg.what = RECEIVE_MSG;
        msg.obj = obj;
        mHandler.sendMessage(msg);
        if (isReceiver) {
            receiverTimer.start();
        }
    }

    // Runs on the main thread: the matching row becomes type 15 with "<sender> recalled a message"
    // text. If it is the last row, the recent-chat preview is changed too, and then the list is
    // rebuilt.
    @Override
    public void receiveRevocationMessage(Revocation revacationMessage) {
        mHandler.post(() -> {
        int size = mMessageList.size();
        for (int index = 0; index < size; index++) {
            GroupChatMsgEntity entity = mMessageList.get(index);
            if (entity.getPacketId().equals(revacationMessage.getMsgId())) {
                entity.setMessageType(15);
                MessageBodyEntity body = JSON.parseObject(entity.getMessage(), MessageBodyEntity.class);
                entity.setContent(body.getSendName() + "撤回了一条消息");
                greenDaoManager.saveOrUpdateProject(this, entity);
                if (index + 1 == mMessageList.size()) {
                    RecentChat chat = greenDaoManager.isChatExist(this, mChatUserNum, 100);
                    if (chat != null) {
                        greenDaoManager.updateRecentChatContent(this, mChatUserNum, 100, body.getSendName() + "撤回了一条消息");
                    }
                }
                break;
            }
        }
        mHandler.sendEmptyMessage(BROADCAST);
        });
    }


    @Override
    public void reveiveSubjects(Packet obj) {
    }

    private MessageVideoEntity messageVideoEntity;

    // Handles three IQ replies. Chathistory action "5" is the result of this user's recall, any
    // other chathistory action carries history messages, and receipt replies are queued for
    // ReceiptThread.
    @Override
    public void receivedReqIQResult(ReqIQResult entity) {
        if (entity.getNameSpace().equals("com:mirotix:chathistory")) {
            if ("5".equals(entity.getAction())) {//撤回反馈
                // 200 means the recall succeeded. Any other code shows the failure toast through
                // handler message 10.
                if (200 == entity.getCode()) {
                    Revocation revacationMessage = JSON.parseObject(entity.getResp(), Revocation.class);
                    // Only recalls for this group and chat type 100 change the list.
                    if (revacationMessage.getChatId().equals(mChatUserNum) && revacationMessage.getChatType() == 100) {
                        int size = mMessageList.size();
                        for (int index = 0; index < size; index++) {
                            GroupChatMsgEntity myEntity = mMessageList.get(index);
                            if (myEntity.getPacketId().equals(revacationMessage.getMsgId())) {
                                myEntity.setMessageType(15);
                                myEntity.setContent("我撤回了一条消息");
                                greenDaoManager.saveOrUpdateProject(this, myEntity);
                                if (index + 1 == mMessageList.size()) {
                                    RecentChat chat = greenDaoManager.isChatExist(mContext, mChatUserNum, 100);
                                    if (chat != null) {
                                        greenDaoManager.updateRecentChatContent(mContext, mChatUserNum, 100, "我撤回了一条消息");
                                    }
                                }
                                break;
                            }
                        }
                        mHandler.sendEmptyMessage(BROADCAST);
                    }
                } else {
                    mHandler.sendEmptyMessage(10);
                }

            } else {
                // Each history item holds the raw packet in its "msg" field. It is parsed, its
                // body converted to JSON and turned into a group entity the same way live packets
                // are.
                List<HashMap> msgList = JSON.parseArray(entity.getResp(), HashMap.class);
                if (msgList.size() > 0) {
                    List<GroupChatMsgEntity> received = new ArrayList<GroupChatMsgEntity>();
                    for (int index = 0; index < msgList.size(); index++) {
                        org.jivesoftware.smack.packet.Message msg = OfflineMessageUtil.parserMessage(String.valueOf(msgList.get(index).get("msg")));
                        String htmlJsonBody = MessagePacketListenerImpl.formatHtmlBodyToJson(msg.getBody());
                        MessageBodyEntity contentChatMsg = MessagePacketListenerImpl.getContentByBody(htmlJsonBody);
                        String resource = JIDUtil.getResouceNameByJID(msg.getFrom().trim());
                        String fromAccount = JIDUtil.getAccountByJID(msg.getFrom().trim());
                        GroupChatMsgEntity chatMsg = (GroupChatMsgEntity) MessagePacketListenerImpl.generateMsgObj(fromAccount, 2, contentChatMsg, htmlJsonBody, msg, resource, 0);
                        // History entries that carry the unmark extension are shown as recalled.
                        if (msg.getExtension("com:mirotix:unmark") != null) {
                            chatMsg.setMessageType(15);
                            chatMsg.setContent(contentChatMsg.getSendName() + "撤回了一条消息");
                        }
                        // Packets whose resource is this account are this user's own messages. Own
                        // types 1, 2 and 3 get status 10.
                        if (resource.equals(LastLoginUserSP.getInstance(mContext).getUserAccount())) {
                            chatMsg.setIsSend(0);
                            if (chatMsg.getMessageType() == 1 || chatMsg.getMessageType() == 2 || chatMsg.getMessageType() == 3) {
                                chatMsg.setIsSuccess(10);
                            }
                        }
                        // The server send time becomes the entity time in milliseconds, which the
                        // adapter sorts and groups by.
                        Long millisecondDate = Long.valueOf(TimeUtil.getMillisecondByDate(msg.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS"));
                        chatMsg.setTime(String.valueOf(millisecondDate));
                        received.add(chatMsg);
                    }
                    Message historyMsg = mHandler.obtainMessage();
                    historyMsg.what = GET_HISTORY;
                    historyMsg.obj = received;
                    mHandler.sendMessage(historyMsg);
                }
            }
        } else if (entity.getNameSpace().equals("com:mirotix:receipt")) {
            mReceipMessageQueue.putEntity(entity);
        }
        TimberUtil.i(mTag, "回执：" + entity.toString());
    }

    // Rebuilds the adapter from mMessageList: it computes time headers, records the index of the
    // last message flagged with an @ and clears those flags. Right after the first page (mPage 1)
    // it shows the jump hint when that row lies at or beyond the visible edges.
    private void notifyAdapterDataSetChanged() {
        int size = mMessageList.size();
        long lastTime = 0;
        List<Object> entityList = new ArrayList<>();
        boolean isAit = false;
        for (int index = 0; index < size; index++) {
            GroupChatMsgEntity messageEntity = mMessageList.get(index);
            if (messageEntity.getAtiType() != 0) {
                ait_position = index;
                messageEntity.setAtiType(0);
                isAit = true;
            }
            if (index == 0) {
                Log.i(mTag, "时间：  " + messageEntity.getTime());
                messageEntity.setShowTime(true);
                lastTime = Long.valueOf(messageEntity.getTime().trim());
            } else {
                if (compareTime(lastTime, Long.valueOf(messageEntity.getTime()))) {
                    lastTime = Long.valueOf(messageEntity.getTime());
                    messageEntity.setShowTime(true);
                } else {
                    messageEntity.setShowTime(false);
                }
            }
            entityList.add(messageEntity);
        }
        mAdapter.setData(entityList);
        mAdapter.notifyDataSetChanged();
        refreshUnreadNumUI();
        if (mPage == 1 && isAit) {
            int first = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            if (first != -1 && last != -1 && (ait_position <= first || ait_position >= last)) {
                mHandler.sendEmptyMessage(8);
            }
        }

    }

    // True when time2 is at least five minutes after time1. Example: 1 000 000 and 1 250 000
    // differ by 250 000 < 300 000, so false; 1 300 000 gives exactly 300 000, so true.
    public static boolean compareTime(long time1, long time2) {
        return time2 - time1 >= TIME_INTERVAL;
    }

    //发送消息回执
    private void sendReceived() {
        org.jivesoftware.smack.packet.Message receiver = new org.jivesoftware.smack.packet.Message();
        MessageRevicerEntity revicerEntity = new MessageRevicerEntity(mChatUserNum);
        revicerEntity.setType(2);
        receiver.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        receiver.setTo("admin@" + mXmppConnManager.getServiceName());
        receiver.setPacketID(receiver.getPacketID());
        receiver.setType(org.jivesoftware.smack.packet.Message.Type.headline);
        receiver.addExtension(revicerEntity);
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            mXmppConnManager.sendPacket(receiver);
        }
        Log.i(mTag, "发送消息回执:" + receiver.toXML());
    }

    // Asks the server for up to limit messages of this group before sendTime. With an empty
    // adapter get(0) throws, the exception is swallowed and sendTime stays empty. The first
    // request (isInit) always sends an empty time.
    private void sendHistoryMsgIQ(int limit, boolean isInit) {
        String sendTime = "";
        LinkedList<GroupChatMsgEntity> entityList = new LinkedList<GroupChatMsgEntity>();
        int size = mAdapter.getData().size();
        for (int index = 0; index < size; index++) {
            entityList.add((GroupChatMsgEntity) mAdapter.getData().get(index));
        }
        try {
            Collections.sort(entityList, new TimeUtil.ComparatorMessageTimeDESC());
            // The reference row is the first after sorting, or the last one while mPage is 0. Its
            // millisecond time is formatted with the server's date pattern.
            GroupChatMsgEntity msgEntity = entityList.get(0);
            if (mPage == 0) {
                msgEntity = entityList.get(entityList.size() - 1);
            }
            sendTime = TimeUtil.getDateByMillisecond(Long.parseLong(msgEntity.getTime()), "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (Exception e) {
        }
        if (isInit) {
            sendTime = "";
        }
        ReqIQ iqSend = new ReqIQ();
        iqSend.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        iqSend.setTo("admin@" + mXmppConnManager.getServiceName());
        iqSend.setAction(2);
        iqSend.setNameSpace("com:mirotix:chathistory");
        HistoryMsg historyMsg = new HistoryMsg();

        historyMsg.setChatType(2);
        historyMsg.setChatId(mChatUserNum);
        historyMsg.setSendTime(sendTime);
        historyMsg.setMsgCount(String.valueOf(limit));
        iqSend.setParamsJson(JSON.toJSONString(historyMsg));
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mXmppConnManager.sendPacket(iqSend);
        }
        TimberUtil.i("拉取历史消息IQ:" + iqSend.toXML());
    }

    // Sending marks the view as at the bottom so the new row scrolls into view. Empty input is
    // ignored before anything is stored.
    private void clickSend() {
        isBottom = true;
        mUnreadNum = 0;
        String mSendMessageContent = mEditContentET.getText().toString();
        if (mSendMessageContent.isEmpty()) {
            return;
        }
        updateRecentChatList(mSendMessageContent);
        GroupChatMsgEntity groupChatMsgEntity = new GroupChatMsgEntity();
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        MessageBodyEntity messageBodyEntity = new MessageBodyEntity();
        List<String> aitTeamMember = aitManager.getAitTeamMember();
        // Each chosen member mention is wrapped for the wire. Example: "hi @Li" with member "Li"
        // becomes "hi [/@Li]".
        if (aitTeamMember.size() > 0) {
            for (int i = 0; i < aitTeamMember.size(); i++) {
                String temp = "@" + aitTeamMember.get(i);
                if (mSendMessageContent.contains(temp)) {
                    mSendMessageContent = mSendMessageContent.replace(temp, "[/" + temp + "]");//发送去的是[/]+member
                }
            }
        }
        messageBodyEntity.setContent(mSendMessageContent);
        messageBodyEntity.setSendName(myUserInfo != null ? myUserInfo.getUserName() : LastLoginUserSP.getLoginName(mContext));
        messageBodyEntity.setMsgType(2);
        String contentJSON = JSON.toJSONString(messageBodyEntity);
        groupChatMsgEntity.setGroupId(mChatUserNum);
        groupChatMsgEntity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);
        groupChatMsgEntity.setSenderName(mApplication.mSelfUser.getUserName());
        // Status 2 is pending. A receipt sets 0, and the alarm receiver sets 1 if none arrives
        // within 30 s.
        groupChatMsgEntity.setIsSuccess(2);
        groupChatMsgEntity.setIsReaded(1);
        groupChatMsgEntity.setMessage(contentJSON);
        groupChatMsgEntity.setMessageType(0);
        groupChatMsgEntity.setIsSend(0);
        groupChatMsgEntity.setTime("" + System.currentTimeMillis());
        // The id generated by a new smack Message becomes the row's packet id. send() reuses it on
        // the real packet, so server receipts can be matched to this row.
        groupChatMsgEntity.setPacketId(message.getPacketID());
        mEditContentET.setText("");
        send(groupChatMsgEntity);
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    // Shows or updates the row first, then sends by type: text goes straight out as a groupchat
    // packet, while images (1) and voice (3) are re-uploaded only when still pending (2). Other
    // types are just shown again.
    public void send(GroupChatMsgEntity obj) {
        // The time is reset on every send, so a resent message moves to the current time.
        obj.setTime(String.valueOf(System.currentTimeMillis()));
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        Message msgGroup = mHandler.obtainMessage();
        msgGroup.obj = obj;
        msgGroup.what = REFRESH_UI;
        mHandler.sendMessage(msgGroup);

        switch (obj.getMessageType()) {
            case 0:
                msg.setBody(obj.getMessage());
                msg.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
                msg.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
                msg.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                msg.setPacketID(obj.getPacketId());
                try {
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        mXmppConnManager.sendPacket(msg);
                    } else {
                        mHandler.postDelayed(() -> {
                            obj.setIsSuccess(1);
                            greenDaoManager.saveOrUpdateProject(mContext, obj);
                            Message msgGroup1 = mHandler.obtainMessage();
                            msgGroup1.obj = obj;
                            msgGroup1.what = REFRESH_UI;
                            mHandler.sendMessage(msgGroup1);
                        }, 1000);
                    }
                } finally {
                    greenDaoManager.saveOrUpdateProject(mContext, obj);
                }
                break;

            case 1:
                if (obj.getIsSuccess() == 2) {
                    ImageUtil.reSendFailedImgChatMsgBean(this, obj, 100, mChatUserNum, mSendingListener);
                }
                break;

            case 3:
                if (obj.getIsSuccess() == 2) {
                    ImageUtil.reSendFailedImgChatMsgBean(this, obj, 100, mChatUserNum, mSendingListener);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Callbacks are registered again on return to the screen.
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);
    }

    @Override
    protected void onStop() {
        // GIF resources are released softly, a read receipt is sent, and the input text is stored
        // as the chat's draft.
        super.onStop();
        if (null != mAdapter) {
            mAdapter.destroyGifValue(false);
        }
        sendReceived();
        CharSequence text = mEditContentET.getText();
        greenDaoManager.updateRecentDraft(mContext, mChatUserNum, text.toString());
    }

    // Messages posted on the event bus from other screens reach the list through REFRESH_UI.
    // Entities whose body does not parse are skipped.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseChatMsgEntity entity) {
        if (entity == null) {
            return;
        }
        MessageBodyEntity messageBody = JSON.parseObject(entity.getMessage(), MessageBodyEntity.class);
        if (messageBody == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.obj = entity;
        msg.what = REFRESH_UI;
        mHandler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {
        // notBreak must be false before the null sentinel is queued below, or ReceiptThread would
        // forward the null instead of exiting.
        notBreak = false;
        if (null != mAdapter) {
            mAdapter.destroyGifValue(true);
        }
        // Releases every resource that onCreate and findViews set up and stores the last draft.
        // aitManager is created in initEvent, so it exists here.
        aitManager.reset();
        greenDaoManager.updateProjectMsgAiteType(this);
        sendReceived();
        mXmppConnManager.removeReceiveMessageCallBack(mChatUserNum);
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:receipt");
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:chathistory");
        unregisterReceiver(mReceiptBroadcastReceiver);
        mAlarmManager.cancel(mReceiptPendingIntent);
        mReceipMessageQueue.putEntity(null);
        NoticesManager.getInstance(this).updateRecentChatList(mChatUserNum, 100);
        unregisterReceiver(mCommonReceiver);
        handleDraft();
        System.gc();
        super.onDestroy();
    }


    // A new draft creates a recent-chat row when none exists. An empty draft deletes a row that
    // has no content. In every other case the draft text is saved on the existing row.
    private void handleDraft() {
        CharSequence draft = mEditContentET.getText();
        RecentChat mRecentChat = greenDaoManager.isChatExist(mContext, mChatUserNum, 100);
        if (!TextUtils.isEmpty(draft) && null == mRecentChat) {
            updateRecentChatList("", draft.toString());
        } else if (
                TextUtils.isEmpty(draft) && null != mRecentChat && TextUtils.isEmpty(mRecentChat.getContent())) {
            greenDaoManager.deleteRecentChatById(mContext, mRecentChat.getId());
        } else {
            greenDaoManager.updateRecentDraft(mContext, mChatUserNum, draft.toString());
        }
    }

    // A read receipt is sent only when the stored chat has unread messages; then its unread count
    // is set to zero.
    private void updateUnreadCount() {
        RecentChat mRecentChat = greenDaoManager.isChatExist(mContext, mChatUserNum, 100);
        if (null != mRecentChat && 0 < mRecentChat.getUnReadCount()) {
            sendReceived();
        }
        greenDaoManager.updateRecentChatUnreadCount(mContext, mChatUserNum, 100, 0);
    }

    // A stored draft is restored with its emoji codes turned into images, and the cursor is placed
    // at its end.
    private void initDraft() {
        String content = greenDaoManager.queryRecentChatDraftByUserNo(mContext, mChatUserNum);
        if (null != content) {
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, content);
            mEditContentET.setText(spannableString);
            mEditContentET.setSelection(spannableString.length());
        }
    }

    // Runs on each alarm tick: own text messages still pending (2) for more than 30 s are marked
    // failed (1), saved and redrawn through handler code 5 (REFRESH_UI).
    class ReceiptBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 这里实现处理逻辑，intent即为接受到的Intent。
            Log.i("group", "广播接收，处理回执");
            for (GroupChatMsgEntity bean : mMessageList) {
                if (bean.getIsSend() == 0 && bean.getMessageType() == 0) {
                    synchronized (mMessageList) {
                        if (bean.getIsSuccess() == 2 && System.currentTimeMillis() - Long.valueOf(bean.getTime()) > 30 * 1000) {
                            bean.setIsSuccess(1);
                            greenDaoManager.saveOrUpdateProject(mContext, bean);
                            Message msgGroup = mHandler.obtainMessage();
                            msgGroup.obj = bean;
                            msgGroup.what = 5;
                            mHandler.sendMessage(msgGroup);
                        }
                    }
                }
            }
        }
    }

    // Overloads that save this group's recent-chat row with the given preview, the time now and an
    // optional draft.
    private void updateRecentChatList(String content) {
        updateRecentChatList(content, "");
    }

    private void refreshDesktopIconBadge() {
        final Context context = getApplicationContext();
        ShortcutBadger.applyCount(context, IconBadgerHelper.count(context));
    }

    private void updateRecentChatList(String content, String draft) {
        updateRecentChatList(content, new Date(), draft);
    }

    // The recent-chat row always uses chat type 100 and an unread count of 0. If the group was
    // unknown it is looked up again, so the title can use its natural name.
    private void updateRecentChatList(String content, Date dateTime, String draft) {
        RecentChat chat = new RecentChat();
        chat.setChatType(100);
        chat.setUserNo(mChatUserNum);
        if (mGroupObject == null) {
            mGroupObject = greenDaoManager.getGroupBeanById(mContext, mChatUserNum, 11);
            if (mGroupObject != null) {
                mGroupName = mGroupObject.getNaturalName();
            }
        }
        chat.setSenderName(mApplication.mSelfUser.getUserName());
        chat.setTitle(mGroupName);
        chat.setContent(content);
        chat.setDateTime(DateFormatUtils.format(dateTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        chat.setUnReadCount(0);
        chat.setDraft(draft);
        greenDaoManager.saveRecentChat(mContext, chat);
    }

    // Builds a row from a packet when no row exists for it. The message type is set last to
    // currentIndex. The subject "upload_failed" marks it failed and is then cleared; any other
    // subject, or none, leaves it pending (2).
    protected void updateChatMsgEntity(int currentIndex, org.jivesoftware.smack.packet.Message message) {
        GroupChatMsgEntity chatMsgEntity = new GroupChatMsgEntity();
        chatMsgEntity.setChatUserNo(mChatUserNum);
        chatMsgEntity.setIsReaded(1);
        chatMsgEntity.setMessage(message.getBody());
        chatMsgEntity.setMessageType(0);
        chatMsgEntity.setIsSend(0);
        chatMsgEntity.setTime(String.valueOf(System.currentTimeMillis()));
        chatMsgEntity.setPacketId(message.getPacketID());
        chatMsgEntity.setMessageType(currentIndex);
        if (message.getSubject() != null) {
            if (message.getSubject().equals("upload_failed")) {
                chatMsgEntity.setIsSuccess(1);
                message.setSubject(null);
            } else {
                chatMsgEntity.setIsSuccess(2);
            }
        } else {
            chatMsgEntity.setIsSuccess(2);
        }
        greenDaoManager.saveOrUpdateProject(mContext, chatMsgEntity);
        Message msgGroup = mHandler.obtainMessage();
        msgGroup.obj = chatMsgEntity;
        msgGroup.what = REFRESH_UI;
        mHandler.sendMessage(msgGroup);
    }

    // Away from the bottom, the badge shows the size of mUnreadList and is hidden at 0. At the
    // bottom it is hidden, the list jumps to the last row and the unread list is cleared.
    private void refreshUnreadNumUI() {
        if (!isBottom) {
            mUnreadNum = mUnreadList.size();
            if (mUnreadNum > 0) {
                mUnReadTV.setVisibility(View.VISIBLE);
                mUnReadTV.setText(mUnreadNum + "");
            } else {
                mUnReadTV.setVisibility(View.GONE);
            }
        } else {
            mUnReadTV.setVisibility(View.GONE);
            mUnreadNum = 0;
            mListView.setSelection(mAdapter.getCount());
            mUnreadList.clear();
        }
    }
}
