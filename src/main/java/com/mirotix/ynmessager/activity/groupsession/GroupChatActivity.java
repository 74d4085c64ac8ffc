/*
 * Runs one group chat screen: it loads stored messages page by page into mMessageList, asks the
 * server for history with a chat-history IQ, sends text messages, re-sends image and file
 * messages, and applies delivery receipts, revocations, @-mentions, the unread badge, the draft
 * and a live-meeting banner. Network callbacks, the send listeners and the receipt alarm hand
 * their results to mHandler, whose cases update mMessageList and rebuild the adapter through
 * notifyAdapterDataSetChanged. Delivery receipts pass through ReceipMessageQueue to ReceiptThread,
 * which forwards each one to mHandler. onCreate must resolve the chat id and account in initData
 * before findViews registers callbacks under that id, and onDestroy stops the receipt thread by
 * clearing notBreak before queueing a null entry.
 */
package com.mirotix.ynmessager.activity.groupsession;

import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.TransmitActivity.TransMsgEntity;
import com.mirotix.ynmessager.activity.TransmitActivity.TransmitActivity;
import com.mirotix.ynmessager.activity.live.item.LiveListInfoItem;
import com.mirotix.ynmessager.activity.livelist.LiveListActivity;
import com.mirotix.ynmessager.activity.p2psession.BaseChatActivity;
import com.mirotix.ynmessager.activity.picker.SendingListener;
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
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NoticesManager;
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
import com.mirotix.ynmessager.util.ToastUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组聊天窗口
 */
public class GroupChatActivity extends BaseChatActivity implements View.OnClickListener, ReceiveMessageCallBack,
        ReceiveReqIQCallBack, FaceRelativeLayout.OtherButtonsClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Holds the same string as the literal extra key that onTitleViewClickListener passes to
     * GroupInfoActivity.
     */
    public final static String CHAT_ID_KEY = "CHAT_GROUP_ID";
    public final static String CHAT_TYPE_KEY = "CHAT_GROUP_TYPE";
    @BindView(R.id.chat_live_title)
    TextView chat_live_title;
    @BindView(R.id.chat_live_message_view)
    View chat_live_message_view;
    /**
     * Set when the quit broadcast finishes this screen. The next group-update broadcast then only
     * resets the flag instead of reloading the group.
     */
    protected boolean isFinishAcitivity = false;
    /**
     * Collects messages received while the list is not scrolled to the bottom. Its size becomes
     * the unread badge number, and it is emptied once the bottom is reached.
     */
    List<BaseChatMsgEntity> mUnreadList = new ArrayList<>();
    @BindView(R.id.layout_chat)
    RelativeLayout layout_chat;
    private Context mContext;
    @BindView(R.id.chat_pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    private ChatViewMsgAdapter mAdapter;
    private ListView mListView;
    /**
     * The title text: the group's subject when it has one, otherwise its natural name, or "群组"
     * when the group cannot be found.
     */
    private String mGroupName;
    /**
     * May stay null when neither the intent nor the database has the group. Sending, opening group
     * info and activity results then show a toast instead.
     */
    private ContactGroup mGroupObject;
    @BindView(R.id.et_sendmessage)
    EditText mEditContentET;
    @BindView(R.id.FaceRelativeLayout)
    FaceRelativeLayout mFaceRelativeLayout;
    @BindView(R.id.chat_common_title_view_infomation)
    ImageView mImg_chatInfo;
    /**
     * 回执队列
     */
    private ReceipMessageQueue mReceipMessageQueue = new ReceipMessageQueue();
    /**
     * The in-memory message list that the adapter is rebuilt from. Database pages are added at the
     * front and new or re-sent messages at the end, with one entry per packet id.
     */
    private final LinkedList<GroupChatMsgEntity> mMessageList = new LinkedList<>();
    /**
     * Cleared in onDestroy before a null entry is queued, so that ReceiptThread's exit test holds
     * when it takes that null.
     */
    private boolean notBreak = true;
    /**
     * Counts the database pages already loaded and doubles as the page index for the next load.
     * Its value 0 or 1 also selects branches in sendHistoryMsgIQ and in both
     * notifyAdapterDataSetChanged overloads.
     */
    private int mPage = 0;
    @BindView(R.id.tv_p2p_chat_tips)
    TextView mUnReadTV;
    private int mUnreadNum = 0;
    /**
     * True while the last row is visible, or after a send or a page load. While it is false,
     * incoming messages are counted in mUnreadList.
     */
    private boolean isBottom = true;
    /**
     * The alarm fires this pending broadcast every 30 seconds; ReceiptBroadcastReceiver receives
     * it and marks stale outgoing text messages as failed.
     */
    private PendingIntent mReceiptPendingIntent;
    private AlarmManager mAlarmManager;
    private ReceiptBroadcastReceiver mReceiptBroadcastReceiver;
    private User myUserInfo;
    private String myUserNo;
    private GreenDaoManager greenDaoManager;
    private ClipboardManager mClipboard;
    @BindView(R.id.ati_view)
    RelativeLayout ati_view;
    private CommonReceiver mCommonReceiver;
    /**
     * The last meeting status shown in the banner. It is passed as the "tab" extra when the
     * meeting list is opened.
     */
    private int liveStateIndex = 0;
    /**
     * Built by showMettingInfo and null until then; tapping the banner title opens the live screen
     * only once it is set.
     */
    private MessageVideoEntity messageVideoEntity;

    /**
     * The order matters: initData sets mChatUserNum and myUserInfo, which findViews,
     * updateUnreadCount and initDraft all read. The notification id being cancelled is the hash of
     * the chat id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_group_chat_layout);
        ButterKnife.bind(this);
        /* 初始化数据库操作类 */
        greenDaoManager = GreenDaoManager.getInstance(this);
        initData();
        findViews();
        updateUnreadCount();
        initDraft();
        refreshDesktopIconBadge();
        // isNewHistory empties the send time, so the server is asked for the latest 40 messages
        // regardless of what is stored locally.
        sendHistoryMsgIQ(40, true);
        //清除对应的群通知
        NoticesManager.getInstance(this).cancelNotify(mChatUserNum.hashCode());
    }

    /**
     * List positions run one ahead of adapter indices, which is why position - 1 is used here and
     * why the scroll listener subtracts 1 too. Revoked messages, marked with type 15, get no menu,
     * and returning false leaves the long press unhandled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final GroupChatMsgEntity viewItem = (GroupChatMsgEntity) mAdapter.getItem(position - 1);
        if (viewItem.getMessageType() == 15) {
            return false;
        }

        // Screen coordinates of the row; the menu is anchored at the row's horizontal centre and
        // top edge.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final float OldListY = location[1];
        final float OldListX = location[0];

        // Own messages with status 0 or 12 and a type other than 4 are offered 撤回. Type 3, which
        // the voice listener assigns, gets only that item; all others also get copy and forward.
        if (viewItem.getIsSend() == 0 && (viewItem.getIsSuccess() == 0 || viewItem.getIsSuccess() == 12) && viewItem.getMessageType() != 4) {
            //发送成功的消息
            if (viewItem.getMessageType() == 3) {
                new TipView.Builder(mContext, layout_chat, (int) OldListX + view.getWidth() / 2, (int) OldListY)
                        .addItem(new TipViewItem("撤回"))
                        .setOnItemClickListener(new TipView.OnItemClickListener() {
                            @Override
                            public void onItemClick(String name, int position) {
                                sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime());
                            }

                            @Override
                            public void dismiss() {

                            }
                        })
                        .create();
            } else {
                // The item order 复制, 转发, 撤回 matches positions 0, 1 and 2 in
                // getOnItemClickListener. Messages from others get only the first two items, so
                // position 2 cannot be reached for them.
                new TipView.Builder(this, layout_chat, (int) OldListX + view.getWidth() / 2, (int) OldListY)
                        .addItem(new TipViewItem("复制"))
                        .addItem(new TipViewItem("转发"))
                        .addItem(new TipViewItem("撤回"))
                        .setOnItemClickListener(getOnItemClickListener(viewItem))
                        .create();
            }
        } else {
            //文本右键效果设置
            new TipView.Builder(this, layout_chat, (int) OldListX + view.getWidth() / 2, (int) OldListY)
                    .addItem(new TipViewItem("复制"))
                    .addItem(new TipViewItem("转发"))
                    .setOnItemClickListener(getOnItemClickListener(viewItem))
                    .create();
        }
        return true;
    }

    @NonNull
    private TipView.OnItemClickListener getOnItemClickListener(final GroupChatMsgEntity viewItem) {
        return new TipView.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int position) {
                if (position == 0) {
                    //复制
                    mClipboard.setPrimaryClip(ClipData.newPlainText(mTag, viewItem.getSpannableString().toString()));//赋值
                    if (viewItem.getMessageType() == 0 ||
                            viewItem.getMessageType() == 1) {
                        String text = StringUtils.replace(Html.fromHtml(viewItem.getSpannableString().toString()).toString(), "\uFFFC", "");
                        mClipboard.setPrimaryClip(ClipData.newPlainText(mTag, text));//赋值
                        showToast(R.string.common_copyToClipboard);
                    } else {
                        showToast(R.string.commom_cannot_copyToClipboard);
                    }
                } else if (position == 1) {
                    //转发
                    if (viewItem.getIsSuccess() == 2) {
                        dismiss();
                        ToastUtil.toastAlerMessageCenter(GroupChatActivity.this, "发送中..请稍后重试..", 500);
                    } else {
                        // File messages whose body resource is "msg_pc" are forwarded only with
                        // status 12 or 0. Other file messages are always forwarded, image or
                        // non-empty text messages go straight through, and anything else shows a
                        // notice.
                        MessageBodyEntity bodyEntity = JSONObject.parseObject(viewItem.getMessage(), MessageBodyEntity.class);
                        if (bodyEntity.getFiles().size() > 0) {
                            String resource = JSONObject.parseObject(viewItem.getMessage(), MessageBodyEntity.class).getResource();
                            if ("msg_pc".equalsIgnoreCase(resource)) {
                                //PC端获取的文件
                                if (viewItem.getIsSuccess() == 12 || viewItem.getIsSuccess() == 0) {
                                    startTransmitActivity();
                                } else {
                                    showToast(R.string.transmit_file_pc_cancel);
                                }
                            } else {
                                startTransmitActivity();
                            }
                        } else if (bodyEntity.getImages().size() > 0 || bodyEntity.getContent().length() > 0) {
                            //直接转发
                            startTransmitActivity();
                        } else {
                            showToast(R.string.p2pChatActivity_transmitNotice);
                        }
                    }
                } else if (position == 2) {
                    //撤回
                    sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime());
                }
            }

            // Only the status, the raw JSON body and the direction are copied into the
            // TransMsgEntity, which travels to TransmitActivity as a serializable extra.
            private void startTransmitActivity() {
                Intent intent = new Intent(GroupChatActivity.this, TransmitActivity.class);
                TransMsgEntity transEntity = new TransMsgEntity();
                transEntity.setIsSuccess(viewItem.getIsSuccess());
                transEntity.setMessage(viewItem.getMessage());
                transEntity.setIsSend(viewItem.getIsSend());
                Bundle bundle = new Bundle();
                bundle.putSerializable(TransmitActivity.TransEntity, transEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void dismiss() {
            }
        };
    }

    /**
     * Resolves the group and the logged-in account. myUserInfo can be null when the account has no
     * database row, so later code falls back to myUserNo or the stored login name.
     */
    private void initData() {
        mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initGroupObject(false);
        //从SharedPreferences中获取当前账户
        myUserNo = LastLoginUserSP.getInstance(this).getUserAccount();
        myUserInfo = greenDaoManager.queryUserInfoByUserNo(mContext, myUserNo);
    }

    @Override
    protected SendingListener initSendingListener() {
        return new SendingListener() {
            @Override
            public void onBeforeEachSend(int msgType, org.jivesoftware.smack.packet.Message msg, int nextFileIndex) {
                updateRecentChatList(msg.getSubject());
                msg.setSubject(null);

                updateChatMsgEntity(msgType, msg);
            }

            @Override
            public void onEachDone(int eType, org.jivesoftware.smack.packet.Message msg, int index) {
                // Searches from the tail for the entity with this packet id. If it is found, its
                // body is replaced with the final one and saved; if not, a new entity is created
                // from the message.
                GroupChatMsgEntity chatMsg = getEntityOfList(mMessageList, msg.getPacketID());
                msg.setSubject(null);
                if (chatMsg != null) {
                    chatMsg.setMessage(msg.getBody());
                    greenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, chatMsg);
                } else {
                    updateChatMsgEntity(eType, msg);
                }
            }

            @Override
            public void onAllDone() {
            }

            @Override
            public void onFailedSend(int eType, org.jivesoftware.smack.packet.Message msg, int index) {
                // The subject is set to "upload_failed" so that updateChatMsgEntity stores status
                // 1 when no entity exists yet. An existing entity is set to 1 directly, saved and
                // re-shown through case 5.
                GroupChatMsgEntity chatMsg = getEntityOfList(mMessageList, msg.getPacketID());
                msg.setSubject(null);
                msg.setSubject("upload_failed");
                if (chatMsg != null) {
                    chatMsg.setIsSuccess(1);
                    //更新图片消息记录
                    greenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, chatMsg);
                    Message message = mHandler.obtainMessage();
                    message.obj = chatMsg;
                    message.what = 5;
                    mHandler.sendMessage(message);
                } else {
                    updateChatMsgEntity(eType, msg);
                }
            }
        };
    }

    /**
     * 声音消息发送状态回调,只处理状态发送中的图标显示
     */
    @Override
    protected SendingListener initVoiceSendingListener() {
        // Unlike the file listener, the voice entity is built here with type 3 and status 0 rather
        // than through updateChatMsgEntity. Case 5 then records it in mChatMsgBeanMap and appends
        // it.
        return new SendingListener() {
            @Override
            public void onBeforeEachSend(int msgType, org.jivesoftware.smack.packet.Message msg, int nextFileIndex) {
                updateRecentChatList(msg.getSubject());
                msg.setSubject(null);
                GroupChatMsgEntity chatMsg = new GroupChatMsgEntity();
                chatMsg.setPacketId(msg.getPacketID());
                chatMsg.setGroupId(mChatUserNum);
                chatMsg.setChatUserNo(mApplication.mSelfUser.getUserNo());
                chatMsg.setSenderName(mApplication.mSelfUser.getUserName());
                chatMsg.setMessageType(3);
                chatMsg.setIsSend(0);
                chatMsg.setMessage(msg.getBody());
                chatMsg.setTime(String.valueOf(System.currentTimeMillis()));
                chatMsg.setIsReaded(1);
                chatMsg.setIsSuccess(0);
                greenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, chatMsg);
                Message message = mHandler.obtainMessage();
                message.obj = chatMsg;
                message.what = 5;
                mHandler.sendMessage(message);
            }

            @Override
            public void onEachDone(int eType, org.jivesoftware.smack.packet.Message msg, int index) {
            }

            @Override
            public void onAllDone() {
            }

            @Override
            public void onFailedSend(int eType, org.jivesoftware.smack.packet.Message msg, int index) {
                GroupChatMsgEntity chatMsg = getEntityOfList(mMessageList, msg.getPacketID());
                msg.setSubject(null);
                msg.setSubject("upload_failed");
                if (chatMsg != null) {
                    chatMsg.setIsSuccess(1);
                    greenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, chatMsg);
                    Message message = mHandler.obtainMessage();
                    message.obj = chatMsg;
                    message.what = 5;
                    mHandler.sendMessage(message);
                } else {
                    updateChatMsgEntity(eType, msg);
                }
            }
        };
    }

    @Override
    protected void showMettingInfo(LiveListInfoItem liveMettingInfo) {
        messageVideoEntity = new MessageVideoEntity();
        messageVideoEntity.setStatus(1);
        messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
        messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
        messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
        messageVideoEntity.setSubject(liveMettingInfo.getSubject());
        messageVideoEntity.setSpeaker("");
        messageVideoEntity.setSpkMode(0);

        GroupChatActivity activity = this;
        mHandler.post(() -> {
            activity.chat_live_message_view.setVisibility(View.VISIBLE);
            Spanned spanned = null;
            liveStateIndex = liveMettingInfo.getStatus();
            // Statuses 1 to 4 each pick a localized label joined after the subject, and only
            // status 1 is coloured blue. Any other status leaves spanned null, so the title is set
            // to null.
            switch (liveMettingInfo.getStatus()) {
                case 1: {
                    String statusString = mContext.getString(R.string.live_status_started);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#6299e9'>" + statusString + "</font>");
                    break;
                }
                case 2: {
                    String statusString = mContext.getString(R.string.live_status_not_start);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#000000'>" + statusString + "</font>");
                    break;
                }
                case 3: {
                    String statusString = mContext.getString(R.string.live_status_cancel);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#000000'>" + statusString + "</font>");
                    break;
                }
                case 4: {
                    String statusString = mContext.getString(R.string.live_status_over);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#000000'>" + statusString + "</font>");
                    break;
                }
                default:
                    //直播异常
                    break;
            }
            activity.chat_live_title.setText(spanned);
        });
    }

    @Override
    protected void hideMettingInfo() {
        chat_live_message_view.setVisibility(View.GONE);
    }

    /**
     * Wires up the list, the receipt alarm and receiver, the adapter, the receipt thread, the
     * first page load and the XMPP callbacks. It needs mChatUserNum from initData, which onCreate
     * calls first.
     */
    public void findViews() {
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemLongClickListener(this);
        mImg_chatInfo.setImageResource(R.mipmap.contact_group_white);
        mFaceRelativeLayout.setOtherButtonsClickListener(this);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("receipt_broadcast");
        // The same action string is used for the pending intent and for the receiver's filter,
        // which ties the repeating alarm to ReceiptBroadcastReceiver.
        mReceiptPendingIntent = PendingIntent.getBroadcast(this, 1, intent, 1);
        mReceiptBroadcastReceiver = new ReceiptBroadcastReceiver();
        IntentFilter filter = new IntentFilter("receipt_broadcast");
        registerReceiver(mReceiptBroadcastReceiver, filter);
        mAdapter = new ChatViewMsgAdapter(mContext, 2, mChatUserNum);
        GroupChatActivity activity = this;
        // The adapter's resend action goes back through send(), which re-queues case 5 and
        // transmits again according to the message type.
        mAdapter.setOnMsgResendListener(obj -> activity.send((GroupChatMsgEntity) obj));
        mListView.setAdapter(mAdapter);
        mAdapter.setLiveClickListener(this::startLiveActivity);
        // Started once per screen. It blocks in ReceipMessageQueue.getEntity and ends only through
        // the shutdown sequence in onDestroy.
        ReceiptThread mReceiptThread = new ReceiptThread();
        mReceiptThread.start();
        // Loads the first database page. A non-empty page raises mPage to 1, but it is reset to 0
        // on the next line, so the following page load starts from page 0 again;
        // refreshUIByPageIndex skips rows already in mMessageList.
        refreshUIByPageIndex(null);
        mPage = 0;
        // Callbacks are keyed by the chat id and by the two IQ namespaces. onRestart registers
        // them again and onDestroy removes them.
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);
        // Repeats every 30000 ms; each firing lets ReceiptBroadcastReceiver time out text messages
        // that are still being sent.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 30000L,
                30000L, mReceiptPendingIntent);
        initEvent();
    }


    /**
     * With isUpdateGroup true, the intent extra is ignored and the group is looked up in the
     * database. The chat id becomes the group's name when the group is known, otherwise the
     * "Account" extra, which then keys a database lookup with type 8.
     */
    private void initGroupObject(boolean isUpdateGroup) {
        if (isUpdateGroup) {
            this.mGroupObject = null;
        } else {
            this.mGroupObject = (ContactGroup) getIntent().getSerializableExtra("groupObject");
        }
        if (this.mGroupObject != null) {
            this.mChatUserNum = this.mGroupObject.getGroupName();
        } else {
            this.mChatUserNum = getIntent().getStringExtra("Account");
            // 从数据库中读取
            this.mGroupObject = greenDaoManager.getGroupBeanById(mContext, mChatUserNum, 8);
        }
        initGroupChatTitle();
    }

    /**
     * Prefers a non-empty subject over the natural name and writes the result straight into the
     * title view.
     */
    private void initGroupChatTitle() {
        if (this.mGroupObject != null) {
            if (this.mGroupObject.getSubject() == null || this.mGroupObject.getSubject().isEmpty()) {
                this.mGroupName = this.mGroupObject.getNaturalName();
            } else {
                this.mGroupName = this.mGroupObject.getSubject();
            }
        } else {
            this.mGroupName = "群组";
        }
        TextView mTitleTextView = (TextView) findViewById(R.id.chat_common_title_view_name);
        mTitleTextView.setText(mGroupName);
    }

    /**
     * The AitManager is keyed by the chat id, which is the group name. Pull-to-refresh waits one
     * second before loading the previous page.
     */
    private void initEvent() {
        // aitManager is created only when it is still null. Its text watcher on the input feeds
        // mention tracking, and clickSend reads the collected members.
        if (aitManager == null) {
            aitManager = new AitManager(this, mChatUserNum, 8, true);
        }
        this.mFaceRelativeLayout.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(mFaceRelativeLayout);

        GroupChatActivity activity = this;
        this.mPullToRefreshListView.setOnRefreshListener(refreshView -> activity.mHandler.postDelayed(activity.mRefreshPrePageRunable, 1000));
        this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Both positions are moved back by one to adapter indices. On idle, every
                        // row outside that range releases its spannable through
                        // destoryTempGifMemory and is set to null, which keeps emoticon and GIF
                        // memory bounded to the visible rows. For example, visible positions 3 to
                        // 9 keep indices 2 to 8, and every other index is released.
                        int firstVisiblePos = view.getFirstVisiblePosition() - 1;
                        int lastVisiblePos = view.getLastVisiblePosition() - 1;
                        int sumCount = mAdapter.getCount();
                        TimberUtil.e("listview stop : " + firstVisiblePos + " " + lastVisiblePos + " " + sumCount);
                        for (int i = 0; i < sumCount; i++) {
                            if (i < firstVisiblePos || i > lastVisiblePos) {
                                BaseChatMsgEntity entity = (BaseChatMsgEntity) mAdapter.getItem(i);
                                if (entity.getSpannableString() != null) {
                                    SpannableString spannableString = entity.getSpannableString();
                                    mAdapter.destoryTempGifMemory(spannableString, false);
                                    entity.setSpannableString(null);
                                }
                            }
                        }
                        /** 判断滚动到底部 */

                        boolean toBottom = false;
                        // The bottom is reached when the last visible position is the final list
                        // position, which makes the unread count return to zero.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            toBottom = true;
                        }
                        if (toBottom) {
                            isBottom = true;
                            mUnreadNum = 0;
                        } else {
                            isBottom = false;
                            // Away from the bottom, the last visible message counts as seen and is
                            // dropped from mUnreadList before the badge is redrawn.
                            BaseChatMsgEntity tempGroupChatMsg = (BaseChatMsgEntity) mAdapter.getItem(lastVisiblePos);
                            if (mUnreadList.contains(tempGroupChatMsg)) {
                                mUnreadList.remove(tempGroupChatMsg);
                            }
                        }
                        refreshUnreadNumUI();
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A touch-down hides the emoji and extras panel; returning false lets the list still
        // scroll and receive clicks.
        this.mListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.mFaceRelativeLayout.hideFaceView();
            }
            return false;
        });
        addGroupUpdatedListener();
    }

    /**
     * 注册接收更新,更新群成员信息的广播
     */
    private void addGroupUpdatedListener() {
        // Only broadcasts carrying group type 8 are acted on. An update reloads the group from the
        // database unless the quit flag is set, in which case the flag is consumed. Quitting the
        // group finishes this screen.
        mCommonReceiver = new CommonReceiver();

        mCommonReceiver.setUpdateGroupDataListener(mGroupType -> {
            if (mGroupType == 8) {
                if (!isFinishAcitivity) {
                    initGroupObject(true);
                } else {
                    isFinishAcitivity = false;
                }

            }
        });
        mCommonReceiver.setIQuitGroupListener(mGroupType -> {
            if (mGroupType == 8) {
                isFinishAcitivity = true;
                finish();
            }
        });

        // Three actions share one receiver; CommonReceiver decides which listener each action
        // reaches.
        IntentFilter mIntentFilter = new IntentFilter("ynmsg.group.update");
        mIntentFilter.addAction("ynmsg.group.quit");
        mIntentFilter.addAction("ynmsg.group.I.quit");
        this.registerReceiver(mCommonReceiver, mIntentFilter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mGroupObject == null) {
            ToastUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // 当未完成录音时，屏蔽返回键
        if (mFaceRelativeLayout.isVoiceFragmentRecording()) {
            return;
        } else if (mFaceRelativeLayout.hideFaceView()) {
            // 隐藏表情和+号的布局
            return;
        }
        super.onBackPressed();
    }

    /**
     * Back follows the same recording guard as onBackPressed. The info button needs a known group
     * and passes it to GroupInfoActivity together with the chat id.
     */
    public void onTitleViewClickListener(View v) {
        switch (v.getId()) {
            case R.id.chat_common_title_view_back: {
                // 当未完成录音时，屏蔽返回
                if (mFaceRelativeLayout.isVoiceFragmentRecording()) {
                    return;
                }
                mFaceRelativeLayout.hideFaceView();
                finish();
            }
            break;
            case R.id.chat_common_title_view_infomation: {
                if (this.mGroupObject == null) {
                    ToastUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    return;
                }
                Intent intent = new Intent(this, GroupInfoActivity.class);
                intent.putExtra("groupObject", mGroupObject);
                intent.putExtra("CHAT_GROUP_ID", mChatUserNum);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * A blocking first-in, first-out hand-off guarded by this object's monitor:
     * receivedReqIQResult produces entries and ReceiptThread consumes them. A null entry is
     * accepted and serves as the stop signal queued by onDestroy.
     */
    class ReceipMessageQueue {
        /**
         * 消息队列
         */
        private final LinkedList<ReqIQResult> queue = new LinkedList<ReqIQResult>();

        public synchronized ReqIQResult getEntity() {
            /**
             * 当消息队列为空时，线程自动等待
             */
            while (queue.size() <= 0) {
                try {
                    // An interrupt is only printed, and the loop goes back to waiting, so
                    // interrupting the thread does not stop it.
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            /**
             * 从头获取信息
             */
            return queue.removeFirst();
        }

        public synchronized void putEntity(ReqIQResult entity) {
            queue.addLast(entity);
            /**
             * 写入消息后通知其他线程激活
             */
            notifyAll();
        }
    }

    /**
     * Moves each receipt from the blocking queue to mHandler case 2, so that list and database
     * updates happen on the main thread. It exits only when it takes a null entry after notBreak
     * has been cleared.
     */
    class ReceiptThread extends Thread {

        @Override
        public void run() {
            super.run();
            /**
             * 无视本队列的阻塞等待，而关闭界面进行结束
             */
            while (true) {
                ReqIQResult packet = mReceipMessageQueue.getEntity();
                if (!notBreak && null == packet) {
                    break;
                }
                Message message = mHandler.obtainMessage();
                message.obj = packet;
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }

    }

    /**
     * Searches from the tail, where recent sends and receipts sit, comparing trimmed packet ids. A
     * null packetId matches nothing and returns null.
     */
    private GroupChatMsgEntity getEntityOfList(LinkedList<GroupChatMsgEntity> List,
                                               String packetId) {
        for (int i = List.size() - 1; i >= 0; i--) {
            GroupChatMsgEntity entity = List.get(i);
            if (packetId != null
                    && packetId.trim().equals(entity.getPacketId().trim())) {
                return entity;
            }
        }
        return null;
    }

    @Override
    @OnClick({R.id.btn_send, R.id.ati_view,R.id.chat_live_list_more,R.id.chat_live_title})
    public void onClick(View v) {
        // The mention banner is hidden through case 9, and the list scrolls to ait_position + 1
        // because list positions run one ahead of adapter indices. Sending needs a known group;
        // the banner title opens the live screen only after showMettingInfo has run.
        switch (v.getId()) {
            case R.id.ati_view: {
                mHandler.sendEmptyMessage(9);
                mListView.smoothScrollToPosition(ait_position + 1);
            }
            break;
            case R.id.btn_send: {
                if (this.mGroupObject == null) {
                    ToastUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    return;
                }
                clickSend();
            }
            break;

            case R.id.chat_live_list_more: {
                //跳转到会议列表
                Intent intent = new Intent(this.mContext, LiveListActivity.class);
                intent.putExtra("tab", liveStateIndex);
                startActivity(intent);
            }
            break;

            case R.id.chat_live_title: {
                //跳转到直播页面
                if(null!=messageVideoEntity){
                    startLiveActivity(messageVideoEntity);
                }
            }
            break;

        }
    }

    /**
     * Keeps one entry per packet id: an existing entry, searched from the end, is replaced in
     * place, and a new one is appended. This lets status changes through cases 4 and 5 update a
     * row instead of duplicating it.
     */
    private void addToLastOrupdateMessageList(GroupChatMsgEntity entity) {
        if (entity == null) {
            return;
        }
        for (int i = mMessageList.size() - 1; i >= 0; i--) {
            if (entity.getPacketId().equals(mMessageList.get(i).getPacketId())) {
                // 若存在,则需要更新
                mMessageList.set(i, entity);
                return;
            }
        }
        mMessageList.addLast(entity);
    }

    /**
     * Sets isBottom, so the rebuild scrolls to the end. It loads database page mPage with 40 rows,
     * drops the given deleted message, and prepends every row not already present. mPage grows
     * only when the page has rows, so an empty page leaves it unchanged; for example, a full first
     * page moves it from 0 to 1.
     */
    public void refreshUIByPageIndex(GroupChatMsgEntity deletedChatMsg) {
        isBottom = true;
        LinkedList<GroupChatMsgEntity> list = greenDaoManager
                .getGroupChatMsgEntitiesByPage(GroupChatActivity.this,
                        mChatUserNum, mPage, 40);
        if (mMessageList.contains(deletedChatMsg)) {
            mMessageList.remove(deletedChatMsg);
        }
        if (list == null || list.isEmpty()) {
        } else {
            for (GroupChatMsgEntity groupChat : list) {
                if (mMessageList.contains(groupChat)) {
                    continue;
                }
                mMessageList.addFirst(groupChat);
            }
            mPage++;
        }
        notifyAdapterDataSetChanged();
    }

    @Override
    public void receivedMessage(P2PChatMsgEntity msg) {

    }

    @Override
    public void receivedMessage(GroupChatMsgEntity message) {
        if (message.isIgNore())
            return;
        mHandler.post(() -> {
            if (!isBottom) {
                mUnreadList.add(message);
            }
        });

        TimberUtil.i(mTag, "收到消息");
        message.setIsReaded(1);
        if (message.getMessageType() == 3) {
            message.setIsReaded(0);
        }
        message.setAtiType(0);
        greenDaoManager.saveOrUpdateGroupChatMsg(this, message);
        Message msgMessage = mHandler.obtainMessage();
        msgMessage.what = 4;
        msgMessage.obj = message;
        mHandler.sendMessage(msgMessage);

        // start() is called only while isReceiver is true. The timer's onFinish sends one receipt
        // one second later and sets isReceiver back to true.
        if (isReceiver) {
            this.receiverTimer.start();
        }
    }

    /**
     * True when at least five minutes (300000 ms) separate the two times. For example, 1000000 and
     * 1300000 differ by exactly 300000 and give true, while 1299999 gives false.
     */
    public static boolean compareTime(long pretime, long currentTime) {
        long a = currentTime - pretime;
        if (a >= 5 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 收到消息撤回
     *
     * @param result
     */
    @Override
    public void receiveRevocationMessage(Revocation result) {
        // Runs on the main thread through mHandler. The matching message gets type 15 and a notice
        // built from the sender name in its JSON body, and it is saved. When it is the last
        // message, the recent-chat preview is replaced as well, and case 3 rebuilds the list.
        mHandler.post(() -> {
        for (int i = 0; i < mMessageList.size(); i++) {
            GroupChatMsgEntity groupChatMsgEntity = mMessageList.get(i);
            if (groupChatMsgEntity.getPacketId().equals(result.getMsgId())) {
                groupChatMsgEntity.setMessageType(15);
                MessageBodyEntity entity = JSON.parseObject(groupChatMsgEntity.getMessage(), MessageBodyEntity.class);
                groupChatMsgEntity.setContent(entity.getSendName() + "撤回了一条消息");
                greenDaoManager.saveOrUpdateGroupChatMsg(this, groupChatMsgEntity);
                if (i + 1 == mMessageList.size()) {
                    //最后一条消息
                    RecentChat recentChat = greenDaoManager
                            .isChatExist(this, mChatUserNum, 2);
                    if (null != recentChat) {
                        greenDaoManager.updateRecentChatContent(this,
                                mChatUserNum, 2,
                                entity.getSendName() + "撤回了一条消息");
                    }
                }
                break;
            }
        }
        mHandler.sendEmptyMessage(3);
        });
    }

    @Override
    public void receivedReqIQResult(ReqIQResult packet) {
        // Action "5" is the reply to this user's own revocation request. A 200 code for this chat
        // id with chat type 2 turns the message into "我撤回了一条消息" and refreshes the list through
        // case 3; any other code shows a failure toast through case 10.
        if (packet.getNameSpace().equals("com:mirotix:chathistory")) {
            if ("5".equals(packet.getAction())) {
                if (200 == packet.getCode()) {
                    //撤回消息
                    Revocation result = JSON.parseObject(packet.getResp(), Revocation.class);
                    if (!result.getChatId().equals(mChatUserNum) || result.getChatType() != 2) {
                        return;
                    }
                    for (int i = 0; i < mMessageList.size(); i++) {
                        GroupChatMsgEntity groupChatMsgEntity = mMessageList.get(i);
                        if (groupChatMsgEntity.getPacketId().equals(result.getMsgId())) {
                            groupChatMsgEntity.setMessageType(15);
                            groupChatMsgEntity.setContent("我撤回了一条消息");
                            greenDaoManager.saveOrUpdateGroupChatMsg(this, groupChatMsgEntity);
                            if (i + 1 == mMessageList.size()) {
                                //最后一条消息
                                RecentChat recentChat = greenDaoManager
                                        .isChatExist(mContext, mChatUserNum, 2);
                                if (null != recentChat) {
                                    greenDaoManager.updateRecentChatContent(mContext,
                                            mChatUserNum, 2,
                                            "我撤回了一条消息");
                                }
                            }
                            break;
                        }
                    }
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(10);
                }
                return;
            }

            // Any other reply in this namespace is taken as history: a JSON array of maps whose
            // "msg" field holds message XML. Each entry is parsed into a Smack message, its body
            // converted to JSON, and an entity built from it. An empty array posts nothing.
            List<HashMap> messagesJson = JSON.parseArray(packet.getResp(),
                    HashMap.class);
            final List<GroupChatMsgEntity> receivedHistory = new ArrayList<>();
            if (messagesJson.size() > 0) {
                for (int i = 0; i < messagesJson.size(); i++) {
                    String xml = String.valueOf(messagesJson.get(i).get("msg"));
                    org.jivesoftware.smack.packet.Message message = OfflineMessageUtil.parserMessage(xml);
                    String jsonBody = MessagePacketListenerImpl
                            .formatHtmlBodyToJson(message.getBody());
                    MessageBodyEntity tempBodyEntity = MessagePacketListenerImpl
                            .getContentByBody(jsonBody);
                    // The resource part of the sender JID gives the group member's account, and
                    // the account part gives the sender account passed to generateMsgObj.
                    String mFromGroupMemberAccount = JIDUtil
                            .getResouceNameByJID(message.getFrom().trim());
                    String mFromAccount = JIDUtil.getAccountByJID(message
                            .getFrom().trim());
                    // 生成消息对象
                    GroupChatMsgEntity msg = (GroupChatMsgEntity) MessagePacketListenerImpl
                            .generateMsgObj(mFromAccount,
                                    2,
                                    tempBodyEntity, jsonBody, message,
                                    mFromGroupMemberAccount,
                                    0);
                    // Messages with the unmark extension are shown as revoked, using the sender
                    // name from the body.
                    if (message.getExtension("com:mirotix:unmark") != null) {//撤回的消息
                        msg.setMessageType(15);
                        msg.setContent(tempBodyEntity.getSendName() + "撤回了一条消息");
                    }
                    // Messages sent by the logged-in account are marked as outgoing, and types 1,
                    // 2 and 3 also get status 10.
                    if (mFromGroupMemberAccount
                            .equals(LastLoginUserSP.getInstance(mContext)
                                    .getUserAccount())) {
                        msg.setIsSend(0);
                        if (msg.getMessageType() == 1
                                || msg.getMessageType() == 2
                                || msg.getMessageType() == 3) {
                            msg.setIsSuccess(10);
                        }
                    }

                    // The server's send time, formatted as yyyy-MM-dd HH:mm:ss.SSS, is converted
                    // to milliseconds, the unit that compareTime and the sort comparators read.
                    Long sendTime = TimeUtil.getMillisecondByDate(message.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS");
                    msg.setTime(String.valueOf(sendTime));
                    // Results collect in a list owned by this call and are merged on the UI
                    // thread by what 7.
                    receivedHistory.add(msg);
                }

                Message msgMessage = mHandler.obtainMessage();
                msgMessage.what = 7;
                msgMessage.obj = receivedHistory;
                mHandler.sendMessage(msgMessage);
            }
        } else if (packet.getNameSpace().equals(
                "com:mirotix:receipt")) {
            // 回执
            mReceipMessageQueue.putEntity(packet);
            TimberUtil.i(mTag, "回执：" + packet.toString());
        }
    }

    /**
     * 收到消息后延时发送回执
     */
    private CountDownTimer receiverTimer = new CountDownTimer(1 * 1000, 1 * 1000) {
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
    private boolean isReceiver = true;

    /**
     * 发送消息回执
     */
    private void sendReceived() {
        final org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        MessageRevicerEntity revicerEntity = new MessageRevicerEntity(mChatUserNum);
        revicerEntity.setType(2);
        msg.setFrom(JIDUtil
                .getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        msg.setTo("admin@" + mXmppConnManager.getServiceName());
        msg.setPacketID(msg.getPacketID());
        msg.setType(org.jivesoftware.smack.packet.Message.Type.headline);
        msg.addExtension(revicerEntity);
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            mXmppConnManager.sendPacket(msg);
        }
        Log.i(mTag, "发送消息回执:" + msg.toXML());
    }

    // 获取指定的页数前的消息
    private void sendHistoryMsgIQ(int count, boolean isNewHistory) {
        final LinkedList<GroupChatMsgEntity> historys = new LinkedList<>();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            historys.add((GroupChatMsgEntity) mAdapter.getData().get(i));
        }
        String sendTime = "";
        try {
            Collections.sort(historys, new TimeUtil.ComparatorMessageTimeDESC());
            GroupChatMsgEntity groupChat = historys.get(0);
            if (mPage == 0) {
                groupChat = historys.get(historys.size() - 1);
            }
            sendTime = TimeUtil.getDateByMillisecond(Long.parseLong(groupChat.getTime()), "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (Exception e) {
        }
        if (isNewHistory) {
            sendTime = "";
        }

        ReqIQ iq = new ReqIQ();
        iq.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        iq.setTo("admin@" + mXmppConnManager.getServiceName());
        iq.setAction(2);
        iq.setNameSpace("com:mirotix:chathistory");

        HistoryMsg historyMsg = new HistoryMsg();
        historyMsg.setChatType(2);
        historyMsg.setChatId(mChatUserNum);
        historyMsg.setSendTime(sendTime);
        historyMsg.setMsgCount(String.valueOf(count));

        String paramsJsonStr = JSON.toJSONString(historyMsg);
        iq.setParamsJson(paramsJsonStr);
        // Without network the IQ is built and logged but not sent, and no history reply will
        // arrive.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mXmppConnManager.sendPacket(iq);
        }
        TimberUtil.i("拉取历史消息IQ:" + iq.toXML());
    }

    /**
     * Runs one second after a pull-to-refresh: it asks the server for 40 earlier messages, loads
     * the next database page, and selects the number of rows added. For example, 40 rows before
     * and 80 after select position 40, which keeps the view near the rows shown before the load.
     */
    protected Runnable mRefreshPrePageRunable = new Runnable() {

        @Override
        public void run() {
            sendHistoryMsgIQ(40, false);
            int mBeforeMoreCount = mAdapter.getCount(); // 获取刷新前数据的数目
            refreshUIByPageIndex(null);
            int mAfterMoreCount = mAdapter.getCount();// 获取刷新后数据的数目
            int selectIndex = mAfterMoreCount - mBeforeMoreCount;
            mPullToRefreshListView.onRefreshComplete();
            // 设置选中的位置
            mListView.setSelection(selectIndex);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A receipt removes the pending entry from mChatMsgBeanMap, sets the message's
                // status to 0, and replaces its local time with the server send time. It then
                // updates the recent-chat time and saves the message.
                case 2:
                    ReqIQResult reqIq = (ReqIQResult) msg.obj;
                    if (mChatMsgBeanMap.containsKey(reqIq.getPacketID())) {
                        mChatMsgBeanMap.remove(reqIq.getPacketID());
                    }

                    GroupChatMsgEntity entity = getEntityOfList(mMessageList,
                            reqIq.getPacketID());
                    if (entity != null) {
                        // 更新数据库
                        entity.setIsSuccess(0);
                        long time = TimeUtil
                                .getMillisecondByDate(reqIq.getSendTime(),
                                        "yyyy-MM-dd HH:mm:ss.SSS");
                        entity.setTime(String.valueOf(time));
                        if (entity.getPacketId().equals(reqIq.getPacketID())) {
                            greenDaoManager.updateRecentChatTime(
                                    GroupChatActivity.this,
                                    reqIq.getSendTime(), mChatUserNum,
                                    2);
                        }
                        greenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this,
                                entity);
                    }
                    notifyAdapterDataSetChanged();
                    break;
                case 3:
                    notifyAdapterDataSetChanged();
                    break;
                case 4:
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                case 5:
                    final GroupChatMsgEntity groupChatMsgEntity = (GroupChatMsgEntity) msg.obj;
                    // The entity is also kept by packet id in mChatMsgBeanMap, and case 2 removes
                    // it when the receipt arrives.
                    mChatMsgBeanMap.put(groupChatMsgEntity.getPacketId(), groupChatMsgEntity);  //存一份消息entity，用来更新操作
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                case 7:
                    addHistoryOrUpdateMessageList((List<GroupChatMsgEntity>) msg.obj);
                    break;
                case 8:
                    if (ati_view.getVisibility() != View.VISIBLE) {
                        ati_view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 9:
                    ati_view.setVisibility(View.GONE);
                    break;
                case 10: {
                    //操作失败
                    ToastUtil.toastAlerMessageCenter(mContext, R.string.main_revacation_fail, 500);
                }
                break;
            }
        }
    };

    /**
     * Removes entries equal to the history entries from the current adapter data and then adds the
     * history entries, so the server's version of a message replaces the local one. The result is
     * sorted with ComparatorMessageTimeDESC and passed to the overload that saves each entity.
     */
    private void addHistoryOrUpdateMessageList(List<GroupChatMsgEntity> entitys) {
        if (entitys == null) {
            return;
        }
        List<Object> curList = new ArrayList<>(
                mAdapter.getData());
        curList.removeAll(entitys);
        curList.addAll(entitys);

        LinkedList<GroupChatMsgEntity> historys = new LinkedList<>();
        for (int i = 0; i < curList.size(); i++) {
            historys.add((GroupChatMsgEntity) curList.get(i));
        }
        Collections.sort(historys, new TimeUtil.ComparatorMessageTimeDESC());
        notifyAdapterDataSetChanged(historys);
    }


    /**
     * Rebuilds the adapter data from mMessageList. The first row always shows its time, and each
     * later row shows it only when at least five minutes have passed since the last shown time.
     * For example, times 10:00, 10:03, 10:05 and 10:09 show, hide, show and hide.
     */
    private void notifyAdapterDataSetChanged() {
        List<Object> list = new ArrayList<>();
        long preShowTime = 0;
        boolean aite_view = false;
        for (int i = 0; i < mMessageList.size(); i++) {
            GroupChatMsgEntity entity = mMessageList.get(i);
            // The last message with a non-zero mention type sets ait_position; the flag is cleared
            // at once, so each mention triggers the banner at most once.
            if (entity.getAtiType() != 0) {
                aite_view = true;
                ait_position = i;
                entity.setAtiType(0);
            }

            if (i == 0) {
                Log.i(mTag, "时间：  " + entity.getTime());
                entity.setShowTime(true);
                preShowTime = Long.valueOf(entity.getTime().trim());
            } else {
                if (compareTime(preShowTime,
                        Long.valueOf(entity.getTime()))) {
                    preShowTime = Long.valueOf(entity.getTime());
                    entity.setShowTime(true);
                } else {
                    entity.setShowTime(false);
                }
            }

            list.add(entity);
        }
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        refreshUnreadNumUI();
        // The mention banner is considered only when mPage is 1, and appears through case 8 when
        // the mention lies at or outside the first and last visible positions.
        if (mPage == 1) {
            if (aite_view) {
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                int lastVisiblePosition = mListView.getLastVisiblePosition();
                if (firstVisiblePosition != -1 && lastVisiblePosition != -1) {

                    if (ait_position <= firstVisiblePosition
                            || ait_position >= lastVisiblePosition) {
                        mHandler.sendEmptyMessage(8);
                    }
                }
            }
        }
    }

    /**
     * Sets the same five-minute time flags over the given list and saves every entity. The adapter
     * changes only when mPage is 0, by clearing mMessageList and reloading a page from the
     * database; with any other mPage, nothing in the adapter changes here.
     */
    private void notifyAdapterDataSetChanged(LinkedList<GroupChatMsgEntity> data) {
        List<Object> list = new ArrayList<>();
        long preShowTime = 0;
        int length = data.size();
        for (int i = 0; i < length; i++) {
            GroupChatMsgEntity entity = data.get(i);
            if (i == 0) {
                Log.i(mTag, "时间：  " + entity.getTime());
                entity.setShowTime(true);
                preShowTime = Long.valueOf(entity.getTime().trim());
            } else {
                if (compareTime(preShowTime,
                        Long.valueOf(entity.getTime()))) {
                    preShowTime = Long.valueOf(entity.getTime());
                    entity.setShowTime(true);
                } else {
                    entity.setShowTime(false);
                }
            }

            list.add(entity);
            greenDaoManager.saveOrUpdateGroupChatMsg(mContext, entity);
        }
        if (mPage == 0) {
            mMessageList.clear();
            refreshUIByPageIndex(null);
        }
    }

    /**
     * Registers the callbacks again on return to this screen and fetches the meeting info one
     * second later on the main thread.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);
        new Handler().postDelayed(this::getMettingInfo,1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMettingInfo();
    }

    /**
     * Releases GIF values with false, keeps the draft in the recent-chat list, and sends a read
     * receipt whenever the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if ( null != mAdapter ){
            mAdapter.destroyGifValue(false);
        }
        handleDraft();
        sendReceived();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseChatMsgEntity eventObj) {
        if (eventObj == null) {
            return;
        }
        MessageBodyEntity body = JSON.parseObject(eventObj.getMessage(),
                MessageBodyEntity.class);
        if (body.getMsgType() == 2
                || body.getMsgType() == 25) {
            Message message = mHandler.obtainMessage();
            message.obj = eventObj;
            message.what = 5;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        notBreak = false;
        if ( null != mAdapter ){
            mAdapter.destroyGifValue(true);
        }
        aitManager.reset();
        greenDaoManager.updateGroupMsgAiteType(this);

        mXmppConnManager.removeReceiveMessageCallBack(mChatUserNum);
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:receipt");
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:chathistory");
        unregisterReceiver(mReceiptBroadcastReceiver);
        mAlarmManager.cancel(mReceiptPendingIntent);
        CharSequence draft = mEditContentET.getText();
        greenDaoManager.updateRecentDraft(mContext,
                mChatUserNum, draft.toString());
        mReceipMessageQueue.putEntity(null);

        NoticesManager.getInstance(this).updateRecentChatList(mChatUserNum, 2);
        unregisterReceiver(mCommonReceiver);

        System.gc();
        super.onDestroy();
    }

    /**
     * On each 30-second alarm, every own text message (type 0) still at status 2 and more than
     * 30000 ms old becomes failed (status 1), is saved, and is re-shown through case 5. For
     * example, a message sent 31 s ago with no receipt yet is marked failed.
     */
    class ReceiptBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("group", "广播接收，处理回执");
            for (GroupChatMsgEntity entity : mMessageList) {
                if (entity.getIsSend() == 0
                        && entity.getMessageType() == 0) {
                    synchronized (mMessageList) {
                        if (entity.getIsSuccess() == 2
                                && System.currentTimeMillis()
                                - Long.valueOf(entity.getTime()) > 30000) {
                            entity.setIsSuccess(1);
                            greenDaoManager
                                    .saveOrUpdateGroupChatMsg(GroupChatActivity.this, entity);
                            Message message = mHandler.obtainMessage();
                            message.obj = entity;
                            message.what = 5;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * A draft with no recent-chat row creates one with empty content. An empty draft whose row
     * also has empty content deletes the row. Every other case stores the draft text on the
     * existing row.
     */
    private void handleDraft() {
        CharSequence draft = mEditContentET.getText();
        RecentChat thisChat = greenDaoManager.isChatExist(mContext,
                mChatUserNum, 2);
        if (!TextUtils.isEmpty(draft) && null == thisChat) {
            updateRecentChatList("", draft.toString());
        } else if (TextUtils.isEmpty(draft) && (null != thisChat)
                && TextUtils.isEmpty(thisChat.getContent())) {
            greenDaoManager.deleteRecentById(mContext, thisChat.getId());
        } else {
            greenDaoManager.updateRecentDraft(mContext,
                    mChatUserNum, draft.toString());
        }
    }

    /**
     * Sends a read receipt only when the recent-chat row has unread messages, then sets the unread
     * count to 0 in every case.
     */
    private void updateUnreadCount() {
        RecentChat recentChat = greenDaoManager
                .isChatExist(mContext, mChatUserNum, 2);
        if (recentChat != null) {
            int unReadCount = recentChat.getUnReadCount();
            if (unReadCount > 0) {
                sendReceived();
            }
        }
        greenDaoManager.updateRecentChatUnreadCount(mContext,
                mChatUserNum, 2, 0);
    }

    /**
     * Emoticon codes in the stored draft are turned back into images, and the caret is placed at
     * the end of the text.
     */
    private void initDraft() {
        String draft = greenDaoManager
                .queryRecentChatDraftByUserNo(mContext, mChatUserNum);
        if (draft != null) {
            // 让Editext显示自己的草稿信息
            SpannableString spannableDraft = FaceConversionUtil.getInstace()
                    .getExpressionString(this, draft);
            mEditContentET.setText(spannableDraft);
            mEditContentET.setSelection(spannableDraft.length());
        }
    }

    private void refreshDesktopIconBadge() {
        Context context = getApplicationContext();
        IconBadgerHelper.showIconBadger(context);
    }

    /**
     * Away from the bottom, the badge shows the size of mUnreadList and is hidden at 0. At the
     * bottom the badge is hidden, the list is emptied, and the view jumps to the last row.
     */
    private void refreshUnreadNumUI() {
        if (!isBottom) {
            mUnreadNum = mUnreadList.size();
            if (mUnreadNum > 0) {
                mUnReadTV.setVisibility(View.VISIBLE);
                mUnReadTV.setText(String.format("%s", "" + mUnreadNum));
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

    // 发送输入框中的文本消息
    private void clickSend() {
        isBottom = true;
        mUnreadNum = 0;
        // 更新最近聊天窗口列表
        String contString = mEditContentET.getText().toString();
        if ("".equals(contString)) {
            return;
        }
        updateRecentChatList(contString);
        GroupChatMsgEntity mGroupChatMsgEntity = new GroupChatMsgEntity();
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        MessageBodyEntity body = new MessageBodyEntity();
        List<String> aitTeamMember = aitManager.getAitTeamMember();
        if (aitTeamMember.size() > 0) {
            for (int i = 0; i < aitTeamMember.size(); i++) {
                String s = "@" + aitTeamMember.get(i);
                if (contString.contains(s)) {
                    contString = contString.replace(s, "[/" + s + "]");
                }
            }
        }
        body.setContent(contString);
        body.setSendName(myUserInfo != null ? myUserInfo.getUserName() : LastLoginUserSP.getLoginName(mContext));
        body.setMsgType(2);
        String jsonString = JSON.toJSONString(body);
        mGroupChatMsgEntity.setGroupId(mChatUserNum);
        mGroupChatMsgEntity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);
        mGroupChatMsgEntity.setSenderName(mApplication.mSelfUser.getUserName());
        mGroupChatMsgEntity.setIsSuccess(2);
        mGroupChatMsgEntity.setIsReaded(1);
        mGroupChatMsgEntity.setMessage(jsonString);
        mGroupChatMsgEntity.setMessageType(0);
        mGroupChatMsgEntity.setIsSend(0);
        mGroupChatMsgEntity.setTime("" + System.currentTimeMillis());
        mGroupChatMsgEntity.setPacketId(msg.getPacketID());

        mEditContentET.setText("");
        send(mGroupChatMsgEntity);
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    /**
     * Shows the entity first through case 5. For type 0 it sends a group-chat message that reuses
     * the entity's packet id, so the later receipt can find it. Types 1 and 3 go back through
     * ImageUtil only while their status is 2, and other types are only shown.
     */
    public void send(GroupChatMsgEntity groupChatMsgEntity) {
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        Message message = mHandler.obtainMessage();
        message.obj = groupChatMsgEntity;
        message.what = 5;
        mHandler.sendMessage(message);
        switch (groupChatMsgEntity.getMessageType()) {
            case 0:
                msg.setBody(groupChatMsgEntity.getMessage());
                msg.setFrom(JIDUtil
                        .getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
                msg.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
                msg.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                msg.setPacketID(groupChatMsgEntity.getPacketId());
                try {
                    // Without network nothing is sent; one second later the message is marked
                    // failed (status 1), saved and re-shown. The finally block saves the status-2
                    // copy before that delayed step runs.
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        mXmppConnManager.sendPacket(msg);
                    } else {
                        GroupChatActivity activity = this;
                        mHandler.postDelayed(() -> {
                            groupChatMsgEntity.setIsSuccess(1);
                            greenDaoManager.saveOrUpdateGroupChatMsg(activity, groupChatMsgEntity);
                            Message message1 = mHandler.obtainMessage();
                            message1.obj = groupChatMsgEntity;
                            message1.what = 5;
                            mHandler.sendMessage(message1);
                        }, 1000);
                    }
                } finally {
                    // 刚开始,该消息的发送状体还是"发送中"
                    greenDaoManager.saveOrUpdateGroupChatMsg(this, groupChatMsgEntity);
                }
                break;
            case 1:
                if (groupChatMsgEntity.getIsSuccess() == 2) {
                    ImageUtil.reSendFailedImgChatMsgBean(this, groupChatMsgEntity,
                            2, mChatUserNum, mSendingListener);
                }
                break;
            case 3:
                if (groupChatMsgEntity.getIsSuccess() == 2) {
                    ImageUtil.reSendFailedImgChatMsgBean(this, groupChatMsgEntity,
                            2, mChatUserNum, mSendingListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records an outgoing preview with an empty draft and the current time.
     */
    private void updateRecentChatList(String content) {
        updateRecentChatList(content, "");
    }

    private void updateRecentChatList(String content, String draft) {
        updateRecentChatList(content, new Date(), draft);
    }

    /**
     * Writes a recent-chat row of chat type 2 for this group, with the unread count at 0. The
     * group is loaded here when it is still null, and a successful load replaces the title with
     * its natural name.
     */
    private void updateRecentChatList(String content, Date timeStamp,
                                      String draft) {
        RecentChat recentChat = new RecentChat();
        recentChat.setChatType(2);
        recentChat.setUserNo(mChatUserNum);
        // The group is loaded lazily when missing; if it is not in the database with type 8, the
        // current title is kept.
        if (mGroupObject == null) {
            mGroupObject = greenDaoManager.getGroupBeanById(mContext, mChatUserNum, 8);
            if (mGroupObject != null) {
                mGroupName = mGroupObject.getNaturalName();
            }
        }
        recentChat.setSenderName(mApplication.mSelfUser.getUserName());
        recentChat.setTitle(mGroupName);
        recentChat.setContent(content);
        recentChat.setDateTime(DateFormatUtils.format(timeStamp, "yyyy-MM-dd HH:mm:ss.SSS"));
        recentChat.setUnReadCount(0); // 只有上行消息，没有下行消息，将未读消息数置为0
        recentChat.setDraft(draft);
        greenDaoManager.saveRecentChat(mContext, recentChat);
    }


    /**
     * Builds an own-message entity from a Smack message with the current time. The status is 1
     * when the subject is "upload_failed", which is cleared afterwards, and 2 for any other
     * subject or none. The entity is saved and then upserted through case 5.
     */
    protected void updateChatMsgEntity(int msgType, org.jivesoftware.smack.packet.Message msg) {
        GroupChatMsgEntity chatMsg = new GroupChatMsgEntity();
        chatMsg.setPacketId(msg.getPacketID());
        chatMsg.setGroupId(mChatUserNum);
        chatMsg.setChatUserNo(mApplication.mSelfUser.getUserNo());
        chatMsg.setSenderName(mApplication.mSelfUser.getUserName());
        chatMsg.setMessageType(msgType);
        chatMsg.setIsSend(0);
        chatMsg.setMessage(msg.getBody());
        chatMsg.setTime(String.valueOf(System.currentTimeMillis()));
        chatMsg.setIsReaded(1);
        if (msg.getSubject() != null) {
            if (msg.getSubject().equals("upload_failed")) {
                chatMsg.setIsSuccess(1);
                msg.setSubject(null);
            } else {
                chatMsg.setIsSuccess(2);
            }
        } else {
            chatMsg.setIsSuccess(2);
        }
        greenDaoManager.saveOrUpdateGroupChatMsg(this, chatMsg);
        Message message = mHandler.obtainMessage();
        message.obj = chatMsg;
        message.what = 5;
        mHandler.sendMessage(message);
    }

}
