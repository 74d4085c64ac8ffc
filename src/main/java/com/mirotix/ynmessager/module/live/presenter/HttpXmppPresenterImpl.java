package com.mirotix.ynmessager.module.live.presenter;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.MessageVideoEntity;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.bean.offline.Revocation;
import com.mirotix.ynmessager.bean.p2psession.MessageBodyEntity;
import com.mirotix.ynmessager.bean.p2psession.P2PChatMsgEntity;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.XmppConnectionManager;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.interactor.HttpInteractor;
import com.mirotix.ynmessager.module.live.interactor.HttpInteractorImpl;
import com.mirotix.ynmessager.module.live.interactor.XMPPInteractor;
import com.mirotix.ynmessager.module.live.interactor.XMPPInteractorImpl;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.item.LiveSpeak;
import com.mirotix.ynmessager.module.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.module.live.manager.ImTokenManager;
import com.mirotix.ynmessager.module.live.view.LiveControllerView;
import com.mirotix.ynmessager.module.live.view.LivePrepareView;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.smack.ReqIQResult;
import com.mirotix.ynmessager.util.JIDUtil;
import com.mirotix.ynmessager.util.MessageUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Implements the screen's presenter contract and also LiveRequestCallBack, because every
 * httpInteractor.initMettingInfo call passes this object as the callback, so its success and
 * failure methods below receive the meeting-info answers.
 */
public class HttpXmppPresenterImpl implements HttpXmppPresenter, LiveRequestCallBack
{
    /**
     * Background consumer of the subject-packet queue. The constructor starts it and
     * destroyRunnable interrupts it; there is no other way to stop it.
     */
    private ReceiptThread          mReceiptThread;

    private final LiveActivity     mLiveActivity;
    private HttpInteractor         httpInteractor;
    private XMPPInteractor         xmppInteractor;
    private LivePrepareView        livePrepareView;
    /**
     * meeting info
     */
    private LiveMettingInfo        content;
    /**
     * Meeting id of the current meeting, copied from each success result. Incoming control
     * messages whose video payload names a different meeting id are dropped, and reatartInfo and
     * startLive re-query by this id.
     */
    private String                 meetingId;
    /**
     * Counts presences handled after the local user's first "available" presence. While it is
     * still 0, an "available" presence for loginNo is taken as the local user's own arrival in the
     * room: the room is created and the subjects are requested instead of going through
     * changeMemInOrOut.
     */
    private int                    num        = 0;
    /**
     * Blocking hand-off between the XMPP listener, which puts subject packets in, and
     * ReceiptThread, which takes them out.
     */
    private ReceipMessageQueue     mReceipMessageQueue;
    /**
     * Local user's role in the meeting. success sets it to Presenter when the meeting's presenter
     * equals loginNo, otherwise to Attendee, and the control actions and dealPacket then move it
     * between Attendee and Spokesman.
     */
    private IdentityEnum           identityEnum;
    private LiveControllerView     liveControllerView;
    private User                   user;
    /**
     * Account number of the logged-in user, taken from the constructor's User. It is compared with
     * sender numbers so the user's own echoed messages are ignored, and with JID accounts to
     * recognise the user's own presence.
     */
    private String                 loginNo;
    /**
     * Room number copied from the success result. It is passed as the first argument to every
     * MessageUtil builder used for control messages.
     */
    private String                 groupId;

    /**
     * Number of members currently shown as present. changeMemInOrOut moves it by one per join or
     * leave, and the local user's first arrival adds one. It is shown as "num_in of total" and
     * reset to 0 by a restart and by destroyRunnable.
     */
    private int                    num_in     = 0;
    /**
     * Member count of the meeting. success overwrites it with the server's count, and
     * setAddPersonNum and action 30 add the number of newly invited users. Example: a count of 10
     * followed by 3 added users gives 13.
     */
    private int                    total      = 0;
    private GreenDaoManager        mGreenDaoManager;
    /**
     * Stays false until dealPacket handles the first subject packet. Until then changeMemInOrOut
     * updates member flags without showing any "entered/left the meeting" tip, so presences
     * arriving before the first subject produce no tips.
     */
    private boolean                show_mem   = false;

    /**
     * Used for local database lookups, toasts and shared-preference reads. failure casts it to
     * LiveActivity, so it must be that activity.
     */
    private Context mContext;

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the presenter, and dealPacket and sendLiveResource run on that thread rather than
     * on ReceiptThread or the XMPP thread.
     */
    private Handler                mHandler   = new Handler()
                                              {
                                                  @Override
                                                  public void handleMessage(android.os.Message msg)
                                                  {
                                                      super.handleMessage(msg);
                                                      // The 166 message carries one subject packet posted
                                                      // by ReceiptThread. The 404 message is scheduled by
                                                      // receivePresence 500 ms after a presence error with
                                                      // code 404.
                                                      switch (msg.what)
                                                      {
                                                          case 166:
                                                              Packet obj = (Packet) msg.obj;
                                                              if (null != obj)
                                                              {
                                                                  dealPacket(obj);
                                                              }
                                                              break;
                                                          case 404:
                                                              xmppInteractor.sendLiveResource();
                                                              break;
                                                      }

                                                  }
                                              };

    /**
     * True until dealPacket has drawn the initial screen through initView. startLive sets it back
     * so the next meeting is drawn again. success also reads it when adding the local user to the
     * attendee-side member list.
     */
    private boolean                isFirst    = true;
    /**
     * Meeting status used by initView: 1 leads to initViewStarted, 2 to initViewReady, 3 to
     * initCancel and 4 to initViewStop. It is copied from the server on init and restart, and
     * actions 2 and 4 overwrite it with 3 and 4 before the "stop" query, whose success passes it
     * to stopMeetingView.
     */
    private int                    meetingState;
    /**
     * Zero-based page index sent by getPageData. It is incremented once per non-last page before
     * the next page is requested.
     */
    private int                    page       = 0;
    /**
     * FIFO of subject packets. It is touched only inside the synchronized methods of
     * ReceipMessageQueue, whose single instance is the lock.
     */
    private final LinkedList<Packet> queue      = new LinkedList<Packet>();

    /**
     * Moves queued subject packets from the blocking queue onto mHandler one at a time, so
     * dealPacket handles them in arrival order on the handler's thread.
     */
    class ReceiptThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();

            // Locks on the thread object itself so that it may call wait and notify on it.
            // wait(1000) releases this lock while it sleeps.
            synchronized (this)
            {
                // getEntity blocks while the queue is empty. When interrupted it restores the
                // interrupt flag and returns null, so this condition turns false and the loop
                // ends.
                while (!isInterrupted())
                {
                    Packet entity = mReceipMessageQueue.getEntity();
                    if (entity != null)
                    {
                        android.os.Message message = mHandler.obtainMessage();
                        message.obj = entity;
                        message.what = 166;
                        mHandler.sendMessage(message);
                        try
                        {
                            // Pauses for up to about a second after posting each packet, so a
                            // burst of subject packets reaches dealPacket spread out rather than
                            // all at once.
                            wait(1000);
                        }
                        catch (InterruptedException e)
                        {
                            // Catching InterruptedException clears the thread's interrupt flag.
                            // Setting it again here is what lets the while condition above see the
                            // interruption and stop the loop.
                            interrupt();
                        }
                        notify();
                    }
                }
            }
        }
    }

    /**
     * Blocking wrapper around the outer queue list. Both methods synchronize on this instance, so
     * wait in getEntity and notifyAll in putEntity share one monitor.
     */
    final class ReceipMessageQueue
    {

        ReceipMessageQueue()
        {
        }

        /**
         * Returns the oldest packet, blocking while the queue is empty. If the waiting thread is
         * interrupted it re-sets the flag and returns null instead of a packet, and ReceiptThread
         * skips a null.
         */
        public synchronized Packet getEntity()
        {
            // A while loop rather than an if, so a wake-up that finds the queue still empty,
            // spurious or from a competing consumer, goes back to waiting.
            while (queue.size() <= 0)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }

            Packet entity = queue.removeFirst();
            return entity;
        }

        /**
         * Called from receiveSubjects. It appends at the tail and wakes any thread blocked in
         * getEntity.
         */
        public synchronized void putEntity(Packet entity)
        {
            queue.addLast(entity);
            notifyAll();
        }
    }

    /**
     * Receives every XMPP event for the meeting. The constructor registers it with xmppInteractor.
     * Presences adjust the present-member count, messages of the meeting carry an action code that
     * changes member roles and views, and subject packets are only queued for dealPacket.
     */
    private XMPPInteractor.ReceiverMsgListener receiverMsgListener = new XMPPInteractor.ReceiverMsgListener()
                                                                   {

                                                                       /**
                                                                        * 接收人员变动消息
                                                                        * 
                                                                        * @param presence
                                                                        */
                                                                       @Override
                                                                       public void receivePresence(final Presence presence)
                                                                       {
                                                                           // 接收用户变动信息
                                                                           TimberUtil.i(presence.toXML());

                                                                           // The presence type selects the branch. The item,
                                                                           // when present, carries the JID of the room occupant
                                                                           // the presence is about.
                                                                           Presence.Type type = presence.getType();
                                                                           Presence.XItem item = presence.getItem();
                                                                           switch (type)
                                                                           {
                                                                               case available:
                                                                                   if (item != null)
                                                                                   {

                                                                                       // Reduces the occupant's JID to the account number
                                                                                       // that member lists use as userId.
                                                                                       String no = JIDUtil.getAccountByJID(item.getJid());
                                                                                       if (no.equals(loginNo))
                                                                                       {
                                                                                           // The first own "available" presence, seen while num
                                                                                           // is still 0, counts the local user directly, shows
                                                                                           // the count and then asks the server to create the
                                                                                           // room and send the current subjects. Later own
                                                                                           // presences go through changeMemInOrOut like anyone
                                                                                           // else's.
                                                                                           if (num == 0)
                                                                                           {
                                                                                               num_in++;
                                                                                               liveControllerView.showMemberCount(num_in, total);
                                                                                               xmppInteractor.sendIqCreateRoom();
                                                                                               xmppInteractor.changeSubjects();
                                                                                           }
                                                                                           else
                                                                                           {
                                                                                               num++;
                                                                                               changeMemInOrOut(no, true);
                                                                                           }
                                                                                       }
                                                                                       else
                                                                                       {
                                                                                           num++;
                                                                                           changeMemInOrOut(no, true);
                                                                                       }
                                                                                   }
                                                                                   break;
                                                                               case unavailable:
                                                                                   // num is raised on every unavailable presence, even
                                                                                   // when it carries no item.
                                                                                   num++;
                                                                                   Presence.XItem item1 = presence.getItem();
                                                                                   if (item1 != null)
                                                                                   {
                                                                                       String no = JIDUtil.getAccountByJID(item1.getJid());
                                                                                       changeMemInOrOut(no, false);
                                                                                   }
                                                                                   break;
                                                                               case error:
                                                                                   num++;
                                                                                   // A presence error with code 404 schedules message
                                                                                   // 404 on mHandler after 500 ms, which calls
                                                                                   // xmppInteractor.sendLiveResource. This branch reads
                                                                                   // getError() without a null check, so an error
                                                                                   // presence is expected to carry an error.
                                                                                   if (presence.getError().getCode() == 404)
                                                                                   {
                                                                                       mHandler.sendEmptyMessageDelayed(404, 500);
                                                                                   }
                                                                                   break;
                                                                           }
                                                                       }

                                                                       /**
                                                                        * 聊天消息接收
                                                                        * 
                                                                        * @param body
                                                                        */
                                                                       @Override
                                                                       public void receiverMsg(final GroupChatMsgEntity body)
                                                                       {
                                                                           // 接收消息

                                                                           if (body.getChatUserNo().equals(loginNo))
                                                                           {
                                                                               // Messages sent by the local user come back from the
                                                                               // room. Returning here keeps them from being shown
                                                                               // twice or applied as actions against the sender.
                                                                               return;
                                                                           }
                                                                           TimberUtil.e("会议中群聊天信息", body.getSenderName() + body.getMessage());
                                                                           // Message types 4 and 5 carry a MessageBodyEntity
                                                                           // JSON whose video part holds the meeting id and a
                                                                           // numeric action code. Every other type is plain
                                                                           // chat and is only displayed.
                                                                           if (body.getMessageType() == 4 || body.getMessageType() == 5)
                                                                           {
                                                                               MessageBodyEntity messageBodyEntity = JSON.parseObject(body.getMessage(), MessageBodyEntity.class);
                                                                               MessageVideoEntity video = messageBodyEntity.getVideo();
                                                                               // Control messages for a different meeting are
                                                                               // ignored entirely, including display.
                                                                               if (!video.getMettingId().equals(meetingId))
                                                                               {
                                                                                   return;
                                                                               }
                                                                               // The control message is displayed before its action
                                                                               // code is applied.
                                                                               liveControllerView.showMsg(body);

                                                                               // Integer.parseInt throws NumberFormatException if
                                                                               // the action text is not a plain integer, which
                                                                               // would end this callback.
                                                                               int action = Integer.parseInt(video.getAction());
                                                                               switch (action)
                                                                               {
                                                                                   // 会议被取消
                                                                                   case 2:
                                                                                       // Marks the meeting as cancelled (state 3) and asks
                                                                                       // the server for the final info with type "stop".
                                                                                       // success then hands this state to stopMeetingView.
                                                                                       meetingState = 3;
                                                                                       httpInteractor.initMettingInfo(content.getMettingId(), HttpXmppPresenterImpl.this, "stop");
                                                                                       break;
                                                                                   // 开始下一个会议
                                                                                   case 21:
                                                                                       // Only non-presenters reload. The reload uses type
                                                                                       // "init", so success resets the role, the receive
                                                                                       // callbacks and the member list.
                                                                                       if (identityEnum != IdentityEnum.Presenter)
                                                                                       {
                                                                                           initMettingInfo(content.getMettingId());
                                                                                       }
                                                                                       break;
                                                                                   // 取消举手
                                                                                   case 13:
                                                                                       switch (identityEnum)
                                                                                       {
                                                                                           // The local user was speaking: its entry in
                                                                                           // content.members is set to Attendee with the
                                                                                           // loading flag cleared, the local role drops to
                                                                                           // Attendee, and the attendee layout replaces the
                                                                                           // speaker view.
                                                                                           case Spokesman:
                                                                                               List<LiveMeeting> members1 = content.getMembers();

                                                                                               for (LiveMeeting meeting : members1)
                                                                                               {
                                                                                                   if (meeting.getUserId().equals(loginNo))
                                                                                                   {
                                                                                                       meeting.setLoading(false);
                                                                                                       meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                                   }
                                                                                               }
                                                                                               identityEnum = IdentityEnum.Attendee;
                                                                                               liveControllerView.showAttendeeLayout(1);
                                                                                               liveControllerView.stopSpoker(IdentityEnum.Spokesman, loginNo);
                                                                                               liveControllerView.refreshMeetingDialog(content.getMembers());
                                                                                               break;
                                                                                           case Attendee:
                                                                                               // Plain attendees only switch the speaker view.
                                                                                               liveControllerView.changeSpoker(IdentityEnum.Attendee, "");
                                                                                               break;
                                                                                           case Presenter:
                                                                                               // On the presenter's side the sender's entry is
                                                                                               // marked Spokesman with loading cleared, and the
                                                                                               // presenter layout and member dialog are refreshed.
                                                                                               List<LiveMeeting> members = content.getMembers();
                                                                                               for (LiveMeeting meeting : members)
                                                                                               {
                                                                                                   if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                                   {
                                                                                                       meeting.setLoading(false);
                                                                                                       meeting.setIdentityEnum(IdentityEnum.Spokesman);
                                                                                                   }
                                                                                               }
                                                                                               content.setMembers(members);
                                                                                               liveControllerView.showPresenterLayout(1, false);
                                                                                               liveControllerView.refreshMeetingDialog(members);
                                                                                               liveControllerView.changeSpoker(IdentityEnum.Presenter, "");
                                                                                               break;
                                                                                       }

                                                                                       break;
                                                                                   // Handled like action 13, except that a local
                                                                                   // Spokesman only changes role and layout; its member
                                                                                   // entry is left as it is and the member dialog is
                                                                                   // not refreshed.
                                                                                   case 24:

                                                                                       switch (identityEnum)
                                                                                       {
                                                                                           case Spokesman:
                                                                                               identityEnum = IdentityEnum.Attendee;
                                                                                               liveControllerView.showAttendeeLayout(1);
                                                                                               liveControllerView.stopSpoker(IdentityEnum.Spokesman, loginNo);
                                                                                               break;
                                                                                           case Attendee:
                                                                                               liveControllerView.changeSpoker(IdentityEnum.Attendee, "");
                                                                                               break;
                                                                                           case Presenter:
                                                                                               List<LiveMeeting> members3 = content.getMembers();
                                                                                               for (LiveMeeting meeting : members3)
                                                                                               {
                                                                                                   if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                                   {
                                                                                                       meeting.setLoading(false);
                                                                                                       meeting.setIdentityEnum(IdentityEnum.Spokesman);
                                                                                                   }
                                                                                               }
                                                                                               content.setMembers(members3);
                                                                                               liveControllerView.showPresenterLayout(1, false);
                                                                                               liveControllerView.refreshMeetingDialog(members3);
                                                                                               liveControllerView.changeSpoker(IdentityEnum.Presenter, "");
                                                                                               break;
                                                                                       }
                                                                                       break;

                                                                                   case 5:
                                                                                       // Action 5 means the sender has come into the
                                                                                       // meeting. Without paged data (hasDoneData false,
                                                                                       // the attendee side) the sender's entries in
                                                                                       // memberlist are flagged present and a new entry is
                                                                                       // appended if none equal to it exists. With paged
                                                                                       // data only existing entries in members are flagged.
                                                                                       if (!content.isHasDoneData())
                                                                                       {
                                                                                           for (LiveMeeting meeting : content.getMemberlist())
                                                                                           {
                                                                                               if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                               {
                                                                                                   meeting.setInMetting(true);
                                                                                               }
                                                                                           }
                                                                                           // The new entry is filled from the local user
                                                                                           // database when the sender is cached there;
                                                                                           // otherwise it holds only the sender's number and
                                                                                           // the presence flag.
                                                                                           LiveMeeting liveMeeting2 = new LiveMeeting();
                                                                                           liveMeeting2.setInMetting(true);
                                                                                           liveMeeting2.setUserId(body.getChatUserNo());
                                                                                           User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, body.getChatUserNo());
                                                                                           if (user != null)
                                                                                           {
                                                                                               liveMeeting2.setGender(user.getGender());
                                                                                               liveMeeting2.setHeadUri(user.getHeadUrl());
                                                                                               liveMeeting2.setUserName(user.getUserName());
                                                                                               liveMeeting2.setUserId(user.getUserNo());
                                                                                           }
                                                                                           // contains relies on LiveMeeting.equals to recognise
                                                                                           // an entry for the same user. Entries already
                                                                                           // matched by the loop above are therefore not
                                                                                           // duplicated when equals compares user ids.
                                                                                           if (!content.getMemberlist().contains(liveMeeting2))
                                                                                           {
                                                                                               content.getMemberlist().add(liveMeeting2);
                                                                                           }

                                                                                       }
                                                                                       else
                                                                                       {
                                                                                           for (LiveMeeting meeting : content.getMembers())
                                                                                           {
                                                                                               if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                               {
                                                                                                   meeting.setInMetting(true);
                                                                                               }
                                                                                           }
                                                                                       }

                                                                                       // The dialog is refreshed from content.members in
                                                                                       // both branches.
                                                                                       liveControllerView.refreshMeetingDialog(content.getMembers());
                                                                                       break;
                                                                                   case 6:
                                                                                       // Action 6 means the sender has left. It mirrors
                                                                                       // action 5, but matched entries also lose their
                                                                                       // loading flag and fall back to Attendee. On the
                                                                                       // attendee side an entry flagged absent is still
                                                                                       // appended when no equal entry exists.
                                                                                       if (!content.isHasDoneData())
                                                                                       {
                                                                                           for (LiveMeeting meeting : content.getMemberlist())
                                                                                           {
                                                                                               if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                               {
                                                                                                   meeting.setInMetting(false);
                                                                                                   meeting.setLoading(false);
                                                                                                   meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                               }
                                                                                           }
                                                                                           LiveMeeting liveMeeting1 = new LiveMeeting();
                                                                                           liveMeeting1.setInMetting(false);
                                                                                           liveMeeting1.setUserId(body.getChatUserNo());
                                                                                           User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, body.getChatUserNo());
                                                                                           if (user != null)
                                                                                           {
                                                                                               liveMeeting1.setGender(user.getGender());
                                                                                               liveMeeting1.setHeadUri(user.getHeadUrl());
                                                                                               liveMeeting1.setUserName(user.getUserName());
                                                                                               liveMeeting1.setUserId(user.getUserNo());
                                                                                           }
                                                                                           if (!content.getMemberlist().contains(liveMeeting1))
                                                                                           {
                                                                                               content.getMemberlist().add(liveMeeting1);
                                                                                           }

                                                                                       }
                                                                                       else
                                                                                       {
                                                                                           for (LiveMeeting meeting : content.getMembers())
                                                                                           {
                                                                                               if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                               {
                                                                                                   meeting.setInMetting(false);
                                                                                                   meeting.setLoading(false);
                                                                                                   meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                               }
                                                                                           }
                                                                                       }

                                                                                       liveControllerView.refreshMeetingDialog(content.getMembers());
                                                                                       break;
                                                                               }
                                                                           }
                                                                           else
                                                                           {
                                                                               liveControllerView.showMsg(body);
                                                                           }

                                                                       }

                                                                       /**
                                                                        * 接收撤回信息
                                                                        *
                                                                        * @param revocation
                                                                        */
                                                                       @Override
                                                                       public void receiveRevocationMsg(Revocation revocation)
                                                                       {
                                                                           // A recalled message is passed straight to the
                                                                           // controller view.
                                                                           liveControllerView.showRevocationMsg(revocation);
                                                                       }

                                                                       /**
                                                                        * 接收会议主题变更信息
                                                                        * 
                                                                        * @param p
                                                                        */
                                                                       @Override
                                                                       public void receiveSubjects(Packet p)
                                                                       {
                                                                           // 放入队列，交给ReceiptThread按顺序处理
                                                                           mReceipMessageQueue.putEntity(p);
                                                                       }

                                                                       /**
                                                                        * 接收p2p消息
                                                                        * 
                                                                        * @param body
                                                                        */
                                                                       @Override
                                                                       public void receiveP2pMsg(final P2PChatMsgEntity body)
                                                                       {
                                                                           // 接收点对点消息
                                                                           if (body.getChatUserNo().equals(loginNo))
                                                                           {
                                                                               // Own echoed one-to-one messages are ignored.
                                                                               return;
                                                                           }
                                                                           TimberUtil.e("会议中个人聊天信息", body.getChatUserNo() + body.getMessage());
                                                                           // Chat type 45 marks meeting control messages. Other
                                                                           // one-to-one messages are ignored here.
                                                                           if (body.getChatType() == 45)
                                                                           {
                                                                               MessageBodyEntity messageBodyEntity = JSON.parseObject(body.getMessage(), MessageBodyEntity.class);
                                                                               MessageVideoEntity video = messageBodyEntity.getVideo();

                                                                               // Control messages naming a different meeting id are
                                                                               // dropped.
                                                                               if (!video.getMettingId().equals(meetingId))
                                                                               {
                                                                                   return;
                                                                               }
                                                                               int action = Integer.parseInt(video.getAction());

                                                                               switch (action)
                                                                               {
                                                                                   // 被邀请人放弃邀请
                                                                                   case 17:
                                                                                       // Works on httpInteractor's request content rather
                                                                                       // than content. The member who declined the
                                                                                       // invitation is set back to Attendee there, then the
                                                                                       // list is stored back and the dialog refreshed.
                                                                                       List<LiveMeeting> reqMembers = httpInteractor.getReqContent().getMembers();
                                                                                       for (int i = 0; i < reqMembers.size(); i++)
                                                                                       {
                                                                                           LiveMeeting meeting = reqMembers.get(i);
                                                                                           if (body.getChatUserNo().equals(meeting.getUserId()))
                                                                                           {
                                                                                               meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                           }
                                                                                       }
                                                                                       httpInteractor.getReqContent().setMembers(reqMembers);
                                                                                       liveControllerView.refreshMettingDialog();
                                                                                       break;
                                                                                   case 20:
                                                                                       // Sent by cancelToSpeakerByUserNo on the presenter's
                                                                                       // side with action "20". The invitee closes the
                                                                                       // invitation dialog.
                                                                                       liveControllerView.hideInviteDialog();
                                                                                       break;
                                                                                   case 23:
                                                                                       // Sent by stopDownByPresenter with action "23". The
                                                                                       // local user becomes Attendee; only the first member
                                                                                       // entry with loginNo is changed because of the
                                                                                       // break. The prepare view is told of the role change
                                                                                       // before it redraws.
                                                                                       identityEnum = IdentityEnum.Attendee;
                                                                                       List<LiveMeeting> members5 = content.getMembers();
                                                                                       for (LiveMeeting meeting : members5)
                                                                                       {
                                                                                           if (loginNo.equals(meeting.getUserId()))
                                                                                           {
                                                                                               meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                               break;
                                                                                           }
                                                                                       }
                                                                                       content.setMembers(members5);
                                                                                       livePrepareView.beAttenderByPresenter(content, identityEnum);
                                                                                       liveControllerView.refreshMeetingDialog(members5);
                                                                                       livePrepareView.getInfoSuccess(content);
                                                                                       liveControllerView.showInvited(0);
                                                                                       liveControllerView.recycleView();
                                                                                       break;

                                                                                   // 主持人开始
                                                                                   case 3:
                                                                                       // Sent by the presenter's startVideoLive with action
                                                                                       // "3". Every role redraws the prepare view, and
                                                                                       // non-presenters also reload the meeting with type
                                                                                       // "restart".
                                                                                       livePrepareView.getInfoSuccess(content);
                                                                                       if (identityEnum != IdentityEnum.Presenter)
                                                                                       {
                                                                                           reatartInfo();
                                                                                       }
                                                                                       break;
                                                                                   // 新增会议室参与人
                                                                                   case 30:
                                                                                       // The presenter already holds the full list, so the
                                                                                       // return ends the whole callback for it.
                                                                                       if (identityEnum == IdentityEnum.Presenter)
                                                                                       {
                                                                                           return;
                                                                                       }
                                                                                       // Each added user is marked absent and appended both
                                                                                       // to content's memberlist and to the request
                                                                                       // content's members; total grows by the number of
                                                                                       // added users. Example: total 20 and two added users
                                                                                       // give 22. From here on content refers to the object
                                                                                       // returned by getReqContent.
                                                                                       List<LiveMeeting> users = video.getAddUsers();
                                                                                       LiveMettingInfo httpContent = httpInteractor.getReqContent();
                                                                                       List<LiveMeeting> members2 = httpContent.getMembers();
                                                                                       for (LiveMeeting meeting : users)
                                                                                       {
                                                                                           meeting.setInMetting(false);
                                                                                           content.getMemberlist().add(meeting);
                                                                                           members2.add(meeting);
                                                                                       }
                                                                                       httpContent.setMembers(members2);
                                                                                       total += users.size();
                                                                                       liveControllerView.showMemberCount(num_in, total);
                                                                                       content = httpContent;
                                                                                       livePrepareView.getInfoSuccess(content);
                                                                                       liveControllerView.refreshMettingDialog();
                                                                                       break;
                                                                                   // 参会人放弃发言
                                                                                   case 26:
                                                                                       // The sender returns to Attendee, and num_1 counts
                                                                                       // the other members still Applicant. Example: A (the
                                                                                       // sender, Applicant), B (Applicant) and C (Attendee)
                                                                                       // give num_1 = 1, so the raise-hand bar shows 1. If
                                                                                       // only A had applied, num_1 = 0 and the bar is
                                                                                       // dismissed.
                                                                                       List<LiveMeeting> members = content.getMembers();
                                                                                       int num_1 = 0;
                                                                                       for (LiveMeeting meeting : members)
                                                                                       {
                                                                                           if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                           {
                                                                                               meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                           }
                                                                                           else if (meeting.getIdentityEnum() == IdentityEnum.Applicant)
                                                                                           {
                                                                                               num_1++;
                                                                                           }

                                                                                       }
                                                                                       content.setMembers(members);
                                                                                       liveControllerView.refreshMeetingDialog(content.getMembers());
                                                                                       livePrepareView.getInfoSuccess(content);

                                                                                       if (num_1 == 0)
                                                                                       {
                                                                                           liveControllerView.dismissRaiseLayout();
                                                                                       }
                                                                                       else
                                                                                       {
                                                                                           liveControllerView.showRaiseLayout(num_1);
                                                                                       }

                                                                                       break;
                                                                                   /*
                                                                                    * 主播请求下台
                                                                                    */
                                                                                   case 27:
                                                                                       // The sender is no longer a speaker, so its entry
                                                                                       // loses the loading flag and returns to Attendee.
                                                                                       for (LiveMeeting meeting : content.getMembers())
                                                                                       {
                                                                                           if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                           {
                                                                                               meeting.setLoading(false);
                                                                                               meeting.setIdentityEnum(IdentityEnum.Attendee);
                                                                                           }
                                                                                       }
                                                                                       liveControllerView.refreshMeetingDialog(content.getMembers());
                                                                                       break;
                                                                                   case 28:
                                                                                       // Sent by presenterToSpeakerAgree with action "28".
                                                                                       // The local user becomes Spokesman and gets the
                                                                                       // speaker layout.
                                                                                       identityEnum = IdentityEnum.Spokesman;
                                                                                       liveControllerView.showSpeakerLayout();
                                                                                       liveControllerView.changeSpoker(IdentityEnum.Spokesman, "");
                                                                                       liveControllerView.showInvited(1);
                                                                                       break;
                                                                                   // 邀请发言
                                                                                   case 14:
                                                                                       // Sent by invitToSpeakerByUserNo with action "14".
                                                                                       // The invitee answers through ensureToBeSpeakerP2P
                                                                                       // or defauseToBeSpeaker.
                                                                                       liveControllerView.showInviteDialog();
                                                                                       break;
                                                                                   // 接受发言邀请
                                                                                   case 15:
                                                                                       // Sent by ensureToBeSpeakerP2P with action "15". The
                                                                                       // accepting member is marked Spokesman and loading
                                                                                       // until a subject packet confirms it in dealPacket,
                                                                                       // which clears loading.
                                                                                       List<LiveMeeting> members1 = content.getMembers();
                                                                                       for (LiveMeeting meeting : members1)
                                                                                       {
                                                                                           if (body.getChatUserNo().equals(meeting.getUserId()))
                                                                                           {
                                                                                               meeting.setLoading(true);
                                                                                               meeting.setIdentityEnum(IdentityEnum.Spokesman);
                                                                                           }
                                                                                           else
                                                                                           {
                                                                                               // 一次只能有一个主播申请，把之前的已有取消加载
                                                                                               meeting.setLoading(false);
                                                                                           }
                                                                                       }
                                                                                       content.setMembers(members1);
                                                                                       liveControllerView.refreshMeetingDialog(members1);
                                                                                       livePrepareView.getInfoSuccess(content);
                                                                                       break;
                                                                                   // 参会人申请发言
                                                                                   case 12:
                                                                                       List<LiveMeeting> members3 = content.getMembers();
                                                                                       // This local num hides the presence counter field of
                                                                                       // the same name. It counts every applicant including
                                                                                       // the sender. Example: the sender plus two earlier
                                                                                       // applicants gives 3, and the raise-hand bar shows
                                                                                       // 3.
                                                                                       int num = 0;
                                                                                       for (LiveMeeting meeting : members3)
                                                                                       {
                                                                                           if (meeting.getUserId().equals(body.getChatUserNo()))
                                                                                           {
                                                                                               meeting.setIdentityEnum(IdentityEnum.Applicant);
                                                                                               num++;
                                                                                           }
                                                                                           else if (meeting.getIdentityEnum() == IdentityEnum.Applicant)
                                                                                           {
                                                                                               num++;
                                                                                           }
                                                                                       }
                                                                                       content.setMembers(members3);
                                                                                       livePrepareView.getInfoSuccess(content);
                                                                                       liveControllerView.refreshMeetingDialog(members3);
                                                                                       liveControllerView.showRaiseLayout(num);
                                                                                       break;
                                                                                   // 主持人结束
                                                                                   case 4:
                                                                                       // Marks the meeting as ended (state 4) before the
                                                                                       // "stop" query, whose success hands this state to
                                                                                       // stopMeetingView.
                                                                                       meetingState = 4;
                                                                                       httpInteractor.initMettingInfo(content.getMettingId(), HttpXmppPresenterImpl.this, "stop");
                                                                                       break;
                                                                               }
                                                                           }
                                                                       }

                                                                       // IQ results and receive failures need no handling
                                                                       // on this screen.
                                                                       @Override
                                                                       public void receiver(ReqIQResult reqIQResult)
                                                                       {

                                                                       }

                                                                       @Override
                                                                       public void receiverFailed()
                                                                       {

                                                                       }

                                                                       @Override
                                                                       public void receiverMsgImage(final GroupChatMsgEntity body)
                                                                       {
                                                                           // The image-message callbacks forward the message as
                                                                           // received; upload progress, completion and failure
                                                                           // are drawn by the controller view.
                                                                           liveControllerView.showrMsgImage(body);
                                                                       }

                                                                       @Override
                                                                       public void receiverMsgImageDone(org.jivesoftware.smack.packet.Message message)
                                                                       {
                                                                           liveControllerView.showMsgImageDone(message);
                                                                       }

                                                                       @Override
                                                                       public void receiverMsgImageFail(final GroupChatMsgEntity body)
                                                                       {
                                                                           liveControllerView.showrMsgImageFail(body);
                                                                       }
                                                                   };

    /**
     * Order matters: the queue exists before the listener is registered and before ReceiptThread
     * starts, because both use it at once. user must not be null, since its number is read here.
     * The thread is started in the constructor, so destroyRunnable must be called to stop it.
     */
    public HttpXmppPresenterImpl(Context context, HttpInteractorImpl httpInteractor, XMPPInteractorImpl xmppInteractor, LiveControllerView liveControllerView,
            LivePrepareView livePrepareView, User user, LiveActivity liveActivity)
    {
        this.mReceipMessageQueue = new ReceipMessageQueue();
        this.mLiveActivity = liveActivity;
        this.mContext = context;
        mGreenDaoManager = GreenDaoManager.getInstance(context);
        this.httpInteractor = httpInteractor;
        this.xmppInteractor = xmppInteractor;
        this.livePrepareView = livePrepareView;
        this.liveControllerView = liveControllerView;
        // After this line XMPP events can reach receiverMsgListener, and most of its branches
        // dereference content, which stays unset until success has run.
        xmppInteractor.addReceiverMsgListener(receiverMsgListener);
        loginNo = user.getUserNo();
        this.user = user;
        mReceiptThread = new ReceiptThread();
        mReceiptThread.start();
    }

    public IdentityEnum getIdentityEnum()
    {
        return identityEnum;
    }

    public void setIdentityEnum(IdentityEnum identityEnum)
    {
        this.identityEnum = identityEnum;
    }

    /**
     * Prepares for another meeting in the same screen: isFirst is reset so the next subject packet
     * draws the screen again through initView. The presenter does not reload, while others
     * re-query with type "restart".
     */
    @Override
    public void startLive()
    {
        // 下一次会议也可以走之前的流程
        isFirst = true;
        if (identityEnum != IdentityEnum.Presenter)
        {
            this.httpInteractor.initMettingInfo(meetingId, this, "restart");
        }
    }

    @Override
    public void setAddPersonNum(int total)
    {
        // Adds to total without redrawing. The new total shows at the next showMemberCount call.
        this.total += total;
    }

    @Override
    public void initMettingInfo(String mettingId)
    {
        // Starts the first load. The result arrives in success with type "init", or in failure.
        this.httpInteractor.initMettingInfo(mettingId, this, "init");
    }

    public void reatartInfo()
    {
        // Same query as initMettingInfo but with type "restart" and the stored meetingId, so
        // success keeps the current memberlist and swaps in the fresh meeting fields.
        this.httpInteractor.initMettingInfo(meetingId, this, "restart");
    }

    @Override
    public void startVideoLive()
    {
        // Only the presenter can start the broadcast. The server call receives the ids of members
        // currently flagged present, joined with commas, e.g. "u1,u3".
        if (identityEnum == IdentityEnum.Presenter)
        {
            List<String> ids = new ArrayList<>();
            List<LiveMeeting> list = content.getMembers();

            for (LiveMeeting meeting : list)
            {
                if (meeting.isInMetting())
                {
                    ids.add(meeting.getUserId());
                }
            }
            httpInteractor.startVideoLive(StringUtils.join(ids, ","), new JSONObjectCallBack1()
            {
                @Override
                public void onResponse(JSONObject object, int id)
                {
                    try
                    {
                        int status = object.getInteger("status");
                        // Status 0 means the server accepted the start. The presenter then
                        // notifies every member of content.members, present or not, with a
                        // one-to-one action "3" message of type 45, which other clients handle in
                        // receiveP2pMsg.
                        if (status == 0)
                        {
                            JSONObject jsonObject = new JSONObject();
                            List<String> users = new ArrayList<>();
                            for (LiveMeeting meeting : content.getMembers())
                            {
                                users.add(meeting.getUserId());
                            }
                            // The extra JSON names the recipients: userList holds every member id
                            // and orgList is empty. WriteMapNullValue keeps null-valued keys in
                            // the serialised text.
                            jsonObject.put("userList", users);
                            jsonObject.put("orgList", new ArrayList<String>());
                            String notice = "由" + content.getPresenterName() + "主持的\"" + content.getSubject() + "\"会议已开始!请立即进入会议!";
                            MessageVideoEntity messageInfo = new MessageVideoEntity();
                            messageInfo.setMettingId(content.getMettingId());
                            messageInfo.setPresenter(content.getPresenter());
                            messageInfo.setPresenterName(content.getPresenterName());
                            messageInfo.setMettingStartTime(content.getMettingStartTime());
                            messageInfo.setMettingEndTime(content.getMettingEndTime());
                            messageInfo.setSubject(content.getSubject());
                            messageInfo.setRoomNo(content.getRoomNo());
                            Message message = MessageUtil.startVideo(messageInfo, "3", 45, loginNo, "specify", Message.Type.chat, notice, user,
                                    JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));

                            TimberUtil.i("开始会议的内容：", message.toXML());
                            // Sent through the shared XmppConnectionManager connection rather than
                            // xmppInteractor. The start is then reported to the IM service and the
                            // prepare view switches to the live state.
                            XmppConnectionManager.getInstance().sendPacket(message);
                            // 调用开始直播接口
                            httpInteractor.startLiveIm(content.getMettingId());
                            livePrepareView.clickLiveStart(content);
                        }
                        else
                        {
                            // A non-zero status and a request error both end in the same toast,
                            // and the meeting is not started.
                            livePrepareView.toastErrorMsg("直播会议开启失败", 3);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    super.onError(call, e, id);
                    livePrepareView.toastErrorMsg("直播会议开启失败", 3);
                }
            });
        }
    }

    @Override
    public void overVideoLive(final String title)
    {
        // Only the presenter can end the broadcast. Nothing happens unless the server answers with
        // status 0.
        if (identityEnum == IdentityEnum.Presenter)
        {
            httpInteractor.overVideoLive(new JSONObjectCallBack1()
            {
                @Override
                public void onResponse(JSONObject object, int id)
                {
                    if (object.getIntValue("status") != 0)
                    {
                        return;
                    }
                    // 调用结束直播接口
                    httpInteractor.overLiveIm(content.getMettingId());
                    // The end notice carries status 4 and action "4", the code handled as the
                    // presenter's end in receiveP2pMsg. The controller view is finished after
                    // sending.
                    MessageVideoEntity messageInfo = new MessageVideoEntity();
                    messageInfo.setStatus(4);
                    messageInfo.setMettingId(content.getMettingId());
                    messageInfo.setPresenter(content.getPresenter());
                    messageInfo.setMettingStartTime(content.getMettingStartTime());
                    messageInfo.setSubject(content.getSubject());
                    Message message = MessageUtil.changeVideoStatusOffline(messageInfo, "4", 45, loginNo, content.getRoomNo(), Message.Type.groupchat, title, user);
                    // to the meeting's room on the live connection, as every other room message
                    message.setTo(JIDUtil.getLiveSendTo(content.getRoomNo()));
                    TimberUtil.i("结束会议:", message.toXML());
                    xmppInteractor.sendMessage(message);
                    liveControllerView.finish();
                }
            });
        }
    }

    @Override
    public void holdHandToSpeak()
    {
        // Sends action "12" one-to-one to the presenter, whose receiveP2pMsg marks this user as
        // Applicant and counts applicants. The local raise-hand bar only switches to Applicant
        // when the send reports success.
        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingId(content.getMettingId());
        messageInfo.setPresenter(content.getPresenter());
        messageInfo.setMettingStartTime(content.getMettingStartTime());
        messageInfo.setSubject(content.getSubject());
        Message messageObj = MessageUtil.getVideoMessageP2PWithNoSubject(groupId, messageInfo, "12", 45, loginNo, content.getPresenter(), Message.Type.chat,
                user.getUserName() + "申请发言", user, true);
        boolean result = xmppInteractor.sendMessage(messageObj);
        if (result)
        {
            // 改变表单状态
            liveControllerView.changeRaiseLayout(IdentityEnum.Applicant);
        }
    }

    @Override
    public void giveUpHandToSpeak()
    {
        // Sends action "26" to the presenter, whose receiveP2pMsg sets this user back to Attendee
        // and recounts the remaining applicants. The local bar reverts only when the send
        // succeeds.
        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingId(content.getMettingId());
        messageInfo.setPresenter(content.getPresenter());
        messageInfo.setMettingStartTime(content.getMettingStartTime());
        messageInfo.setSubject(content.getSubject());
        Message messageObj = MessageUtil.getVideoMessageP2PWithNoSubject(groupId, messageInfo, "26", 45, loginNo, content.getPresenter(), Message.Type.chat,
                user.getUserName() + "放弃发言", user, true);
        boolean result = xmppInteractor.sendMessage(messageObj);
        if (result)
        {
            // 改变表单状态
            liveControllerView.changeRaiseLayout(IdentityEnum.Attendee);
        }
    }

    @Override
    public void overSelfSpeaker()
    {
        // The local user steps down. The role becomes Attendee at once, then a room message is
        // built whose subject lists every member still Presenter or Spokesman. Other clients
        // receive that subject through receiveSubjects and apply it in dealPacket.
        Message message = new Message();
        message.setTo(JIDUtil.getLiveSendTo(content.getRoomNo()));
        message.setFrom(JIDUtil.getLiveIqByAcount(loginNo));
        message.setType(Message.Type.groupchat);
        List<LiveSpeak> jsonArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        identityEnum = IdentityEnum.Attendee;
        // Without paged data (attendee side) memberlist is the list to change; otherwise members
        // is. Both branches build the same speaks JSON.
        if (!content.isHasDoneData())
        {
            List<LiveMeeting> list = content.getMemberlist();
            for (LiveMeeting meeting : list)
            {
                if (user.getUserNo().equals(meeting.getUserId()))
                {
                    meeting.setIdentityEnum(IdentityEnum.Attendee);
                }
                // Only presenters and speakers go into speaks, after this user's own entry has
                // just been set to Attendee. Example: presenter p1 and self u2 as Spokesman give
                // subject {"speaks":[{"userId":"p1",...}]}. Gender is sent as its string form.
                if (meeting.getIdentityEnum() == IdentityEnum.Presenter || meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                {
                    LiveSpeak liveSpeak = new LiveSpeak();
                    liveSpeak.setUserId(meeting.getUserId());
                    liveSpeak.setUserName(meeting.getUserName());
                    liveSpeak.setGender(meeting.getGender() + "");
                    jsonArray.add(liveSpeak);
                }
            }
            jsonObject.put("speaks", jsonArray);
            message.setSubject(JSON.toJSONString(jsonObject));
            // Member entries were already changed above; the lists are only stored back and the
            // views redrawn when the room message is sent.
            if (xmppInteractor.sendMessage(message))
            {
                content.setMemberlist(list);
                livePrepareView.beAttenderByPresenter(content, identityEnum);
                livePrepareView.getInfoSuccess(content);
                liveControllerView.refreshMeetingDialog(content.getMembers());
                liveControllerView.recycleView();
            }
        }
        else
        {
            List<LiveMeeting> members = content.getMembers();
            for (LiveMeeting meeting : members)
            {
                if (user.getUserNo().equals(meeting.getUserId()))
                {
                    meeting.setIdentityEnum(IdentityEnum.Attendee);
                }
                if (meeting.getIdentityEnum() == IdentityEnum.Presenter || meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                {
                    LiveSpeak liveSpeak = new LiveSpeak();
                    liveSpeak.setUserId(meeting.getUserId());
                    liveSpeak.setUserName(meeting.getUserName());
                    liveSpeak.setGender(meeting.getGender() + "");
                    jsonArray.add(liveSpeak);
                }
            }
            jsonObject.put("speaks", jsonArray);
            message.setSubject(JSON.toJSONString(jsonObject));
            if (xmppInteractor.sendMessage(message))
            {
                content.setMembers(members);
                livePrepareView.beAttenderByPresenter(content, identityEnum);
                livePrepareView.getInfoSuccess(content);
                liveControllerView.refreshMeetingDialog(content.getMembers());
                liveControllerView.recycleView();
            }
        }

    }

    @Override
    public boolean invitToSpeakerByUserNo(String userNo)
    {

        // The room message with the updated speaks list is built first but sent only if the
        // one-to-one invitation (action "14") goes out.
        Message message = new Message();
        message.setTo(JIDUtil.getLiveSendTo(content.getRoomNo()));
        message.setFrom(JIDUtil.getLiveIqByAcount(loginNo));
        message.setType(Message.Type.groupchat);
        List<LiveSpeak> jsonArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingId(content.getMettingId());
        messageInfo.setPresenter(content.getPresenter());
        Message messageObj = MessageUtil.getVideoMessageP2PSaveWithSubject(groupId, messageInfo, "14", 45, content.getRoomNo(), userNo, Message.Type.chat, "邀请发言",
                user, true);
        // The return value reports only this invitation send; the later room-message send result
        // is not checked.
        boolean b = xmppInteractor.sendMessage(messageObj);
        if (b)
        {
            // The invitee is counted as Spokesman in members and in the speaks list straight away.
            // Example: presenter p1 and invitee u4 give speaks [p1, u4] in member-list order.
            List<LiveMeeting> list = content.getMembers();
            for (int i = 0; i < list.size(); i++)
            {
                LiveMeeting liveMeeting = list.get(i);
                if (liveMeeting.getUserId().equals(userNo))
                {
                    liveMeeting.setIdentityEnum(IdentityEnum.Spokesman);
                }
                if (liveMeeting.getIdentityEnum() == IdentityEnum.Presenter || liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman)
                {
                    LiveSpeak liveSpeak = new LiveSpeak();
                    liveSpeak.setUserId(liveMeeting.getUserId());
                    liveSpeak.setUserName(liveMeeting.getUserName());
                    liveSpeak.setGender(liveMeeting.getGender() + "");
                    jsonArray.add(liveSpeak);
                }
            }
            jsonObject.put("speaks", jsonArray);
            message.setSubject(JSON.toJSONString(jsonObject));
            xmppInteractor.sendMessage(message);
            livePrepareView.getInfoSuccess(content);

        }
        return b;
    }

    @Override
    public boolean cancelToSpeakerByUserNo(String userNo)
    {

        // Withdraws an invitation with action "20", which the invitee handles by hiding its
        // invitation dialog. On success the member goes back to Attendee locally; no speaks
        // subject is sent.
        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingId(content.getMettingId());
        messageInfo.setPresenter(content.getPresenter());
        Message messageObj = MessageUtil.getVideoMessageP2PSaveWithSubject(groupId, messageInfo, "20", 45, content.getRoomNo(), userNo, Message.Type.groupchat, "被取消邀请",
                user, false);
        boolean b = xmppInteractor.sendMessage(messageObj);
        if (b)
        {
            List<LiveMeeting> list = content.getMembers();
            for (int i = 0; i < list.size(); i++)
            {
                LiveMeeting liveMeeting = list.get(i);
                if (liveMeeting.getUserId().equals(userNo))
                {
                    liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                }
            }
            content.setMembers(list);
            livePrepareView.getInfoSuccess(content);
            liveControllerView.refreshMettingDialog();
        }
        return b;
    }

    @Override
    public boolean stopDownByPresenter(String userNo)
    {

        // Removes a speaker. Action "23" goes to that user, who becomes Attendee in its own
        // receiveP2pMsg. If that send succeeds, the room gets a new speaks list without the user.
        Message message = new Message();
        message.setTo(JIDUtil.getLiveSendTo(content.getRoomNo()));
        message.setFrom(JIDUtil.getLiveIqByAcount(loginNo));
        message.setType(Message.Type.groupchat);
        List<LiveSpeak> jsonArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();

        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingId(content.getMettingId());
        messageInfo.setPresenter(content.getPresenter());
        Message messageObj = MessageUtil.getVideoMessageP2PSaveWithSubject(groupId, messageInfo, "23", 45, content.getRoomNo(), userNo, Message.Type.chat,
                "被请下主席台", user, true);
        boolean b = xmppInteractor.sendMessage(messageObj);
        if (b)
        {
            List<LiveMeeting> list = content.getMembers();
            for (int i = 0; i < list.size(); i++)
            {
                LiveMeeting liveMeeting = list.get(i);
                if (liveMeeting.getUserId().equals(userNo))
                {
                    liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                }
                // The list is built after the user's entry was set to Attendee, so it holds the
                // presenter and the remaining speakers only.
                if (liveMeeting.getIdentityEnum() == IdentityEnum.Presenter || liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman)
                {
                    LiveSpeak liveSpeak = new LiveSpeak();
                    liveSpeak.setUserId(liveMeeting.getUserId());
                    liveSpeak.setUserName(liveMeeting.getUserName());
                    liveSpeak.setGender(liveMeeting.getGender() + "");
                    jsonArray.add(liveSpeak);
                }
            }
            jsonObject.put("speaks", jsonArray);
            message.setSubject(JSON.toJSONString(jsonObject));
            xmppInteractor.sendMessage(message);

            content.setMembers(list);
            livePrepareView.getInfoSuccess(content);
            liveControllerView.refreshMettingDialog();

        }
        return b;
    }

    @Override
    public boolean presenterToSpeakerAgree(String userNo)
    {
        // Approves a raised hand. The speaks list starts with the approved user and then adds
        // every Presenter entry, e.g. approving u2 with presenter p1 gives [u2, p1]. The approved
        // user is only marked loading here; dealPacket later makes it Spokesman when the subject
        // echo arrives.
        Message message = new Message();
        message.setTo(JIDUtil.getLiveSendTo(content.getRoomNo()));
        message.setFrom(JIDUtil.getLiveIqByAcount(loginNo));
        message.setType(Message.Type.groupchat);
        List<LiveSpeak> jsonArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        LiveSpeak liveSpeak1 = new LiveSpeak();
        liveSpeak1.setUserId(userNo);
        jsonArray.add(liveSpeak1);
        List<LiveMeeting> list = content.getMembers();
        for (LiveMeeting liveMeeting : list)
        {
            // 一次只有一个发言人：旧的发言人下面改为参会者，不再放入发言列表
            if (liveMeeting.getIdentityEnum() == IdentityEnum.Presenter)
            {
                LiveSpeak liveSpeak = new LiveSpeak();
                liveSpeak.setUserId(liveMeeting.getUserId());
                liveSpeak.setUserName(liveMeeting.getUserName());
                liveSpeak.setGender(liveMeeting.getGender() + "");
                jsonArray.add(liveSpeak);
            }
            if (liveMeeting.getUserId().equals(userNo))
            {
                liveMeeting.setLoading(true);
            }
            else
            {
                // Any other current Spokesman loses the role and its loading flag. Other
                // applicants keep the Applicant role and only lose loading.
                if (liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman)
                {
                    if (!liveMeeting.getUserId().equals(userNo))
                    {
                        liveMeeting.setLoading(false);
                        liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                    }
                }
                else if (liveMeeting.getIdentityEnum() == IdentityEnum.Applicant)
                {
                    if (!liveMeeting.getUserId().equals(userNo))
                    {
                        liveMeeting.setLoading(false);
                    }
                }
            }
        }
        content.setMembers(list);
        liveControllerView.refreshMeetingDialog(list);
        livePrepareView.getInfoSuccess(content);

        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingStartTime(content.getMettingStartTime());
        messageInfo.setMettingId(content.getMettingId());
        Message messageObj = MessageUtil.getVideoMessageP2PSaveWithSubject(groupId, messageInfo, "28", 45, loginNo, userNo, Message.Type.chat, "", user, true);
        // The presenter's layout and raise-hand bar change before either message is sent and do
        // not depend on the results.
        liveControllerView.showPresenterLayout(1, true);
        liveControllerView.dismissRaiseLayout();
        jsonObject.put("speaks", jsonArray);
        message.setSubject(JSON.toJSONString(jsonObject));
        // The room subject goes out first, then the one-to-one action "28" that switches the
        // approved user to the speaker layout. The method returns only the second send's result.
        xmppInteractor.sendMessage(message);
        return xmppInteractor.sendMessage(messageObj);
    }

    /**
     * 邀请发言的人选择取消
     */
    @Override
    public void defauseToBeSpeaker()
    {

        // Sends action "17" to the presenter, whose receiveP2pMsg sets this user back to Attendee
        // in the request content. The sender name comes from the local user database by loginNo.
        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingStartTime(content.getMettingStartTime());
        messageInfo.setGroupId(content.getRoomNo());
        messageInfo.setMettingId(content.getMettingId());
        String userName = mGreenDaoManager.queryUserInfoByUserNo(mContext, loginNo).getUserName();
        Message messageObj = MessageUtil.getVideoMessageP2PSaveWithSubject(groupId, messageInfo, "17", 45, loginNo, content.getPresenter(), Message.Type.groupchat,
                userName + "放弃邀请", user, false);
        xmppInteractor.sendMessage(messageObj);
    }

    /**
     * 邀请主播接受变为邀请发言人
     */
    @Override
    public void ensureToBeSpeakerP2P()
    {

        // The local role becomes Spokesman before action "15" is sent and regardless of whether
        // the send succeeds. The presenter shows this user as loading until a speaks subject
        // confirms it.
        setIdentityEnum(IdentityEnum.Spokesman);
        MessageVideoEntity messageInfo = new MessageVideoEntity();
        messageInfo.setStatus(1);
        messageInfo.setSubject(content.getSubject());
        messageInfo.setMettingStartTime(content.getMettingStartTime());
        messageInfo.setGroupId(content.getRoomNo());
        messageInfo.setMettingId(content.getMettingId());
        messageInfo.setPresenter(content.getPresenter());
        Message messageObj = MessageUtil.getVideoMessageP2PSaveWithSubject(groupId, messageInfo, "15", 45, loginNo, content.getPresenter(), Message.Type.groupchat,
                "接受邀请", user, true);
        xmppInteractor.sendMessage(messageObj);
        liveControllerView.showSpeakerLayout();

    }

    @Override
    public void destroyRunnable()
    {
        // Clears the presence count and interrupts ReceiptThread. The interrupt wakes it from
        // getEntity or from its one-second wait, and its loop then ends.
        num_in = 0;
        this.mReceiptThread.interrupt();
    }

    /**
     * 处理主题变更信息
     * @param packet
     */
    private void dealPacket(Packet packet)
    {
        // Once the first subject arrives, later joins and leaves show tips in changeMemInOrOut.
        show_mem = true;
        TimberUtil.i("接收到主题变更信息", packet.toXML());

        // The subject's "speaks" array is the authoritative speaker set. Listed members become
        // Spokesman, or Presenter for the meeting's presenter. Members no longer listed who were
        // Spokesman fall back to Attendee, and Presenter entries are never changed. The list
        // edited is memberlist before paging is done and members after.
        List<LiveMeeting> members = content.getMembers();
        List<LiveMeeting> memberlist = content.getMemberlist();
        String presenter = content.getPresenter();
        List<LiveMeeting> loders = new ArrayList<LiveMeeting>();

        Message msg = (Message) packet;
        JSONObject subject = JSON.parseObject(msg.getSubject());
        String speaks = subject.getString("speaks");
        List<String> ids = new ArrayList<>();
        // parseArray returns null when the subject has no speaks field. The role updates are then
        // skipped, but the speaker strip below is still rebuilt from the current roles.
        List<LiveSpeak> liveSpeaks = JSON.parseArray(speaks, LiveSpeak.class);
        if(liveSpeaks != null){
            for (LiveSpeak liveMeeting : liveSpeaks)
            {
                ids.add(liveMeeting.getUserId());
                // A presenter listed in speaks keeps the Presenter role; any other local user
                // listed becomes Spokesman.
                if (liveMeeting.getUserId().equals(loginNo) && this.identityEnum != IdentityEnum.Presenter)
                {
                    this.identityEnum = IdentityEnum.Spokesman;
                }
            }
            if (!content.isHasDoneData())
            {
                for (LiveMeeting meeting : memberlist)
                {
                    if (meeting.getIdentityEnum() != IdentityEnum.Presenter)
                    {
                        if (ids.contains(meeting.getUserId()))
                        {
                            // An entry for the meeting's presenter that does not hold the
                            // Presenter role regains it when listed.
                            if (meeting.getUserId().equals(presenter))
                            {
                                meeting.setIdentityEnum(IdentityEnum.Presenter);
                            }
                            else
                            {
                                meeting.setIdentityEnum(IdentityEnum.Spokesman);
                            }
                            meeting.setInMetting(true);
                            meeting.setLoading(false);
                        }
                        else
                        {
                            // Only speakers are demoted when they are missing from the list;
                            // applicants and attendees keep their role.
                            if (meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                            {
                                meeting.setIdentityEnum(IdentityEnum.Attendee);
                                meeting.setLoading(false);
                            }
                        }
                    }
                }
            }
            else
            {
                for (LiveMeeting meeting : members)
                {
                    if (meeting.getIdentityEnum() != IdentityEnum.Presenter)
                    {
                        if (ids.contains(meeting.getUserId()))
                        {
                            if (meeting.getUserId().equals(presenter))
                            {
                                meeting.setIdentityEnum(IdentityEnum.Presenter);
                            }
                            else
                            {
                                meeting.setIdentityEnum(IdentityEnum.Spokesman);
                            }
                            meeting.setInMetting(true);
                            meeting.setLoading(false);
                        }
                        else
                        {
                            if (meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                            {
                                meeting.setIdentityEnum(IdentityEnum.Attendee);
                                meeting.setLoading(false);
                            }
                        }
                    }
                }
            }
        }

        // Builds the speaker strip, with any Presenter entry inserted at the head and speakers
        // after it in list order. Example: members [p1 Presenter, u1 Attendee, u2 Spokesman] give
        // [p1, u2]. The presenter reads members and marks itself present.
        if (identityEnum == IdentityEnum.Presenter)
        {
            for (LiveMeeting meeting : members)
            {
                if (meeting.getUserId().equals(loginNo))
                {
                    meeting.setInMetting(true);
                }
                if (meeting.getIdentityEnum() == IdentityEnum.Presenter)
                {
                    loders.add(0, meeting);
                }
                else if (meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                {
                    loders.add(meeting);
                }
            }
        }
        else
        {
            // Non-presenters read memberlist until paged data exists; with paged data they read
            // members and also mark themselves present.
            if (!content.isHasDoneData())
            {
                for (LiveMeeting meeting : content.getMemberlist())
                {
                    if (meeting.getIdentityEnum() == IdentityEnum.Presenter)
                    {
                        loders.add(0, meeting);
                    }
                    else if (meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                    {
                        loders.add(meeting);
                    }
                }
            }
            else
            {
                // 默认代表参会者 更新自己的在会状态为true
                for (LiveMeeting meeting : members)
                {
                    if (meeting.getUserId().equals(loginNo))
                    {
                        meeting.setInMetting(true);
                    }
                    if (meeting.getIdentityEnum() == IdentityEnum.Presenter)
                    {
                        loders.add(0, meeting);
                    }
                    else if (meeting.getIdentityEnum() == IdentityEnum.Spokesman)
                    {
                        loders.add(meeting);
                    }
                }
            }
        }

        // The lists are the same objects read above, so these calls store back the entries changed
        // in place.
        content.setMemberlist(memberlist);
        content.setMembers(members);
        liveControllerView.showCompereMember(loders, true);
        // The first subject after a load draws the whole screen for the current meetingState;
        // later subjects only refresh the prepare view and the member dialog.
        if (isFirst)
        {
            initView(content, identityEnum);
            isFirst = false;
        }
        else
        {
            livePrepareView.getInfoSuccess(content);
            liveControllerView.refreshMettingDialog();
        }

    }

    /**
     * 更改会议成员状态
     * @param userNo
     * @param inMetting
     */
    private void changeMemInOrOut(String userNo, boolean inMetting)
    {
        // Moves the present count by one and stores the new value. Example: num_in 3 and a join
        // give 4, a leave gives 2.
        num_in = inMetting ? ++num_in : --num_in;
        liveControllerView.showMemberCount(num_in, total);
        List<LiveMeeting> members = content.getMembers();

        List<LiveMeeting> loders = new ArrayList<LiveMeeting>();

        for (LiveMeeting meeting : members)
        {
            if (meeting.getUserId().equals(userNo))
            {
                meeting.setInMetting(inMetting);
            }
            if (meeting.getUserId().equals(userNo))
            {
                // The "entered" or "left" tip appears only after dealPacket has run once, and uses
                // the member's stored name.
                if (show_mem)
                {
                    String tip = inMetting ? "进入了会议" : "已离开会议";
                    String inTip = meeting.getUserName() + tip;
                    liveControllerView.personInOut(inTip);
                }
                meeting.setInMetting(inMetting);
            }
            // 有人离开时，把申请发言的人员恢复为参会者并隐藏举手栏
            if (meeting.getIdentityEnum() == IdentityEnum.Applicant)
            {
                // This applies to every member still marked Applicant, not only the one who left.
                if (!inMetting)
                {
                    meeting.setIdentityEnum(IdentityEnum.Attendee);
                    liveControllerView.dismissRaiseLayout();
                }
            }
        }
        content.setMembers(members);
        // On the attendee side, before paging is done, memberlist is kept in line too. A joining
        // user is appended when no equal entry exists, and a leaving user is removed by equality
        // with a fresh entry built from the local user database, so removal depends on
        // LiveMeeting.equals matching that entry.
        if (!content.isHasDoneData())
        {
            List<LiveMeeting> memlist = content.getMemberlist();
            LiveMeeting liveMeeting = new LiveMeeting();
            // Without a local record the entry holds only the user number, so it has no name or
            // head image.
            User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, userNo);
            if (user != null)
            {
                liveMeeting.setGender(user.getGender());
                liveMeeting.setHeadUri(user.getHeadUrl());
                liveMeeting.setUserName(user.getUserName());
                liveMeeting.setUserId(user.getUserNo());
            }
            else
            {
                liveMeeting.setUserId(userNo);
            }
            liveMeeting.setInMetting(inMetting);

            if (inMetting)
            {
                if (!memlist.contains(liveMeeting))
                {
                    memlist.add(liveMeeting);
                }
                else
                {
                    // 主持人进入的时候
                    if (userNo.equals(content.getPresenter()))
                    {
                        for (LiveMeeting meeting : memlist)
                        {

                            if (meeting.getUserId().equals(liveMeeting.getUserId()))
                            {

                                meeting.setInMetting(true);

                            }
                        }

                    }
                }
            }
            else
            {
                memlist.remove(liveMeeting);

            }
            content.setMemberlist(memlist);
        }
        // Both views are redrawn after every presence, whether or not any entry matched.
        livePrepareView.getInfoSuccess(content);
        liveControllerView.refreshMettingDialog();
    }

    @Override
    public void success(LiveMettingInfo content, String type, String token)
    {
        TimberUtil.e("初始化返回结果", content.toString());
        this.total = content.getMemberCount();
        this.meetingId = content.getMettingId();
        this.groupId = content.getRoomNo();
        if (type.equals("init"))
        {
            // Drops every earlier receive callback so that only this meeting's room, plus the
            // users added below, are listened to.
            xmppInteractor.removeAllReceiveMessageCallBask();
            xmppInteractor.addReceiveMessageCallBack(content.getRoomNo());
            // The local user is Presenter only when the server names it as the meeting's
            // presenter; everyone else starts as Attendee.
            if (content.getPresenter().equals(loginNo))
            {
                this.identityEnum = IdentityEnum.Presenter;
            }
            else
            {
                this.identityEnum = IdentityEnum.Attendee;
            }
            liveControllerView.setTitle(content.getSubject());
            meetingState = content.getStatus();
            // 如果身份是主持人 则分页获取用户信息
            if (identityEnum == IdentityEnum.Presenter)
            {
                // For the presenter, content is stored only once paging has finished in
                // getPageData, so until then this.content still holds whatever was set before.
                getPageData(content, token, new ArrayList<LiveMeeting>());
            }
            else
            {
                // An attendee does not load the full member list. Its memberlist receives a
                // Presenter entry built from the meeting data, with gender and head image from the
                // local database when cached, and, on the first load, an entry for the local user
                // marked present as Attendee.
                LiveMeeting liveMeeting = new LiveMeeting();
                User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, content.getPresenter());
                liveMeeting.setUserId(content.getPresenter());
                liveMeeting.setUserName(content.getPresenterName());
                liveMeeting.setIdentityEnum(IdentityEnum.Presenter);
                if (user != null)
                {
                    liveMeeting.setGender(user.getGender());
                    liveMeeting.setHeadUri(user.getHeadUrl());
                }
                List<LiveMeeting> memberlist = content.getMemberlist();
                memberlist.add(liveMeeting);
                if (isFirst)
                {
                    LiveMeeting liveMeeting1 = new LiveMeeting();
                    liveMeeting1.setUserId(loginNo);
                    liveMeeting1.setUserName(this.user.getUserName());
                    liveMeeting1.setIdentityEnum(IdentityEnum.Attendee);
                    liveMeeting1.setInMetting(true);
                    if (this.user != null)
                    {
                        liveMeeting1.setGender(this.user.getGender());
                        liveMeeting1.setHeadUri(this.user.getHeadUrl());
                    }
                    memberlist.add(liveMeeting1);
                }
                content.setMemberlist(memberlist);
                // 预览模式只监听主持人的变动
                xmppInteractor.addReceiveMessageCallBack(content.getPresenter());
                // content is replaced before the views are told, so their callbacks already see
                // the new data; initXmpp then starts the room connection in the view.
                this.content = content;
                livePrepareView.getInfoSuccess(content);
                livePrepareView.initXmpp();
            }
        }
        else if (type.equals("restart"))
        {
            // A reload resets the present count and reads the member list from the previous
            // content, so a restart needs an earlier successful load. Members, subject and status
            // come from the new answer.
            num_in = 0;
            xmppInteractor.removeAllReceiveMessageCallBask();
            xmppInteractor.addReceiveMessageCallBack(content.getRoomNo());
            if (content.getPresenter().equals(loginNo))
            {
                this.identityEnum = IdentityEnum.Presenter;
            }
            else
            {
                this.identityEnum = IdentityEnum.Attendee;
            }
            liveControllerView.setTitle(content.getSubject());
            meetingState = content.getStatus();
            content.setMemberlist(this.content.getMemberlist());
            xmppInteractor.addReceiveMessageCallBack(content.getPresenter());
            this.content = content;
            livePrepareView.getInfoSuccess(content);
            liveControllerView.hideMettingDialog();
            livePrepareView.initXmpp();
        }
        else if (type.equals("stop"))
        {
            // Only the real start time is taken from the "stop" answer; the rest of the summary
            // comes from the current content and the state set by action 2 or 4.
            this.content.setRealStartTime(content.getRealStartTime());
            livePrepareView.stopMeetingView(this.meetingState, this.content);
        }
    }

    private void getPageData(LiveMettingInfo content, String token, List<LiveMeeting> list)
    {
        // Fetches the member list page by page, appending each page's users to list, and calls
        // itself with page + 1 until a page reports lastPage. Example: page 0 returns [a, b] and
        // page 1 returns [p, c] with lastPage true, so list becomes [a, b, p, c].
        httpInteractor.getPageData(meetingId, token, page, new JSONObjectCallBack1()
        {
            @Override
            public void onResponse(JSONObject response, int id)
            {
                JSONObject jsonObject = response.getJSONObject("result");
                Boolean last = jsonObject.getBoolean("lastPage");
                JSONArray jsonArray = jsonObject.getJSONArray("content");
                for (int i = 0; i < jsonArray.size(); i++)
                {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    LiveMeeting info = new LiveMeeting();
                    info.setUserId(obj.getString("userId"));
                    info.setUserName(obj.getString("userName"));
                    list.add(info);
                }
                // On the last page the accumulated users are rebuilt by changeContent. Each member
                // other than the presenter gets a receive callback and its cached gender and head
                // image. The presenter's entry is removed and a fresh Presenter entry is put at
                // index 0. Example: [a, b, p, c] with presenter p becomes [p, a, b, c].
                if (last)
                {
                    // 如果是最后一页就中断查询
                    content.setMembers(list);
                    changeContent(content);
                    List<LiveMeeting> members = content.getMembers();
                    // Holds the index of the presenter's entry, or -1 when the presenter is not
                    // among the paged users, in which case nothing is removed.
                    int num = -1;
                    for (int i = 0; i < members.size(); i++)
                    {
                        LiveMeeting meeting = members.get(i);
                        if (meeting.getUserId().equals(content.getPresenter()))
                        {
                            num = i;
                        }
                        else
                        {
                            xmppInteractor.addReceiveMessageCallBack(meeting.getUserId());
                        }
                        User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, meeting.getUserId());
                        if (user != null)
                        {
                            meeting.setGender(user.getGender());
                            meeting.setHeadUri(user.getHeadUrl());
                        }
                    }

                    if (num > -1)
                    {
                        members.remove(num);
                    }
                    LiveMeeting liveMeeting = new LiveMeeting();
                    User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, content.getPresenter());
                    liveMeeting.setUserId(content.getPresenter());
                    liveMeeting.setUserName(content.getPresenterName());
                    liveMeeting.setIdentityEnum(IdentityEnum.Presenter);
                    if (user != null)
                    {
                        liveMeeting.setGender(user.getGender());
                        liveMeeting.setHeadUri(user.getHeadUrl());
                    }
                    if (identityEnum == IdentityEnum.Presenter)
                    {
                        // The local presenter's own entry starts as present.
                        liveMeeting.setInMetting(true);

                    }
                    else
                    {
                        xmppInteractor.addReceiveMessageCallBack(content.getPresenter());

                    }
                    members.add(0, liveMeeting);
                    // Marks members as the authoritative full list. Every method that branches on
                    // isHasDoneData reads and writes members instead of memberlist from now on.
                    content.setHasDoneData(true);
                    HttpXmppPresenterImpl.this.content = content;
                    content.setMembers(members);
                    livePrepareView.getInfoSuccess(content);
                    livePrepareView.initXmpp();

                }
                else
                {
                    page++;
                    getPageData(content, token, list);
                }
            }
        });
    }

    /**
     * 显示结束之后的信息
     * @param state
     * @param info
     */
    @Override
    public void showStopInfo(int state, LiveMettingInfo info)
    {
        // Passes the final meeting state and info straight to the prepare view.
        livePrepareView.stopMeetingView(state, info);
    }

    /**
     * 初始化界面
     * @param content
     * @param identityEnum
     */
    private void initView(LiveMettingInfo content, IdentityEnum identityEnum)
    {
        // Any meetingState other than 1 to 4 leaves the views unchanged.
        switch (meetingState)
        {
            case 1:
                livePrepareView.initViewStarted(content, identityEnum);
                break;
            case 2:
                livePrepareView.initViewReady(content, identityEnum);
                break;
            case 3:
                livePrepareView.initCancel(content);
                break;
            case 4:
                livePrepareView.initViewStop(content);
                break;
        }
    }

    @Override
    public void failure(String msg)
    {
        // The failure text is not shown; a fixed toast appears and the screen closes. The cast
        // requires mContext to be the LiveActivity.
        ToastOldUtil.toastAlerMessageCenter(mContext, R.string.live_info_get_fail, 500);
        ((LiveActivity) mContext).finish();

    }

    /**
     * 用户id转为用户实体
     * @param content
     */
    private void changeContent(LiveMettingInfo content)
    {
        // Replaces each member with a fresh entry marked absent. The head image comes from the
        // local database when the user is cached, otherwise from the old entry; id, name and
        // gender are always copied from the old entry. The list object itself is cleared and
        // refilled, so holders of that list see the new entries.
        List<LiveMeeting> members = content.getMembers();
        List<LiveMeeting> meetings = new ArrayList<>();
        for (int i = 0; i < members.size(); i++)
        {
            LiveMeeting meeting = members.get(i);
            LiveMeeting liveMeeting = new LiveMeeting();
            liveMeeting.setInMetting(false);
            User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, meeting.getUserId());
            if (user != null)
            {
                liveMeeting.setGender(meeting.getGender());
                liveMeeting.setHeadUri(user.getHeadUrl());
                liveMeeting.setUserName(meeting.getUserName());
                liveMeeting.setUserId(meeting.getUserId());
            }
            else
            {

                liveMeeting.setUserId(meeting.getUserId());
                liveMeeting.setUserName(meeting.getUserName());
                liveMeeting.setHeadUri(meeting.getHeadUri());
                liveMeeting.setGender(meeting.getGender());
            }
            meetings.add(liveMeeting);
        }
        members.clear();
        members.addAll(meetings);
        content.setMembers(members);
    }

    @Override
    public void changeSpeaker(IdentityEnum identityEnum, String userNo)
    {
        // Tells the controller view to stop the named speaker, then shows the presenter layout in
        // the same way the cancel-hand handlers do.
        liveControllerView.stopSpoker(identityEnum, userNo);

        liveControllerView.showPresenterLayout(1, true);
    }

    /**
     * IM Register
     */
    @Override
    public void imRegister()
    {
        // Runs on a new thread because a token is obtained first through ImTokenManager. An empty
        // token reports a connection failure without any request being made.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String acessToken = ImTokenManager.obtain(LastLoginUserSP.getServerInfoCode(mContext));
                if (StringUtils.isNotEmpty(acessToken))
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", LastLoginUserSP.getLoginUserNo(mContext));
                    jsonObject.put("password", LastLoginUserSP.getInstance(mContext).getUserPassword());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(jsonObject));
                    // Posts the stored login number and password as JSON to the IM register
                    // endpoint, with the access token as a query parameter. enqueue returns at
                    // once, and OkHttp calls the callback later on one of its own worker threads,
                    // not the Android main thread.
                    Request request = new Request.Builder().url(URLs.IM_YNEDUT_LIVE + "/im/api/v1/register?access_token=" + acessToken).post(body).build();
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.newCall(request).enqueue(new Callback()
                    {
                        @Override
                        public void onFailure(Call call, IOException e)
                        {
                            liveControllerView.imRegisterFailer("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException
                        {
                            // Registration counts as successful only when the HTTP code is 200 and
                            // the JSON body's status is also 200. Otherwise the body's msg is
                            // shown, or a connection-failure text for a bad HTTP code or
                            // unparsable body.
                            if (response.code() == 200)
                            {
                                try
                                {
                                    JSONObject jsonObject = JSON.parseObject(response.body().string());
                                    if (jsonObject.getInteger("status") == 200)
                                    {
                                        liveControllerView.imRegisterSuccess();
                                    }
                                    else
                                    {
                                        liveControllerView.imRegisterFailer(jsonObject.getString("msg"));
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    liveControllerView.imRegisterFailer("服务器连接失败");
                                }
                            }
                            else
                            {
                                liveControllerView.imRegisterFailer("服务器连接失败");
                            }
                        }
                    });
                }
                else
                {
                    liveControllerView.imRegisterFailer("服务器连接失败");
                }
            }
        }).start();

    }
}
