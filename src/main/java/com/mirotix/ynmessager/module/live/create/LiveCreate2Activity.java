/*
 * Lets the user book a new meeting, edit an existing one (change) or copy one (copy). It fills the
 * form from intent extras, lets the user edit times, meeting type, rooms, attendees, presenter,
 * reminder, sign-in rule, recording rights and attachments, and posts the result as one JSON
 * OrderLiveItem. Attendees live in the shared mApplication.userList: this activity seeds it, reads
 * it after the person picker returns, removes the presenter from it before submitting and clears
 * it on destroy. Network callbacks post integer codes to mHandler, which shows or hides panels and
 * finishes the screen on success. Room and person conflict checks run again whenever the times,
 * rooms, attendees or presenter change.
 */
package com.mirotix.ynmessager.module.live.create;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.imgpicker.ImageFile;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.SelectPersonActivity;
import com.mirotix.ynmessager.module.live.adapter.OrderFileAdapter;
import com.mirotix.ynmessager.module.live.dialog.LiveConflictDialog;
import com.mirotix.ynmessager.module.live.dialog.LiveInviteDialog;
import com.mirotix.ynmessager.module.live.dialog.LiveOrderDialog;
import com.mirotix.ynmessager.module.live.item.LiveConflictItem;
import com.mirotix.ynmessager.module.live.item.LiveInfo;
import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.module.live.item.LiveInfoMmber;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem;
import com.mirotix.ynmessager.module.live.item.LiveRoomItem2;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.item.OrderLiveItem;
import com.mirotix.ynmessager.module.live.manager.ImTokenManager;
import com.mirotix.ynmessager.module.live.record.LiveRecordActivity;
import com.mirotix.ynmessager.module.live.room.SelectMeetingRoomActivity;
import com.mirotix.ynmessager.module.picker.TransUploadListener;
import com.mirotix.ynmessager.module.picker.UploadFileTask;
import com.mirotix.ynmessager.module.picker.matisse.GifSizeFilter;
import com.mirotix.ynmessager.module.picker.matisse.Glide4Engine;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.InputUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView;
import com.mirotix.ynmessager.view.tagCloudView.TagItem;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class LiveCreate2Activity extends BaseActivity {
    /**
     * True when the intent asks to edit an existing meeting. The meeting keeps its meetingId and
     * room number, the submit button reads as save-as, and the info screen is closed after
     * success.
     */
    private boolean change;
    /**
     * True when an existing meeting is reused as a template. It gets a fresh meetingId, its times
     * are reset to the default slot, and the info screen is closed after success.
     */
    private boolean copy;
    @BindView(R.id.live_info_title)
    TextView live_info_title;
    /**
     * Advanced-settings panel. It swaps visibility with order_under_view through handler codes 0
     * and 1 when order_more_set is tapped.
     */
    @BindView(R.id.order_top_view)
    LinearLayout order_top_view;
    @BindView(R.id.order_under_view)
    LinearLayout order_under_view;
    /**
     * Attachment list container. Code 3 shows it when an upload reports back; code 4 hides it once
     * the last file is removed.
     */
    @BindView(R.id.live_order_files_adapter_view)
    RelativeLayout live_order_files_adapter_view;
    /**
     * Submit button. Its label is set in onCreate by mode, and taps go through the click_date
     * guard into doDataClick.
     */
    @BindView(R.id.live_order_consume)
    TextView live_order_consume;

    @BindView(R.id.live_order_title_edittext)
    EditText live_order_title_edittext;
    @BindView(R.id.live_order_description_edittext)
    EditText live_order_description_edittext;
    @BindView(R.id.live_order_time_start_text)
    TextView live_order_time_start_text;
    @BindView(R.id.live_order_time_end_text)
    TextView live_order_time_end_text;
    @BindView(R.id.live_order_shape)
    TextView live_order_shape;
    @BindView(R.id.live_order_address)
    LinearLayout live_order_address;
    //会议地点
    @BindView(R.id.live_order_address_tv)
    TextView live_order_address_tv;
    @BindView(R.id.signlead_view)
    LinearLayout signlead_view;
    @BindView(R.id.live_order_sign_tv)
    TextView live_order_sign_tv;
    @BindView(R.id.live_order_person)
    TextView live_order_person;
    @BindView(R.id.order_more_set)
    TextView order_more_set;
    @BindView(R.id.set_divider_view)
    View set_divider_view;
    @BindView(R.id.order_file_listview)
    RecyclerView order_file_listview;

    @BindView(R.id.order_view)
    View order_view;

    //预约提醒
    @BindView(R.id.live_order_aclock_tv)
    TextView live_order_aclock_tv;
    //签到规则
    @BindView(R.id.live_order_sisn_tv)
    TextView live_order_sisn_tv;
    //录像文件
    @BindView(R.id.live_order_record_tv)
    TextView live_order_record_tv;

    //主持人
    @BindView(R.id.live_order_presenter_tv)
    TextView live_order_presenter_tv;

    /**
     * Mirrors isCreateTask. The change listener is attached only after the initial checked state
     * is set.
     */
    @BindView(R.id.switch_button)
    CheckBox switch_button;

    private OrderFileAdapter mOrderFileAdapter;
    private TimePickerView timePickerView;
    /**
     * Zero-based index into shape_items. The meeting type sent to the server is shape_index + 1;
     * index 1 hides the place row and sends no place list.
     */
    private int shape_index = 0;
    /**
     * Index into message_strings. doDataClick turns it into reminder minutes: 0→0, 1→5, 2→10,
     * 3→15, 4→30.
     */
    private int message_index = 0;
    /**
     * Sign-in rule sent as is. 1 shows the sign-in leader row and makes a leader mandatory; 0
     * means no sign-in.
     */
    private int sign_index = 0;

    private GreenDaoManager mGreenDaoManager;


    /**
     * Attachments backing mOrderFileAdapter. Upload callbacks find their entry by file name, so
     * every entry with that name takes the result.
     */
    private List<LiveInfoFile> mOrderFiles = new ArrayList<>();
    /**
     * Photo path filled by ImageUtil.takePhoto and read back when request code 4 returns.
     */
    String mCameraPhotoPath;


    /**
     * Created once and reused for every option dialog. Its arguments and listener are replaced on
     * each show.
     */
    private LiveOrderDialog mLiveOrderDialog;

    //添加文件
    private static final int ACTIVITY_REQUEST_CODE = 12;
    //添加会议人员码
    private static final int ACTIVITY_SELECT_CODE = 13;
    //添加会议主持人
    private static final int ACTIVITY_SELECT_PRE_CODE = 14;
    //添加会议室
    private static final int ACTIVITY_SELECT_ROOM_CODE = 15;
    //添加签到领导
    private static final int ACTIVITY_SELECT_SIGN = 16;


    //文件上传
    boolean uploadAll = true;
    /**
     * From LiveInfo exactly one of uploadAll/uploadPresenter is true, but LiveRecordActivity
     * returns any combination. In doDataClick the presenter flag is applied last, so it wins when
     * both are set.
     */
    boolean uploadPresenter = false;
    //文件下载
    boolean downloadAll = true;
    /**
     * Same pairing as the upload flags, for downloads. downloadPresenter wins in doDataClick if
     * both are true.
     */
    boolean downloadPresenter = false;

    //开始时间
    private String startTime;
    //结束时间
    private String endTime;

    //用来标识会议ID
    private String meetingId;


    //会议室
    ArrayList<LiveRoomItem> room_list = new ArrayList<>();

    //会议地点、人员冲突
    List<LiveConflictItem> liveConflictItems = new ArrayList<>();
    //主持人冲突
    List<LiveConflictItem> preConflictList = new ArrayList<>();

    /**
     * Room conflict tags. checkHasConflict rebuilds them and handler code 6 hands them to
     * live_order_conflict_tv.
     */
    ArrayList<TagItem> place_data = new ArrayList<>();

    /**
     * Person conflict tags. checkHasConflict rebuilds them and handler code 8 hands them to
     * live_order_audence_tv.
     */
    ArrayList<TagItem> use_data = new ArrayList<>();


    @BindView(R.id.live_order_conflict_view)
    LinearLayout live_order_conflict_view;
    @BindView(R.id.live_order_audence_view)
    LinearLayout live_order_audence_view;


    @BindView(R.id.live_order_conflict_tv)
    TagCloudView live_order_conflict_tv;
    @BindView(R.id.live_order_audence_tv)
    TagCloudView live_order_audence_tv;


    /**
     * Created on first use. showConflictDialog gives it a fresh argument bundle before every show.
     */
    private LiveConflictDialog mLiveConflictDialog;

    //签到领导
    ArrayList<Node> sign_man = new ArrayList<>();

    //主持人冲突
    @BindView(R.id.pre_conflict_view)
    LinearLayout pre_conflict_view;

    //会议主持人
    Node pre;


    /**
     * Creation-task flag sent with the booking. New meetings default to true; edits and copies
     * take it from LiveInfo.
     */
    private boolean isCreateTask = true;

    /**
     * Token singleton. Most requests read myToken directly; doDataClick waits for a token through
     * a listener when myToken is empty.
     */
    private NewTokenManager mNewTokenManager;
    /**
     * Server info code. The cloud video request uses it as the first half of its "customer" field.
     */
    private String companyCode;

    /**
     * Presenter's user number. It defaults to the logged-in user for new meetings, comes from
     * LiveInfo when editing, and is left out of the submitted members list.
     */
    private String pre_userNo;

    /**
     * Double-submit guard. Cleared when submission starts, then restored by every validation
     * failure, token error and request completion.
     */
    private boolean click_date = true;

    @BindArray(R.array.live_order_shape)
    String[] shape_items;
    @BindArray(R.array.live_order_mess)
    String[] message_strings;

    /**
     * Read only when a "room" extra is present. getMeetingStartTime2 derives the default time slot
     * from it.
     */
    private String room_time;

    /**
     * Meeting being edited or copied. Null for a plain new booking, and initViews branches on
     * that.
     */
    LiveInfo liveInfo;

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper and network callbacks can change views by posting codes to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: //显示文件列表
                    showNotifyAnimation(live_order_files_adapter_view);
                    break;
                case 4: //隐藏文件列表
                    hideNotifyAnimation(live_order_files_adapter_view);
                    break;
                case 0: //收起顶部栏
                    set_divider_view.setVisibility(View.GONE);
                    // The up arrow shows the advanced panel is open (top view collapsed); code 1
                    // sets the down arrow again.
                    order_more_set.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_up), null);
                    hideNotifyAnimation(order_top_view);
                    showNotifyAnimation(order_under_view);
                    // Closes the keyboard, since the focused field may sit in the panel being
                    // hidden.
                    InputUtil.HideKeyboard(order_view);
                    break;
                case 1:
                    set_divider_view.setVisibility(View.VISIBLE);
                    order_more_set.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
                    hideNotifyAnimation(order_under_view);
                    showNotifyAnimation(order_top_view);
                    InputUtil.HideKeyboard(order_view);
                    break;
                case 2: //更新数据
                    mOrderFileAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    showNotifyAnimation(live_order_conflict_view);
                    live_order_conflict_tv.setTags(place_data);
                    break;
                case 7:
                    hideNotifyAnimation(live_order_conflict_view);
                    break;
                case 8:
                    showNotifyAnimation(live_order_audence_view);
                    live_order_audence_tv.setTags(use_data);
                    break;
                case 9:
                    hideNotifyAnimation(live_order_audence_view);
                    break;
                // Booking succeeded. Edits and copies also close the meeting info screen through
                // deleteLiveInfoActivity before this screen finishes.
                case 11: //创建成功
                    if (change) {
                        ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, R.string.live_info_change_success, 500);
                    } else {
                        ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, R.string.live_info_new_success, 500);
                    }
                    if (change || copy) {
                        deleteLiveInfoActivity();
                    }
                    finish();
                    break;
                case 12: //显示签到人
                    showNotifyAnimation(signlead_view);
                    break;
                case 13: //隐藏签到人
                    hideNotifyAnimation(signlead_view);
                    break;
                case 14:  //显示主持人冲突view
                    showNotifyAnimation(pre_conflict_view);
                    break;
                case 15:  //隐藏主持人冲突view
                    hideNotifyAnimation(pre_conflict_view);
                    break;
                case 10:  //显示错误消息
                    // Code 10 requires msg.obj to be a String; the cast fails otherwise.
                    String message = (String) msg.obj;
                    ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, message, 500);
                    break;
                case 17: //提醒创建错误
                    ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, R.string.live_info_new_fail, 500);
                    break;
            }
        }
    };
    /**
     * Zero-based page number for getPageData. It is advanced once per non-final page and never
     * reset.
     */
    private int page = 0;
    /**
     * Members gathered across all pages. They are copied into mApplication.userList only when the
     * last page arrives.
     */
    List<LiveInfoMmber> meetings = new ArrayList<>();

    /**
     * Receives results from UploadFileTask. Each result is copied into the matching mOrderFiles
     * entry, then code 3 shows the list and code 2 redraws it.
     */
    private TransUploadListener transUploadListener = new TransUploadListener() {

        @Override
        public void onAllDone() {

        }

        @Override
        public void onUploadDone(LiveInfoFile file) {
            // Matched by name rather than identity, so two attachments with the same file name
            // both take this result.
            for (LiveInfoFile f : mOrderFiles) {
                if (f.getFileName().equals(file.getFileName())) {
                    f.setIsSuccess(file.getIsSuccess());
                    f.setFileId(file.getFileId());
                }
            }
            // Show the list before refreshing it, so an upload result is visible even if the
            // container was hidden.
            mHandler.sendEmptyMessage(3);
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onFailedUpload(LiveInfoFile file) {
            for (LiveInfoFile f : mOrderFiles) {
                if (f.getFileName().equals(file.getFileName())) {
                    f.setIsSuccess(file.getIsSuccess());
                }
            }
            mHandler.sendEmptyMessage(3);
            mHandler.sendEmptyMessage(2);
        }
    };
    /**
     * Last status from METTING_RIGHT. It stays 0 until a response arrives, a status of 3 is stored
     * as 1, and a request error also stores 1. onClick and doDataClick branch on it.
     */
    private int recordRight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create2);
        ButterKnife.bind(this);
        mNewTokenManager = NewTokenManager.getInstance(this);
        companyCode = LastLoginUserSP.getServerInfoCode(this);
        // A prefilled room comes from the caller. room_time is read only in that case, for the
        // default slot.
        LiveRoomItem room = getIntent().getParcelableExtra("room");
        if (room != null) {
            room_list.add(room);
            room_time = getIntent().getStringExtra("room_time");
        }

        change = getIntent().getBooleanExtra("change", false);

        copy = getIntent().getBooleanExtra("copy", false);
        // Every booking gets a new ID first; edit mode then replaces it with the existing
        // meeting's ID.
        meetingId = UUID.randomUUID().toString();

        if (change || copy) {
            // Both edit and copy need the serialized meeting under "item". initViews depends on
            // this being set before it runs.
            liveInfo = (LiveInfo) getIntent().getSerializableExtra("item");
            if (change) {
                meetingId = liveInfo.getMettingId();
                live_info_title.setText(getResources().getString(R.string.live_info_change));

                // In edit mode the submit button reads as save-as; the other modes use the order
                // label.
                live_order_consume.setText(getResources().getString(R.string.imageViewer_saveAs));
            } else {
                live_info_title.setText(getResources().getString(R.string.live_info_copy));

            }
        } else {
            live_order_consume.setText(getResources().getString(R.string.live_order));
            live_info_title.setText(getResources().getString(R.string.live_order_title));

        }
        // initViews reads liveInfo, room_list and room_time, so it must run after the extras are
        // parsed. initAdapter then attaches the list to mOrderFiles.
        initViews();
        initAdapter();

    }

    @Override
    protected void onDestroy() {
        // userList and groupList are shared application state, so clearing them keeps one
        // booking's selection out of the next screen that uses them.
        mApplication.userList.clear();
        mApplication.groupList.clear();
        super.onDestroy();
    }

    private void initViews() {
        // The listener makes the background clickable, so taps land on it, and only reports them
        // to analytics.
        order_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mGreenDaoManager = GreenDaoManager.getInstance(this);
        // Keeps the keyboard closed when the screen opens, even though the title field gets text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (liveInfo != null) {
            if (copy) {
                // Copies do not keep the old times. Index 0 of the returned list is the start and
                // index 1 the end of the default slot.
                List<Date> date = TimeUtil.getMeetingStartTime();
                String text = TimeUtil.getTimeFromDate2(date.get(0), "yyyy-MM-dd HH:mm");
                live_order_time_start_text.setText(text);
                String end = TimeUtil.getTimeFromDate2(date.get(1), "yyyy-MM-dd HH:mm");
                // The end label shows only hours and minutes; the date stays in endTime.
                live_order_time_end_text.setText(TimeUtil.getTimeFromDate2(date.get(1), "HH:mm"));
                // Seconds are appended so both times match "yyyy-MM-dd HH:mm:ss", the format the
                // conflict and create requests send.
                startTime = text + ":00";
                endTime = end + ":00";
            } else {
                live_order_time_start_text.setText(liveInfo.getMettingStartTime());
                startTime = liveInfo.getMettingStartTime();
                live_order_time_end_text.setText(TimeUtil.getTimeFromDate2(TimeUtil.convertStringDate(liveInfo.getMettingEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
                endTime = liveInfo.getMettingEndTime();
            }

            // The server type is 1-based. For example, type 2 becomes index 1, which hides the
            // address row below.
            shape_index = liveInfo.getMettingType() - 1;
            live_order_shape.setText(shape_items[shape_index]);

            if (shape_index == 1) {
                live_order_address.setVisibility(View.GONE);
            } else {
                live_order_address.setVisibility(View.VISIBLE);
                // Rebuilds room_list from the saved places and shows their names joined with
                // commas; rooms A and B display as "A,B".
                List<LiveInfoAddress> list = liveInfo.getPlaceList();
                if (list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < list.size(); i++) {
                        LiveInfoAddress address = list.get(i);
                        if (i == (list.size() - 1)) {
                            sb.append(address.getRoomName());
                        } else {
                            sb.append(address.getRoomName()).append(",");
                        }
                        LiveRoomItem liveRoomItem = new LiveRoomItem();
                        liveRoomItem.setAreaName(address.getAreaName());
                        liveRoomItem.setRoomId(address.getRoomId());
                        liveRoomItem.setRoomName(address.getRoomName());
                        room_list.add(liveRoomItem);
                    }
                    live_order_address_tv.setText(sb.toString());
                }
            }


            //获取视频会议权限
            if (shape_index == 1 || shape_index == 2) {
                getMettingRight(true, false);
            }


            pre_userNo = liveInfo.getPresenter();
            live_order_presenter_tv.setText(liveInfo.getPresenterName());


            int noticTime = liveInfo.getNoticTime();

            // Maps saved reminder minutes back to a dialog index. Any other value leaves
            // message_index at 0 without setting the label.
            switch (noticTime) {
                case 0:
                    message_index = 0;
                    live_order_aclock_tv.setText(message_strings[message_index]);
                    break;
                case 5:
                    message_index = 1;
                    live_order_aclock_tv.setText(message_strings[message_index]);
                    break;
                case 10://提前10分钟提醒
                    message_index = 2;
                    live_order_aclock_tv.setText(message_strings[message_index]);
                    break;
                case 15:
                    message_index = 3;
                    live_order_aclock_tv.setText(message_strings[message_index]);
                    break;
                case 30:
                    message_index = 4;
                    live_order_aclock_tv.setText(message_strings[message_index]);
                    break;
            }

            //签到规则
            if (liveInfo.getSignInRule() == 1) {
                sign_index = 1;
                live_order_sisn_tv.setText("只签到，不签退");
                signlead_view.setVisibility(View.VISIBLE);
                ArrayList<LiveInfoMmber> list = liveInfo.getSignInLeader();
                if (list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        LiveInfoMmber mmber = list.get(i);
                        if (i == (list.size() - 1)) {
                            sb.append(mmber.getUserName());
                        } else {
                            sb.append(mmber.getUserName()).append(",");
                        }
                        Node node = new Node();
                        node.setUserNo(mmber.getUserId());
                        node.setFileName(mmber.getUserName());
                        sign_man.add(node);
                    }
                    live_order_sign_tv.setText(sb.toString());
                }
            } else {
                sign_index = 0;
                live_order_sisn_tv.setText("均不用");
                signlead_view.setVisibility(View.GONE);
                live_order_sign_tv.setText("");
            }

            // Loads the attendees asynchronously; the attendee label and the conflict check are
            // filled in when the last page arrives.
            getPageData();


            live_order_title_edittext.setText(liveInfo.getSubject());
            // Puts the cursor after the trimmed subject. That is never past the end, because
            // trimming only shortens the text.
            live_order_title_edittext.setSelection(liveInfo.getSubject().trim().length());

            live_order_description_edittext.setText(liveInfo.getTopics());

            switch_button.setChecked(liveInfo.isCreatTask());
            isCreateTask = liveInfo.isCreatTask();


            // Any non-zero stored right is treated as presenter-only, both for upload and for
            // download.
            if (liveInfo.getRecordUploadRight() == 0) {
                uploadAll = true;
                uploadPresenter = false;
            } else {
                uploadAll = false;
                uploadPresenter = true;
            }

            if (liveInfo.getRecordDownloadRight() == 0) {
                downloadAll = true;
                downloadPresenter = false;
            } else {
                downloadAll = false;
                downloadPresenter = true;
            }

        } else {
            // Fresh booking (with or without a prefilled room): the defaults below are used
            // instead of a saved meeting.
            isCreateTask = true;
            switch_button.setChecked(true);
            List<Date> date = null;
            // Without room_time the slot comes from getMeetingStartTime, otherwise from
            // getMeetingStartTime2 applied to the room time.
            if (StringUtils.isEmpty(room_time)) {
                date = TimeUtil.getMeetingStartTime();
            } else {
                date = TimeUtil.getMeetingStartTime2(room_time);
            }
            String text = TimeUtil.getTimeFromDate2(date.get(0), "yyyy-MM-dd HH:mm");
            live_order_time_start_text.setText(text);

            String end = TimeUtil.getTimeFromDate2(date.get(1), "yyyy-MM-dd HH:mm");
            live_order_time_end_text.setText(TimeUtil.getTimeFromDate2(date.get(1), "HH:mm"));
            startTime = text + ":00";
            endTime = end + ":00";
            // init=true lets the rights response choose the default meeting type in onAfter
            // without showing a dialog.
            getMettingRight(false, true);
            // The logged-in user becomes the presenter and also the first attendee in userList.
            // That is why a list holding only the presenter is rejected later.
            String loginUserNo = LastLoginUserSP.getLoginUserNo(this);
            pre_userNo = loginUserNo;
            User user = mGreenDaoManager.queryUserInfoByUserNo(this, loginUserNo);

            if (user != null) {
                live_order_presenter_tv.setText(user.getUserName());
                Node node = new Node();
                node.setUserNo(user.getUserNo());
                node.setFileName(user.getUserName());
                mApplication.userList.add(node);
                live_order_person.setText(user.getUserName());
            }

            //默认提前10分钟提醒
            message_index = 2;
            live_order_aclock_tv.setText(message_strings[message_index]);
            //不签到规则
            sign_index = 0;
            live_order_sisn_tv.setText("均不用");

            // With a prefilled room the name is shown and conflicts are checked at once; initViews
            // checks again at its end.
            if (room_list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < room_list.size(); i++) {
                    if (i == (room_list.size() - 1)) {
                        sb.append(room_list.get(i).getRoomName());
                    } else {
                        sb.append(room_list.get(i).getRoomName()).append(",");
                    }
                }
                live_order_address_tv.setText(sb.toString());
                checkHasConflict();
            }
        }


        //预约会议申请任务
        switch_button.setOnCheckedChangeListener((view,check)->{
            isCreateTask = check;
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


        // Tapping a room tag lists the conflicts of that room ID, type 1.
        live_order_conflict_tv.setOnTagClickListener((position) -> {
            showConflictDialog(1, place_data.get(position).getValue(), place_data.get(position).getUserNo());
        });

        // Tapping a person tag lists the conflicts of that user number, type 2.
        live_order_audence_tv.setOnTagClickListener((position) -> {
            showConflictDialog(2, use_data.get(position).getValue(), use_data.get(position).getUserNo());
        });

        // Each true flag adds its phrase with a trailing space. Defaults give "会议全体人员可上传 会议全体成员可下载
        // ".
        String record = new StringBuilder()
                .append(uploadAll ? "会议全体人员可上传 " : "")
                .append(uploadPresenter ? "仅主持人、发起人可上传 " : "")
                .append(downloadAll ? "会议全体成员可下载 " : "")
                .append(downloadPresenter ? "仅主持人、发起人可下载 " : "").toString();

        live_order_record_tv.setText(record);
        // Runs for every mode. For edits the attendee list may still be loading, so getPageData
        // runs checkHasConflict again once it is complete.
        checkPreHasConflict();
        checkHasConflict();
    }

    /**
     * Pages through the attendee endpoint with up to 1000 per page, calling itself until lastPage.
     * It then turns the collected members into Nodes in userList and shows up to five names.
     */
    private void getPageData() {
        HashMap<String, String> pageMaps = new HashMap<>();
        pageMaps.put("mettingId", liveInfo.getMettingId());
        pageMaps.put("pageSize", "1000");
        pageMaps.put("pageNumber",page+"");
        pageMaps.put("access_token", mNewTokenManager.myToken);

        OKHttpCustomUtils.post(URLs.LIVE_MEMBER_REQUEST, pageMaps, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {
                JSONObject object = response.getJSONObject("result");
                Boolean lastPage = object.getBoolean("lastPage");
                JSONArray array = object.getJSONArray("content");
                // Counts names shown in the label; the loop stops at five.
                int num = 0;
                for (int j = 0; j < array.size(); j++) {
                    JSONObject object1 = (JSONObject) array.get(j);
                    LiveInfoMmber mmber = new LiveInfoMmber();
                    mmber.setUserId(object1.getString("userId"));
                    mmber.setUserName(object1.getString("userName"));
                    meetings.add(mmber);
                }
                // Example: with 1500 members, page 0 returns 1000 with lastPage false, page
                // becomes 1, and the second call adds the remaining 500 with lastPage true.
                if (lastPage) {
                    if (meetings != null && meetings.size() > 0) {
                        for (LiveInfoMmber mmber : meetings) {
                            Node user = new Node();
                            user.setUserNo(mmber.getUserId());
                            user.setFileName(mmber.getUserName());
                            mApplication.userList.add(user);
                        }
                        StringBuilder sb = new StringBuilder();
                        for (Node node : mApplication.userList) {
                            num++;
                            sb.append(node.getFileName()).append(" ");
                            // The label is capped at five names separated by spaces; a meeting
                            // with seven attendees shows only the first five.
                            if(num ==5){
                                break;
                            }
                        }
                        live_order_person.setText(sb.toString());
                        checkHasConflict();
                    }
                } else {
                    page++;
                    getPageData();
                }
            }
        });
    }

    /**
     * Attachment list setup: vertical spacing, a linear layout and an adapter bound directly to
     * mOrderFiles, so list changes are shown after notifyDataSetChanged.
     */
    private void initAdapter() {
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        order_file_listview.addItemDecoration(new LinearVerSpacingItemDecoration(itemWidth));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(LiveCreate2Activity.this);
        order_file_listview.setLayoutManager(layoutManager);

        mOrderFileAdapter = new OrderFileAdapter(LiveCreate2Activity.this, mOrderFiles);
        order_file_listview.setAdapter(mOrderFileAdapter);


        mOrderFileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.trans_file_remove:
                    // Removes by adapter position. Code 4 hides the container only once the list
                    // is empty.
                    mOrderFiles.remove(position);
                    mOrderFileAdapter.notifyDataSetChanged();
                    if (mOrderFiles.size() == 0) {
                        mHandler.sendEmptyMessage(4);
                    }
                    break;
            }
        });
    }

    @OnClick({R.id.live_order_file_view, R.id.live_order_address_click, R.id.live_order_shape_view,
            R.id.live_order_sign_view,
            R.id.live_order_person_view, R.id.live_order_time_start_view, R.id.live_order_time_end_view,
            R.id.order_more_set,
            R.id.live_order_record_view,
            R.id.live_order_aclock_view,
            R.id.live_order_sisn_view,
            R.id.live_order_back,
            R.id.live_order_presenter_view,
            R.id.pre_conflict_view,
            R.id.live_order_consume
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_order_back:
                finish();
                break;
            case R.id.live_order_shape_view: //点击预约日程类型
                // With no rights status yet, the rights are fetched and the dialog opens from
                // onAfter. Status 1 opens dialog type 5, any other status type 0; the listener
                // handles both types the same way.
                if (recordRight == 0) {
                    getMettingRight(false, false);
                } else if (recordRight == 1) {
                    showOrderDialog(5, shape_index);
                } else {
                    showOrderDialog(0, shape_index);
                }
                break;
            case R.id.live_order_aclock_view: //点击预约设置提醒
                showOrderDialog(1, message_index);
                break;
            case R.id.live_order_sisn_view: //点击预约签到
                showOrderDialog(2, sign_index);
                break;
            case R.id.live_order_file_view: //点击添加文件
                // The file dialog has no current selection, hence -1.
                showOrderDialog(3, -1);
                break;
            case R.id.live_order_address_click: //点击添加场所
                Intent intent = new Intent(LiveCreate2Activity.this, SelectMeetingRoomActivity.class);
                // The room picker gets the current time range and selection; its result comes back
                // as "room_list" under ACTIVITY_SELECT_ROOM_CODE.
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putParcelableArrayListExtra("room", room_list);
                startActivityForResult(intent, ACTIVITY_SELECT_ROOM_CODE);
                break;
            case R.id.live_order_person_view:
                Intent intent1 = new Intent(LiveCreate2Activity.this, SelectPersonActivity.class);
                // Type 2 attendee picker. On return the result is read from mApplication.userList,
                // not from the intent data.
                intent1.putExtra("type", 2);
                startActivityForResult(intent1, ACTIVITY_SELECT_CODE);
                break;
            case R.id.live_order_time_start_view: //点击开始时间
                // The start picker is seeded from the displayed "yyyy-MM-dd HH:mm" text, the end
                // picker from endTime.
                showTimePickerView(true, live_order_time_start_text.getText().toString());
                break;
            case R.id.live_order_time_end_view: //点击结束时间
                showTimePickerView(false, endTime);
                break;

            case R.id.order_more_set: //点击高级设置
                // Toggles the advanced panel by checking which of the two views is visible.
                if (order_top_view.getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case R.id.live_order_record_view:  //点击录像设置
                Intent record = new Intent(LiveCreate2Activity.this, LiveRecordActivity.class);
                record.putExtra("all", uploadAll);
                record.putExtra("pre", uploadPresenter);
                record.putExtra("up", downloadAll);
                record.putExtra("scan", downloadPresenter);
                // Request code 11 carries the four recording flags under all/pre/up/scan;
                // onActivityResult reads them back from a "record" bundle.
                startActivityForResult(record, 11);
                break;
            case R.id.live_order_presenter_view: //点击主持人
                Intent pre = new Intent(LiveCreate2Activity.this, SelectPersonActivity.class);
                pre.putExtra("type", 1);
                startActivityForResult(pre, ACTIVITY_SELECT_PRE_CODE);
                break;
            case R.id.live_order_sign_view:
                Intent sign = new Intent(LiveCreate2Activity.this, SelectPersonActivity.class);
                sign.putExtra("type", 3);
                sign.putParcelableArrayListExtra("sign", sign_man);
                startActivityForResult(sign, ACTIVITY_SELECT_SIGN);
                break;
            case R.id.pre_conflict_view:
                showConflictDialog(3, live_order_presenter_tv.getText().toString(), pre_userNo);
                break;
            case R.id.live_order_consume:
                // Ignores further taps while a submission is in progress.
                if (click_date) {
                    click_date = false;
                    doDataClick();
                }
                break;
        }
        // Runs after every handled click, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast and a re-enabled
     * button. It then removes the presenter from userList, builds the OrderLiveItem and sends it
     * with the cached token or once a token arrives.
     */
    private void doDataClick() {
        // With rights status 2, any meeting type other than index 0 is blocked and an invite
        // dialog of type 3 is shown instead.
        if (recordRight == 2 && shape_index != 0) {
            LiveInviteDialog videoDialog = new LiveInviteDialog();
            videoDialog.setCancelable(true);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            videoDialog.setArguments(bundle);
            videoDialog.show(getFragmentManager(), "noMoney");
            click_date = true;
            return;
        }
        //开始时间不能大于结束时间
        if (TimeUtil.compare_date(startTime, endTime)) {
            ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "结束时间必须大于开始时间", 1000);
            click_date = true;
            return;
        }


        //地点不能为空
        if (shape_index != 1) {
            String room = live_order_address_tv.getText().toString().trim();
            if (StringUtils.isEmpty(room)) {
                ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "请选择会议地点", 500);
                click_date = true;
                return;
            }
        }


        // Rejects a booking whose only attendee is the presenter, matching the check made when the
        // picker returns.
        if (mApplication.userList.size() == 1 && mApplication.userList.get(0).getUserNo().equals(pre_userNo)) {
            ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "参会人不能只有主持人！", 500);
            click_date = true;
            return;
        }

        //参会人不能为空

        if (StringUtils.isEmpty(live_order_person.getText().toString().trim())) {
            ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "请选择参会人员", 500);
            click_date = true;
            return;
        }

        //会议主题不能为空
        String title = live_order_title_edittext.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "请输入会议主题", 500);
            click_date = true;
            return;
        }

        if (signlead_view.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(live_order_sign_tv.getText().toString().trim())) {
                ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "请选择签到负责人", 500);
                click_date = true;
                return;
            }
        }

        // Removes only the first Node with the presenter's number from the shared list. The
        // removal stays even if the request later fails.
        for (Node node : mApplication.userList) {
            if (node.getUserNo().equals(pre_userNo)) {
                mApplication.userList.remove(node);
                break;
            }
        }
        showProgressDialog("");
        OrderLiveItem orderLiveItem = new OrderLiveItem();
        orderLiveItem.setSubject(live_order_title_edittext.getText().toString());
        orderLiveItem.setMettingStartTime(startTime);

        if (change) {
            orderLiveItem.setRoomNo(liveInfo.getRoomNo());
        } else {
            // Example: the millisecond clock "1712345678901" has 13 digits, so substring(4, 13)
            // gives the nine-digit room number "345678901".
            String sussingTime = String.valueOf(System.currentTimeMillis());
            int length = sussingTime.length();
            orderLiveItem.setRoomNo(sussingTime.substring(length - 9, length));
        }


        orderLiveItem.setMettingEndTime(endTime);
        orderLiveItem.setMettingType(shape_index + 1);
        // Meeting type index 1 sends no place list at all, rather than an empty one.
        if (shape_index != 1) {
            orderLiveItem.setPlaceList(room_list);
        }
        List<String> list = new ArrayList<>();
        // The presenter is skipped again here, so any further presenter entries still left in
        // userList are also kept out of members.
        for (Node node : mApplication.userList) {
            if (node.getUserNo().equals(pre_userNo)) {
                continue;
            }
            list.add(node.getUserNo());
        }
        orderLiveItem.setMembers(list);
        orderLiveItem.setTopics(live_order_description_edittext.getText().toString());
        if (mOrderFiles.size() > 0) {
            orderLiveItem.setBeforeFileFastDfs(mOrderFiles);
        }

        // Index to minutes; an index outside 0–4 falls back to 0.
        switch (message_index) {
            case 0:
                orderLiveItem.setNoticTime(0);
                break;
            case 1:
                orderLiveItem.setNoticTime(5);
                break;
            case 2: //提前10分钟提醒
                orderLiveItem.setNoticTime(10);
                break;
            case 3:
                orderLiveItem.setNoticTime(15);
                break;
            case 4:
                orderLiveItem.setNoticTime(30);
                break;
            default:
                orderLiveItem.setNoticTime(0);
                break;
        }

        orderLiveItem.setSignInRule(sign_index);

        // Sign-in leaders are sent only with rule 1. The row check above guarantees that at least
        // one name is shown.
        if (sign_index == 1) {
            List<String> signId = new ArrayList<>();
            for (Node node : sign_man) {
                signId.add(node.getUserNo());
            }
            orderLiveItem.setSignInLeader(signId);
        }

        // If neither upload flag is set the right is left unset; if both are set the presenter
        // value 1 written next is the one kept.
        if (uploadAll) {
            orderLiveItem.setRecordUploadRight(0);
        }

        if (uploadPresenter) {
            orderLiveItem.setRecordUploadRight(1);
        }

        if (downloadAll) {
            orderLiveItem.setRecordDownloadRight(0);
        }

        if (downloadPresenter) {
            orderLiveItem.setRecordDownloadRight(1);
        }
        orderLiveItem.setCreatTask(isCreateTask);

        orderLiveItem.setPresenter(pre_userNo);

        // The creator is the logged-in user, read with the false flag.
        orderLiveItem.setCreator(LastLoginUserSP.getLoginUserNo(this, false));

        orderLiveItem.setMettingId(meetingId);

        orderLiveItem.setClient(3);

        TimberUtil.e("预约会议实体内容", JSON.toJSONString(orderLiveItem));

        // When no token is cached, the request is sent from the listener once a token arrives. A
        // token error re-enables the button and hides the progress dialog.
        if (TextUtils.isEmpty(mNewTokenManager.myToken)) {
            mNewTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String token) {
                    doRequest(token, orderLiveItem);
                }

                @Override
                public void onError(Throwable e) {
                    click_date = true;
                    hideProgressDialog();
                }
            });
        } else {
            doRequest(mNewTokenManager.myToken, orderLiveItem);
        }
    }


    /**
     * Puts the token into the create URL with MessageFormat, posts the item as JSON on a new
     * OkHttpClient and handles the reply on OkHttp's callback thread.
     */
    private void doRequest(String token, OrderLiveItem orderLiveItem) {
        String url = MessageFormat.format(URLs.CREATE_LIVE_NEW, token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(orderLiveItem));
        Request request = new Request.Builder().url(url).post(body).build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(17);
                click_date = true;
                hideProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP 200 alone is not success: the body's status must be 0, otherwise its
                // message is shown through code 10.
                if (response.code() == 200) {
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(response.body().string());
                        TimberUtil.i("创建会议预约结果::" + object.toString());
                        if (object.optInt("status") == 0) {
                            // Meeting types other than 1 also create a cloud video room on a
                            // separate thread. Only the result log depends on that request; code
                            // 11 is posted either way.
                            if (orderLiveItem.getMettingType() != 1) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("meetingId", meetingId);
                                        if (change) {
                                            // When editing, the existing room number is used;
                                            // doDataClick already copied it into orderLiveItem, so
                                            // both branches agree.
                                            jsonObject.put("roomNo", liveInfo.getRoomNo());
                                        } else {
                                            jsonObject.put("roomNo", orderLiveItem.getRoomNo());
                                        }
                                        jsonObject.put("terminal", "02:AndroidMessage");
                                        // The customer field is "<companyCode>:<company name>".
                                        jsonObject.put("customer", companyCode + ":" + LastLoginUserSP.getServerInfoCompanyName(LiveCreate2Activity.this));
                                        jsonObject.put("name", orderLiveItem.getSubject());

                                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(jsonObject));
                                        // The cloud request uses a separate token from
                                        // ImTokenManager, keyed by the server info code.
                                        String token = ImTokenManager.obtain(LastLoginUserSP.getServerInfoCode(LiveCreate2Activity.this));
                                        String url = URLs.IM_YNEDUT_LIVE
                                                + "/video-meeting/api/v1/create?access_token=" + token;
                                        // 日志中不输出 access_token
                                        TimberUtil.i("云端创建地址:" + URLs.IM_YNEDUT_LIVE + "/video-meeting/api/v1/create"
                                                + "内容参数：" + JSON.toJSONString(jsonObject));
                                        Request request = new Request.Builder().url(url).post(body).build();
                                        okHttpClient.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // Cloud creation outcomes are only logged; the
                                                // booking result shown to the user does not wait for
                                                // them.
                                                TimberUtil.i("云端创建视频失败");
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                TimberUtil.i("云端创建视频成功:" + response.body().string());
                                            }
                                        });


                                    }
                                }).start();
                            }
                            // Success is posted with a one-second delay. Code 11 then shows the
                            // toast and finishes the activity.
                            mHandler.sendEmptyMessageDelayed(11, 1000);
                        } else {
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = object.getString("message");
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        // An unparsable body is only logged; the button and progress dialog are
                        // still reset below.
                        e.printStackTrace();
                    }
                } else {
                    // For non-200 replies the body's "message" is shown. If parsing throws a
                    // RuntimeException, the generic failure code 17 is posted instead.
                    String str = response.body().string();
                    try {
                        String message = JSON.parseObject(str).getString("message");
                        Message msg = new Message();
                        msg.what = 10;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    } catch (RuntimeException e) {
                        mHandler.sendEmptyMessage(17);
                    }
                }
                // Reached after every onResponse branch, so the button becomes usable again
                // whatever the outcome.
                click_date = true;
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on requestCode. Only the gallery pick also checks resultCode; the other
        // branches test data or shared state.
        switch (requestCode) {
            case 11:  //设置录像权限
                if (null != data) {
                    Bundle bundle = data.getBundleExtra("record");
                    StringBuilder sb = new StringBuilder();
                    // Each flag is overwritten from the returned bundle, and the label is rebuilt
                    // the same way as in initViews.
                    uploadAll = bundle.getBoolean("all");
                    uploadPresenter = bundle.getBoolean("pre");

                    downloadAll = bundle.getBoolean("up");
                    downloadPresenter = bundle.getBoolean("scan");
                    sb.append(uploadAll ? "会议全体人员可上传 " : "").append(uploadPresenter ? "仅主持人、发起人可上传 " : "").
                            append(downloadAll ? "会议全体成员可下载 " : "").append(downloadPresenter ? "仅主持人、发起人可下载 " : "");
                    live_order_record_tv.setText(sb.toString());
                }
                break;
            case 4:  //添加拍照图片
                // The camera photo path is passed through ImageUtil.getimage; an empty result
                // stops here without adding anything.
                mCameraPhotoPath = ImageUtil.getimage(mCameraPhotoPath, this);
                if (StringUtils.isEmpty(mCameraPhotoPath)) {
                    return;
                }

                ArrayList<LiveInfoFile> fileArrayList = new ArrayList<>();
                ImageFile file = new ImageFile(mCameraPhotoPath);
                LiveInfoFile liveInfoFile = new LiveInfoFile();
                liveInfoFile.setIsSuccess(0);
                liveInfoFile.setFile(file);
                liveInfoFile.setFileName(file.getName());
                liveInfoFile.setSize(file.length());
                // Only camera photos set type 2; gallery picks below leave the type unset.
                liveInfoFile.setType(2);

                fileArrayList.add(liveInfoFile);

                if (live_order_files_adapter_view.getVisibility() != View.VISIBLE) {
                    live_order_files_adapter_view.setVisibility(View.VISIBLE);
                }

                // Added with isSuccess 0 before uploading. transUploadListener later updates the
                // success flag and file ID.
                mOrderFiles.addAll(fileArrayList);


                UploadFileTask uploadFileTask = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                uploadFileTask.setUploadListener(transUploadListener);
                uploadFileTask.execute(fileArrayList);

                mOrderFileAdapter.notifyDataSetChanged();
                break;
            case ACTIVITY_REQUEST_CODE: //添加文件
                // Only a confirmed gallery selection is added and uploaded, in one UploadFileTask
                // for the whole batch.
                if (resultCode == RESULT_OK) {
                    List<String> files = Matisse.obtainPathResult(data);
                    if (files.size() > 0) {
                        ArrayList<LiveInfoFile> fileArrayList1 = new ArrayList<>();
                        for (String path : files) {
                            ImageFile imageFile = new ImageFile(path);
                            LiveInfoFile liveInfoFile1 = new LiveInfoFile();
                            liveInfoFile1.setIsSuccess(0);
                            liveInfoFile1.setFile(imageFile);
                            liveInfoFile1.setFileName(imageFile.getName());
                            liveInfoFile1.setSize(imageFile.length());
                            fileArrayList1.add(liveInfoFile1);
                            mOrderFiles.add(liveInfoFile1);
                        }

                        UploadFileTask uploadFileTask1 = new UploadFileTask(LastLoginUserSP.getLoginUserNo(this));
                        uploadFileTask1.setUploadListener(transUploadListener);
                        uploadFileTask1.execute(fileArrayList1);
                        mOrderFileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case ACTIVITY_SELECT_CODE://返回选择参会人员
                if (mApplication.userList != null && mApplication.userList.size() > 0) {
                    // When the picker leaves only the presenter, the toast is shown and the label
                    // stays as it was, though userList keeps that single entry.
                    if (mApplication.userList.size() == 1 && mApplication.userList.get(0).getUserNo().equals(pre_userNo)) {
                        ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, "参会人不能只有主持人！", 500);
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    int count = 0;
                    for (Node node : mApplication.userList) {
                        count++;
                        // Up to five names, each followed by a comma; three attendees display as
                        // "A,B,C,".
                        sb.append(node.getFileName()).append(",");
                        if (count == 5) {
                            break;
                        }
                    }
                    live_order_person.setText(sb.toString());
                    checkHasConflict();
                } else {
                    live_order_person.setText("");
                    // An empty selection clears the label and hides the person conflict row
                    // through code 9.
                    mHandler.sendEmptyMessage(9);
                }
                break;
            case ACTIVITY_SELECT_PRE_CODE: //添加主持人
                // The presenter comes back as a Node under "user". pre_userNo and the label change
                // only when it is present, and then the presenter conflict check runs.
                if (data != null) {
                    Node node = data.getParcelableExtra("user");
                    if (node != null) {
                        pre = node;
                        pre_userNo = node.getUserNo();
                        live_order_presenter_tv.setText(node.getFileName());
                        checkPreHasConflict();
                    }
                }
                break;
            case ACTIVITY_SELECT_ROOM_CODE:  //添加会议室
                if (data != null) {
                    // Rooms come back as LiveRoomItem2 and are copied into fresh LiveRoomItems. An
                    // empty list clears rooms and hides room conflicts; null data leaves
                    // everything as it was.
                    ArrayList<LiveRoomItem2> list = data.getParcelableArrayListExtra("room_list");
                    if (list != null && list.size() > 0) {
                        room_list.clear();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            LiveRoomItem item = new LiveRoomItem();
                            LiveRoomItem2 roomItem2 = list.get(i);
                            if (i == (list.size() - 1)) {
                                sb.append(roomItem2.getRoomName());
                            } else {
                                sb.append(roomItem2.getRoomName()).append(",");
                            }
                            item.setRoomName(roomItem2.getRoomName());
                            item.setRoomId(roomItem2.getRoomId());
                            item.setAreaName(roomItem2.getAreaName());
                            room_list.add(item);
                        }
                        live_order_address_tv.setText(sb.toString());
                        checkHasConflict();
                    } else {
                        room_list.clear();
                        live_order_address_tv.setText("");
                        mHandler.sendEmptyMessage(7);
                    }
                }
                break;
            case ACTIVITY_SELECT_SIGN:
                if (data != null) {
                    // Leaders are replaced only by a non-empty result, so cancelling keeps the
                    // previous sign_man.
                    ArrayList<Node> list = data.getParcelableArrayListExtra("sign_man");
                    if (list != null && list.size() > 0) {
                        sign_man.clear();
                        sign_man.addAll(list);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            if (i == (list.size() - 1)) {
                                sb.append(list.get(i).getFileName());
                            } else {
                                sb.append(list.get(i).getFileName()).append(",");
                            }
                        }
                        live_order_sign_tv.setText(sb.toString());
                    }
                }
                break;
        }
    }

    /**
     * Shows the shared option dialog. type 0/5 is meeting type, 1 reminder, 2 sign-in rule, 3
     * attachments; index marks the current choice. The listener is re-registered after every show.
     */
    private void showOrderDialog(int type, int index) {
        if (mLiveOrderDialog == null) {
            mLiveOrderDialog = new LiveOrderDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        mLiveOrderDialog.setArguments(bundle);
        mLiveOrderDialog.setCancelable(true);
        mLiveOrderDialog.show(getFragmentManager(), "orderDialog");

        mLiveOrderDialog.setLiveDialogListener(new LiveOrderDialog.onClickListener() {
            @Override
            public void clickDialogListener(int type, int index, String data) {
                switch (type) {
                    case 3: //添加图片
                        // Index 0 takes a photo, whose path is handled under request code 4. Index
                        // 1 opens the gallery for up to 9 PNG/JPEG/GIF images, with GIFs filtered
                        // by 240×240 and 5·K·K bytes.
                        if (index == 0) {
                            mCameraPhotoPath = ImageUtil.takePhoto(LiveCreate2Activity.this);
                        } else if (index == 1) {

                            Matisse.from(LiveCreate2Activity.this)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF), false)
                                    .countable(true)
                                    .capture(false)
                                    .maxSelectable(9)
                                    .addFilter(new GifSizeFilter(240, 240, 5 * Filter.K * Filter.K))
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new Glide4Engine())
                                    .originalEnable(false)
                                    .maxOriginalSize(10)
                                    .autoHideToolbarOnSingleTap(true)
                                    .forResult(ACTIVITY_REQUEST_CODE);
                        }
                        break;
                    case 5: //会议形式
                    case 0: //会议形式
                        // Choosing the current type again changes nothing, so room_list is not
                        // cleared needlessly.
                        if (shape_index == index) {
                            return;
                        }
                        shape_index = index;
                        // Switching to index 1 drops the selected rooms, because that type sends
                        // no place list.
                        if (shape_index == 1) {
                            room_list.clear();
                            live_order_address_tv.setText("");
                        }
                        live_order_shape.setText(data);
                        if (shape_index == 0 || shape_index == 2) {
                            showNotifyAnimation(live_order_address);
                        } else {
                            live_order_address_tv.setText("");
                            hideNotifyAnimation(live_order_address);
                        }
                        break;
                    case 1: //提醒时间
                        message_index = index;
                        live_order_aclock_tv.setText(data);
                        break;
                    case 2:
                        // Rule 1 shows the leader row through code 12 and makes a leader mandatory
                        // at submit; rule 0 hides it through code 13.
                        sign_index = index;
                        if (sign_index == 1) {
                            live_order_sisn_tv.setText("只签到，不签退");
                            mHandler.sendEmptyMessage(12);
                        } else {
                            live_order_sisn_tv.setText("均不用");
                            mHandler.sendEmptyMessage(13);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 显示会议室、人员冲突的对话框
     *
     * @param type 1: room, 2: person, 3: presenter
     * @param name 显示的名称
     * @param userNo 冲突对象的ID
     */
    private void showConflictDialog(int type, String name, String userNo) {
        // Filters the stored conflicts down to one ID and type. The presenter (type 3) is looked
        // up in preConflictList with conflict type 2, the person type used for attendee tags.
        if (mLiveConflictDialog == null) {
            mLiveConflictDialog = new LiveConflictDialog();
        }
        ArrayList<LiveConflictItem> items = new ArrayList<>();
        if (type == 3) {
            for (LiveConflictItem item : preConflictList) {
                if (item.getConflictId().equals(userNo) && item.getConflictType() == 2) {
                    items.add(item);
                }
            }
        } else {
            for (LiveConflictItem item : liveConflictItems) {
                if (item.getConflictId().equals(userNo) && item.getConflictType() == type) {
                    items.add(item);
                }
            }

        }


        Bundle bundle = new Bundle();
        bundle.putString("room_name", name);
        bundle.putParcelableArrayList("conflict_data", items);
        mLiveConflictDialog.setArguments(bundle);
        mLiveConflictDialog.show(getFragmentManager(), "conflict");
    }

    /**
     * 时间选择器
     */
    private void showTimePickerView(boolean isStart, String time) {
        // Starts at the current time when no time text is given; otherwise the picker opens at the
        // parsed time.
        Calendar calendarSelectedDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            Date date = TimeUtil.convertStringDate(time, "yyyy-MM-dd HH:mm");
            calendarSelectedDate.setTime(date);
        }
        // Drops the old reference; a new picker is built on every call.
        if (timePickerView != null) {
            timePickerView = null;
        }
        // A new start time that is not before the end pushes the end to one hour later. For
        // example, start 14:30 with end 14:00 gives end 15:30 on the start's date.
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            String text = TimeUtil.getTimeFromDate(date);
            if (isStart) {
                live_order_time_start_text.setText(text);
                startTime = live_order_time_start_text.getText().toString() + ":00";

                if (TimeUtil.compare_date(startTime, endTime)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.HOUR_OF_DAY, 1);//把日期往后增加一小时，整数往后推，负数往前移动
                    Date d = c.getTime(); //这个时间就是日期往后推一小时的结果
                    String endDateText = TimeUtil.getTimeFromDate(d);
                    live_order_time_end_text.setText(TimeUtil.getTimeFromDate2(d, "HH:mm"));
                    endTime = endDateText + ":00";
                }
            } else {
                // The end picker shows only hour and minute, so the date part comes from the
                // calendar it was seeded with.
                live_order_time_end_text.setText(TimeUtil.getTimeFromDate2(date, "HH:mm"));
                endTime = text + ":00";
            }
            // After either change both conflict checks run again for the new time range.
            timePickerView.dismiss();
            checkHasConflict();
            checkPreHasConflict();
        });
        if (isStart) {
            // The flags select year, month, day, hour, minute and second. Start allows date and
            // time, end only hour and minute, and minute sectioning is on for both.
            timePickerBuilder.setType(new boolean[]{true, true, true, true, true, false}).
                    setDate(calendarSelectedDate).setisMinSection(true).isDialog(true);
        } else {
            timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false}).
                    setDate(calendarSelectedDate).setisMinSection(true).isDialog(true);
        }
        timePickerView = timePickerBuilder.build();

        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            // Pins the picker dialog to the bottom at full width, with the slide animation.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }

        timePickerView.show();
    }


    /**
     * 检测主持人是否冲突
     */

    private void checkPreHasConflict() {
        // Sends only the presenter as members to the same endpoint as checkHasConflict. A
        // non-empty result replaces preConflictList and shows the row (code 14); an empty list
        // hides it (code 15).
        String pre_userNo = this.pre_userNo;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("mettingStartTime", startTime);
        maps.put("mettingEndTime", endTime);
        maps.put("ignoreMeetingId", meetingId);
        maps.put("members", "" + pre_userNo);
        maps.put("access_token", mNewTokenManager.myToken);
        OKHttpCustomUtils.get(URLs.CHECK_LIVE_PLACE_CONFLICT, maps, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getInteger("status") == 0) {
                    String result = response.getString("result");
                    // An empty result string or a non-zero status leaves the row and
                    // preConflictList as they were.
                    if (StringUtils.isNotEmpty(result)) {
                        List<LiveConflictItem> list = JSON.parseArray(result, LiveConflictItem.class);
                        if (list.size() > 0) {
                            preConflictList.clear();
                            preConflictList.addAll(list);
                            mHandler.sendEmptyMessage(14);
                        } else {
                            mHandler.sendEmptyMessage(15);
                        }
                    }
                }
            }

        });

    }

    //获取人员、场所是否冲突

    private void checkHasConflict() {
        // Sends comma-joined room IDs and attendee numbers with the time range. For example, rooms
        // r1 and r2 become placeIds "r1,r2"; empty selections are sent as "".
        HashMap<String, String> maps = new HashMap<>();
        StringBuilder room_builder = new StringBuilder();
        StringBuilder member_builder = new StringBuilder();
        if (room_list != null && room_list.size() > 0) {
            for (int i = 0; i < room_list.size(); i++) {
                if (i == (room_list.size() - 1)) {
                    room_builder.append(room_list.get(i).getRoomId());
                } else {
                    room_builder.append(room_list.get(i).getRoomId()).append(",");
                }
            }
            maps.put("placeIds", room_builder.toString());
        } else {
            maps.put("placeIds", "");
        }

        if (mApplication.userList != null && mApplication.userList.size() > 0) {
            for (int i = 0; i < mApplication.userList.size(); i++) {
                if (i == (mApplication.userList.size() - 1)) {
                    member_builder.append(mApplication.userList.get(i).getUserNo());
                } else {
                    member_builder.append(mApplication.userList.get(i).getUserNo()).append(",");
                }
            }
            maps.put("members", member_builder.toString());
        } else {
            maps.put("members", "");
        }
        maps.put("mettingStartTime", startTime);
        maps.put("mettingEndTime", endTime);
        maps.put("ignoreMeetingId", meetingId);
        maps.put("access_token", mNewTokenManager.myToken);
        OKHttpCustomUtils.get(URLs.CHECK_LIVE_PLACE_CONFLICT, maps, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (response.getInteger("status") == 0) {
                    String result = response.getString("result");
                    if (StringUtils.isNotEmpty(result)) {
                        List<LiveConflictItem> list = JSON.parseArray(result, LiveConflictItem.class);
                        if (list.size() > 0) {
                            liveConflictItems.clear();
                            liveConflictItems.addAll(list);

                            place_data.clear();
                            use_data.clear();
                            // Conflict type 1 entries become room tags named from room_list; all
                            // others become person tags named from the local user table, falling
                            // back to the raw ID.
                            for (LiveConflictItem item : list) {
                                if (item.getConflictType() == 1) {
                                    TagItem tagItem = new TagItem();
                                    for (LiveRoomItem roomItem : room_list) {
                                        if (roomItem.getRoomId().equals(item.getConflictId())) {
                                            tagItem.setUserNo(roomItem.getRoomId());
                                            tagItem.setValue(roomItem.getRoomName());
                                            break;
                                        }
                                    }
                                    // contains relies on TagItem's equals, so repeated conflicts
                                    // for the same item produce a single tag.
                                    if (!place_data.contains(tagItem)) {
                                        place_data.add(tagItem);
                                    }
                                } else {
                                    TagItem tagItem = new TagItem();
                                    User user = mGreenDaoManager.queryUserInfoByUserNo(LiveCreate2Activity.this, item.getConflictId());
                                    tagItem.setUserNo(item.getConflictId());
                                    tagItem.setValue(user != null ? user.getUserName() : item.getConflictId());
                                    if (!use_data.contains(tagItem)) {
                                        use_data.add(tagItem);
                                    }
                                }
                            }
                            // Room and person rows are shown or hidden independently, depending on
                            // whether any tags of each kind were built.
                            if (place_data.size() > 0) {
                                mHandler.sendEmptyMessage(6);
                            } else {
                                mHandler.sendEmptyMessage(7);
                            }
                            if (use_data.size() > 0) {
                                mHandler.sendEmptyMessage(8);
                            } else {
                                mHandler.sendEmptyMessage(9);
                            }
                        } else {
                            // An empty list hides both rows but keeps the previous
                            // liveConflictItems.
                            mHandler.sendEmptyMessage(7);
                            mHandler.sendEmptyMessage(9);
                        }
                    }
                }
            }
        });
    }


    /**
     * The change parameter hides the activity's change field, so inside this method "change" means
     * the caller's argument, not edit mode. Only user-triggered calls (both false) show and later
     * hide a progress dialog.
     */
    private void getMettingRight(boolean change, boolean init) {
        if (!change && !init) {
            showProgressDialog("");
        }
        // The rights request is issued from the token listener's getNewToken callback, using the
        // token it passes in.
        NewTokenManager.getInstance(LiveCreate2Activity.this).setNewTokenListener(new NewTokenManager.NewTokenListener() {
            @Override
            public void getNewToken(String token) {
                HashMap<String, String> maps = new HashMap<>();
                maps.put("access_token", token);
                OKHttpCustomUtils.get(URLs.METTING_RIGHT, maps, new JSONObjectCallBack1() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            recordRight = response.getInteger("status");
                            // Status 3 is stored as 1 and forces index 0 with the address row
                            // shown, ending this handler early.
                            if (recordRight == 3) {
                                recordRight = 1;
                                shape_index = 0;
                                live_order_shape.setText(shape_items[0]);
                                showNotifyAnimation(live_order_address);
                                return;
                            }
                            // With change=true, statuses 0 and 2 keep an index of 2 and otherwise
                            // set index 1; any other status switches to index 0 and shows the
                            // address row.
                            if (change) {
                                if (recordRight == 0 || recordRight == 2) {
                                    if (shape_index == 2) {
                                        return;
                                    } else {
                                        shape_index = 1;
                                        live_order_shape.setText(shape_items[shape_index]);
                                    }
                                } else {
                                    shape_index = 0;
                                    live_order_shape.setText(shape_items[shape_index]);
                                    showNotifyAnimation(live_order_address);
                                }
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed rights request falls back to status 1 and index 0, with the
                        // address row shown.
                        recordRight = 1;
                        shape_index = 0;
                        live_order_shape.setText(shape_items[shape_index]);
                        showNotifyAnimation(live_order_address);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // For init calls the status picks the default type, index 1 for 0 or 2 and
                        // index 0 otherwise. For user taps it opens dialog type 0 or 5, then hides
                        // the progress dialog.
                        if (!change) {
                            if (init) {
                                if (recordRight == 0 || recordRight == 2) {
                                    shape_index = 1;
                                    live_order_shape.setText(shape_items[shape_index]);
                                } else {
                                    shape_index = 0;
                                    live_order_shape.setText(shape_items[shape_index]);
                                }
                                if (shape_index == 0 || shape_index == 2) {
                                    showNotifyAnimation(live_order_address);
                                }
                            } else {
                                if (recordRight == 0 || recordRight == 2) {
                                    showOrderDialog(0, shape_index);
                                } else {
                                    showOrderDialog(5, shape_index);
                                }
                            }
                            hideProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                // A token error hides the progress dialog only if this call showed it, then
                // reports the failed request.
                if (!change && !init) {
                    hideProgressDialog();
                }
                ToastOldUtil.toastAlerMessageCenter(LiveCreate2Activity.this, R.string.request_failed, 500);
            }
        });

    }


}
