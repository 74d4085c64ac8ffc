/*
 * Runs the chat screen for one project team group and keeps one in-memory list, mMessageList, in
 * step with the local database, the XMPP connection and the list view. Pages from the database,
 * history replies from the server and live incoming messages are merged into that list, mostly
 * through mHandler, and notifyAdapterDataSetChanged turns it into adapter rows with time
 * separators. An outgoing text is shown at once as pending, then marked confirmed when a receipt
 * IQ passes through ReceipMessageQueue and ReceiptThread, or marked failed by a repeating alarm
 * broadcast once it is older than thirty seconds. Long-press menus offer copy, forward and recall.
 * Lifecycle methods register and remove the XMPP callbacks and broadcast receivers, send read
 * receipts and save the draft.
 */
package com.mirotix.ynmessager.activity.projectsession;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.mirotix.ynmessager.bean.CommonEvent;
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

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目组聊天界面
 */
public class ProjectTeamChatActivity extends BaseChatActivity
        implements ReceiveMessageCallBack, ReceiveReqIQCallBack, FaceRelativeLayout.OtherButtonsClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Holds the same text as the literal extra key that onTitleViewClickListener puts on the group
     * info intent.
     */
    public static final String CHAT_ID_KEY = "CHAT_GROUP_ID";
    /**
     * Values for Message.what in mHandler; the handler also uses bare 8 and 9 to show and hide the
     * mention hint and 10 to toast a failed recall.
     */
    private static final int GET_RECEIPT = 2;
    private static final int BROADCAST = 3;
    private static final int RECEIVE_MSG = 4;
    private static final int REFRESH_UI = 5;
    private final int GET_HISTORY = 7;
    /**
     * Message count asked from the server in each history request, both on first open and on every
     * pull-down.
     */
    private final int GET_HISTORY_COUNT = 40;
    /**
     * Set just before finish() when the user quits the group, so that a group-update broadcast
     * arriving afterwards clears the flag instead of reloading the group.
     */
    protected boolean isFinishAcitivity = false;
    /**
     * Messages received while the list was not scrolled to the bottom; its size is the unread
     * badge number, an entry is removed once it becomes the last visible row, and the list is
     * cleared whenever the view is back at the bottom.
     */
    List<GroupChatMsgEntity> mUnreadList = new ArrayList<GroupChatMsgEntity>(); // 未读消息
    /*
     * 消息队列
     */
    private ReceipMessageQueue mReceipMessageQueue = new ReceipMessageQueue();
    /*
     * 数据源
     */
    private final LinkedList<GroupChatMsgEntity> mMessageList = new LinkedList<GroupChatMsgEntity>();
    private GreenDaoManager greenDaoManager;
    private ChatViewMsgAdapter mAdapter;
    private ClipboardManager mClipboard;
    /**
     * Cleared in onDestroy; ReceiptThread ends only when this is false and it takes the null item
     * that onDestroy puts on the queue, so the flag must be cleared before that put.
     */
    private boolean notBreak = true;
    /**
     * Number of database pages already loaded; refreshUIByPageIndex raises it only after a
     * non-empty page. At 0, history replies rebuild the list from the database and
     * sendHistoryMsgIQ anchors on the newest row, and the mention hint is only considered when it
     * equals 1.
     */
    private int mPage = 0;

    /**
     * Mirrors the unread badge; refreshUnreadNumUI sets it from mUnreadList when away from the
     * bottom and to 0 at the bottom.
     */
    private int mUnreadNum = 0;
    // 是否在底部
    private boolean isBottom = true;
    @BindView(R.id_2.chat_common_title_view_infomation)
    ImageView mImg_chatInfo;
    /**
     * Root layout used as the parent for the TipView long-press popups.
     */
    @BindView(R.id_2.layout_chat)
    RelativeLayout layout_chat;
    /**
     * Hint shown when a message with a mention lies outside the visible rows; tapping it scrolls
     * to that message.
     */
    @BindView(R.id_2.ati_view)
    RelativeLayout ati_view;
    @BindView(R.id_2.et_sendmessage)
    EditText mEditContentET;
    @BindView(R.id_2.FaceRelativeLayout)
    FaceRelativeLayout mFaceRelativeLayout;
    @BindView(R.id_2.chat_pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    /**
     * Unread badge shown while the user is scrolled away from the newest messages.
     */
    @BindView(R.id_2.tv_p2p_chat_tips)
    TextView mUnReadTV;
    private Context mContext;

    /*
     * 群名称
     */
    private String mGroupName;

    /*
     * 群对象
     */
    private ContactGroup mGroupObject;

    // -----------------------------回执--------------------------------------------------

    private ReceiptBroadcastReceiver mReceiptBroadcastReceiver;
    /**
     * Thirty seconds, used both as the alarm's repeat period and as the age after which a
     * still-sending text message is marked failed; with both at 30 s, a message can stay pending
     * for up to about 60 s, e.g. sent 1 s before a tick it is 1 s old then and 31 s old at the
     * next tick.
     */
    private static final long RECEIPT_TIME_INTERVAL = 1000 * 30;

    /**
     * Action string shared by the alarm's broadcast intent and the filter of
     * mReceiptBroadcastReceiver; both must match for the failure check to run.
     */
    private static final String RECEIPT_BROADCAST = "receipt_broadcast";

    /**
     * Created in findViews with the receipt action, set on the alarm and cancelled with it in
     * onDestroy.
     */
    private PendingIntent mReceiptPendingIntent;

    private AlarmManager mAlarmManager;

    // ------------------------------------消息回执结束----------------------------------------

    /**
     * 显示时间的标志间隔
     */
    private static final long TIME_INTERVAL = 1000 * 60 * 5;

    /**
     * Rows read per database page by refreshUIByPageIndex.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Receives the group update and quit broadcasts registered in addGroupUpdatedListener;
     * unregistered in onDestroy.
     */
    private CommonReceiver mCommonReceiver;

    /**
     * Returns true when the later time is at least five minutes after the earlier one, so equal
     * gaps count; e.g. 1,000,000 and 1,300,000 differ by exactly 300,000 ms and return true, while
     * 1,299,999 returns false.
     */
    public static boolean compareTime(long preTime, long nextTime) {
        if (nextTime - preTime >= TIME_INTERVAL) {
            return true;
        }
        return false;
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread building the
     * activity, the main thread; work posted here may touch views and mMessageList.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BROADCAST:
                    /*
                     *通知adapter刷新数据
                     */
                    notifyAdapterDataSetChanged();
                    break;
                // A receipt confirms a sent message: its pending record in mChatMsgBeanMap is
                // dropped, the matching list entry is marked confirmed (0) and given the server
                // send time in place of the local send time, the recent chat time is updated, and
                // the entry is saved.
                case GET_RECEIPT:
                    /*
                     * 解析回执
                     */
                    ReqIQResult reqIq = (ReqIQResult) msg.obj;

                    if (mChatMsgBeanMap.containsKey(reqIq.getPacketID())) {
                        // 回执后在map里面将其删除
                        mChatMsgBeanMap.remove(reqIq.getPacketID());
                    }
                    GroupChatMsgEntity entity = getEntityOfList(mMessageList, reqIq.getPacketID());
                    if (entity != null) {
                        entity.setIsSuccess(0);
                        String sendTime = reqIq.getSendTime();

                        // The server time string is parsed with the same pattern used when writing
                        // history and recent chat times, giving epoch milliseconds stored as text.
                        long time = TimeUtil.getMillisecondByDate(sendTime, "yyyy-MM-dd HH:mm:ss.SSS");

                        entity.setTime(String.valueOf(time));

                        if (entity.getPacketId().equals(reqIq.getPacketID())) {

                            greenDaoManager.updateRecentChatTime(mContext, reqIq.getSendTime(), mChatUserNum, 100);
                        }
                        greenDaoManager.saveOrUpdateProject(mContext, entity);

                    }
                    notifyAdapterDataSetChanged();
                    break;
                // Live incoming messages replace an entry with the same packet ID or are appended,
                // then the rows are rebuilt.
                case RECEIVE_MSG:
                    /*
                     *消息接收后,放入列表并刷新
                     */
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                // Used for new sends and for status changes alike; the entity is recorded in
                // mChatMsgBeanMap by packet ID and then replaces or joins the list, so a repeated
                // post for the same ID updates rather than duplicates.
                case REFRESH_UI:
                /*
                 *发送消息后刷新ui
                 */
                    GroupChatMsgEntity groupChatMsgEntity = (GroupChatMsgEntity) msg.obj;
                    mChatMsgBeanMap.put(groupChatMsgEntity.getPacketId(), msg.obj);
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                // History replies are merged with the current adapter rows; see
                // addHistoryOrUpdateMessageList.
                case GET_HISTORY:
                    addHistoryOrUpdateMessageList((List<GroupChatMsgEntity>) msg.obj);
                    break;
                // Shows the mention hint only if it is not already visible.
                case 8:
                    if (ati_view.getVisibility() != View.VISIBLE)
                        ati_view.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    ati_view.setVisibility(View.GONE);
                    break;
                case 10:
                    // Shown when a recall reply carries a code other than 200.
                    ToastUtil.toastAlerMessageCenter(mContext, R.string.main_revacation_fail, 500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表顶部的加载更多
     */
    protected Runnable mRefreshPrePageRunable = new Runnable() {

        @Override
        public void run() {
            // Asks the server for older messages first (the reply arrives later as GET_HISTORY),
            // then loads the next database page right away and selects the row at the count
            // difference so the row that was on top stays in view; e.g. 20 rows before and 40
            // after gives selection 20.
            sendHistoryMsgIQ(GET_HISTORY_COUNT, false);

            int mBeforeMoreCount = mAdapter.getCount();

            refreshUIByPageIndex(null);

            int mAfterMoreCount = mAdapter.getCount();
            int selectIndex = mAfterMoreCount - mBeforeMoreCount;
            mPullToRefreshListView.onRefreshComplete();
            mListView.setSelection(selectIndex);
        }
    };

    // 我的好友信息
    private User myUserInfo;
    /**
     * Account from the last-login preferences; used as the sender account wherever myUserInfo
     * could not be found in the database.
     */
    private String myUserNo;
    private ListView mListView;
    /**
     * 1： 直播中
     * 2： 预定直播
     * 3： 取消直播
     * 4： 直播结束
     */
    private int liveStateIndex = 0;
    /**
     * Goes false on the timer's first tick and true again when it finishes, so messages arriving
     * in between do not start it again and one read receipt covers the whole burst.
     */
    private boolean isReceiver = true;
    /**
     * One-second, single-interval countdown whose finish sends the read receipt for messages
     * received just before.
     */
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
    /**
     * Built by showMettingInfo from the current live meeting; stays null until then, in which case
     * tapping the live title does nothing.
     */
    private MessageVideoEntity messageVideoEntity;

    /**
     * 直播消息控件
     */
    @BindView(R.id_2.chat_live_message_view)
    View chat_live_message_view;
    /**
     * 直播消息内容
     */
    @BindView(R.id_2.chat_live_title)
    TextView chat_live_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must exist before initData sets the title view, initData
        // sets mChatUserNum before findViews uses it for the adapter and XMPP callbacks, and the
        // first history request reads the adapter that findViews creates.
        super.onCreate(savedInstanceState);

        this.mContext = this;

        setContentView(R.layout.activity_group_chat_layout);

        ButterKnife.bind(this);
        greenDaoManager = GreenDaoManager.getInstance(this);

        initData();
        findViews();

        // Sends a read receipt if this group had unread messages, then zeroes its unread count in
        // the recent chat table.
        updateUnreadCount();

        initDraft();

        // Passing true makes sendHistoryMsgIQ send an empty start time, which the request below
        // uses for the first screen of history.
        refreshDesktopIconBadge();

        // 首次进入 直接加载一屏历史消息
        sendHistoryMsgIQ(GET_HISTORY_COUNT, true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                   int position, long id) {
        // The list position is one higher than the adapter index, so one is subtracted to reach
        // the entity; the scroll listener and refreshUnreadNumUI use the same one-row offset.
        final GroupChatMsgEntity viewItem = (GroupChatMsgEntity) mAdapter
                .getItem(position - 1);

        // Recalled messages (type 15) get no menu; returning false leaves the long press
        // unconsumed.
        if (viewItem.getMessageType() == 15) {
            return false;
        }
        // The popup is anchored at the row's horizontal centre and top edge in screen coordinates.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 条目相对于屏幕位置
        float OldListY = location[1];
        // The recall option is offered only for the user's own messages (isSend 0) with status 0
        // or 12 and a message type other than 4.
        float OldListX = location[0];
        // 自己发送且已发送成功的消息才可撤回
        if (viewItem.getIsSend() == 0 && (viewItem.getIsSuccess() == 0 || viewItem.getIsSuccess() == 12) && viewItem.getMessageType() != 4) {
            // Voice messages (type 3) get a recall-only menu with its own listener, because in
            // getOnItemClickListener item 0 would mean copy.
            if (viewItem.getMessageType() == 3) {
                new TipView.Builder(mContext, layout_chat, (int) OldListX + (view.getWidth() / 2), (int) OldListY)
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
                // For the user's own messages the item order copy, forward, recall must match
                // positions 0, 1 and 2 in getOnItemClickListener.
                new TipView.Builder(this, layout_chat, (int) OldListX + (view.getWidth() / 2), (int) OldListY)
                        .addItem(new TipViewItem("复制"))
                        .addItem(new TipViewItem("转发"))
                        .addItem(new TipViewItem("撤回"))
                        .setOnItemClickListener(getOnItemClickListener(viewItem))
                        .create();
            }
        } else {
            // Messages from others, and own messages outside the recall rule, get copy and forward
            // only, so position 2 cannot occur.
            new TipView.Builder(this, layout_chat, (int) OldListX + (view.getWidth() / 2), (int) OldListY)
                    .addItem(new TipViewItem("复制"))
                    .addItem(new TipViewItem("转发"))
                    .setOnItemClickListener(getOnItemClickListener(viewItem))
                    .create();
        }
        // Consumes the long press so a normal click does not follow it.
        return true;
    }

    @NonNull
    private TipView.OnItemClickListener getOnItemClickListener(final GroupChatMsgEntity viewItem) {
        // Maps popup positions to actions: 0 copies, 1 forwards, 2 recalls the given message.
        return new TipView.OnItemClickListener() {

            @Override
            public void onItemClick(String name, int position) {
                if (position == 0) {//复制
                    // Only message types 0 and 1 may be copied; any other type shows a toast and
                    // stops.
                    if (viewItem
                            .getMessageType() != 0
                            && viewItem
                            .getMessageType() != 1) {
                        showToast(R.string.commom_cannot_copyToClipboard);
                        return;
                    }
                    mClipboard
                            .setPrimaryClip(ClipData
                                    .newPlainText(
                                            mTag,
                                            viewItem.getSpannableString()
                                                    .toString()));

                    // The copied text goes through Html.fromHtml and loses the U+FFFC
                    // object-replacement characters that stand in for embedded spans such as emoji
                    // images; this cleaned text replaces the clip set just above.
                    String text = viewItem.getSpannableString()
                            .toString();
                    Spanned fromHtml = Html.fromHtml(text);
                    text = fromHtml.toString();
                    text = StringUtils.replace(text, "\uFFFC", ""); // 去掉对象占位符

                    mClipboard
                            .setPrimaryClip(ClipData
                                    .newPlainText(
                                            mTag, text));

                    showToast(R.string.common_copyToClipboard);
                } else if (position == 1) {
                    //转发
                    if (viewItem.getIsSuccess() == 2) {
                        // A message still in the sending state (2) cannot be forwarded yet.
                        dismiss();
                        ToastUtil.toastAlerMessageCenter(ProjectTeamChatActivity.this, "发送中..请稍后重试..", 500);
                    } else {
                        // The stored message is the JSON body; files, images and text content
                        // decide whether there is anything to forward.
                        MessageBodyEntity bodyEntity = JSONObject.parseObject(viewItem.getMessage(), MessageBodyEntity.class);
                        if (bodyEntity.getFiles().size() > 0) {
                            MessageBodyEntity transFile = JSONObject.parseObject(viewItem.getMessage(), MessageBodyEntity.class);
                            // A file whose body resource is "msg_pc" is forwarded only when its
                            // status is 12 or 0; other statuses show a toast.
                            if ("msg_pc".equalsIgnoreCase(transFile.getResource())) {// 文件 pc端发送已取消
                                if (viewItem.getIsSuccess() == 12 || viewItem.getIsSuccess() == 0) {
                                    startTransmitActivity();
                                } else {
                                    showToast(R.string.transmit_file_pc_cancel);
                                }
                            } else {
                                startTransmitActivity();
                            }
                        } else if (bodyEntity.getImages().size() > 0 || bodyEntity.getContent().length() > 0) {
                            // Picture messages and messages with non-empty text are forwarded; a
                            // body with none of files, images or text shows a notice instead.
                            startTransmitActivity();
                        } else {
                            showToast(R.string.p2pChatActivity_transmitNotice);
                        }
                    }
                } else if (position == 2) {
                    // Recall sends the request with the message's packet ID and time; the reply
                    // comes back in receivedReqIQResult.
                    sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime());
                }
            }

            // Copies status, JSON body and direction into a serializable entity that travels to
            // TransmitActivity in the intent's bundle.
            private void startTransmitActivity() {
                Intent intent = new Intent(ProjectTeamChatActivity.this, TransmitActivity.class);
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

    private void initData() {
        // The group must be resolved first because it sets mChatUserNum, which every later
        // database call and callback registration uses.
        mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        initGroupObject(false);

        // The own account and user record are looked up once here and reused for sender JIDs and
        // names.
        myUserNo = LastLoginUserSP.getInstance(this).getUserAccount();
        myUserInfo = greenDaoManager.queryUserInfoByUserNo(mContext, myUserNo);
    }

    @Override
    protected SendingListener initSendingListener() {
        // Listener for media sent from the picker; the packet subject carries the recent-chat
        // preview text on the way in.
        return new SendingListener() {
            @Override
            public void onBeforeEachSend(int type, org.jivesoftware.smack.packet.Message msg, int chatType) {
                // The subject is saved as the recent chat preview and then cleared, so
                // updateChatMsgEntity sees no subject and creates the entry as sending (2).
                updateRecentChatList(msg.getSubject());
                msg.setSubject(null);

                updateChatMsgEntity(type, msg);
            }

            @Override
            public void onEachDone(int type, org.jivesoftware.smack.packet.Message msg, int chatType) {

                // When the entry already exists, its body is replaced with the finished packet's
                // body and saved; otherwise a new entry is created from the packet.
                GroupChatMsgEntity chatMsg = getEntityOfList(mMessageList, msg.getPacketID());
                msg.setSubject(null);

                if (chatMsg != null) {
                    chatMsg.setMessage(msg.getBody());
                    greenDaoManager.saveOrUpdateProject(mContext, chatMsg);
                } else {
                    updateChatMsgEntity(type, msg);
                }
            }

            @Override
            public void onAllDone() {
            }

            @Override
            public void onFailedSend(int type, org.jivesoftware.smack.packet.Message msg, int chatType) {
                // Setting the subject to "upload_failed" makes updateChatMsgEntity create the
                // entry as failed (1) if it is not yet in the list; an existing entry is set to 1
                // here and re-posted so its row redraws.
                GroupChatMsgEntity chatMsg = getEntityOfList(mMessageList, msg.getPacketID());
                msg.setSubject(null);
                msg.setSubject("upload_failed");
                if (chatMsg != null) {
                    chatMsg.setIsSuccess(1);
                    greenDaoManager.saveOrUpdateProject(mContext, chatMsg);
                    Message message = mHandler.obtainMessage();
                    message.obj = chatMsg;
                    message.what = REFRESH_UI;
                    mHandler.sendMessage(message);
                } else {
                    updateChatMsgEntity(type, msg);
                }
            }
        };
    }

    @Override
    protected void showMettingInfo(LiveListInfoItem liveMettingInfo) {
        // The entity's status is set to 1 whatever the meeting's own status; it is what
        // startLiveActivity receives when the live title is tapped.
        messageVideoEntity = new MessageVideoEntity();
        messageVideoEntity.setStatus(1);
        messageVideoEntity.setMettingId(liveMettingInfo.getMettingId());
        messageVideoEntity.setPresenter(liveMettingInfo.getPresenter());
        messageVideoEntity.setMettingStartTime(liveMettingInfo.getMettingStartTime());
        messageVideoEntity.setSubject(liveMettingInfo.getSubject());
        messageVideoEntity.setSpeaker("");
        messageVideoEntity.setSpkMode(0);

        // View work is posted to mHandler so it runs on the main thread.
        mHandler.post(() -> {
            chat_live_message_view.setVisibility(View.VISIBLE);
            Spanned spanned = null;
            // Saved so that the "more" button opens the live list on the matching tab.
            liveStateIndex = liveMettingInfo.getStatus();
            switch (liveMettingInfo.getStatus()) {
                case 1:
                    String statusString = mContext.getString(R.string.live_status_started);
                    // A started meeting shows its status in blue, the other known states in black;
                    // an unknown status leaves spanned null and clears the title text.
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#6299e9'>" + statusString + "</font>");
                    break;
                case 2:
                    statusString = mContext.getString(R.string.live_status_not_start);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#000000'>" + statusString + "</font>");
                    break;
                case 3:
                    statusString = mContext.getString(R.string.live_status_cancel);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#000000'>" + statusString + "</font>");
                    break;
                case 4:
                    statusString = mContext.getString(R.string.live_status_over);
                    spanned = Html.fromHtml(liveMettingInfo.getSubject() + "<p></p> <font style='margin-left:5px' color='#000000'>" + statusString + "</font>");
                    break;
                default:
                    break;
            }
            chat_live_title.setText(spanned);
        });
    }

    @Override
    protected void hideMettingInfo() {
        // Hides the live meeting banner shown by showMettingInfo.
        chat_live_message_view.setVisibility(View.GONE);
    }

    @Override
    protected SendingListener initVoiceSendingListener() {
        // Voice messages are recorded before sending: the entry is built, saved and shown in
        // onBeforeEachSend, so onEachDone has nothing to do.
        return new SendingListener() {
            @Override
            public void onBeforeEachSend(int type, org.jivesoftware.smack.packet.Message msg, int chatType) {
                updateRecentChatList(msg.getSubject());
                msg.setSubject(null);
                // 包内只有一个语音文件

                GroupChatMsgEntity chatMsg = new GroupChatMsgEntity();
                chatMsg.setPacketId(msg.getPacketID());
                chatMsg.setGroupId(mChatUserNum);
                // The entry is stored as the user's own voice message (type 3, isSend 0) with the
                // local send time and status 0, so the receipt alarm, which checks only type 0,
                // never marks it failed.
                chatMsg.setChatUserNo(mApplication.mSelfUser.getUserNo());
                chatMsg.setSenderName(mApplication.mSelfUser.getUserName());
                chatMsg.setMessageType(3);
                chatMsg.setIsSend(0);
                chatMsg.setMessage(msg.getBody());
                chatMsg.setTime(String.valueOf(System.currentTimeMillis()));
                chatMsg.setIsReaded(1);
                chatMsg.setIsSuccess(0);
                greenDaoManager.saveOrUpdateProject(mContext, chatMsg);
                Message message = mHandler.obtainMessage();
                message.obj = chatMsg;
                message.what = REFRESH_UI;
                mHandler.sendMessage(message);
            }

            @Override
            public void onEachDone(int type, org.jivesoftware.smack.packet.Message msg, int chatType) {
            }

            @Override
            public void onAllDone() {
            }

            @Override
            public void onFailedSend(int type, org.jivesoftware.smack.packet.Message msg, int chatType) {
                // Same failure handling as the media listener: an existing entry is set to failed
                // (1) and redrawn, a missing one is created failed through the "upload_failed"
                // subject.
                GroupChatMsgEntity chatMsg = getEntityOfList(mMessageList, msg.getPacketID());
                msg.setSubject(null);
                msg.setSubject("upload_failed");
                if (chatMsg != null) {
                    chatMsg.setIsSuccess(1);
                    greenDaoManager.saveOrUpdateProject(mContext, chatMsg);
                    Message message = mHandler.obtainMessage();
                    message.obj = chatMsg;
                    message.what = REFRESH_UI;
                    mHandler.sendMessage(message);
                } else {
                    updateChatMsgEntity(type, msg);
                }
            }
        };
    }


    public void findViews() {

        // Long presses are taken from the inner ListView of the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemLongClickListener(this);

        mImg_chatInfo.setImageResource(R.mipmap.contact_group_white);
        mFaceRelativeLayout.setOtherButtonsClickListener(this);

        // 启动定时
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Builds the alarm's broadcast intent and registers the receiver that checks pending
        // messages for timeouts.
        Intent intent = new Intent(RECEIPT_BROADCAST);
        mReceiptPendingIntent = PendingIntent.getBroadcast(this, 1, intent, 1);
        mReceiptBroadcastReceiver = new ReceiptBroadcastReceiver();
        IntentFilter filter = new IntentFilter(RECEIPT_BROADCAST);
        registerReceiver(mReceiptBroadcastReceiver, filter);
        // The adapter is created with chat type 100 and this group's ID; both the resend and
        // live-click callbacks route back into this activity.
        mAdapter = new ChatViewMsgAdapter(mContext, 100, mChatUserNum);
        mAdapter.setOnMsgResendListener(obj -> send((GroupChatMsgEntity) obj));
        //直播消息点击跳转到直播详情界面
        mAdapter.setLiveClickListener(this::startLiveActivity);
        // 设置适配器
        mListView.setAdapter(mAdapter);

        //开启接收回执线程
        ReceiptThread mReceiptThread = new ReceiptThread();
        // Starts the worker that waits on mReceipMessageQueue and hands receipts to mHandler; it
        // ends after onDestroy queues null.
        mReceiptThread.start();

        // Loads the first database page into mMessageList and the adapter before any network reply
        // arrives.
        refreshUIByPageIndex(null);

        // Resets the page counter that the load just advanced, so history replies while it is 0
        // rebuild the list from the first page; entries already in mMessageList are skipped by the
        // contains check there.
        mPage = 0;
        // 添加聊天监听
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        // Receipt and history/recall IQs are routed here by namespace; onDestroy removes them
        // under the same keys.
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);

        // The first trigger is given as an RTC wall-clock value of 30,000 ms, which is already
        // past, so AlarmManager fires the first check at once and then every thirty seconds.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, RECEIPT_TIME_INTERVAL, RECEIPT_TIME_INTERVAL, mReceiptPendingIntent);

        initEvent();
    }

    /**
     * With isUpdateGroup the object from the intent is ignored and the group is read again from
     * the database by the intent's "Account" extra; otherwise the passed group object wins and
     * supplies mChatUserNum.
     */
    private void initGroupObject(boolean isUpdateGroup) {
        if (isUpdateGroup) {
            mGroupObject = null;
        } else {
            /*
             * 接收群对象
             */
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

    // 群组聊天的标题
    private void initGroupChatTitle() {
        /*
         * 初始化标题
         */
        if (mGroupObject != null) {
            // The title prefers the group subject, then its natural name, and falls back to a
            // fixed label when no group object was found.
            if (mGroupObject.getSubject() != null && !mGroupObject.getSubject().isEmpty()) {
                mGroupName = mGroupObject.getSubject();
            } else {
                mGroupName = mGroupObject.getNaturalName();
            }
        } else {
            mGroupName = "项目组";
        }

        TextView mTitleTextView = (TextView) findViewById(R.id_2.chat_common_title_view_name);
        mTitleTextView.setText(mGroupName);
    }

    private void initEvent() {
        // Created only once, so a later initEvent call keeps the existing mention state.
        if (aitManager == null) {
            aitManager = new AitManager(this, mChatUserNum, 11, true);
        }
        mFaceRelativeLayout.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(mFaceRelativeLayout);
        // Pulling down runs the page loader after a one-second delay on mHandler.
        mPullToRefreshListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) refreshView -> mHandler.postDelayed(mRefreshPrePageRunable, 1000));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 滚动停止
                    case SCROLL_STATE_IDLE:
                        // Both positions are reduced by one to turn list positions into adapter
                        // indexes.
                        int firstVisiblePos = view.getFirstVisiblePosition() - 1;
                        int lastVisiblePos = view.getLastVisiblePosition() - 1;
                        int sumCount = mAdapter.getCount();
                        TimberUtil.e("listview stop : " + firstVisiblePos + " " + lastVisiblePos + " " + sumCount);
                        // 清理ImageSpan GifDrawble的内存
                        for (int i = 0; i < sumCount; i++) {
                            // Rows outside the visible range drop their SpannableString after the
                            // adapter frees its GIF drawables, releasing memory held by animated
                            // emoji.
                            if (i < firstVisiblePos || i > lastVisiblePos) {
                                GroupChatMsgEntity entity = (GroupChatMsgEntity) mAdapter.getItem(i);
                                if (entity.getSpannableString() != null) {
                                    SpannableString spannableString = entity.getSpannableString();
                                    mAdapter.destoryTempGifMemory(spannableString, false);
                                    entity.setSpannableString(null);
                                }
                            }
                        }

                        // The view is at the bottom when the last visible position is the last
                        // list position; that resets the unread count, otherwise the last visible
                        // message stops counting as unread.
                        boolean toBottom = view.getLastVisiblePosition() == view.getCount() - 1;
                        if (toBottom) {
                            isBottom = true;
                            mUnreadNum = 0;
                        } else {
                            isBottom = false;
                            GroupChatMsgEntity tempGroupChatMsg = (GroupChatMsgEntity) mAdapter.getItem(lastVisiblePos);
                            if (mUnreadList.contains(tempGroupChatMsg)) {
                                mUnreadList.remove(tempGroupChatMsg);
                            }
                        }
                        // Also jumps to the end and clears mUnreadList when at the bottom; see
                        // refreshUnreadNumUI.
                        refreshUnreadNumUI();
                        break;

                    // 滚动开始
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;

                    // 惯性滚动
                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnTouchListener((v, event) -> {
            // Any touch on the list hides the emoji panel; returning false lets the list still
            // scroll and click.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mFaceRelativeLayout.hideFaceView();
            }
            return false;
        });

        addGroupUpdatedListener();
    }

    private void addGroupUpdatedListener() {
        mCommonReceiver = new CommonReceiver();
        // Group updates of type 11 reload the group object, except right after this user quit,
        // when the flag is only cleared.
        mCommonReceiver.setUpdateGroupDataListener(mGroupType -> {
            if (mGroupType == 11) {
                if (!isFinishAcitivity) {
                    initGroupObject(true);
                } else {
                    isFinishAcitivity = false;
                }
            }
        });
        // Quitting a type 11 group sets the flag first so that an update broadcast handled
        // afterwards does not reload the group, then closes the screen.
        mCommonReceiver.setIQuitGroupListener(mGroupType -> {
            if (mGroupType == 11) {
                isFinishAcitivity = true;
                finish();
            }
        });

        // The listeners above are set on CommonReceiver, which receives these three actions.
        IntentFilter mIntentFilter = new IntentFilter("ynmsg.group.update");
        mIntentFilter.addAction("ynmsg.group.quit");
        mIntentFilter.addAction("ynmsg.group.I.quit");

        registerReceiver(mCommonReceiver, mIntentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other screens are dropped with a toast while the group is unknown, so the
        // base class never handles them without a group.
        if (mGroupObject == null) {
            ToastUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击返回键的处理
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while a voice recording is in progress; if the emoji panel was open, the
        // first back press only closes it.
        if (mFaceRelativeLayout.isVoiceFragmentRecording()) {
            return;
        }
        if (mFaceRelativeLayout.hideFaceView()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    public void onTitleViewClickListener(View v) {
        // Handles the title bar buttons; back finishes even when the face panel was open, unlike
        // the hardware back key.
        switch (v.getId()) {
            case R.id_2.chat_common_title_view_back:
                /*
                 * 返回键
                 */
                if (mFaceRelativeLayout.isVoiceFragmentRecording()) {
                    return;
                }
                mFaceRelativeLayout.hideFaceView();
                finish();
                break;
            case R.id_2.chat_common_title_view_infomation:
                /*
                 * 群信息
                 */
                if (mGroupObject == null) {
                    ToastUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    return;
                }
                // The group info screen receives both the group object and this chat's ID.
                Intent intent = new Intent(this, ProjectTeamInfoActivity.class);
                intent.putExtra("groupObject", mGroupObject);
                intent.putExtra("CHAT_GROUP_ID", mChatUserNum);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*
     * 消息回执搜索packetID
     */
    private GroupChatMsgEntity getEntityOfList(LinkedList<GroupChatMsgEntity> List, String packetId) {
        // Searches from the newest entry backwards and compares trimmed packet IDs; a null ID
        // returns null.
        for (int i = List.size() - 1; i >= 0; i--) {
            GroupChatMsgEntity entity = List.get(i);
            if (packetId != null && packetId.trim().equals(entity.getPacketId().trim())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 发送按钮、直播消息、@提示的点击监听
     */
    @OnClick({R.id_2.btn_send, R.id_2.chat_live_title, R.id_2.chat_live_list_more, R.id_2.ati_view})
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the mention hint hides it through mHandler and scrolls to the index saved in
        // ait_position.
        if (id == R.id_2.ati_view) {
            mHandler.sendEmptyMessage(9);
            mListView.smoothScrollToPosition(ait_position);
        } else if (id == R.id_2.btn_send) {
            // Sending needs a known group; otherwise a toast asks the user to refresh contacts.
            if (mGroupObject == null) {
                ToastUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                return;
            }
            clickSend();
        } else if (id == R.id_2.chat_live_list_more) {
            Intent intent = new Intent(mContext, LiveListActivity.class);
            // Opens the live list on the tab that matches the last shown meeting status.
            intent.putExtra("tab", liveStateIndex);
            startActivity(intent);
        } else if (id == R.id_2.chat_live_title) {
            if (messageVideoEntity != null) {
                startLiveActivity(messageVideoEntity);
            }
        }
    }

    /*
     * 放入最新消息 或更新消息列表
     */
    private void addToLastOrupdateMessageList(GroupChatMsgEntity entity) {
        // An entry with the same packet ID is replaced in place, searching from the newest end;
        // only unknown IDs are appended, so repeated REFRESH_UI posts for one message update a
        // single row.
        if (entity == null || mMessageList == null) {
            return;
        }
        // 从后往前即从新到旧 判断是否存在，存在则更新
        for (int i = mMessageList.size() - 1; i >= 0; i--) {
            if (entity.getPacketId().equals(mMessageList.get(i).getPacketId())) {
                mMessageList.set(i, entity);
                return;
            }
        }

        mMessageList.addLast(entity);
    }

    /**
     * 将获取的历史记录中的数据 添加或更新到当前列表中
     *
     * @param entitys
     */
    private void addHistoryOrUpdateMessageList(List<GroupChatMsgEntity> entitys) {
        // Rows equal to a history entry, by the entity's own equals, are dropped from the current
        // rows and the history copies appended, so server data replaces local copies before
        // sorting by time.
        if (entitys == null) {
            return;
        }

        ArrayList<Object> curList = new ArrayList<>(mAdapter.getData());// 获取当前的列表

        curList.removeAll(entitys);

        curList.addAll(entitys);// 新的历史消息一块显示

        LinkedList<GroupChatMsgEntity> historys = new LinkedList<>();

        for (int i = 0; i < curList.size(); i++) {
            historys.add((GroupChatMsgEntity) curList.get(i));
        }

        // The merged list is sorted with the time comparator and handed on to be saved.
        Collections.sort(historys, new TimeUtil.ComparatorMessageTimeDESC());//时间的 降序
        notifyAdapterDataSetChanged(historys);
    }

    /**
     * Marks every row that starts a new five-minute block and saves each entity to the database;
     * the view is refreshed only while mPage is 0, by reloading from the database, so later
     * history merges appear when a page load reaches them.
     */
    private void notifyAdapterDataSetChanged(LinkedList<GroupChatMsgEntity> data) {
        List<Object> list = new ArrayList<>();

        int length = data.size();
        long preShowTime = 0;
        GroupChatMsgEntity entity;
        for (int i = 0; i < length; i++) {
            entity = data.get(i);
            // The first row always shows its time; after that a row shows it only if it is at
            // least five minutes after the last shown time, e.g. times 0, 120,000 and 310,000 ms
            // show at 0 and 310,000.
            if (i == 0) {
                Log.i(mTag, "时间：  " + entity.getTime());
                entity.setShowTime(true);
                preShowTime = Long.valueOf(entity.getTime().trim());
            } else if (compareTime(preShowTime, Long.valueOf(entity.getTime()))) {
                preShowTime = Long.valueOf(entity.getTime());
                entity.setShowTime(true);
            } else {
                entity.setShowTime(false);
            }
            list.add(entity);

            greenDaoManager.saveOrUpdateProject(mContext, entity);
        }
        if (mPage == 0) {
            // 首次进入此页面从数据库按照页码刷新聊天内容到adapter
            mMessageList.clear();
            refreshUIByPageIndex(null);
        }
    }

    /**
     * 从数据库按页码取出消息放到mMessageList中，并刷新adapter
     *
     * @param deletedChatMsg 标识需要删除的那条数据
     */
    public void refreshUIByPageIndex(GroupChatMsgEntity deletedChatMsg) {
        // Loads the current page from the database, removes the given entry if present, and pushes
        // each new entity to the front; this reverses the page's order, so a newest-first page
        // ends up oldest first above the rows already shown.
        isBottom = true;
        LinkedList<GroupChatMsgEntity> list2 = greenDaoManager.getProjectMsgEntitiesByPage(mContext, mChatUserNum,
                mPage, PAGE_SIZE);
        // contains and remove use the entity's equals; passing null removes nothing.
        if (mMessageList.contains(deletedChatMsg)) {
            mMessageList.remove(deletedChatMsg);
        }
        if (list2 != null && !list2.isEmpty()) {
            for (GroupChatMsgEntity entity : list2) {
                if (mMessageList.contains(entity)) {
                    continue;
                }
                mMessageList.addFirst(entity);
            }
            // The counter advances only when the page had rows, so once the database is exhausted
            // repeated pull-downs ask for the same empty page.
            mPage++;
        }
        notifyAdapterDataSetChanged();
    }

    @Override
    public void receivedMessage(GroupChatMsgEntity message) {
        // Messages flagged to be ignored are neither stored nor shown.
        if (message.isIgNore()) {
            // 此条消息不显示
            return;
        }
        // The unread check runs on mHandler so it reads isBottom on the same thread that changes
        // it.
        mHandler.post(() -> {
            if (!isBottom) {
                mUnreadList.add(message);
            }
        });
        Log.i(mTag, "收到消息");
        // Incoming messages are stored as read, except voice messages (type 3), which are stored
        // with isReaded 0.
        message.setIsReaded(1);
        if (message.getMessageType() == 3) {
            message.setIsReaded(0);
        }
        // The mention type is cleared before saving, so a live message does not raise the mention
        // hint; only entries loaded with a non-zero type do.
        message.setAtiType(0);
        greenDaoManager.saveOrUpdateProject(mContext, message);
        Message msgMessage = mHandler.obtainMessage();
        msgMessage.what = RECEIVE_MSG;
        msgMessage.obj = message;
        mHandler.sendMessage(msgMessage);
        // Starts the one-second countdown whose finish sends a single read receipt for this burst.
        if (isReceiver) {
            receiverTimer.start();
        }
    }

    @Override
    public void receiveRevocationMessage(Revocation revocation) {
        // Runs on mHandler; the first entry with the recalled packet ID becomes type 15 with a
        // notice built from the sender name in its JSON body.
        mHandler.post(() -> {
            for (int i = 0; i < mMessageList.size(); i++) {
                GroupChatMsgEntity groupChatMsgEntity = mMessageList.get(i);
                if (groupChatMsgEntity.getPacketId().equals(revocation.getMsgId())) {
                    groupChatMsgEntity.setMessageType(15);
                    MessageBodyEntity body = JSON.parseObject(groupChatMsgEntity.getMessage(), MessageBodyEntity.class);
                    groupChatMsgEntity.setContent(body.getSendName() + "撤回了一条消息");
                    greenDaoManager.saveOrUpdateProject(this, groupChatMsgEntity);

                    // The recent chat preview changes only when the recalled message is the last
                    // entry, since that entry is the one the preview shows.
                    if (i + 1 == mMessageList.size()) {
                        RecentChat recentChat = greenDaoManager.isChatExist(this, mChatUserNum, 100);
                        if (recentChat != null) {
                            greenDaoManager.updateRecentChatContent(this, mChatUserNum, 100, body.getSendName() + "撤回了一条消息");
                        }
                    }
                    break;
                }
            }
            // The rows are redrawn even when no entry matched.
            mHandler.sendEmptyMessage(BROADCAST);
        });
    }

    @Override
    public void receivedMessage(P2PChatMsgEntity message) {
    }

    @Override
    public void receivedReqIQResult(final ReqIQResult packet) {
        // History and recall replies share one namespace; action "5" is a recall reply, any other
        // action is a history reply.
        if (packet.getNameSpace().equals("com:mirotix:chathistory")) {
            if ("5".equals(packet.getAction())) {
                // Only code 200 recalls the message, and only when the reply names this group and
                // chat type 100; other codes post 10 for the failure toast.
                if (200 == packet.getCode()) {//撤回成功，根据消息ID找到对应消息并修改
                    Revocation revocation = JSON.parseObject(packet.getResp(), Revocation.class);

                    if (revocation.getChatId().equals(mChatUserNum) && revocation.getChatType() == 100) {
                        // This loop changes mMessageList on the thread delivering the IQ, then
                        // asks mHandler to redraw.
                        for (int i = 0; i < mMessageList.size(); i++) {
                            GroupChatMsgEntity chatMsg = mMessageList.get(i);
                            if (chatMsg.getPacketId().equals(revocation.getMsgId())) {
                                chatMsg.setMessageType(15);
                                chatMsg.setContent("我撤回了一条消息");
                                greenDaoManager.saveOrUpdateProject(this, chatMsg);

                                if (i + 1 == mMessageList.size()) {
                                    RecentChat recentChat = greenDaoManager.isChatExist(mContext, mChatUserNum, 100);
                                    if (recentChat != null) {
                                        greenDaoManager.updateRecentChatContent(mContext, mChatUserNum, 100, "我撤回了一条消息");
                                    }
                                }
                                break;
                            }
                        }
                        mHandler.sendEmptyMessage(BROADCAST);
                    }
                } else
                    mHandler.sendEmptyMessage(10);
            } else {//查询历史记录
                // Each history item holds a full message stanza as XML under "msg"; an empty array
                // posts nothing.
                List<HashMap> messagesJson = JSON.parseArray(packet.getResp(), HashMap.class);
                //返回历史消息
                if (messagesJson.size() > 0) {
                    Message message;
                    List<GroupChatMsgEntity> receivedHistory = new ArrayList<>();
                    for (int index = 0; index < messagesJson.size(); index++) {
                        String xml = String.valueOf(messagesJson.get(index).get("msg"));
                        org.jivesoftware.smack.packet.Message message1 = OfflineMessageUtil.parserMessage(xml);
                        String jsonBody = MessagePacketListenerImpl.formatHtmlBodyToJson(message1.getBody());

                        MessageBodyEntity tempBodyEntity = MessagePacketListenerImpl.getContentByBody(jsonBody);

                        // For a group stanza the JID resource is the member who sent it and the
                        // bare account is the group.
                        String mFromGroupMemberAccount = JIDUtil.getResouceNameByJID(message1.getFrom().trim());
                        String mFromAccount = JIDUtil.getAccountByJID(message1.getFrom().trim());
                        GroupChatMsgEntity msg = (GroupChatMsgEntity) MessagePacketListenerImpl.generateMsgObj(mFromAccount,
                                2, tempBodyEntity, jsonBody, message1, mFromGroupMemberAccount, 0);
                        // A stanza carrying the "com:mirotix:unmark" extension is shown as
                        // recalled (type 15) with the sender's name.
                        if (message1.getExtension("com:mirotix:unmark") != null) {
                            msg.setMessageType(15);
                            msg.setContent(tempBodyEntity.getSendName() + "撤回了一条消息");
                        }
                        // Messages sent by the logged-in user become outgoing (isSend 0), and
                        // their types 1, 2 and 3 get status 10.
                        if (mFromGroupMemberAccount.equals(LastLoginUserSP.getInstance(mContext).getUserAccount())) {
                            //自己
                            msg.setIsSend(0);
                            if (msg.getMessageType() == 1 || msg.getMessageType() == 2 || msg.getMessageType() == 3)
                                msg.setIsSuccess(10);
                        }

                        // Row time comes from the server send time, parsed to milliseconds, so
                        // history sorts against local rows.
                        Long sendTime = TimeUtil.getMillisecondByDate(message1.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS");
                        msg.setTime(String.valueOf(sendTime));
                        receivedHistory.add(msg);
                    }
                    message = mHandler.obtainMessage();
                    message.what = GET_HISTORY;
                    message.obj = receivedHistory;
                    mHandler.sendMessage(message);
                }
            }
        } else if (packet.getNameSpace().equals("com:mirotix:receipt")) {
            // 处理回执
            mReceipMessageQueue.putEntity(packet);
        }
        TimberUtil.i(mTag, "回执：" + packet.toString());
    }

    private void notifyAdapterDataSetChanged() {
        // Rebuilds the adapter rows from mMessageList, sets time markers with the same five-minute
        // rule, and finds a mention: the last row with a non-zero mention type wins, and each type
        // is reset so the hint is raised once.
        List<Object> list = new ArrayList<>();
        int length = mMessageList.size();
        long preShowTime = 0;
        boolean aite_view = false;
        GroupChatMsgEntity resultGroupChatBean;
        for (int i = 0; i < length; i++) {
            resultGroupChatBean = mMessageList.get(i);
            if (resultGroupChatBean.getAtiType() != 0) {
                aite_view = true;
                ait_position = i;
                resultGroupChatBean.setAtiType(0);
            }
            if (i == 0) {
                Log.i(mTag, "时间：  " + resultGroupChatBean.getTime());
                resultGroupChatBean.setShowTime(true);
                preShowTime = Long.valueOf(resultGroupChatBean.getTime().trim());
            } else if (compareTime(preShowTime, Long.valueOf(resultGroupChatBean.getTime()))) {
                preShowTime = Long.valueOf(resultGroupChatBean.getTime());
                resultGroupChatBean.setShowTime(true);
            } else {
                resultGroupChatBean.setShowTime(false);
            }
            list.add(resultGroupChatBean);
        }
        // The adapter gets a new list each time, holding the same entity objects as mMessageList.
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        // May scroll to the end and clear the unread list when the view is at the bottom.
        refreshUnreadNumUI();
        // The mention hint is raised only on the first page and only when the mention index lies
        // at or beyond either visible edge; e.g. with rows 3 to 12 visible, index 2 or 12 shows it
        // and index 5 does not.
        if (mPage == 1 && aite_view) {
            int firstV = mListView.getFirstVisiblePosition();
            int lastV = mListView.getLastVisiblePosition();
            if (firstV != -1 && lastV != -1 && (ait_position <= firstV || ait_position >= lastV)) {
                mHandler.sendEmptyMessage(8);
            }
        }
    }

    /*
     * 发送回执
     */
    private void sendReceived() {
        // Tells the server this group has been read: a headline message to the admin account
        // carries a receiver extension of type 2 for this group.
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();

        MessageRevicerEntity revicerEntity = new MessageRevicerEntity(mChatUserNum);
        revicerEntity.setType(2);
        msg.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        msg.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        msg.setPacketID(msg.getPacketID());
        msg.setType(org.jivesoftware.smack.packet.Message.Type.headline);

        msg.addExtension(revicerEntity);
        // With no network the receipt is simply not sent; nothing queues it for later.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            mXmppConnManager.sendPacket(msg);
        }
        Log.i(mTag, "发送消息回执:" + msg.toXML());
    }

    /**
     * 请求历史消息
     *
     * @param count
     */
    private void sendHistoryMsgIQ(int count, boolean isNewHistory) {
        // The start time comes from the current adapter rows: after sorting by time, the first row
        // is used, or the last one while mPage is 0; an empty list makes get(0) throw, which is
        // caught and leaves the time empty.
        String sendTime = "";
        {// 形成一组最新的消息
            LinkedList<GroupChatMsgEntity> historys = new LinkedList<>();
            // 取当前列表中的数据
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                historys.add((GroupChatMsgEntity) mAdapter.getData().get(i));
            }
            try {
                Collections.sort(historys, new TimeUtil.ComparatorMessageTimeDESC());
                GroupChatMsgEntity groupChat = historys.get(0);
                if (mPage == 0) {
                    // 首次进入聊天 取最新的一条即可
                    groupChat = historys.get(historys.size() - 1);
                }
                sendTime = TimeUtil.getDateByMillisecond(Long.parseLong(groupChat.getTime()), "yyyy-MM-dd HH:mm:ss.SSS");
            } catch (Exception e) {
            }
        }

        // A request for new history ignores the computed time and sends an empty one.
        if (isNewHistory)
            sendTime = "";

        // History is asked of the admin account with action 2; the JSON parameters name this group
        // with chat type 2, the start time and the count as a string.
        ReqIQ iq = new ReqIQ();
        iq.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        iq.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        iq.setAction(2);
        iq.setNameSpace("com:mirotix:chathistory");
        HistoryMsg historyMsg = new HistoryMsg();

        historyMsg.setChatType(2);
        historyMsg.setChatId(mChatUserNum);
        historyMsg.setSendTime(sendTime);
        historyMsg.setMsgCount(String.valueOf(count));

        String paramsJsonStr = JSON.toJSONString(historyMsg);

        iq.setParamsJson(paramsJsonStr);
        // Offline requests are dropped; the pull-down still finishes because the page loader does
        // not wait for the reply.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mXmppConnManager.sendPacket(iq);
        }
        TimberUtil.i("拉取历史消息IQ:" + iq.toXML());
    }


    /*
     * 发送消息
     */
    private void clickSend() {
        // Sending always returns the view to the bottom and clears the unread count, even when the
        // input was empty.
        isBottom = true;
        mUnreadNum = 0;
        String contString = mEditContentET.getText().toString();
        if (contString.isEmpty()) {
            return;
        }

        // The recent chat preview gets the raw text, before mention markers are added.
        updateRecentChatList(contString);

        GroupChatMsgEntity mGroupChatMsgEntity = new GroupChatMsgEntity();
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();

        MessageBodyEntity body = new MessageBodyEntity();
        // 把内容中@的成员标记为[/@成员]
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
        // The sender name falls back to the stored login name when the user record is missing.
        body.setSendName(myUserInfo != null ? myUserInfo.getUserName() : LastLoginUserSP.getLoginName(mContext));
        body.setMsgType(2);
        String jsonString = JSON.toJSONString(body);

        mGroupChatMsgEntity.setGroupId(mChatUserNum);
        mGroupChatMsgEntity.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);
        mGroupChatMsgEntity.setSenderName(mApplication.mSelfUser.getUserName());
        // New text starts as sending (2) with the local time and the packet ID of a fresh Message;
        // the receipt alarm and send() rely on these fields.
        mGroupChatMsgEntity.setIsSuccess(2);
        mGroupChatMsgEntity.setIsReaded(1);
        mGroupChatMsgEntity.setMessage(jsonString);
        mGroupChatMsgEntity.setMessageType(0);
        mGroupChatMsgEntity.setIsSend(0);
        mGroupChatMsgEntity.setTime("" + System.currentTimeMillis());
        mGroupChatMsgEntity.setPacketId(msg.getPacketID());
        // The input is cleared before sending, so the draft saved later is empty.
        mEditContentET.setText("");
        send(mGroupChatMsgEntity);
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    public void send(GroupChatMsgEntity groupChatMsgEntity) {
        // Posts the entity to mHandler first so the pending row appears before any network work.
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        /*
         * 把要发送的消息实体放到要显示的数据中
         */
        Message message = mHandler.obtainMessage();
        message.obj = groupChatMsgEntity;
        message.what = REFRESH_UI;
        mHandler.sendMessage(message);
        switch (groupChatMsgEntity.getMessageType()) {
            // Text (type 0) goes out as a groupchat stanza to the group JID reusing the entity's
            // packet ID, so the server receipt can find it.
            case 0:
                msg.setBody(groupChatMsgEntity.getMessage());
                msg.setFrom(JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
                msg.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
                msg.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                msg.setPacketID(groupChatMsgEntity.getPacketId());
                try {
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        mXmppConnManager.sendPacket(msg);
                    } else {
                        // 网络不可用时延迟标记为发送失败
                        mHandler.postDelayed(() -> {
                            groupChatMsgEntity.setIsSuccess(1);
                            greenDaoManager.saveOrUpdateProject(mContext, groupChatMsgEntity);
                            Message failMessage = mHandler.obtainMessage();
                            failMessage.obj = groupChatMsgEntity;
                            failMessage.what = REFRESH_UI;
                            mHandler.sendMessage(failMessage);
                        }, 1000);
                    }
                } finally {
                    // The entity is saved in its current state whether or not the packet was sent.
                    greenDaoManager.saveOrUpdateProject(mContext, groupChatMsgEntity);
                }
                break;
            case 1:
                // Image and voice entries are sent again only when their status is 2, through the
                // same picker listener as new media.
                if (groupChatMsgEntity.getIsSuccess() == 2) {// 图片
                    ImageUtil.reSendFailedImgChatMsgBean(this,
                            groupChatMsgEntity, 100, mChatUserNum, mSendingListener);
                }
                break;
            case 3:
                if (groupChatMsgEntity.getIsSuccess() == 2) {// 语音
                    ImageUtil.reSendFailedImgChatMsgBean(this, groupChatMsgEntity, 100, mChatUserNum, mSendingListener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Registers the same callbacks again under the same keys as findViews.
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);

        // Meeting info is fetched one second after returning to the screen.
        new Handler().postDelayed(this::getMettingInfo, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the live meeting banner each time the screen comes to the front.
        getMettingInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // Releases GIF resources without a full teardown; onDestroy passes true instead.
            mAdapter.destroyGifValue(false);
        }
        // 进入后台时 发送回执
        sendReceived();

        // 存草稿,退出activity要注意处理草稿 在onDestroy中处理

        CharSequence draft = mEditContentET.getText();
        // Saves the current input as the recent chat draft; handleDraft does the final cleanup in
        // onDestroy.
        greenDaoManager.updateRecentDraft(mContext, mChatUserNum, draft.toString());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent commonEvent) {
        // Event 200 carries a chat entity; it is shown only if its message parses to a body
        // object, and mHandler treats it as a GroupChatMsgEntity.
        if (commonEvent.getWhat() == 200) {
            BaseChatMsgEntity eventObj = (BaseChatMsgEntity) commonEvent.getObj();
            if (eventObj == null) {
                return;
            }

            MessageBodyEntity body = JSON.parseObject(eventObj.getMessage(), MessageBodyEntity.class);
            if (body == null) {
                return;
            }

            Message message = mHandler.obtainMessage();
            message.obj = eventObj;
            message.what = REFRESH_UI;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Must be cleared before the null put below so ReceiptThread stops instead of posting
        // null.
        notBreak = false;

        if (mAdapter != null) {
            mAdapter.destroyGifValue(true);
        }
        // Clears mention selections held for this screen.
        aitManager.reset();

        greenDaoManager.updateProjectMsgAiteType(this);

        // 销毁activity时 也发送回执
        sendReceived();

        mXmppConnManager.removeReceiveMessageCallBack(mChatUserNum);
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:receipt");
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:chathistory");

        // The receiver, alarm and receipt thread set up in findViews are all ended here.
        unregisterReceiver(mReceiptBroadcastReceiver);
        mAlarmManager.cancel(mReceiptPendingIntent);
        mReceipMessageQueue.putEntity(null);
        // Refreshes the recent chat list entry for this group with chat type 100.
        NoticesManager.getInstance(this).updateRecentChatList(mChatUserNum, 100);

        // Unregisters the group update and quit receiver registered in addGroupUpdatedListener.
        unregisterReceiver(mCommonReceiver);

        // Draft handling runs before super.onDestroy, while the input view still holds text.
        handleDraft();

        System.gc();// 建议垃圾回收

        super.onDestroy();
    }

    /**
     * Three cases: text with no recent chat creates one holding only the draft; no text with a
     * recent chat whose content is empty deletes that chat; otherwise the draft, possibly empty,
     * is written to the existing entry.
     */
    private void handleDraft() {// 存草稿,退出activity要注意处理草稿 在onDestroy中处理

        CharSequence draft = mEditContentET.getText();
        RecentChat thisChat = greenDaoManager.isChatExist(mContext, mChatUserNum, 100);
        if (!TextUtils.isEmpty(draft) && thisChat == null) {
            updateRecentChatList("", draft.toString());
        } else if (TextUtils.isEmpty(draft) && thisChat != null && TextUtils.isEmpty(thisChat.getContent())) {
            greenDaoManager.deleteRecentChatById(mContext, thisChat.getId());
        } else {
            greenDaoManager.updateRecentDraft(mContext, mChatUserNum, draft.toString());
        }
    }

    /**
     * 消息接收 未读数量更新,清空。
     */
    private void updateUnreadCount() {
        // A receipt is sent only when the stored unread count is above zero; the count is set to 0
        // either way.
        RecentChat recentChat = greenDaoManager.isChatExist(mContext, mChatUserNum, 100);
        if (recentChat != null) {
            int unReadCount = recentChat.getUnReadCount();
            if (unReadCount > 0) {
                sendReceived();
            }
        }
        greenDaoManager.updateRecentChatUnreadCount(mContext, mChatUserNum, 100, 0);
    }

    private void initDraft() {
        // A saved draft is restored with emoji codes turned back into images and the cursor placed
        // at its end.
        String draft = greenDaoManager.queryRecentChatDraftByUserNo(mContext, mChatUserNum);
        if (draft != null) {
            SpannableString spannableDraft = FaceConversionUtil.getInstace().getExpressionString(this, draft);
            mEditContentET.setText(spannableDraft);
            mEditContentET.setSelection(spannableDraft.length());
        }
    }

    private void refreshDesktopIconBadge() {
        Context context = getApplicationContext();
        // Recomputes the launcher badge after this group's unread count was cleared.
        ShortcutBadger.applyCount(context, IconBadgerHelper.count(context));
    }


    private void refreshUnreadNumUI() {
        // Away from the bottom the badge shows mUnreadList's size and hides at 0; at the bottom it
        // hides, the list jumps to position getCount(), which is the last row given the one-row
        // offset, and the unread list is cleared.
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

    private void updateRecentChatList(String content) {
        // Saves a recent chat entry with no draft.
        updateRecentChatList(content, "");
    }

    private void updateRecentChatList(String content, String draft) {
        // Uses the current time as the entry time.
        updateRecentChatList(content, new Date(), draft);
    }

    private void updateRecentChatList(String content, Date timeStamp, String draft) {
        // A new RecentChat for this group (chat type 100) is built each time and handed to
        // saveRecentChat with zero unread and the given draft.
        RecentChat recentChat = new RecentChat();
        recentChat.setChatType(100);
        recentChat.setUserNo(mChatUserNum);

        // If the group was still unknown it is looked up again here, and its natural name becomes
        // the title.
        if (mGroupObject == null) {
            mGroupObject = greenDaoManager.getGroupBeanById(mContext, mChatUserNum, 11);
            if (mGroupObject != null) {
                mGroupName = mGroupObject.getNaturalName();
            }
        }

        recentChat.setSenderName(mApplication.mSelfUser.getUserName());
        recentChat.setTitle(mGroupName);
        recentChat.setContent(content);
        // Dates are written with the same millisecond pattern that receipt and history times use.
        recentChat.setDateTime(DateFormatUtils.format(timeStamp, "yyyy-MM-dd HH:mm:ss.SSS"));
        recentChat.setUnReadCount(0);

        recentChat.setDraft(draft);
        greenDaoManager.saveRecentChat(mContext, recentChat);

    }

    /**
     * 生成发送中的消息实体，存库并刷新界面
     */
    protected void updateChatMsgEntity(int type, org.jivesoftware.smack.packet.Message msg) {
        // Creates a pending entry for a packet sent by a listener; the message type is set to 0
        // and then to the given type, so the given type wins.
        GroupChatMsgEntity chatMsg = new GroupChatMsgEntity();
        chatMsg.setChatUserNo(mChatUserNum);
        chatMsg.setIsReaded(1);
        chatMsg.setMessage(msg.getBody());
        chatMsg.setMessageType(0);
        chatMsg.setIsSend(0);
        chatMsg.setTime(String.valueOf(System.currentTimeMillis()));
        chatMsg.setPacketId(msg.getPacketID());
        chatMsg.setMessageType(type);
        // A subject of "upload_failed" marks the entry failed (1) and is cleared from the packet;
        // any other subject or none marks it sending (2).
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
        greenDaoManager.saveOrUpdateProject(mContext, chatMsg);
        Message message = mHandler.obtainMessage();
        message.obj = chatMsg;
        message.what = REFRESH_UI;
        mHandler.sendMessage(message);
    }

    /**
     * Blocking hand-off between the IQ callback and ReceiptThread, guarded by the object's
     * monitor; null may be queued as a stop marker.
     */
    class ReceipMessageQueue {

        private final LinkedList<ReqIQResult> queue = new LinkedList<ReqIQResult>();

        public synchronized ReqIQResult getEntity() {
            // Waits while empty; an interrupt is printed and the wait resumes, so only a put ends
            // it.
            while (queue.size() <= 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return queue.removeFirst();
        }

        synchronized void putEntity(ReqIQResult entity) {
            // Appends and wakes every waiting taker.
            queue.addLast(entity);
            notifyAll();
        }
    }

    /**
     * 取出队列中ReqIQResult ，发送消息
     */
    class ReceiptThread extends Thread {
        @Override
        public void run() {
            // Loops until notBreak is false and a null item is taken; each other item goes to
            // mHandler as GET_RECEIPT.
            super.run();
            while (true) {
                ReqIQResult packet = mReceipMessageQueue.getEntity();
                if (!notBreak && packet == null) {
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.obj = packet;
                message.what = GET_RECEIPT;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 消息回执广播接收
     */

    class ReceiptBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each alarm tick and marks timed-out sends as failed.
            Log.i("group", "广播接收，处理回执");
            /**
             * 处理发送失败的逻辑
             */

            for (GroupChatMsgEntity entity : mMessageList) {
                // 不是自己发送的信息 不用判断接收回执
                if (entity.getIsSend() != 0) {
                    // Only the user's own messages wait for receipts.
                    continue;
                }
                // 只处理文本消息
                if (entity.getMessageType() != 0) {
                    // Only text (type 0) is checked; media status is set by the sending listeners.
                    continue;
                }
                synchronized (mMessageList) {
                    // A message still sending (2) and older than thirty seconds becomes failed
                    // (1), is saved and redrawn; e.g. sent at 100,000 ms, it fails at a tick after
                    // 130,000 ms.
                    if (entity.getIsSuccess() == 2 && (System.currentTimeMillis() - Long.valueOf(entity.getTime()) > RECEIPT_TIME_INTERVAL)) {
                        entity.setIsSuccess(1);
                        greenDaoManager.saveOrUpdateProject(mContext, entity);

                        Message message = mHandler.obtainMessage();
                        message.obj = entity;
                        message.what = REFRESH_UI;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    }

}
