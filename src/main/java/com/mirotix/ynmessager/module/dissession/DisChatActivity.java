/*
 * The chat screen keeps one in-memory list, mMessageList, oldest first. It is built from database
 * pages and server history answers, and every change goes through notifyAdapterDataSetChanged.
 * That method rebuilds the adapter data, the time headers, the @ jump view, the meeting bar and
 * the unread badge. Own text messages are stored with state 2 (sending) and matched by packet id
 * when the receipt IQ arrives (0, sent). A 30 s check run by mHandler marks them failed (1). The
 * XMPP callbacks post their list and view work to mHandler on the main looper. The callbacks are
 * registered in onCreate and onRestart and released in onDestroy.
 */
package com.mirotix.ynmessager.module.dissession;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.adapter.ChatViewMsgAdapter;
import com.mirotix.ynmessager.ait.AitManager;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.offline.HistoryMsg;
import com.mirotix.ynmessager.bean.offline.MessageRevicerEntity;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NoticesManager;
import com.mirotix.ynmessager.module.TransmitActivity.TransMsgEntity;
import com.mirotix.ynmessager.module.TransmitActivity.TransmitActivity;
import com.mirotix.ynmessager.module.groupsession.GroupChatActivity;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The chat of a discussion group (contact group type 9, message chat type 3), opened from the
 * discussion groups of the contacts or when one is created. Extras: groupObject (ContactGroup)
 * or Account (the group's id).
 * <ul>
 * <li>It shows the stored messages (a page more on pulling down) and asks the server for the
 * latest ones (ReqIQ com:mirotix:chathistory action 2), which are stored and shown.</li>
 * <li>Typed text goes out as a groupchat message ("@name" of a chosen member as "[/@name]") and
 * is sending until the server's receipt (com:mirotix:receipt) comes; without one for 30 s (looked
 * at every 30 s) it has failed and a tap sends it again.</li>
 * <li>Messages of the group arrive live; a read receipt goes to the server when they were
 * shown.</li>
 * <li>A long press copies, forwards or (an own sent message) revokes.</li>
 * <li>The draft, the recent chat and its unread count are kept; the meeting notices of the group
 * show in the bar above the messages.</li>
 * </ul>
 */
public class DisChatActivity extends BaseChatActivity implements View.OnClickListener, ReceiveMessageCallBack,
        ReceiveReqIQCallBack, AdapterView.OnItemLongClickListener {

    /** The contact group type of a discussion group. */
    private static final int GROUP_TYPE = 9;
    /** The message chat type of a discussion group. */
    private static final int CHAT_TYPE = MessagePacketListenerImpl.CHAT_TYPE_DISCUSS;
    /**
     * Namespace of the server's receipts for own messages. Callbacks are registered per namespace,
     * not per chat.
     */
    private static final String NS_RECEIPT = "com:mirotix:receipt";
    /**
     * Pattern used for recent chat times and for the time sent in history requests.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Number of rows read from the database for each older page.
     */
    private static final int PAGE_SIZE = 40;
    /**
     * Number of messages requested in each history IQ.
     */
    private static final int HISTORY_COUNT = 40;
    /** An own message without a receipt after this long has failed. */
    private static final long RECEIPT_TIMEOUT = 30 * 1000;

    // Bound by DisChatActivity_ViewBinding.
    TextView mUnReadTV;
    EditText mEditContentET;
    FaceRelativeLayout mFaceRelativeLayout;
    PullToRefreshListView mPullToRefreshListView;
    RelativeLayout layout_chat;
    ImageView mImg_chatInfo;
    View chat_live_message_view;
    TextView chat_live_title;
    RelativeLayout ati_view;

    /**
     * The list changes, the receipt debounce and the timeout loop all run on this main-looper
     * handler; onDestroy clears everything queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GreenDaoManager mGreenDaoManager;
    private ClipboardManager mClipboard;
    private CommonReceiver mCommonReceiver;
    private ListView mListView;
    private ChatViewMsgAdapter mAdapter;
    /** The messages shown, oldest first. */
    private final LinkedList<GroupChatMsgEntity> mMessageList = new LinkedList<>();
    private ContactGroup mGroupObject;
    private String mGroupName;
    private String myUserNo;
    /** The number of stored pages shown. */
    private int mLoadedPages;
    /** Whether the list shows its end; new messages count as unread otherwise. */
    private boolean isBottom = true;
    /**
     * Messages that arrived while the list was scrolled up. Its size is the badge number, and it
     * is cleared once the list reaches the end.
     */
    private final List<GroupChatMsgEntity> mUnreadList = new ArrayList<>();
    /** The packet id of the meeting notice shown in the bar. */
    private String mLiveNoticePacketId;
    /**
     * True while a read receipt is queued, so a burst of incoming messages yields one receipt.
     */
    private boolean isReceiptScheduled;

    private final Runnable mSendReceivedRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before sending, so a message arriving after this point queues a
            // new receipt.
            isReceiptScheduled = false;
            sendReceived();
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            failTimedOutMessages();
            // Reschedules itself every 30 s; only removeCallbacksAndMessages in onDestroy stops
            // it.
            mHandler.postDelayed(this, RECEIPT_TIMEOUT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_chat_layout);
        ButterKnife.bind(this);
        mGreenDaoManager = GreenDaoManager.getInstance(this);
        mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        myUserNo = LastLoginUserSP.getInstance(this).getUserAccount();
        // Must run before initViews and the callback registration, because both use the
        // mChatUserNum it sets.
        initGroupObject(false);
        initViews();
        addGroupUpdatedListener();

        // The message callback is keyed by the group id. The two IQ callbacks are keyed by
        // namespace, so a later chat screen may take them over.
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack(NS_RECEIPT, this);
        mXmppConnManager.addReceiveReqIQCallBack(NS_CHAT_HISTORY, this);

        // The stored page is shown first. The history answer arrives later and replaces the list
        // through reloadFromDb.
        loadOlderPage();
        // Runs before anything else can zero the recent chat's unread count, so a receipt goes out
        // only if messages were unread.
        updateUnreadCount();
        initDraft();
        IconBadgerHelper.showIconBadger(getApplicationContext());
        sendHistoryMsgIQ(true);
        // Cancels the notification posted under the hash of the group id.
        NoticesManager.getInstance(this).cancelNotify(mChatUserNum.hashCode());
        // The first timeout check runs 30 s after opening.
        mHandler.postDelayed(mTimeoutRunnable, RECEIPT_TIMEOUT);
    }

    /** The group from the extras (or, with update, from the contacts again) and the title. */
    private void initGroupObject(boolean update) {
        // With update true the extra is ignored, and the group is read again from the database by
        // the id already known.
        mGroupObject = update ? null : (ContactGroup) getIntent().getSerializableExtra("groupObject");
        if (mGroupObject != null) {
            mChatUserNum = mGroupObject.getGroupName();
        } else {
            // The Account extra is used only while no id is known; an update keeps the current id.
            if (mChatUserNum == null) {
                mChatUserNum = getIntent().getStringExtra("Account");
            }
            mGroupObject = mGreenDaoManager.getGroupBeanById(this, mChatUserNum, GROUP_TYPE);
        }
        // The title falls back to the generic discussion label when no group is found. Otherwise
        // it is the subject if non-empty, else the natural name.
        if (mGroupObject == null) {
            mGroupName = getString(R.string.group_type_discuss);
        } else if (!TextUtils.isEmpty(mGroupObject.getSubject())) {
            mGroupName = mGroupObject.getSubject();
        } else {
            mGroupName = mGroupObject.getNaturalName();
        }
        ((TextView) findViewById(R.id.chat_common_title_view_name)).setText(mGroupName);
    }

    private void initViews() {
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemLongClickListener(this);
        mImg_chatInfo.setImageResource(R.mipmap.contact_group_white);
        mFaceRelativeLayout.setChatType(CHAT_TYPE);
        mFaceRelativeLayout.setOtherButtonsClickListener(this);

        mAdapter = new ChatViewMsgAdapter(this, CHAT_TYPE, mChatUserNum);
        // A resend tap goes through send, which resets the state to sending and restarts the
        // timeout from now.
        mAdapter.setOnMsgResendListener(msgBody -> send((GroupChatMsgEntity) msgBody));
        mListView.setAdapter(mAdapter);

        // AitManager tracks the members chosen with @ in the input; clickSend reads them and reset
        // clears them.
        aitManager = new AitManager(this, mChatUserNum, GROUP_TYPE, true);
        mFaceRelativeLayout.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(mFaceRelativeLayout);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The count is taken before loading, so the selection lands where the old first
                // message now sits. For example, with 40 shown and 40 more loaded, the selection
                // is 40. The history request goes first, while the oldest shown time is still the
                // old one.
                int before = mMessageList.size();
                sendHistoryMsgIQ(false);
                loadOlderPage();
                // The pull indicator closes at once; the server's answer is applied later in
                // onHistory.
                mPullToRefreshListView.onRefreshComplete();
                mListView.setSelection(mMessageList.size() - before);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                // The list counts the pull header as a row. For example, with 40 messages the
                // count is 41, and the list is at the end when the last visible position is 40.
                isBottom = view.getLastVisiblePosition() >= view.getCount() - 1;
                if (isBottom) {
                    mUnreadList.clear();
                }
                refreshUnreadNumUI();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch hides the emoji panel. Returning false lets the list still scroll and
                // take clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mFaceRelativeLayout.hideFaceView();
                }
                return false;
            }
        });
    }

    /** Follows the changes of the group: members or name changed, or the user left it. */
    private void addGroupUpdatedListener() {
        mCommonReceiver = new CommonReceiver();
        // Only updates for the discussion group type re-read the group and title; other types are
        // ignored.
        mCommonReceiver.setUpdateGroupDataListener(groupType -> {
            if (groupType == GROUP_TYPE) {
                initGroupObject(true);
            }
        });
        // A quit event for the discussion type closes this chat.
        mCommonReceiver.setIQuitGroupListener(groupType -> {
            if (groupType == GROUP_TYPE) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter(CommonReceiver.ACTION_GROUP_UPDATE);
        filter.addAction(CommonReceiver.ACTION_GROUP_QUIT);
        filter.addAction(CommonReceiver.ACTION_GROUP_I_QUIT);
        // The receiver only accepts broadcasts holding CommonReceiver.PERMISSION and is
        // unregistered in onDestroy.
        registerReceiver(mCommonReceiver, filter, CommonReceiver.PERMISSION, null);
    }

    // ------------------------------------------------------------------ the list

    /** Shows the next (older) page of the stored messages. */
    private void loadOlderPage() {
        // mLoadedPages is the page index. Each row is put at the front with addFirst, so a page
        // that comes back newest first ends up oldest first at the top of the list.
        LinkedList<GroupChatMsgEntity> page = mGreenDaoManager.getGroupChatMsgEntitiesByPage(this, mChatUserNum,
                mLoadedPages, PAGE_SIZE);
        if (!page.isEmpty()) {
            for (GroupChatMsgEntity entity : page) {
                // Rows equal to ones already shown are skipped. Live messages shift the page
                // offsets, so pages can overlap rows already in the list.
                if (!mMessageList.contains(entity)) {
                    mMessageList.addFirst(entity);
                }
            }
            // The counter moves on only when rows came back, so an empty pull asks for the same
            // page next time.
            mLoadedPages++;
        }
        notifyAdapterDataSetChanged();
    }

    /** Shows the stored messages again, as many pages as shown (at least one). */
    private void reloadFromDb() {
        // Reads from offset 0 as many rows as the pages shown. For example, 2 pages gives the 80
        // newest rows, with 1 page as the minimum. The list is replaced, so older rows loaded
        // before drop out.
        LinkedList<GroupChatMsgEntity> stored = mGreenDaoManager.getGroupChatMsgEntitiesByPage(this, mChatUserNum, 0,
                Math.max(1, mLoadedPages) * PAGE_SIZE);
        mMessageList.clear();
        for (GroupChatMsgEntity entity : stored) {
            mMessageList.addFirst(entity);
        }
        // Keeps the page count at least 1, so the next older page starts after the rows just read.
        mLoadedPages = Math.max(1, mLoadedPages);
        notifyAdapterDataSetChanged();
    }

    /** Replaces the message with the same packet id, or adds it at the end. */
    private void addOrUpdate(GroupChatMsgEntity entity) {
        // Searches from the newest end, where updates usually land. The entity's packet id must
        // not be null.
        for (int i = mMessageList.size() - 1; i >= 0; i--) {
            if (entity.getPacketId().equals(mMessageList.get(i).getPacketId())) {
                mMessageList.set(i, entity);
                return;
            }
        }
        mMessageList.addLast(entity);
    }

    private GroupChatMsgEntity findByPacketId(String packetId) {
        if (packetId == null) {
            return null;
        }
        for (int i = mMessageList.size() - 1; i >= 0; i--) {
            // Both ids are trimmed before comparing; every listed entity is expected to carry a
            // packet id.
            if (packetId.trim().equals(mMessageList.get(i).getPacketId().trim())) {
                return mMessageList.get(i);
            }
        }
        return null;
    }

    /**
     * Hands the list to the adapter: a message shows its time when 5 minutes passed since the last
     * time shown. The last message that mentions the user shows the jump view; the last meeting
     * notice shows in the bar.
     */
    private void notifyAdapterDataSetChanged() {
        List<Object> data = new ArrayList<>();
        long shownTime = 0;
        boolean hasAit = false;
        GroupChatMsgEntity liveNotice = null;
        for (int i = 0; i < mMessageList.size(); i++) {
            GroupChatMsgEntity entity = mMessageList.get(i);
            // The @ mark is used up: it is reset to 0, so the jump view appears once per mention.
            // ait_position keeps the index of the last marked message.
            if (entity.getAtiType() != 0) {
                hasAit = true;
                ait_position = i;
                entity.setAtiType(0);
            }
            // Scanning runs oldest to newest, so the newest type 4 message becomes the bar's
            // notice.
            if (entity.getMessageType() == 4) {
                liveNotice = entity;
            }
            long time = parseTime(entity.getTime());
            // The first row always shows its time. For example, messages at 0, 3 and 6 minutes
            // give shown, hidden and shown, because each is compared with the last time shown, not
            // the previous message.
            boolean showTime = i == 0 || GroupChatActivity.compareTime(shownTime, time);
            if (showTime) {
                shownTime = time;
            }
            entity.setShowTime(showTime);
            data.add(entity);
        }
        // The adapter gets a new list each time, so it never shares mMessageList.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
        if (hasAit) {
            ati_view.setVisibility(View.VISIBLE);
        }
        showLiveNotice(liveNotice);
        // At the end of the list this also scrolls to the last row, so new messages come into
        // view.
        refreshUnreadNumUI();
    }

    private static long parseTime(String time) {
        try {
            // A null or non-numeric time gives 0. A sending message with time 0 counts as timed
            // out at the next check.
            return Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The bar above the messages with the last meeting notice of the group. */
    private void showLiveNotice(GroupChatMsgEntity notice) {
        // The same notice is not shown again. After the bar is hidden with chat_live_list_more, it
        // stays hidden until a newer notice arrives.
        if (notice == null || notice.getPacketId().equals(mLiveNoticePacketId)) {
            return;
        }
        mLiveNoticePacketId = notice.getPacketId();
        MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(notice.getMessage()));
        chat_live_title.setText(body.getContent());
        chat_live_message_view.setVisibility(View.VISIBLE);
    }

    /** At the end of the list: no unread mark, the last message in view. Else the unread count. */
    private void refreshUnreadNumUI() {
        if (isBottom) {
            mUnReadTV.setVisibility(View.GONE);
            mUnreadList.clear();
            // Selecting the adapter count, which is one past the last message index, brings the
            // last message into view.
            mListView.setSelection(mAdapter.getCount());
        } else if (!mUnreadList.isEmpty()) {
            mUnReadTV.setVisibility(View.VISIBLE);
            mUnReadTV.setText(String.valueOf(mUnreadList.size()));
        }
    }

    // ------------------------------------------------------------------ sending

    /** Sends the typed text; @name of each member chosen is sent as [/@name]. */
    private void clickSend() {
        String content = mEditContentET.getText().toString();
        // Blank input is ignored, and the typed text stays in the field.
        if (content.trim().isEmpty()) {
            return;
        }
        if (mGroupObject == null) {
            ToastOldUtil.toastAlerMessageBottom(this, getString(R.string.dis_chat_no_group), 800);
            return;
        }
        // Sending an own message always scrolls the list to the end.
        isBottom = true;
        // The recent chat gets the text as typed, before the @ names are replaced.
        updateRecentChatList(content, "");
        for (String name : aitManager.getAitTeamMember()) {
            // For example, "hi @Ann" with Ann chosen becomes "hi [/@Ann]".
            content = content.replace("@" + name, "[/@" + name + "]");
        }
        // mSelfUser must be set here; its number and name are read without a check.
        User self = mApplication.mSelfUser;
        MessageBodyEntity body = new MessageBodyEntity();
        body.setContent(content);
        body.setSendName(self.getUserName());
        // The body carries msgType 2, as a group message; the entity is typed 0, text.
        body.setMsgType(2);

        GroupChatMsgEntity entity = new GroupChatMsgEntity();
        entity.setGroupId(mChatUserNum);
        entity.setChatUserNo(self.getUserNo());
        entity.setSenderName(self.getUserName());
        entity.setChatType(CHAT_TYPE);
        entity.setIsSuccess(2);
        entity.setIsReaded(1);
        entity.setMessage(JSON.toJSONString(body));
        entity.setMessageType(0);
        entity.setIsSend(0);
        entity.setTime(String.valueOf(System.currentTimeMillis()));
        // The packet id comes from a throwaway Message. send sets it on the real packet, so the
        // receipt can be matched with findByPacketId.
        entity.setPacketId(new Message().getPacketID());
        mEditContentET.setText("");
        aitManager.reset();
        send(entity);
    }

    /**
     * Sends a message (again): text as a groupchat packet with the message's packet id, pictures,
     * voice and files through ImageUtil. It is stored and shown sending; without a network it
     * fails at once.
     */
    private void send(final GroupChatMsgEntity entity) {
        // The state and time are reset, so the 30 s timeout counts from this attempt.
        entity.setIsSuccess(2);
        entity.setTime(String.valueOf(System.currentTimeMillis()));
        // The base class's map of messages in flight, keyed by packet id. Entries are removed on
        // failure, timeout or receipt.
        mChatMsgBeanMap.put(entity.getPacketId(), entity);
        addOrUpdate(entity);
        notifyAdapterDataSetChanged();
        // Pictures, files and voice (1, 2, 3) are sent through ImageUtil. mSendingListener then
        // reports their progress through updateFromPacket.
        if (entity.getMessageType() == 1 || entity.getMessageType() == 2 || entity.getMessageType() == 3) {
            ImageUtil.reSendFailedImgChatMsgBean(this, entity, CHAT_TYPE, mChatUserNum, mSendingListener);
            return;
        }
        Message message = new Message();
        message.setPacketID(entity.getPacketId());
        message.setType(Message.Type.groupchat);
        message.setFrom(JIDUtil.getJIDByAccount(mApplication.mSelfUser.getUserNo()));
        message.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
        message.setBody(entity.getMessage());
        // The && short-circuits, so without a network no send is attempted and the message fails
        // at once.
        boolean sent = NetWorkUtil.isNetworkAvailable(this) && mXmppConnManager.sendPacket(message);
        if (!sent) {
            entity.setIsSuccess(1);
            mChatMsgBeanMap.remove(entity.getPacketId());
            notifyAdapterDataSetChanged();
        }
        // The row is saved whether the send worked or not: sending (2) or failed (1).
        mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
    }

    /** Own text messages sending for more than 30 s have failed. */
    private void failTimedOutMessages() {
        boolean changed = false;
        long now = System.currentTimeMillis();
        for (GroupChatMsgEntity entity : mMessageList) {
            // Only own text messages still sending are checked. For example, a message stamped
            // 10:00:00 and checked at 10:00:31 is 31 s old and fails. Since the check runs every
            // 30 s, a message can stay sending for up to about 60 s.
            if (entity.getIsSend() == 0 && entity.getMessageType() == 0 && entity.getIsSuccess() == 2
                    && now - parseTime(entity.getTime()) > RECEIPT_TIMEOUT) {
                entity.setIsSuccess(1);
                mChatMsgBeanMap.remove(entity.getPacketId());
                mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
                changed = true;
            }
        }
        if (changed) {
            notifyAdapterDataSetChanged();
        }
    }

    /** Stores and shows an own picture, voice or file message the sending reports on. */
    private void updateFromPacket(int msgType, Message message, int state) {
        // The first report for a packet not yet in the list creates the row with the user's own
        // fields and the current time.
        GroupChatMsgEntity entity = findByPacketId(message.getPacketID());
        if (entity == null) {
            entity = new GroupChatMsgEntity();
            entity.setPacketId(message.getPacketID());
            entity.setGroupId(mChatUserNum);
            entity.setChatUserNo(mApplication.mSelfUser.getUserNo());
            entity.setSenderName(mApplication.mSelfUser.getUserName());
            entity.setChatType(CHAT_TYPE);
            entity.setMessageType(msgType);
            entity.setIsSend(0);
            entity.setIsReaded(1);
            entity.setTime(String.valueOf(System.currentTimeMillis()));
        }
        // A report without a body keeps the stored content.
        if (message.getBody() != null) {
            entity.setMessage(message.getBody());
        }
        entity.setIsSuccess(state);
        mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
        addOrUpdate(entity);
        notifyAdapterDataSetChanged();
    }

    @Override
    protected SendingListener initSendingListener() {
        return new SendingListener() {
            @Override
            public void onBeforeEachSend(final int msgType, final Message message, int chatType) {
                // The subject is read for the recent chat text and cleared on the packet.
                final String subject = message.getSubject();
                message.setSubject(null);
                mHandler.post(() -> {
                    updateRecentChatList(subject, "");
                    updateFromPacket(msgType, message, 2);
                });
            }

            @Override
            public void onEachDone(final int msgType, final Message message, int chatType) {
                // A finished upload stays sending (2) until a receipt sets 0; only onFailedSend
                // sets 1.
                mHandler.post(() -> updateFromPacket(msgType, message, 2));
            }

            @Override
            public void onAllDone() {
            }

            @Override
            public void onFailedSend(final int msgType, final Message message, int chatType) {
                mHandler.post(() -> updateFromPacket(msgType, message, 1));
            }
        };
    }

    // ------------------------------------------------------------------ XMPP

    /**
     * Asks the server for the latest messages (refresh) or for those before the oldest shown.
     */
    private void sendHistoryMsgIQ(boolean refresh) {
        String sendTime = "";
        // A refresh sends an empty time. Otherwise the oldest shown message's time is formatted
        // with TIME_FORMAT, so the server answers with messages before it.
        if (!refresh && !mMessageList.isEmpty()) {
            sendTime = TimeUtil.getDateByMillisecond(parseTime(mMessageList.getFirst().getTime()), TIME_FORMAT);
        }
        HistoryMsg history = new HistoryMsg();
        history.setChatType(CHAT_TYPE);
        history.setChatId(mChatUserNum);
        history.setSendTime(sendTime);
        history.setMsgCount(String.valueOf(HISTORY_COUNT));
        ReqIQ reqIQ = new ReqIQ();
        reqIQ.setFrom(JIDUtil.getJIDByAccount(mApplication.mSelfUser.getUserNo()));
        reqIQ.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        reqIQ.setAction(2);
        reqIQ.setNameSpace(NS_CHAT_HISTORY);
        reqIQ.setParamsJson(JSON.toJSONString(history));
        // Without a network nothing is sent, but the request is still logged.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mXmppConnManager.sendPacket(reqIQ);
        }
        TimberUtil.i(mTag, "拉取历史消息IQ:" + reqIQ.toXML());
    }

    /**
     * Read receipt of the group: a headline message to admin@&lt;service&gt; with the group's
     * id.
     */
    private void sendReceived() {
        Message receipt = new Message();
        MessageRevicerEntity extension = new MessageRevicerEntity(mChatUserNum);
        extension.setType(2);
        receipt.setFrom(JIDUtil.getJIDByAccount(mApplication.mSelfUser.getUserNo()));
        receipt.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        receipt.setType(Message.Type.headline);
        receipt.addExtension(extension);
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mXmppConnManager.sendPacket(receipt);
        }
    }

    @Override
    public void reveiveSubjects(Packet packet) {
    }

    @Override
    public void receivedMessage(P2PChatMsgEntity msgObj) {
    }

    @Override
    public void receivedMessage(final GroupChatMsgEntity msgObj) {
        // Ignored messages are neither stored nor shown.
        if (msgObj.isIgNore()) {
            return;
        }
        // Voice stays unread until played.
        msgObj.setIsReaded(msgObj.getMessageType() == 3 ? 0 : 1);
        // The message is stored on the calling thread before the list change is posted to the main
        // thread.
        mGreenDaoManager.saveOrUpdateGroupChatMsg(this, msgObj);
        mHandler.post(() -> {
            // While the list is scrolled up, the message counts as unread for the badge.
            if (!isBottom) {
                mUnreadList.add(msgObj);
            }
            addOrUpdate(msgObj);
            notifyAdapterDataSetChanged();
            // One read receipt for a burst of messages.
            if (!isReceiptScheduled) {
                isReceiptScheduled = true;
                // For example, five messages within one second trigger a single read receipt.
                mHandler.postDelayed(mSendReceivedRunnable, 1000);
            }
        });
    }

    @Override
    public void receiveRevocationMessage(final Revocation revocation) {
        mHandler.post(() -> {
            GroupChatMsgEntity entity = findByPacketId(revocation.getMsgId());
            if (entity == null) {
                return;
            }
            MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(
                    MessagePacketListenerImpl.formatHtmlBodyToJson(entity.getMessage()));
            // A revoke by someone else shows the sender name taken from the message body.
            markRevoked(entity, getString(R.string.chat_revoked_by, body.getSendName()));
        });
    }

    @Override
    public void receivedReqIQResult(final ReqIQResult iqResult) {
        if (NS_RECEIPT.equals(iqResult.getNameSpace())) {
            mHandler.post(() -> onReceipt(iqResult));
        } else if (NS_CHAT_HISTORY.equals(iqResult.getNameSpace())) {
            // Action "5" on the history namespace answers a revoke request. Any other action is a
            // history page, parsed on the callback thread before it is posted.
            if ("5".equals(iqResult.getAction())) {
                mHandler.post(() -> onRevokeResult(iqResult));
            } else {
                final List<GroupChatMsgEntity> history = parseHistory(iqResult.getResp());
                mHandler.post(() -> onHistory(history));
            }
        }
    }

    /** The server stored an own message: it is sent, with the server's time. */
    private void onReceipt(ReqIQResult receipt) {
        GroupChatMsgEntity entity = findByPacketId(receipt.getPacketID());
        if (entity == null) {
            // The receipt is matched by its packet id first, then by the IQ id.
            entity = findByPacketId(receipt.getId());
        }
        if (entity == null) {
            return;
        }
        mChatMsgBeanMap.remove(entity.getPacketId());
        entity.setIsSuccess(0);
        // A positive server time replaces the local time, and the recent chat time is updated to
        // match.
        long time = MessagePacketListenerImpl.parseSendTime(receipt.getSendTime());
        if (time > 0) {
            entity.setTime(String.valueOf(time));
            mGreenDaoManager.updateRecentChatTime(this, receipt.getSendTime(), mChatUserNum, CHAT_TYPE);
        }
        mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
        notifyAdapterDataSetChanged();
    }

    /** The answer to a revoke: the message shows as revoked, or the failure is told. */
    private void onRevokeResult(ReqIQResult result) {
        // Only code 200 counts as a successful revoke.
        if (result.getCode() != 200) {
            showToast(R.string.main_revacation_fail);
            return;
        }
        Revocation revocation = JSON.parseObject(result.getResp(), Revocation.class);
        // The namespace callback is shared, so answers for other chats are ignored.
        if (revocation == null || !mChatUserNum.equals(revocation.getChatId())) {
            return;
        }
        GroupChatMsgEntity entity = findByPacketId(revocation.getMsgId());
        if (entity != null) {
            markRevoked(entity, getString(R.string.chat_revoked_by_me));
        }
    }

    /** A message becomes a revoked one (type 15); the recent chat too when it is the last. */
    private void markRevoked(GroupChatMsgEntity entity, String text) {
        entity.setMessageType(15);
        entity.setContent(text);
        mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
        // The recent chat text is changed only when the revoked message is the newest in the list
        // and a recent chat exists.
        if (entity == mMessageList.peekLast() && mGreenDaoManager.isChatExist(this, mChatUserNum, CHAT_TYPE) != null) {
            mGreenDaoManager.updateRecentChatContent(this, mChatUserNum, CHAT_TYPE, text);
        }
        notifyAdapterDataSetChanged();
    }

    /** The messages of a history answer: [{"msg": "&lt;message …&gt;"}]. */
    private List<GroupChatMsgEntity> parseHistory(String resp) {
        List<GroupChatMsgEntity> messages = new ArrayList<>();
        // A null answer gives an empty list, which onHistory ignores.
        List<HashMap> items = resp == null ? null : JSON.parseArray(resp, HashMap.class);
        if (items == null) {
            return messages;
        }
        for (HashMap item : items) {
            // Each item's "msg" value is a message in XML form; items that do not parse or have no
            // sender are skipped.
            Message msg = OfflineMessageUtil.parserMessage(String.valueOf(item.get("msg")));
            if (msg == null || msg.getFrom() == null) {
                continue;
            }
            String json = MessagePacketListenerImpl.formatHtmlBodyToJson(msg.getBody());
            MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(json);
            String sender = JIDUtil.getResouceNameByJID(msg.getFrom().trim());
            GroupChatMsgEntity entity = (GroupChatMsgEntity) MessagePacketListenerImpl.generateMsgObj(
                    JIDUtil.getAccountByJID(msg.getFrom().trim()), CHAT_TYPE, body, json, msg, sender, 0);
            if (entity.isIgNore()) {
                continue;
            }
            entity.setIsReaded(1);
            // The unmark extension marks a message already revoked on the server; it is stored as
            // type 15 with the revoked text.
            if (msg.getExtension("com:mirotix:unmark") != null) {
                entity.setMessageType(15);
                entity.setContent(getString(R.string.chat_revoked_by, body.getSendName()));
            }
            // Messages from the user's own account are marked isSend 0, so they show as own and
            // can be revoked.
            if (sender.equals(myUserNo)) {
                entity.setIsSend(0);
            }
            messages.add(entity);
        }
        return messages;
    }

    /** History messages are stored (replacing the stored ones) and the list shown again. */
    private void onHistory(List<GroupChatMsgEntity> history) {
        // An empty answer leaves the list and the stored pages untouched.
        if (history.isEmpty()) {
            return;
        }
        for (GroupChatMsgEntity entity : history) {
            mGreenDaoManager.saveOrUpdateGroupChatMsg(this, entity);
        }
        // The list is reloaded instead of merged, so its order follows the database.
        reloadFromDb();
    }

    // ------------------------------------------------------------------ long press

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header.
        if (position < 1 || position > mAdapter.getCount()) {
            return false;
        }
        // Row 0 is the pull header, so the adapter item is position - 1.
        final GroupChatMsgEntity item = (GroupChatMsgEntity) mAdapter.getItem(position - 1);
        // Revoked messages get no menu.
        if (item.getMessageType() == 15) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        TipView.Builder builder = new TipView.Builder(this, layout_chat, location[0] + view.getWidth() / 2, location[1]);
        // Only own messages can be revoked. They must be sent, state 0 or 12, and not a meeting
        // notice.
        final boolean canRevoke = item.getIsSend() == 0 && (item.getIsSuccess() == 0 || item.getIsSuccess() == 12)
                && item.getMessageType() != 4;
        // An own voice message offers only revoke. Every other message offers copy and forward,
        // with revoke added when allowed.
        if (canRevoke && item.getMessageType() == 3) {
            builder.addItem(new TipViewItem(getString(R.string.chat_menu_revoke)));
        } else {
            builder.addItem(new TipViewItem(getString(R.string.chat_menu_copy)))
                    .addItem(new TipViewItem(getString(R.string.chat_menu_forward)));
            if (canRevoke) {
                builder.addItem(new TipViewItem(getString(R.string.chat_menu_revoke)));
            }
        }
        builder.setOnItemClickListener(new TipView.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int index) {
                // The chosen entry is matched by its label text, not its index.
                if (getString(R.string.chat_menu_copy).equals(name)) {
                    copy(item);
                } else if (getString(R.string.chat_menu_forward).equals(name)) {
                    forward(item);
                } else if (getString(R.string.chat_menu_revoke).equals(name)) {
                    // The base class sends the revoke request; its answer comes back through
                    // onRevokeResult.
                    sendRevacationIq(mApplication.mSelfUser, item.getPacketId(), item.getTime());
                }
            }

            @Override
            public void dismiss() {
            }
        }).create();
        return true;
    }

    /** Copies the text of a text or picture message. */
    private void copy(GroupChatMsgEntity item) {
        SpannableString shown = item.getSpannableString();
        if ((item.getMessageType() == 0 || item.getMessageType() == 1) && shown != null) {
            // The HTML is stripped, and U+FFFC object placeholders are removed so only the text is
            // copied.
            String text = StringUtils.replace(Html.fromHtml(shown.toString()).toString(), "\uFFFC", "");
            mClipboard.setPrimaryClip(ClipData.newPlainText(mTag, text));
            showToast(R.string.common_copyToClipboard);
        } else {
            showToast(R.string.commom_cannot_copyToClipboard);
        }
    }

    /** Forwards a message that was sent (files from a PC client only once they arrived). */
    private void forward(GroupChatMsgEntity item) {
        // A message still sending (2) cannot be forwarded.
        if (item.getIsSuccess() == 2) {
            ToastOldUtil.toastAlerMessageCenter(this, getString(R.string.chat_forward_sending), 500);
            return;
        }
        MessageBodyEntity body = MessagePacketListenerImpl.getContentByBody(
                MessagePacketListenerImpl.formatHtmlBodyToJson(item.getMessage()));
        // A message with files is forwardable unless it came from the msg_pc resource and is not
        // yet 0 or 12.
        if (!body.getFiles().isEmpty()) {
            if ("msg_pc".equalsIgnoreCase(body.getResource()) && item.getIsSuccess() != 0 && item.getIsSuccess() != 12) {
                showToast(R.string.transmit_file_pc_cancel);
                return;
            }
        } else if (body.getImages().isEmpty() && TextUtils.isEmpty(body.getContent())) {
            showToast(R.string.p2pChatActivity_transmitNotice);
            return;
        }
        // Only the state, the stored JSON and isSend are passed; TransmitActivity parses the body
        // again.
        TransMsgEntity transMsgEntity = new TransMsgEntity();
        transMsgEntity.setIsSuccess(item.getIsSuccess());
        transMsgEntity.setMessage(item.getMessage());
        transMsgEntity.setIsSend(item.getIsSend());
        Intent intent = new Intent(this, TransmitActivity.class);
        intent.putExtra(TransmitActivity.TransEntity, transMsgEntity);
        startActivity(intent);
    }

    // ------------------------------------------------------------------ recent chat, draft

    /** The recent chat of the group: the last text, now, and the draft. */
    private void updateRecentChatList(String content, String draft) {
        RecentChat recentChat = new RecentChat();
        recentChat.setChatType(CHAT_TYPE);
        recentChat.setUserNo(mChatUserNum);
        recentChat.setSenderName(mApplication.mSelfUser.getUserName());
        recentChat.setTitle(mGroupName);
        recentChat.setContent(content);
        recentChat.setDateTime(DateFormatUtils.format(new Date(), TIME_FORMAT));
        // Opening or sending in this chat always leaves the unread count at 0.
        recentChat.setUnReadCount(0);
        recentChat.setDraft(draft);
        mGreenDaoManager.saveRecentChat(this, recentChat);
    }

    /** Opening the chat reads its messages: a read receipt when some were unread. */
    private void updateUnreadCount() {
        // Read before the count is zeroed, so a receipt goes out only when messages were unread.
        RecentChat recentChat = mGreenDaoManager.isChatExist(this, mChatUserNum, CHAT_TYPE);
        if (recentChat != null && recentChat.getUnReadCount() > 0) {
            sendReceived();
        }
        mGreenDaoManager.updateRecentChatUnreadCount(this, mChatUserNum, CHAT_TYPE, 0);
    }

    private void initDraft() {
        String draft = mGreenDaoManager.queryRecentChatDraftByUserNo(this, mChatUserNum);
        if (!TextUtils.isEmpty(draft)) {
            SpannableString text = FaceConversionUtil.getInstace().getExpressionString(this, draft);
            mEditContentET.setText(text);
            mEditContentET.setSelection(text.length());
        }
    }

    /** Keeps the typed text as the draft (a recent chat holding only an empty draft goes). */
    private void handleDraft() {
        // Text with no recent chat creates one holding only the draft. Empty text with a
        // content-less recent chat deletes that entry. Anything else, clearing included, just
        // updates the draft.
        String text = mEditContentET.getText().toString();
        RecentChat recentChat = mGreenDaoManager.isChatExist(this, mChatUserNum, CHAT_TYPE);
        if (!text.isEmpty() && recentChat == null) {
            updateRecentChatList("", text);
        } else if (text.isEmpty() && recentChat != null && TextUtils.isEmpty(recentChat.getContent())) {
            mGreenDaoManager.deleteRecentById(this, recentChat.getId());
        } else {
            mGreenDaoManager.updateRecentDraft(this, mChatUserNum, text);
        }
    }

    // ------------------------------------------------------------------ clicks, life cycle

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            clickSend();
        } else if (id == R.id.ati_view) {
            ati_view.setVisibility(View.GONE);
            // +1 skips the pull header, so the list scrolls to the last marked message.
            mListView.smoothScrollToPosition(ait_position + 1);
        } else if (id == R.id.chat_live_title) {
            GroupChatMsgEntity notice = findByPacketId(mLiveNoticePacketId);
            if (notice != null) {
                // The notice is found by packet id; +1 skips the header.
                mListView.smoothScrollToPosition(mMessageList.indexOf(notice) + 1);
            }
        } else if (id == R.id.chat_live_list_more) {
            chat_live_message_view.setVisibility(View.GONE);
        }
    }

    /** The title bar: back, and the group's members. */
    public void onTitleViewClickListener(View v) {
        int id = v.getId();
        if (id == R.id.chat_common_title_view_back) {
            mFaceRelativeLayout.hideFaceView();
            finish();
        } else if (id == R.id.chat_common_title_view_infomation) {
            if (mGroupObject == null) {
                ToastOldUtil.toastAlerMessageBottom(this, getString(R.string.dis_chat_no_group), 800);
                return;
            }
            Intent intent = new Intent(this, DisGroupPersonList.class);
            intent.putExtra(DisGroupPersonList.EXTRA_GROUP_ID, mChatUserNum);
            intent.putExtra(DisGroupPersonList.EXTRA_GROUP_TYPE, GROUP_TYPE);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a voice recording or closes the face panel, and then the screen stays
        // open.
        if (mFaceRelativeLayout.isVoiceFragmentRecording() || mFaceRelativeLayout.hideFaceView()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The namespace callbacks may have been taken by another chat opened on top of this one;
        // coming back takes them again.
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack(NS_RECEIPT, this);
        mXmppConnManager.addReceiveReqIQCallBack(NS_CHAT_HISTORY, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.destroyGifValue(false);
        // Every stop saves the draft and sends a read receipt, so leaving the screen marks the
        // group read.
        handleDraft();
        sendReceived();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout loop, a queued receipt and any posted list updates before the screen
        // goes.
        mHandler.removeCallbacksAndMessages(null);
        mAdapter.destroyGifValue(true);
        aitManager.reset();
        mXmppConnManager.removeReceiveMessageCallBack(mChatUserNum);
        // The IQ callbacks are per namespace: only ours are removed.
        if (mXmppConnManager.getReceiveReqIQCallBack(NS_RECEIPT) == this) {
            mXmppConnManager.removeReceiveReqIQCallBack(NS_RECEIPT);
        }
        if (mXmppConnManager.getReceiveReqIQCallBack(NS_CHAT_HISTORY) == this) {
            mXmppConnManager.removeReceiveReqIQCallBack(NS_CHAT_HISTORY);
        }
        unregisterReceiver(mCommonReceiver);
        // Once the chat closes, the recent chat list is refreshed for this group.
        NoticesManager.getInstance(this).updateRecentChatList(mChatUserNum, CHAT_TYPE);
        super.onDestroy();
    }
}
