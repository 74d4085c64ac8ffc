package com.mirotix.ynmessager.module.groupsession;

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
import android.widget.AbsListView.OnScrollListener;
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
import com.mirotix.ynmessager.module.BaseActivity;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.Packet;

public class GroupChatActivity extends BaseChatActivity
        implements View.OnClickListener, ReceiveMessageCallBack, ReceiveReqIQCallBack,
        FaceRelativeLayout.OtherButtonsClickListener, AdapterView.OnItemLongClickListener {

    public static final String CHAT_TYPE_KEY = "CHAT_GROUP_TYPE";
    public static final String CHAT_ID_KEY = "CHAT_GROUP_ID";
    
    private ClipboardManager mClipboard;//剪切板管理工具
    private ChatViewMsgAdapter mAdapter;
    private ListView mListView;
    
    protected boolean isFinishAcitivity=false;
    
    //语音服务
    @Override
    protected SendingListener initVoiceSendingListener() {
        return new SendingListener() {
            @Override
            public void onAllDone() {
                
            }
            
            // For voice, the subject carries the recent-chat preview text and is cleared before
            // the packet goes out. The entity is stored with state 0 at once and shown through
            // code 5, without waiting for a receipt.
            @Override
            public void onBeforeEachSend(int msgType, org.jivesoftware.smack.packet.Message message, int index) {
                //groupChat点击发送后更新最近chatList
                updateRecentChatList(message.getSubject());
                message.setSubject(null);
                
                GroupChatMsgEntity bean = new GroupChatMsgEntity();
                bean.setPacketId(message.getPacketID());
                bean.setGroupId(mChatUserNum);
                bean.setChatUserNo(mApplication.mSelfUser.getUserNo());
                bean.setSenderName(mApplication.mSelfUser.getUserName());
                bean.setMessageType(3);//表示语音
                bean.setIsSend(0);
                bean.setMessage(message.getBody());
                bean.setTime(String.valueOf(System.currentTimeMillis()));
                bean.setIsReaded(1);//消息默认为已读
                // 创建message时默认成功
                bean.setIsSuccess(0);
                mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, bean);
                Message newMsg = mHandler.obtainMessage();
                newMsg.obj = bean;
                newMsg.what = 5;
                mHandler.sendMessage(newMsg);
            }
            
            @Override
            public void onEachDone(int msgType, org.jivesoftware.smack.packet.Message message, int index) {
            }
            
            @Override
            public void onFailedSend(int msgType, org.jivesoftware.smack.packet.Message message, int index) {
                GroupChatMsgEntity entity=getEntityOfList(mMessageList, message.getPacketID());
                
                message.setSubject(null);
                // The upload_failed subject lets updateChatMsgEntity store the message as failed
                // when it is not in the list yet.
                message.setSubject("upload_failed");
                if (entity != null) {
                    entity.setIsSuccess(1);
                    mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, entity);
                    Message newMsg = mHandler.obtainMessage();
                    newMsg.obj = entity;
                    newMsg.what = 5;
                    mHandler.sendMessage(newMsg);
                } else {
                    updateChatMsgEntity(msgType, message);
                }
            }
        };
    }
    
    @Override
    protected SendingListener initSendingListener() {
        return new SendingListener() {
            
            @Override
            public void onAllDone() {
                
            }
            
            // Copies the final body of the sent packet into the stored entity.
            @Override
            public void onEachDone(int msgType, org.jivesoftware.smack.packet.Message message, int index) {
                GroupChatMsgEntity mMessageEntity = getEntityOfList(mMessageList, message.getPacketID());
                message.setSubject(null);
                if (mMessageEntity != null) {
                    mMessageEntity.setMessage(message.getBody());
                    mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, mMessageEntity);
                } else {
                    updateChatMsgEntity(msgType, message);
                }
            }
            
            @Override
            public void onBeforeEachSend(int msgType, org.jivesoftware.smack.packet.Message message, int index) {
                //groupChat点击发送后更新最近chatList
                updateRecentChatList(message.getSubject());
                message.setSubject(null);
                updateChatMsgEntity(msgType, message);
            }
            
            @Override
            public void onFailedSend(int msgType, org.jivesoftware.smack.packet.Message message, int index) {
                GroupChatMsgEntity mMessageEntity = getEntityOfList(mMessageList, message.getPacketID());
                message.setSubject(null);
                message.setSubject("upload_failed");
                if (mMessageEntity != null) {
                    mMessageEntity.setIsSuccess(1);
                    mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, mMessageEntity);
                    Message newMsg = mHandler.obtainMessage();
                    newMsg.obj = mMessageEntity;
                    newMsg.what = 5;
                    mHandler.sendMessage(newMsg);
                } else {
                    updateChatMsgEntity(msgType, message);
                }
            }
        };
    }
    
    //---------------------------------Member Object and Variable ---------------------------
    private MessageVideoEntity messageVideoEntity;
    private CommonReceiver mCommonReceiver;
    // 回执发送广播相关
    private AlarmManager mAlarmManager;
    private PendingIntent mReceiptPendingIntent;
    private ReceiptBroadcastReceiver mReceiptBroadcastReceiver;
    
    private GreenDaoManager mGreenDaoManager;
    List<BaseChatMsgEntity> mUnreadList=new ArrayList<>();
    
    // 回执队列
    private ReceipMessageQueue mReceipMessageQueue=new ReceipMessageQueue();
    private final LinkedList<GroupChatMsgEntity> mMessageList=new LinkedList<>(); // 聊天
    
    private String mGroupName;
    private ContactGroup mGroupObject;
    private String myUserNo;
    private User myUserInfo;
    private Context mContext;

    private boolean notBreak=true;
    private int mPage=0;
    private int mUnreadNum=0;
    private boolean isBottom=true;

    @BindView(R.id.ati_view) RelativeLayout ati_view;
    @BindView(R.id.layout_chat) RelativeLayout layout_chat;
    @BindView(R.id.FaceRelativeLayout) FaceRelativeLayout mFaceRelativeLayout;
    @BindView(R.id.chat_common_title_view_infomation) ImageView mImg_chatInfo; //群组资料
    @BindView(R.id.et_sendmessage) EditText mEditContentET; //信息输入框
    @BindView(R.id.tv_p2p_chat_tips) TextView mUnReadTV;
    @BindView(R.id.chat_pull_refresh_list) PullToRefreshListView mPullToRefreshListView; //消息列表
    
    @Override
    public void reveiveSubjects(Packet packet) {
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //记录进入次群组次数
        DataCollectUtil.addStatistics(StatisticsConstants.E10002);
        mContext=this;
        setContentView(R.layout.activity_group_chat_layout);
        ButterKnife.bind(this);

        mGreenDaoManager=GreenDaoManager.getInstance(this);
        // initData must run first, because findViews keys the adapter and callbacks by
        // mChatUserNum, and the history request after it reads the adapter data.
        initData();
        findViews();
        updateUnreadCount();
        initDraft();
        refreshDesktopIconBadge();
        // 拉取最新40条消息
        
        sendHistoryMsgIQ(40, true);
        // The notification id is the hash code of the chat id.
        NoticesManager.getInstance(this).cancelNotify(mChatUserNum.hashCode());//取消相对应id的通知 进入聊天主界面
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header, so the adapter item is at position - 1.
        // Revoked messages (type 15) get no menu, and the long click is not consumed.
        final GroupChatMsgEntity viewItem=(GroupChatMsgEntity) mAdapter.getItem(position - 1);
        if (viewItem.getMessageType() == 15) {
            return false;
        }
        
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        float top=location[1];
        float left=location[0];
        
        // Revoke is offered only for own messages in state 0 or 12 whose type is not 4. Voice
        // messages get revoke only. Other own messages get copy, forward and revoke.
        if (viewItem.getIsSend() == 0 && (viewItem.getIsSuccess() == 0 || viewItem.getIsSuccess() == 12)
                && viewItem.getMessageType() != 4) {
            // 自己发送出去,撤回先判断消息是否发送成功
            if (viewItem.getMessageType() == 3) {
                // 语音
                new TipView.Builder(mContext, layout_chat, (int) left + view.getWidth() / 2, (int) top)
                        .addItem(new TipViewItem("撤回")).setOnItemClickListener(new TipView.OnItemClickListener() {
                    @Override
                    public void onItemClick(String menuName, int index) {
                        sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime());
                    }
                    
                    @Override
                    public void dismiss() {
                    }
                }).create();
            } else {
                // 文本 视频 图片 Location
                new TipView.Builder(this, layout_chat, (int) left + view.getWidth() / 2, (int) top)
                        .addItem(new TipViewItem("复制")).addItem(new TipViewItem("转发"))
                        .addItem(new TipViewItem("撤回")).setOnItemClickListener(getOnItemClickListener(viewItem))
                        .create();
            }
        } else {
            new TipView.Builder(this, layout_chat, (int) left + view.getWidth() / 2, (int) top)
                    .addItem(new TipViewItem("复制")).addItem(new TipViewItem("转发"))
                    .setOnItemClickListener(getOnItemClickListener(viewItem)).create();
        }
        return true;
    }
    
    private TipView.OnItemClickListener getOnItemClickListener(final GroupChatMsgEntity viewItem) {
        return new TipView.OnItemClickListener() {
            @Override
            public void onItemClick(String menuName, int index) {
                // Indices follow the order in which items were added to the TipView: 0 is copy, 1
                // is forward, 2 is revoke. Changing the add order changes which action runs.
                if (index == 0) {
                    mClipboard.setPrimaryClip(
                            ClipData.newPlainText(mTag, viewItem.getSpannableString().toString()));
                    // Only types 0 and 1 are copied as text. The HTML is flattened, and U+FFFC
                    // object-replacement characters left by image spans are removed.
                    if (viewItem.getMessageType() == 1 || viewItem.getMessageType() == 0) {
                        String htmlString=Html.fromHtml(viewItem.getSpannableString().toString()).toString();
                        htmlString=StringUtils.replace(htmlString, "\uFFFC", "");
                        mClipboard.setPrimaryClip(ClipData.newPlainText(mTag, htmlString));
                        showToast(R.string.common_copyToClipboard);
                    } else {
                        showToast(R.string.commom_cannot_copyToClipboard);
                    }
                } else if (index == 1) {
                    // State 2 means still sending, so forwarding waits until the send completes.
                    if (viewItem.getIsSuccess() == 2) {
                        dismiss();
                        ToastOldUtil.toastAlerMessageCenter(GroupChatActivity.this, "发送中..请稍后重试..", 500);
                    } else {
                        MessageBodyEntity messageBody = JSONObject.parseObject(viewItem.getMessage(),
                                MessageBodyEntity.class);
                        if (messageBody.getFiles().size() > 0) {
                            MessageBodyEntity income = JSONObject.parseObject(viewItem.getMessage(),
                                    MessageBodyEntity.class);
                            // Files from msg_pc can be forwarded only once their state is 0 or 12.
                            // Messages without files need images or non-empty text to be
                            // forwarded.
                            if ("msg_pc".equalsIgnoreCase(income.getResource())) {
                                if (viewItem.getIsSuccess() == 12 || viewItem.getIsSuccess() == 0) {
                                    startTransmitActivity();
                                } else {
                                    showToast(R.string.transmit_file_pc_cancel);
                                }
                                
                            } else {
                                startTransmitActivity();
                            }
                        } else {
                            if (messageBody.getImages().size() > 0 || messageBody.getContent().length() > 0) {
                                startTransmitActivity();
                            } else {
                                showToast(R.string.p2pChatActivity_transmitNotice);
                            }
                        }
                    }
                } else if (index == 2) {
                    // 撤回
                    sendRevacationIq(myUserInfo, viewItem.getPacketId(), viewItem.getTime()); // 发送撤回请求
                }
            }
            
            private void startTransmitActivity() {
                Intent intent=new Intent(GroupChatActivity.this, TransmitActivity.class);
                TransMsgEntity mTransMsgEntity=new TransMsgEntity();
                mTransMsgEntity.setIsSuccess(viewItem.getIsSuccess());
                mTransMsgEntity.setMessage(viewItem.getMessage());
                mTransMsgEntity.setIsSend(viewItem.getIsSend());
                Bundle bundle=new Bundle();
                bundle.putSerializable(TransmitActivity.TransEntity, mTransMsgEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            
            @Override
            public void dismiss() {
                
            }
        };
    }
    
    private void initData() {
        mClipboard=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initGroupObject(false);//显示群组
        myUserNo=LastLoginUserSP.getInstance(GroupChatActivity.this).getUserAccount();
        myUserInfo=mGreenDaoManager.queryUserInfoByUserNo(mContext, myUserNo);
    }
    
    /**
     * 初始化群组
     */
    private void initGroupObject(boolean isUpdate) {
        // With isUpdate, the intent's group object is ignored and the group is loaded from the
        // database by the Account extra. The lookup uses group type 8.
        if (isUpdate) {
            mGroupObject=null;
        } else {
            mGroupObject=(ContactGroup) getIntent().getSerializableExtra("groupObject");
        }
        // The group object's group name serves as the chat id.
        if (mGroupObject != null) {
            mChatUserNum=mGroupObject.getGroupName();
        } else {
            mChatUserNum=getIntent().getStringExtra("Account");
            mGroupObject=mGreenDaoManager.getGroupBeanById(mContext, mChatUserNum, 8);
        }
        initGroupChatTitle();
    }
    
    private void initGroupChatTitle() {
        if (mGroupObject != null) {
            // The title prefers the subject, then the natural name, then the fixed "群组" when the
            // group is unknown.
            if (mGroupObject.getSubject() == null || mGroupObject.getSubject().isEmpty()) {
                mGroupName=mGroupObject.getNaturalName();
            } else {
                mGroupName=mGroupObject.getSubject();
            }
        } else {
            mGroupName="群组";
        }
        TextView username=(TextView)findViewById(R.id.chat_common_title_view_name);
        username.setText(mGroupName);
    }
    
    public void findViews() {
        mListView=mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemLongClickListener(this);
        mImg_chatInfo.setImageResource(R.mipmap.contact_group_white);
        // 聊天类型群聊
        mFaceRelativeLayout.setChatType(2);
        mFaceRelativeLayout.setOtherButtonsClickListener(this);
        
        mAlarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        
        mReceiptPendingIntent=PendingIntent.getBroadcast(this, 1, new Intent("receipt_broadcast"), 1);
        
        mReceiptBroadcastReceiver=new ReceiptBroadcastReceiver();

        IntentFilter reFilter=new IntentFilter("receipt_broadcast");
        // The same permission limits who can send receipt_broadcast to this receiver.
        registerReceiver(mReceiptBroadcastReceiver, reFilter,
                "com.mirotix.ynmessager.custom.permission", null);
        mAdapter=new ChatViewMsgAdapter(mContext, 2, mChatUserNum);
        mAdapter.setOnMsgResendListener(msgBody -> send((GroupChatMsgEntity) msgBody));
        mListView.setAdapter(mAdapter);
        new ReceiptThread().start();
        refreshUIByPageIndex(null); //翻页
        // Reset to 0 after the initial page load, so the first history response clears the list
        // and reloads the first page from the database.
        mPage=0;
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);
        
        // Repeats receipt_broadcast every 30 s so ReceiptBroadcastReceiver can time out sends that
        // got no receipt. The alarm is cancelled in onDestroy.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 30 * 1000, 30 * 1000, mReceiptPendingIntent);
        
        initEvent();
    }
    
    private void initEvent() {
        if (aitManager == null) {
            aitManager=new AitManager(this, mChatUserNum, 8, true);
        }
        mFaceRelativeLayout.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(mFaceRelativeLayout);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.postDelayed(mRefreshPrePageRunable, 1000);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list has a pull-to-refresh header row, so an adapter index is the view
                // position minus 1, as in onItemLongClick. Items outside the visible range drop
                // their cached spannable and its GIF memory.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // 如果滚动停止，则把不可见项的表情缓存销毁掉
                    int lastindex=view.getFirstVisiblePosition() - 1;
                    int frindex=view.getLastVisiblePosition() - 1;
                    int count=mAdapter.getCount();
                    TimberUtil.e("listview stop : " + lastindex + " " + frindex + " " + count);
                    for (int i=0; i < count; i++) {
                        if (i < lastindex || i > frindex) {
                            BaseChatMsgEntity bean=(BaseChatMsgEntity) mAdapter.getItem(i);
                            if (bean.getSpannableString() != null) {
                                SpannableString sp=bean.getSpannableString();
                                mAdapter.destoryTempGifMemory(sp, false);
                                bean.setSpannableString(null);
                            }
                        }
                    }
                    // getCount includes the header row, so at the bottom the last position equals
                    // getCount() - 1. Reaching the bottom clears the unread counter. Otherwise the
                    // last visible message is taken off the unread list.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 表示到达底部
                        isBottom=true;
                        mUnreadNum=0;
                    } else {
                        isBottom=false;
                        
                        BaseChatMsgEntity bean=(BaseChatMsgEntity) mAdapter.getItem(frindex);
                        if (mUnreadList.contains(bean)) {
                            mUnreadList.remove(bean);
                        }
                    }
                    refreshUnreadNumUI();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mFaceRelativeLayout.hideFaceView();
                }
                return false;
            }
        });
        addGroupUpdatedListener();//监听群
    }
    
    /**
     * 监听群更新
     */
    private void addGroupUpdatedListener() {
        mCommonReceiver=new CommonReceiver();
        // When this user quits, the flag makes the next update broadcast skip the reload and reset
        // the flag.
        mCommonReceiver.setUpdateGroupDataListener(chatType -> {
            if (chatType == 8) {
                if (!isFinishAcitivity) {
                    initGroupObject(true);//显示群组
                }else{
                    isFinishAcitivity=false;
                }
            }
        });
        
        mCommonReceiver.setIQuitGroupListener(chatType -> {
            if (chatType == 8) {
                isFinishAcitivity=true;
                GroupChatActivity.this.finish();
            }
        });
        IntentFilter mfilter=new IntentFilter("ynmsg.group.update");
        mfilter.addAction("ynmsg.group.quit");
        mfilter.addAction("ynmsg.group.I.quit");
        // Registered with the custom permission, so only senders holding it can deliver these
        // broadcasts.
        this.registerReceiver(mCommonReceiver, mfilter,
                "com.mirotix.ynmessager.custom.permission", null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a group object, results are dropped and the user is asked to update contacts.
        if (mGroupObject == null) {
            ToastOldUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // 录音中不响应返回，表情面板打开时先关闭表情面板
        if (mFaceRelativeLayout.isVoiceFragmentRecording()) {
            return;
        }
        if (mFaceRelativeLayout.hideFaceView()) {
            return;
        }
        super.onBackPressed();
    }
    
    //--------------------------------Activity Common Button--------------------------

    public void onTitleViewClickListener(View v) {
        switch (v.getId()) {
            case R.id.chat_common_title_view_back:
                if (mFaceRelativeLayout.isVoiceFragmentRecording()) {
                    return;
                }
                // finish
                mFaceRelativeLayout.hideFaceView();
                finish();
                break;
            case R.id.chat_common_title_view_infomation:
                // 进入群信息详情，先判断群组是否存在
                if (mGroupObject == null) {
                    ToastOldUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    return;
                }
                Intent groupInfoActivity=new Intent(this, GroupInfoActivity.class);
                groupInfoActivity.putExtra("groupObject", mGroupObject);
                groupInfoActivity.putExtra(CHAT_ID_KEY, mChatUserNum);
                this.startActivity(groupInfoActivity);
                break;
        }
    }

    /**
     * Searches from the newest end. A null packID returns null, and ids are compared trimmed.
     */
    private GroupChatMsgEntity getEntityOfList(LinkedList<GroupChatMsgEntity> list, String packID) {
        for (int i=list.size() - 1; i >= 0; i--) {
            GroupChatMsgEntity mMessageEntity=list.get(i);
            if (packID != null && packID.trim().equals(mMessageEntity.getPacketId().trim())) {
                return mMessageEntity;
            }
        }
        return null;
    }
    
    @Override
    @OnClick({R.id.ati_view, R.id.btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ati_view://跳转到@我的消息
                mHandler.sendEmptyMessage(9);
                mListView.smoothScrollToPosition(ait_position + 1);
                break;
            case R.id.btn_send:
                if (mGroupObject == null) {
                    ToastOldUtil.toastAlerMessageBottom(mContext, "暂无该群组,请手动更新联系人.", 800);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                DataCollectUtil.addStatistics(StatisticsConstants.E10007);// ======统计==========
                clickSend();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /////////////////////////////////////////////////////////////////////
    private final Handler mHandler=new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Handles a server receipt. It drops the pending entry from the shared map, marks
                // the message sent (0) and replaces its local time with the server send time,
                // parsed as yyyy-MM-dd HH:mm:ss.SSS.
                case 2: {

                    // 回执
                    ReqIQResult message=(ReqIQResult) msg.obj;

                    if (BaseActivity.mChatMsgBeanMap.containsKey(message.getPacketID())) {
                        BaseActivity.mChatMsgBeanMap.remove(message.getPacketID());
                    }
                    GroupChatMsgEntity mMessageEntity=getEntityOfList(mMessageList, message.getPacketID());
                    if (mMessageEntity != null) {
                        mMessageEntity.setIsSuccess(0);
                        mMessageEntity.setTime(String.valueOf(
                                TimeUtil.getMillisecondByDate(message.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS")));
                        // 更新最近会话时间
                        if (mMessageEntity.getPacketId().equals(message.getPacketID())) {
                            // The lookup above compares trimmed ids but this check does not, so
                            // the recent-chat time moves only on an exact id match.
                            mGreenDaoManager.updateRecentChatTime(mContext, message.getSendTime(), mChatUserNum, 2);
                        }
                        mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, mMessageEntity);
                    }
                    notifyAdapterDataSetChanged();
                    break;
                }
                case 3: {
                    // 撤回
                    notifyAdapterDataSetChanged();
                    break;
                }
                case 4: {
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                }
                // Code 5 carries every change to an own message. The entity is registered in the
                // shared pending map by packet id, then inserted or replaced in the list.
                case 5: {
                    GroupChatMsgEntity bean=(GroupChatMsgEntity) msg.obj;
                    BaseActivity.mChatMsgBeanMap.put(bean.getPacketId(), bean);
                    addToLastOrupdateMessageList((GroupChatMsgEntity) msg.obj);
                    notifyAdapterDataSetChanged();
                    break;
                }
                case 7: {
                    addHistoryOrUpdateMessageList((List<GroupChatMsgEntity>) msg.obj);
                    break;
                }
                case 8: {
                    // 当消息刷新接受到有@自己的消息 且 当前聊天界面不显示@自己的信息时
                    if (ati_view.getVisibility() != View.VISIBLE) {
                        ati_view.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 9: {
                    ati_view.setVisibility(View.GONE);
                    break;
                }
                case 10: {
                    ToastOldUtil.toastAlerMessageCenter(mContext, R.string.main_revacation_fail, 500);
                    break;
                }
            }
        }
    
    };
    //======================================================================================
    protected Runnable mRefreshPrePageRunable=new Runnable() {
        
        @Override
        public void run() {
            sendHistoryMsgIQ(40, false);
            // The count is kept from before the older page is loaded. Selecting the difference
            // keeps the row that was on top in place. Example: 40 rows before and 80 after gives
            // setSelection(40), the previous first row.
            int nPos=mAdapter.getCount();
            refreshUIByPageIndex(null);
            int nOffset=mAdapter.getCount() - nPos;
            mPullToRefreshListView.onRefreshComplete();
            mListView.setSelection(nOffset);
        }
    };
    //======================================================================================
    @Override
    public void receivedMessage(P2PChatMsgEntity msgObj) {
        
    }
    
    @Override
    public void receivedMessage(GroupChatMsgEntity msgObj) {

        if (msgObj.isIgNore())
            return;
        // Messages arriving while the user is scrolled up are counted for the unread badge.
        mHandler.post(() -> {
            if (!isBottom) {
                mUnreadList.add(msgObj);
            }
        });
        
        TimberUtil.i(mTag, "收到消息");
        msgObj.setIsReaded(1);// 默认已读
        // Voice messages stay unread until played, and all others are stored as read.
        if (msgObj.getMessageType() == 3) {
            // 语音消息 默认未读
            msgObj.setIsReaded(0);
        }
        msgObj.setAtiType(0);
        mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, msgObj);
        android.os.Message msg=mHandler.obtainMessage();
        msg.what=4;
        msg.obj=msgObj;
        mHandler.sendMessage(msg);
        
        // isReceiver is false while the timer runs, so a burst of incoming messages sends one read
        // receipt when the timer finishes instead of one per message.
        if (isReceiver) {
            receiverTimer.start();
        }
    }
    
    @Override
    public void receiveRevocationMessage(Revocation revocation) {
        mHandler.post(() -> {
        for (int i=0; i < mMessageList.size(); i++) {
            GroupChatMsgEntity bean=mMessageList.get(i);
            if (bean.getPacketId().equals(revocation.getMsgId())) {
                bean.setMessageType(15);
                MessageBodyEntity body=JSON.parseObject(bean.getMessage(), MessageBodyEntity.class);
                bean.setContent(body.getSendName() + "撤回了一条消息");
                mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, bean);
                // Only the newest message drives the recent-chat preview, so only its revocation
                // rewrites that row, and only if the row exists.
                if (i + 1 == mMessageList.size()) //最后一条则替换recentChat
                {
                    if (mGreenDaoManager.isChatExist(GroupChatActivity.this, mChatUserNum, 2) != null) //已经存在recentChat
                    {
                        mGreenDaoManager.updateRecentChatContent(GroupChatActivity.this, mChatUserNum, 2,
                                body.getSendName() + "撤回了一条消息");
                    }
                }
                break;
            }
        }
        mHandler.sendEmptyMessage(3);
        });
    }
    
    //======================================================================================
    @Override
    public void receivedReqIQResult(ReqIQResult iqResult) {
        if (iqResult.getNameSpace().equals("com:mirotix:chathistory")) {
            // Action 5 is a revoke result. Code 200 turns the matching message into type 15. Any
            // other code posts code 10, which shows the failure toast. Results for another chat id
            // or chat type are ignored.
            if ("5".equals(iqResult.getAction())) {//请求  撤回
                if (200 == iqResult.getCode()) {
                    Revocation revaction=JSON.parseObject(iqResult.getResp(), Revocation.class);
                    if (revaction.getChatId().equals(mChatUserNum) && revaction.getChatType() == 2) {
                        for (int i=0; i < mMessageList.size(); i++) {
                            GroupChatMsgEntity bean=mMessageList.get(i);
                            if (bean.getPacketId().equals(revaction.getMsgId())) { //id对应则允许撤回
                                bean.setMessageType(15);
                                bean.setContent("我撤回了一条消息");
                                mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, bean);
                                // Only revoking the newest message changes the recent-chat
                                // preview, and only if a recent-chat row already exists.
                                if (i + 1 == mMessageList.size()) //最后一条则替换recentChat UI化
                                {
                                    if (mGreenDaoManager.isChatExist(mContext, mChatUserNum, 2) != null) //已经存在recentChat
                                    {
                                        mGreenDaoManager.updateRecentChatContent(mContext, mChatUserNum, 2, "我撤回了一条消息");
                                    }
                                }
                                break;
                            }
                        }
                        mHandler.sendEmptyMessage(3);
                    }
                } else {// 失败
                    mHandler.sendEmptyMessage(10);
                }
            } else { //拉取历史消息
                // Handles a history response. Each entry's "msg" field holds a message packet,
                // which is parsed into a UI entity and appended to a list for this response. The
                // merge runs on the main thread through code 7. An empty array posts nothing.
                final List<HashMap> MsgList=JSON.parseArray(iqResult.getResp(),
                        HashMap.class);
                if (MsgList.size() > 0) {
                    final List<GroupChatMsgEntity> received=new ArrayList<>();
                    for (int i=0; i < MsgList.size(); i++) {
                        org.jivesoftware.smack.packet.Message msgObj=OfflineMessageUtil.parserMessage(String.valueOf(MsgList.get(i).get("msg")));
                        String jsonStr=MessagePacketListenerImpl.formatHtmlBodyToJson(msgObj.getBody());
                        MessageBodyEntity body=MessagePacketListenerImpl.getContentByBody(jsonStr);
                        String jid=JIDUtil.getResouceNameByJID(msgObj.getFrom().trim());
                        GroupChatMsgEntity uiMessage=(GroupChatMsgEntity) MessagePacketListenerImpl
                                .generateMsgObj(JIDUtil.getAccountByJID(msgObj.getFrom().trim()), 2, body, jsonStr, msgObj, jid, 0);
                        // The unmark extension marks a message as already revoked. It is shown as
                        // type 15 with the sender's name.
                        if (msgObj.getExtension("com:mirotix:unmark") != null) { //撤回
                            uiMessage.setMessageType(15);
                            uiMessage.setContent(body.getSendName() + "撤回了一条消息");
                        }
                        // Messages from the logged-in account are shown as own messages, and types
                        // 1, 2 and 3 get state 10.
                        if (jid.equals(LastLoginUserSP.getInstance(mContext).getUserAccount())) {
                            uiMessage.setIsSend(0); //isSend
                            if (uiMessage.getMessageType() == 1 || uiMessage.getMessageType() == 2 || uiMessage.getMessageType() == 3) {
                                uiMessage.setIsSuccess(10);
                            }
                        }
                        uiMessage.setTime(String.valueOf(Long.valueOf(
                                TimeUtil.getMillisecondByDate(msgObj.getSendTime(), "yyyy-MM-dd HH:mm:ss.SSS"))));
                        received.add(uiMessage);
                    }
                    android.os.Message message=mHandler.obtainMessage();
                    message.what=7;
                    message.obj=received;
                    mHandler.sendMessage(message);
                }
            }
        } else if (iqResult.getNameSpace().equals("com:mirotix:receipt")) {
            mReceipMessageQueue.putEntity(iqResult);
            TimberUtil.i(mTag, "回执：" + iqResult.toString());
        }
    }

    private boolean isReceiver=true;
    private CountDownTimer receiverTimer=new CountDownTimer(1000, 1000) {
        public void onTick(long millisUntilFinished) {
            isReceiver=false;
        }

        public void onFinish() {
            sendReceived();
            isReceiver=true;
        }
    };

    /**
     * Read receipt for the group: a headline message to the admin account of the service, carrying
     * the group id with type 2. When offline, only the log line is written.
     */
    private void sendReceived() {
        org.jivesoftware.smack.packet.Message sendMsg=new org.jivesoftware.smack.packet.Message();
        MessageRevicerEntity extension=new MessageRevicerEntity(mChatUserNum);
        extension.setType(2);
        sendMsg.setFrom(
                JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        sendMsg.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        sendMsg.setPacketID(sendMsg.getPacketID());
        sendMsg.setType(org.jivesoftware.smack.packet.Message.Type.headline);
        sendMsg.addExtension(extension);
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            mXmppConnManager.sendPacket(sendMsg);
        }
        android.util.Log.i(mTag, "发送消息回执:" + sendMsg.toXML());
    }

    /**
     * Asks the server for up to count messages of this group. With refresh, sendTime is sent
     * empty, which is used on open for the latest messages. Otherwise the boundary time comes from
     * the adapter data sorted oldest first: the newest entry while mPage is 0, else the oldest. An
     * empty adapter throws inside the try and leaves sendTime empty.
     */
    private void sendHistoryMsgIQ(int count, boolean refresh) {
        
        String millisecond="";
        
        List<GroupChatMsgEntity> adapterlist=new LinkedList<>();//存储消息列表
        for (int i=0; i < mAdapter.getData().size(); i++) {
            adapterlist.add((GroupChatMsgEntity) mAdapter.getData().get(i));
        }
        try {
            Collections.sort(adapterlist, new TimeUtil.ComparatorMessageTimeDESC());//时间大上小
            GroupChatMsgEntity tmpentity=adapterlist.get(0);
            millisecond=TimeUtil.getDateByMillisecond(Long.parseLong(
                        mPage == 0 ? adapterlist.get(adapterlist.size() - 1).getTime()
                                : tmpentity.getTime()), "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (Exception e) {
        }
        if (refresh) {
            millisecond="";
        }
        
        ReqIQ reqiq=new ReqIQ();
        reqiq.setFrom(
                JIDUtil.getJIDByAccount(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
        reqiq.setTo("admin" + "@" + mXmppConnManager.getServiceName());
        reqiq.setAction(2);
        reqiq.setNameSpace("com:mirotix:chathistory");
        HistoryMsg history=new HistoryMsg();
        history.setChatType(2);
        history.setChatId(mChatUserNum);
        history.setSendTime(millisecond);
        history.setMsgCount(String.valueOf(count));
        reqiq.setParamsJson(JSON.toJSONString(history));
        // Nothing is sent when offline. No response then arrives, and the list keeps only database
        // content.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mXmppConnManager.sendPacket(reqiq);
        }
        TimberUtil.i("拉取历史消息IQ:" + reqiq.toXML());

    }
    //=============================================
    
    private void addToLastOrupdateMessageList(GroupChatMsgEntity entity) {
        // Replaces the entry with the same packet id, searching from the newest end, or else
        // appends. Null is ignored.
        if (entity == null) {
            return;
        }
        int length=mMessageList.size();
        for (int i=length - 1; i >= 0; i--) {
            GroupChatMsgEntity bean=mMessageList.get(i);
            if (entity.getPacketId().equals(bean.getPacketId())) {
                mMessageList.set(i, entity);
                return;
            }
        }
        mMessageList.addLast(entity);
    }
    
    public void refreshUIByPageIndex(GroupChatMsgEntity tempModifyMsg) {
        //刷新聊天消息
        isBottom=true;
        // Loads page mPage of 40 rows from the database. Each bean is pushed to the front, so the
        // page's last element ends up first, and entries already in the list are skipped. mPage
        // advances only when the page was not empty.
        LinkedList<GroupChatMsgEntity> beanlist=mGreenDaoManager.getGroupChatMsgEntitiesByPage(this, mChatUserNum,
                mPage, 40);
        // Removes the given entity first, so its database copy is inserted again if it is in the
        // loaded page. Null removes nothing.
        if (mMessageList.contains(tempModifyMsg)) {
            mMessageList.remove(tempModifyMsg);
        }
        if (beanlist != null && !beanlist.isEmpty()) {
            for (GroupChatMsgEntity bean : beanlist) {
                if (mMessageList.contains(bean)) {
                    continue;
                }
                mMessageList.addFirst(bean);
            }
            mPage++;
        }
        notifyAdapterDataSetChanged();
    }
    
    /**
     * 将历史消息比较后加入或更新到最新消息列表中，如果不存在就加入，存在则更新
     *
     * @param historyMessages 最新的消息列表
     */
    private void addHistoryOrUpdateMessageList(List<GroupChatMsgEntity> historyMessages) {
        
        if (historyMessages == null) {
            return;
        }
        // removeAll followed by addAll uses entity equality, so a history entry replaces an equal
        // local one instead of duplicating it. The result is then sorted newest first.
        List<Object> newData=new ArrayList<>(mAdapter.getData());
        newData.removeAll(historyMessages);
        newData.addAll(historyMessages);

        LinkedList<GroupChatMsgEntity> adapterlist=new LinkedList<>();//存储消息列表
        for (int i=0; i < newData.size(); i++) {
            adapterlist.add((GroupChatMsgEntity) newData.get(i));
        }
        Collections.sort(adapterlist, new TimeUtil.ComparatorMessageTimeDESC());
        notifyAdapterDataSetChanged(adapterlist);
    }
    
    /**
     * 从历史消息中加入列表
     *
     * @param list 历史消息列表
     */
    private void notifyAdapterDataSetChanged(LinkedList<GroupChatMsgEntity> list) {
        List<Object> dataList=new ArrayList<>();
        int nSize=list.size();
        long preDate=0;
        for (int i=0; i < nSize; i++) {
            GroupChatMsgEntity entity=list.get(i);
            if (i == 0) {
                Log.i(mTag, "时间：  " + entity.getTime());
                entity.setShowTime(true);
                preDate=Long.valueOf(entity.getTime().trim());
            } else {
                
                if (compareTime(preDate, Long.valueOf(entity.getTime()))) {
                    preDate=Long.valueOf(entity.getTime());
                    entity.setShowTime(true);
                } else {
                    entity.setShowTime(false);
                }
            }
            dataList.add(entity);
            // Saving is what makes history messages appear, because the shown list is built from
            // database pages, not from dataList.
            mGreenDaoManager.saveOrUpdateGroupChatMsg(mContext, entity);
        }

        // History entities are only written to the database above. The visible list is rebuilt
        // from the first database page only while mPage is still 0.
        if (mPage == 0) {
            mMessageList.clear();
            refreshUIByPageIndex(null);
        }
        
    }
    
    private void notifyAdapterDataSetChanged() {
        List<Object> mDataList=new ArrayList<>();
        long preDate=0;
        boolean isHasAit=false;
        for (int i=0; i < mMessageList.size(); i++) {
            GroupChatMsgEntity entity=mMessageList.get(i);

            // The last entity with a non-zero atiType sets ait_position. Its type is cleared, so
            // the same message raises the marker only once.
            if (entity.getAtiType() != 0) {
                isHasAit=true;
                ait_position=i;
                entity.setAtiType(0);
            }

            if (i == 0) {
                Log.i(mTag, "时间：  " + entity.getTime());
                entity.setShowTime(true);
                preDate=Long.valueOf(entity.getTime().trim());
            } else {
                // preDate advances only when a header is shown, so the 5-minute gap is measured
                // from the last shown header, not from the previous message. Example: messages at
                // 0, 3 and 6 minutes show headers at 0 and 6.
                if (compareTime(preDate, Long.valueOf(entity.getTime()))) {
                    preDate=Long.valueOf(entity.getTime());
                    entity.setShowTime(true);
                } else {
                    entity.setShowTime(false);
                }
            }
            mDataList.add(entity);
        }
        
        mAdapter.setData(mDataList);
        mAdapter.notifyDataSetChanged();
        
        refreshUnreadNumUI();//刷新未读信息
        
        // mPage is 1 only right after the first page load, so the @ marker check runs for that
        // load only. The marker is shown unless ait_position lies strictly between the first and
        // last visible rows.
        if (mPage == 1) {
            if (isHasAit) {
                int f=mListView.getFirstVisiblePosition();
                int l=mListView.getLastVisiblePosition();
                if (f != -1 && l != -1) {
                    if (ait_position > f && ait_position < l) {
                        // 不需显示@me标记
                    } else {
                        mHandler.sendEmptyMessage(8);
                    }
                } else {
                    // no rows laid out yet (the first page, as the chat opens): the @ is not in sight
                    mHandler.sendEmptyMessage(8);
                }
            }
        }
    }

    private void clickSend() {
        isBottom=true;
        mUnreadNum=0;
        GroupChatMsgEntity bean=new GroupChatMsgEntity();//消息实体类
        org.jivesoftware.smack.packet.Message message=new org.jivesoftware.smack.packet.Message();
        String content=mEditContentET.getText().toString();
        if (content.isEmpty()) {
            return;
        }
        updateRecentChatList(content);
        // 转译发送,将用户@标识还原
        MessageBodyEntity messageBody=new MessageBodyEntity();
        // Each @name of a selected member is rewritten to the [/@name] form before sending. Names
        // absent from the text are skipped.
        List<String> names=aitManager.getAitTeamMember();
        if (names.size() > 0) {
            for (int i=0; i < names.size(); i++) {
                String name="@" + names.get(i);
                if (content.contains(name)) {
                    content=content.replace(name, "[" + "/" + name + "]");
                }
            }
        }
        messageBody.setContent(content);
        messageBody.setSendName(
                myUserInfo != null ? myUserInfo.getUserName() : LastLoginUserSP.getLoginName(mContext));
        messageBody.setMsgType(2);
        content=JSON.toJSONString(messageBody);
        bean.setGroupId(mChatUserNum);
        bean.setChatUserNo(myUserInfo != null ? myUserInfo.getUserNo() : myUserNo);//发送人ID
        bean.setSenderName(mApplication.mSelfUser.getUserName());//发送人名字
        // The state stays 2 until a server receipt sets 0 or the 30-second alarm sets 1.
        bean.setIsSuccess(2);// 默认发送中,由回执或超时广播改变其状态
        bean.setIsReaded(1);// 默认已读
        bean.setMessage(content);
        bean.setMessageType(0);
        bean.setIsSend(0);// 自己发送
        bean.setTime(System.currentTimeMillis() + "");// 获取当前时间
        // A fresh smack Message is used only for its generated packet id. That id is the key for
        // receipts, revocation and list updates.
        bean.setPacketId(message.getPacketID());
        mEditContentET.setText("");
        send(bean);
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    /**
     * Posts code 5 first, so the entity shows at once with its current state. This is also the
     * resend path. Text goes out as a groupchat packet, and when offline it is marked failed after
     * 1 s. Image (1) and voice (3) entities are re-sent only while in state 2. Other types are
     * only shown.
     */
    public void send(final GroupChatMsgEntity entity) {
        entity.setTime(String.valueOf(System.currentTimeMillis()));
        org.jivesoftware.smack.packet.Message message=new org.jivesoftware.smack.packet.Message();
        android.os.Message msg=mHandler.obtainMessage();
        msg.obj=entity;
        msg.what=5;
        mHandler.sendMessage(msg);
        switch (entity.getMessageType()) {
            case 0:
                String content=entity.getMessage();
                message.setBody(content);
                message.setFrom(JIDUtil.getJIDByAccount(
                        myUserInfo != null ? myUserInfo.getUserNo() : myUserNo));
                message.setTo(JIDUtil.getGroupJIDByAccount(mChatUserNum));
                message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                message.setPacketID(entity.getPacketId());
                try {
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        mXmppConnManager.sendPacket(message);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                entity.setIsSuccess(1);
                                mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, entity);
                                android.os.Message msg=mHandler.obtainMessage();
                                msg.obj=entity;
                                msg.what=5;
                                mHandler.sendMessage(msg);
                            }
                        }, 1000);
                    }
                } finally {
                    // The entity is saved whether or not sendPacket throws.
                    mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, entity);
                }
                break;
            case 1:
                if (entity.getIsSuccess() == 2) {
                    ImageUtil.reSendFailedImgChatMsgBean(this, entity, 2, mChatUserNum, mSendingListener);
                }
                break;
            case 3:
                if (entity.getIsSuccess() == 2) {
                    ImageUtil.reSendFailedImgChatMsgBean(this, entity, 2, mChatUserNum, mSendingListener);
                }
                break;
        }
    }
    
    //---------------------------------Activity Life Cycle------------------------------------
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-registers the message and IQ callbacks for this group. They are removed only in
        // onDestroy.
        mXmppConnManager.addReceiveMessageCallBack(mChatUserNum, this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:receipt", this);
        mXmppConnManager.addReceiveReqIQCallBack("com:mirotix:chathistory", this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.destroyGifValue(false);
        }
        // Leaving the screen saves the draft and sends a read receipt.
        handleDraft();
        sendReceived();
    }
    
    /**
     * Only event bodies of msgType 2 or 25 are shown here, through code 5.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(BaseChatMsgEntity entity) {
        if (entity == null)
            return;
        MessageBodyEntity messageBody=JSON.parseObject(entity.getMessage(), MessageBodyEntity.class);
        if (messageBody.getMsgType() == 2 || messageBody.getMsgType() == 25) {
            android.os.Message msg=mHandler.obtainMessage();
            msg.obj=entity;
            msg.what=5;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // This must come before the null put below, because the receipt thread exits only when it
        // sees both notBreak false and a null entry.
        notBreak=false;
        if (mAdapter != null) {
            mAdapter.destroyGifValue(true);// 清空所有表情
        }
        aitManager.reset();
        mGreenDaoManager.updateGroupMsgAiteType(this);// 重置aite
        mXmppConnManager.removeReceiveMessageCallBack(mChatUserNum);
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:receipt");
        mXmppConnManager.removeReceiveReqIQCallBack("com:mirotix:chathistory");
        unregisterReceiver(mReceiptBroadcastReceiver);
        mAlarmManager.cancel(mReceiptPendingIntent);
        CharSequence content=mEditContentET.getText();
        mGreenDaoManager.updateRecentDraft(mContext, mChatUserNum, content.toString());
        // Wakes the receipt thread with a null entry so it can exit.
        mReceipMessageQueue.putEntity(null);
        NoticesManager.getInstance(this).updateRecentChatList(mChatUserNum, 2);// 主页面显示
        unregisterReceiver(mCommonReceiver);
        System.gc();
        super.onDestroy();
    }
    
    /**
     * 处理草稿和清空
     */
    private void handleDraft() {
        // Typed text with no recent chat creates one holding the text as draft. Empty input with a
        // recent chat that has no content deletes that row. Otherwise the draft is overwritten,
        // possibly with an empty string.
        CharSequence sequence=mEditContentET.getText();
        RecentChat mRecentChat=mGreenDaoManager.isChatExist(mContext, mChatUserNum, 2);
        if (!TextUtils.isEmpty(sequence) && mRecentChat == null) {
            updateRecentChatList("", sequence.toString());
        } else if (TextUtils.isEmpty(sequence) && mRecentChat != null && TextUtils.isEmpty(mRecentChat.getContent())) {
            // 清空草稿消息
            mGreenDaoManager.deleteRecentById(mContext, mRecentChat.getId());
        } else {
            mGreenDaoManager.updateRecentDraft(mContext, mChatUserNum, sequence.toString());
        }
    }
    
    /* 更新未读信息 */
    private void updateUnreadCount() {
        // A read receipt is sent only if the recent chat had unread messages, and the count is
        // then set to 0.
        RecentChat recentChat=mGreenDaoManager.isChatExist(mContext, mChatUserNum, 2);
        if (recentChat != null && recentChat.getUnReadCount() > 0) {
            sendReceived();
        }
        mGreenDaoManager.updateRecentChatUnreadCount(mContext, mChatUserNum, 2, 0);
    }
    
    /* 获取草稿消息 */
    private void initDraft() {
        // 初始化草稿消息
        String draft=mGreenDaoManager.queryRecentChatDraftByUserNo(mContext, mChatUserNum);
        if (draft != null) {
            SpannableString ss=FaceConversionUtil.getInstace().getExpressionString(GroupChatActivity.this, draft);
            mEditContentET.setText(ss);
            mEditContentET.setSelection(ss.length());
        }
    }
    
    /* 刷新桌面图标 */
    private void refreshDesktopIconBadge() {
        IconBadgerHelper.showIconBadger(getApplicationContext());
    }
    
    /**
     * 打开界面和接受消息时候设置未读标记(只有返回底部才会置0)
     */
    private void refreshUnreadNumUI() {
        // Away from the bottom, the badge shows how many live messages arrived while scrolled up.
        // At the bottom, the badge is hidden, the list jumps to the end and the unread list is
        // cleared.
        if (!isBottom) {
            mUnreadNum=mUnreadList.size();
            if (mUnreadNum > 0) {
                mUnReadTV.setVisibility(View.VISIBLE);
                mUnReadTV.setText(String.format("%s", mUnreadNum + ""));
            } else {
                mUnReadTV.setVisibility(View.GONE);
            }
        } else {
            mUnReadTV.setVisibility(View.GONE);
            mUnreadNum=0;
            mListView.setSelection(mAdapter.getCount());
            mUnreadList.clear();
        }
    }
    
    private void updateRecentChatList(String subject) {
        updateRecentChatList(subject, "");
    }

    private void updateRecentChatList(String subject, String draft) {
        updateRecentChatList(subject, new Date(), draft);
    }

    //更新最近聊天列表
    private void updateRecentChatList(String subject, Date date, String draft) {
        RecentChat mRecentChat=new RecentChat();
        mRecentChat.setChatType(2); //群聊
        mRecentChat.setUserNo(mChatUserNum);
        
        // When the group object is missing, it is loaded by id, and the title then uses its
        // natural name.
        if (mGroupObject == null) {
            mGroupObject=mGreenDaoManager.getGroupBeanById(mContext, mChatUserNum, 8);
            if (mGroupObject != null) {
                mGroupName=mGroupObject.getNaturalName();
            }
        }
        mRecentChat.setSenderName(mApplication.mSelfUser.getUserName());
        mRecentChat.setTitle(mGroupName);
        mRecentChat.setContent(subject);
        mRecentChat.setDateTime(DateFormatUtils.format(date, "yyyy-MM-dd HH:mm:ss.SSS"));
        mRecentChat.setUnReadCount(0);
        mRecentChat.setDraft(draft);
        mGreenDaoManager.saveRecentChat(mContext, mRecentChat);//保存
    }
    
    /**
     * 更新聊天消息记录
     */
    protected void updateChatMsgEntity(int msgType, org.jivesoftware.smack.packet.Message message) {
        GroupChatMsgEntity bean=new GroupChatMsgEntity();
        bean.setPacketId(message.getPacketID());
        bean.setGroupId(mChatUserNum);
        bean.setChatUserNo(mApplication.mSelfUser.getUserNo());
        bean.setSenderName(mApplication.mSelfUser.getUserName());
        bean.setMessageType(msgType);
        bean.setIsSend(0);// 自己发送
        bean.setMessage(message.getBody());
        bean.setTime(String.valueOf(System.currentTimeMillis()));
        bean.setIsReaded(1);// 默认已读
        // upload_failed marks a failure and is cleared from the message. Any other subject, or
        // none, means sending (2).
        if (message.getSubject() != null) {
            if (message.getSubject().equals("upload_failed")) {
                bean.setIsSuccess(1);
                message.setSubject(null);
            } else {
                bean.setIsSuccess(2);
            }
        } else {
            bean.setIsSuccess(2);
        }
        
        mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, bean);
        android.os.Message msg=mHandler.obtainMessage();
        msg.obj=bean;
        msg.what=5;
        mHandler.sendMessage(msg);
    }

    /**
     * True when et is at least 5 minutes (300000 ms) after bt. This decides whether a time header
     * is shown. Example: 600000 against 899999 gives false, and 600000 against 900000 gives true.
     */
    public static boolean compareTime(long bt, long et) {
        long preDate=bt;
        long lastDate=et;
        if (lastDate - preDate >= 300000) {
            return true;
        }
        return false;
    }
    //---------------------------------------------------inner class-----------------------------------------------
    // 消息回执队列
    class ReceipMessageQueue {
        
        private final LinkedList<ReqIQResult> queue=new LinkedList<ReqIQResult>();
        
        public ReceipMessageQueue() {
        }
        
        /**
         * Blocks the receipt thread until an entry arrives. An interrupt is swallowed and the wait
         * resumes, so only putEntity ends the wait.
         */
        public synchronized ReqIQResult getEntity() {
            while (queue.size() <= 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return queue.removeFirst();
        }
        
        /**
         * Null is accepted. onDestroy puts null after clearing notBreak, which wakes the waiting
         * thread so it can return.
         */
        public synchronized void putEntity(ReqIQResult rIqResult) {
            queue.addLast(rIqResult);
            notifyAll();
        }
    }
    
    // 回执
    class ReceiptThread extends Thread {
        
        public ReceiptThread() {
        }
        
        @Override
        public void run() {
            super.run();
            // Hands each receipt from the queue to the main thread as handler code 2, so message
            // states change only on the UI thread. The loop ends only when a null entry is taken
            // after notBreak was cleared.
            while (true) {
                ReqIQResult result=null;
                result=mReceipMessageQueue.getEntity();
                
                if (!notBreak && result == null) {
                    return;
                }else{
                    android.os.Message msg=mHandler.obtainMessage();
                    msg.obj=result;
                    msg.what=2;
                    mHandler.sendMessage(msg);
                }
                
            }
        }
    }
    
    /**
     * Runs on each receipt_broadcast alarm. Any own text message still in state 2 (sending) whose
     * local time is more than 30 s old is marked 1 (failed), saved and re-posted. Example: sent at
     * 10:00:00 and checked at 10:00:45 gives an offset of 45000, which is over 30000, so it fails.
     * Checked at 10:00:20, it stays sending.
     */
    class ReceiptBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("group", "广播接收，处理回执");
            for (GroupChatMsgEntity entity : mMessageList) {
                if (entity.getIsSend() == 0 && entity.getMessageType() == 0) {
                    //自己发出去的消息
                    synchronized (mMessageList) {
                        if (entity.getIsSuccess() == 2) {
                            long offset=System.currentTimeMillis() - Long.valueOf(entity.getTime());
                            if (offset > 30 * 1000) {
                                // 表示超时
                                entity.setIsSuccess(1);
                                mGreenDaoManager.saveOrUpdateGroupChatMsg(GroupChatActivity.this, entity);
                                android.os.Message msg=mHandler.obtainMessage();
                                msg.obj=entity;
                                msg.what=5;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        }
    }
}
