/*
 * Shows one meeting's detail screen and lets the user act on it. onCreate reads the meeting id,
 * and getData and doRequest fetch the meeting, store it in liveInfo and post message 4, so the
 * main-thread handler calls refreshView to fill in type, time, places, files, status badge and
 * sign-in area. Taps come in through onClick and the popup menu: they re-fetch for sign-in, change
 * the meeting's status on the server, open the create screen to edit or copy, or check membership
 * before opening the live video screen. Minutes files in recordFiles are shared with the record
 * adapter and TaskRecordFilesManager, grow from camera or picker uploads and shrink on delete.
 * Most network callbacks hand UI work to the handler by message number, and liveInfo must be
 * loaded before the menu, member, upload and sign-in handlers read it.
 */
package com.mirotix.ynmessager.module.live.info;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.imgpicker.ImageFile;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.adapter.LiveInfoFilesAdapter;
import com.mirotix.ynmessager.module.live.adapter.LiveInfoRecordFilesAdapter;
import com.mirotix.ynmessager.module.live.create.LiveCreate2Activity;
import com.mirotix.ynmessager.module.live.dialog.DialogLiveQuit;
import com.mirotix.ynmessager.module.live.dialog.LiveInfoMemberDialog;
import com.mirotix.ynmessager.module.live.dialog.LiveOrderDialog;
import com.mirotix.ynmessager.module.live.item.LiveInfo;
import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.module.live.item.LiveInfoMmber;
import com.mirotix.ynmessager.module.live.item.UploadRecodFile;
import com.mirotix.ynmessager.module.live.manager.ImTokenManager;
import com.mirotix.ynmessager.module.live.manager.TaskFilesManager;
import com.mirotix.ynmessager.module.live.manager.TaskRecordFilesManager;
import com.mirotix.ynmessager.module.picker.TransUploadListener;
import com.mirotix.ynmessager.module.picker.UploadRecordFileTask;
import com.mirotix.ynmessager.module.picker.matisse.GifSizeFilter;
import com.mirotix.ynmessager.module.picker.matisse.Glide4Engine;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.ImageUtil;
import com.mirotix.ynmessager.util.SystemUtil;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.TimeUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.MaxRecycleView;
import com.mirotix.ynmessager.view.NoBugLinearLayout;
import com.mirotix.ynmessager.view.TabLayout.SlidingTabLayout;
import com.mirotix.ynmessager.view.download.GroupsharedViewHolder;
import com.mirotix.ynmessager.view.popMenu.MenuItem;
import com.mirotix.ynmessager.view.popMenu.PopupMenu;
import com.mirotix.ynmessager.view.recyclerview.decoration.LinearVerSpacingItemDecoration;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 直播信息页面
 */

public class LiveInfoActivity extends BaseActivity implements PopupMenu.OnItemSelectedListener, LiveInfoFilesAdapter.OnItemDeleteClickListener {

    // app 基础应用部分-----
    private String meetingId;//直播ID
    /**
     * Built anew on every tap of the more button, so its items match the meeting status at that
     * moment.
     */
    private PopupMenu menu;
    /**
     * The last meeting fetched from the server, set in doRequest and read by refreshView, the
     * handler messages, the menu and the sign-in flow. It is null until the first fetch succeeds,
     * and role flags such as creator, presenter and sign-in leader are set on it by refreshView,
     * not by the server.
     */
    private LiveInfo liveInfo;
    /**
     * Login user number. It is compared with the creator, the presenter, the sign-in leaders and
     * each record file's uploader to decide what this user sees and may do.
     */
    private String mySelfNo;

    /**
     * Supplies the access token sent with the requests here; getData and goInLive wait on its
     * listener when myToken is empty, while the other requests read myToken directly.
     */
    private NewTokenManager newTokenManager;
    /**
     * Account type read at startup. Value 1 shows the more button for in-progress, cancelled and
     * ended meetings and adds the copy item to the menu for cancelled and ended ones.
     */
    int userType = 0;

    /**
     * Tab strip over the QR pager, filled by message 6 with one tab per meeting place; selfSign
     * reads its current tab.
     */
    @BindView(R.id.tablayout_move)
    SlidingTabLayout tablayout_move;

    /**
     * Pager holding one QR fragment per place; message 6 gives it a new adapter and binds the tab
     * strip to it.
     */
    @BindView(R.id.vp)
    ViewPager vp;


    @BindView(R.id.scrollview_liveinfo)
    ScrollView scrollview;

    /**
     * Place row, hidden by refreshView only for type 2 meetings, which it labels video-only.
     */
    @BindView(R.id.info_address_view)
    LinearLayout info_address_view;

    /**
     * Minutes (record) files shown in the record list. This same list object is handed to the
     * record adapter and to TaskRecordFilesManager, so it is changed in place and never replaced.
     * Rows come from the server for ended meetings and from local picks; it is emptied in
     * onDestroy and when a sign-in fetch finds the meeting cancelled or ended.
     */
    private ArrayList<LiveInfoFile> recordFiles = new ArrayList<>();

    /**
     * Also the anchor the popup menu drops from.
     */
    @BindView(R.id.live_info_top)//头部布局
    View live_info_top;

    @BindView(R.id.live_info_meettitle)//标题
            TextView live_info_meettitle;

    @BindView(R.id.live_info_shape)//会议类型
            TextView live_info_shape;

    @BindView(R.id.live_info_time)//会议时间
            TextView live_info_time;

    @BindView(R.id.live_info_aim)// 会议内容
            TextView live_info_aim;


    @BindView(R.id.live_info_address)// 会议地点
            TextView live_info_address;

    /**
     * Its label and tap depend on status: enter the meeting for in-progress or not-started
     * meetings with video, upload minutes for ended ones, hidden for cancelled ones.
     */
    @BindView(R.id.live_info_in_upload)// 底部进入会议按钮
            TextView live_info_in_upload;

    /**
     * Text and background color are set per status in refreshView.
     */
    @BindView(R.id.live_info_status)// 状态
            TextView live_info_status;

    @BindView(R.id.live_info_more)// 更多按钮
            ImageView live_info_more;


    /**
     * Member names; onCreate makes this text scroll inside its own bounds.
     */
    @BindView(R.id.live_info_members)
    TextView live_info_members;

    /**
     * Opens the member dialog. It reads '签到详情' (sign-in details) for sign-in leaders and after a
     * successful sign-in refresh, and is hidden for other users.
     */
    @BindView(R.id.live_info_mem_size)// 会议成员
            TextView live_info_mem_size;

    @BindView(R.id.live_info_presenter)// 会议主持人姓名
            TextView live_info_presenter;

    /**
     * Holds the user's own name when they are a sign-in leader; otherwise all leaders' names
     * joined by '、'.
     */
    @BindView(R.id.live_info_sign_name)// 会议签到人员名字
            TextView live_info_sign_name;

    /**
     * Sign-in button. A tap re-fetches the meeting with isSign true so sign-in is checked against
     * the current status before selfSign runs.
     */
    @BindView(R.id.live_info_sign)// 会议签到
            TextView live_info_sign;

    /**
     * Hidden entirely when the meeting's sign-in rule is 0, meaning no sign-in is needed.
     */
    @BindView(R.id.live_info_signOrFalse)// 签到布局
            View live_info_signOrFalse;

    @BindView(R.id.live_info_record_view)// 会议纪要视图
            View live_info_record_view;

    @BindView(R.id.live_info_files_tv)// 会议文件为无的控件
            TextView live_info_files_tv;

    @BindView(R.id.no_sign_hint)// 未签到提示文件为无的控件
            TextView no_sign_hint;

    /**
     * Shown only for meetings that have a place and are in progress or not started, and only while
     * the user has not signed.
     */
    @BindView(R.id.no_sign_hint_view)// 未签到提示视图控件
            LinearLayout no_sign_hint_view;

    /**
     * Shown once this user has signed in, either from the server's sign record or right after
     * selfSign succeeds (message 5).
     */
    @BindView(R.id.my_self_sign_view)// 我已签到
            View my_self_sign_view;

    @BindView(R.id.my_self_signtime)// 我已签到时间
            TextView my_self_signtime;

    /**
     * Made visible by message 6, only for sign-in leaders of not-started or in-progress meetings
     * that have places.
     */
    @BindView(R.id.live_sign_qr_view)// 签到二维码视图
            View live_sign_qr_view;

//------------------------
    private final int CANCEL_MEETING = 0;
    /**
     * Menu item ids that onItemSelected switches on. Cancel asks for confirmation and then sends
     * status 3, delete sends status 6 at once, and change and copy open the create screen with the
     * current meeting.
     */
    private final int DELETE_MEETING = 1;
    private final int CHANGE_MEETING = 2;
    private final int COPY_MEETING = 3;


    /**
     * Binds views, reads the user type, token manager, meeting id and own user number, then shows
     * a loading dialog and starts the first fetch. initView must come after ButterKnife.bind and
     * after meetingId is read, because it uses the bound lists and passes meetingId to the files
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        ButterKnife.bind(this);
        userType = LastLoginUserSP.getInstance(this).getUserType();
        newTokenManager = NewTokenManager.getInstance(this);

        mApplication = AppController.getInstance();
        // The meeting id comes from the 'id' intent extra; every request on this screen sends it.
        meetingId = getIntent().getStringExtra("id");
        mySelfNo = LastLoginUserSP.getLoginUserNo(this, true);

        // Lets a long member list scroll inside the text view instead of stretching the page.
        live_info_members.setMovementMethod(ScrollingMovementMethod.getInstance());

        initView();
        showProgressDialog("");
        // false asks for a plain load: the reply is stored and drawn, not used for sign-in.
        getData(false);
    }
    //------------------初始界面---------------------------------

    @BindView(R.id.list_files)
    MaxRecycleView list_files;
    /**
     * Adapter for the pre-meeting files; its delete callbacks arrive at onItemClick.
     */
    private LiveInfoFilesAdapter mLiveInfoFilesAdapter;

    @BindView(R.id.list_record_files)
    MaxRecycleView list_record_files;
    /**
     * Adapter over recordFiles; taps on its row buttons reach the child-click listener set in
     * initView.
     */
    private LiveInfoRecordFilesAdapter mLiveInfoRecordFilesAdapter;


    /**
     * 初始化视图
     */
    private void initView() {
        // One spacing value from a dimension resource is used as the gap between rows in both
        // lists.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.reportCalendarDaily_indicatorItem_spacing_5px);
        list_files.addItemDecoration(new LinearVerSpacingItemDecoration(dimensionPixelSize));
        LinearLayoutManager linearLayoutManager = new NoBugLinearLayout(LiveInfoActivity.this);
        list_files.setLayoutManager(linearLayoutManager);
        //******************
        list_record_files.addItemDecoration(new LinearVerSpacingItemDecoration(dimensionPixelSize));
        list_record_files.setLayoutManager(new LinearLayoutManager(LiveInfoActivity.this));

        // Created without a file list; refreshView and message 8 pass the pre-meeting files to
        // TaskFilesManager and then notify this adapter.
        mLiveInfoFilesAdapter = new LiveInfoFilesAdapter(LiveInfoActivity.this, meetingId);
        mLiveInfoFilesAdapter.setOnItemDeleteClickListener(this);
        list_files.setAdapter(mLiveInfoFilesAdapter);

        // Wraps recordFiles itself, so adding to or removing from that list followed by a notify
        // is enough to redraw the rows.
        mLiveInfoRecordFilesAdapter = new LiveInfoRecordFilesAdapter(LiveInfoActivity.this, "", recordFiles);
        list_record_files.setAdapter(mLiveInfoRecordFilesAdapter);
        // Row buttons: trans_file_remove opens or retries a file depending on its upload state,
        // trans_file_delete asks the server to delete it, and files_delete_button first stops the
        // file's download and drops its task.
        mLiveInfoRecordFilesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.trans_file_remove:
                        // position indexes recordFiles, which is the adapter's own list.
                        LiveInfoFile file = recordFiles.get(position);
                        // isSuccess 2 opens the local file with an installed app, 1 uploads just
                        // this file again, and any other value only redraws the list.
                        if (file.getIsSuccess() == 2) {
                            // execLocalFile returns false when nothing can open the file, which
                            // shows a long toast.
                            boolean usable = SystemUtil.execLocalFile(LiveInfoActivity.this, file.getFile());
                            if (!usable) {
                                Toast.makeText(LiveInfoActivity.this, R.string.groupSharedFiles_noAppsForThisFile, Toast.LENGTH_LONG).show();
                            }
                        } else if (file.getIsSuccess() == 1) {
                            // The upload task takes a list, so the single file is wrapped; its
                            // progress comes back through transUploadListener, which matches rows
                            // by file name.
                            ArrayList<LiveInfoFile> list = new ArrayList<>();
                            list.add(file);
                            UploadRecordFileTask task = new UploadRecordFileTask(LastLoginUserSP.getLoginUserNo(LiveInfoActivity.this), meetingId, LiveInfoActivity.this);
                            task.setUploadListener(transUploadListener);
                            task.execute(list);
                        }
                        mLiveInfoRecordFilesAdapter.notifyDataSetChanged();
                        break;
                    case R.id.trans_file_delete:
                        deleteFile(position);
                        break;
                    case R.id.files_delete_button:
                        // The row's tag holds the download id that FileDownloader and
                        // TaskRecordFilesManager both key on.
                        int viewHolder = (Integer) view.getTag();
                        FileDownloader.getImpl().pause(viewHolder);
                        TaskRecordFilesManager.getImpl().removeTaskForViewHolder(viewHolder);
                        liveInfo.getRecordFileFastDfs().remove(position);

                        // deleteFile reads recordFiles at this position, which still holds the
                        // row, since only the meeting's own list was changed above.
                        deleteFile(position);
                        break;
                }
            }
        });
        // Both task managers get a weak reference to this screen, so they can reach it without
        // keeping it from being collected; onDestroy lets them go.
        TaskFilesManager.getImpl().onCreate(new WeakReference<>(this));
        TaskRecordFilesManager.getImpl().onCreate(new WeakReference<>(this));
    }

    /**
     * 删除文件
     *
     * @param position
     */
    private void deleteFile(int position) {
        LiveInfoFile file = recordFiles.get(position);
        UploadRecodFile uploadRecordFile = new UploadRecodFile();
        uploadRecordFile.setMettingId(meetingId);
        List<LiveInfoFile> recordFileFastDfs = new ArrayList<>();
        recordFileFastDfs.add(file);
        uploadRecordFile.setRecordFileFastDfs(recordFileFastDfs);


        // MessageFormat places the token into the URL pattern.
        String url = MessageFormat.format(URLs.GET_LIVE_RECORD_DELETE, newTokenManager.myToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(uploadRecordFile));
        Request request = new Request.Builder().url(url).post(body).build();
        // A plain OkHttp client is used here rather than OKHttpCustomUtils, so its callbacks run
        // on an OkHttp worker thread, which is why the list change below is posted to the UI
        // thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the row stays in the list.
                TimberUtil.i("自己删除上传的会议记录失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a status-0 reply deletes. The row is removed on the main thread, as the file
                // captured at click time, since the list may have changed (or been cleared in
                // onDestroy) meanwhile. The row is removed before the task manager is re-seeded,
                // so the manager sees the shortened list.
                JSONObject json = JSONObject.parseObject(response.body().string());
                if (json.getInteger("status") != 0) {
                    TimberUtil.i("自己删除上传的会议记录失败");
                    return;
                }
                runOnUiThread(() -> {
                    if (recordFiles.remove(file)) {
                        TaskRecordFilesManager.getImpl().releaseTask();
                        TaskRecordFilesManager.getImpl().setData(recordFiles);
                        handler.sendEmptyMessage(2);
                    }
                });
                TimberUtil.i("自己删除上传的会议记录成功成功");
            }
        });
    }

    /**
     * recordFiles is emptied before the managers shut down, so a late delete reply finds nothing
     * to remove and late upload results match no row by name.
     */
    @Override
    protected void onDestroy() {
        recordFiles.clear();
        TaskRecordFilesManager.getImpl().onDestroy();
        TaskFilesManager.getImpl().onDestroy();
        super.onDestroy();
    }

    //---------------------获取数据---------------------------------

    /**
     * 获取token
     *
     * @param isSign
     */
    private void getData(final boolean isSign) {
        // With no token yet, the request waits for the token listener. The loading dialog shown in
        // onCreate is closed by doRequest's onAfter, or by the token listener's onError.
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String token) {
                    // The cached token was empty, so the fetch runs with the token the listener
                    // hands over.
                    doRequest(token, isSign);
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                }
            });
        } else {
            doRequest(newTokenManager.myToken, isSign);
        }
    }

    /**
     * 获取总数据
     * @param token
     * @param isSign
     */
    private void doRequest(String token, final boolean isSign) {
        Map<String, String> map = new HashMap<>();
        map.put("mettingId", meetingId);
        map.put("access_token", token);

        OKHttpCustomUtils.get(URLs.METTING_INFO, map, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject object, int id) {
                Integer status = object.getInteger("status");
                if (status == 0) {
                    String result = object.getString("result");
                    if (isSign) {
                        LiveInfo info = JSON.parseObject(result, LiveInfo.class);
                        if (info.getStatus() == 3) {
                            ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "会议已取消", 500);
                            // Cleared before the redraw because refreshView's ended-meeting branch
                            // appends the server's record files again; without this the rows would
                            // show twice.
                            recordFiles.clear();
                            liveInfo = info;
                            handler.sendEmptyMessage(4);
                        } else if (info.getStatus() == 4) {
                            ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "会议已结束", 500);
                            recordFiles.clear();
                            liveInfo = info;
                            handler.sendEmptyMessage(4);
                        } else if (liveInfo.isSelfSign()) {
                            selfSign();
                        }
                    } else {
                        // A new object replaces liveInfo, so the role flags are worked out again
                        // from scratch in refreshView.
                        liveInfo = JSON.parseObject(result, LiveInfo.class);
                        handler.sendEmptyMessage(4);
                    }
                } else if (status == 2) {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, object.getString("message"), 500);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }

            // Closes the loading dialog opened in onCreate or by the sign button.
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });
    }

    /**
     * Redraws the whole screen from one LiveInfo on the main thread (message 4). It first sets the
     * role flags by comparing mySelfNo, then the files list, the status badge, more button and
     * bottom button per status, the time, type, places, title and members, and last the sign-in
     * area. Its ended-meeting branch appends to recordFiles, so a second redraw of an ended
     * meeting without clearing that list first would list the files twice.
     */
    private void refreshView(LiveInfo Livei) {

        // mySelfNo is the receiver of equals, so a null creator or presenter from the server just
        // leaves the flag unset.
        if (mySelfNo.equals(Livei.getCreator())) {
            Livei.setCreater(true);
        }
        if (mySelfNo.equals(Livei.getPresenter())) {
            Livei.setPresenter(true);
        }
        LiveInfoMmber selfInfo = null;
        // The user is a sign-in leader when their number appears in signInLeader; the first match
        // also supplies the name showSignView displays.
        for (LiveInfoMmber member : Livei.getSignInLeader()) {
            if (member.getUserId().equals(mySelfNo)) {
                selfInfo = member;
                Livei.setSelfName(selfInfo.getUserName());
                Livei.setSelfSign(true);
                break;
            }
        }

        // Default for the more button: creators only. The status switch below widens it for
        // userType 1 in some statuses.
        live_info_more.setVisibility(Livei.isCreater() ? View.VISIBLE : View.GONE);// 头部三个点
        ArrayList<LiveInfoFile> files = Livei.getBeforeFileFastDfs();

        // Pre-meeting files are marked type 1 and handed to TaskFilesManager, with releaseTask
        // before setData, the same order used everywhere a manager gets new data. The adapter is
        // told whether the user is the creator before it redraws.
        if (files != null && Livei.getBeforeFileFastDfs().size() > 0) {
            for (LiveInfoFile item : Livei.getBeforeFileFastDfs()) {
                item.setType(1);
            }
            live_info_files_tv.setText("");
            list_files.setVisibility(View.VISIBLE);
            TaskFilesManager.getImpl().releaseTask();
            TaskFilesManager.getImpl().setData(Livei.getBeforeFileFastDfs());
            mLiveInfoFilesAdapter.setCreate(Livei.isCreater());
            mLiveInfoFilesAdapter.notifyDataSetChanged();
        } else {
            list_files.setVisibility(View.GONE);
            // '无' (none) takes the list's place when there are no pre-meeting files.
            live_info_files_tv.setText("无");
        }


        Resources resources = getResources();
        // Going by the badge texts, status 1 is in progress, 2 not started, 3 cancelled and 4
        // ended; any other value leaves the badge, bottom button and record section as they were.
        switch (Livei.getStatus()) {
            case 1:
                if (userType == 1) {
                    live_info_more.setVisibility(View.VISIBLE);
                }
                live_info_record_view.setVisibility(View.GONE);

                // The enter button is offered only for type 2 and 3, the types whose labels
                // include video.
                if (Livei.getMettingType() == 2 || Livei.getMettingType() == 3) {
                    live_info_in_upload.setVisibility(View.VISIBLE);
                    live_info_in_upload.setText(resources.getString(R.string.live_info_goin));
                }

                live_info_status.setBackgroundColor(resources.getColor(R.color.live_item_speaking));
                live_info_status.setTextColor(resources.getColor(R.color.white));
                live_info_status.setText("会议进行中");

                break;
            case 2:
                // For not-started meetings only the creator sees the more button, whatever
                // userType is.
                live_info_more.setVisibility(Livei.isCreater() ? View.VISIBLE : View.GONE);

                live_info_record_view.setVisibility(View.GONE);

                if (Livei.getMettingType() == 2 || Livei.getMettingType() == 3) {
                    live_info_in_upload.setVisibility(View.VISIBLE);
                    live_info_in_upload.setText(resources.getString(R.string.live_info_goin));
                }

                live_info_status.setBackgroundColor(resources.getColor(R.color.live_status_before_st));
                live_info_status.setTextColor(resources.getColor(R.color.white));
                // min is read as the minutes left before the start: above 30 shows not started, 1
                // to 30 shows a countdown, and 0 or less shows delayed. For example, min = 12
                // gives '12分钟后开始'.
                int min = TimeUtil.getMinMinusdiff(Livei.getMettingStartTime());
                if (min > 30) live_info_status.setText("会议未开始");
                else if (min > 0) {
                    live_info_status.setText(String.format("%s分钟后开始", ("" + min)));
                } else {
                    live_info_status.setText("已延迟待开始");
                }

                break;
            case 3:
                if (userType == 1) {
                    live_info_more.setVisibility(View.VISIBLE);
                }
                live_info_record_view.setVisibility(View.GONE);

                // A cancelled meeting has no bottom button.
                live_info_in_upload.setVisibility(View.GONE);

                live_info_status.setBackgroundColor(resources.getColor(R.color.litle_white));
                live_info_status.setTextColor(resources.getColor(R.color.white));
                live_info_status.setText("会议已取消");


                break;
            case 4:
                if (userType == 1) {
                    live_info_more.setVisibility(View.VISIBLE);
                }
                // Record files whose uploader is this user are marked type 1, while files picked
                // on this device are type 2. recordFiles takes the server's entries and message 7
                // shows and seeds the record section; with none the section stays hidden.
                if (Livei.getRecordFileFastDfs() != null && Livei.getRecordFileFastDfs().size() > 0) {
                    for (LiveInfoFile item : Livei.getRecordFileFastDfs()) {
                        if (item.getUploadId().equals(mySelfNo)) {
                            item.setType(1);
                        }
                    }
                    recordFiles.addAll(Livei.getRecordFileFastDfs());
                    handler.sendEmptyMessage(7);
                } else {
                    live_info_record_view.setVisibility(View.GONE);
                }

                live_info_status.setBackgroundColor(resources.getColor(R.color.litle_white));
                live_info_status.setTextColor(resources.getColor(R.color.white));
                live_info_status.setText("会议已结束");

                int download = Livei.getRecordDownloadRight();//下载权限
                int upload = Livei.getRecordUploadRight();//上传权限
                // Upload is hidden only when the upload right is 1 and the user is neither creator
                // nor presenter. For example, upload = 1 for an ordinary member gives showUpdate
                // false, while upload = 0 shows the button to everyone.
                boolean showUpdate = !(upload == 1 && !Livei.isCreater() && !Livei.isPresenter());

                if (showUpdate) {
                    live_info_in_upload.setVisibility(View.VISIBLE);
                    live_info_in_upload.setText(resources.getString(R.string.live_info_upload_record));
                } else {
                    live_info_in_upload.setVisibility(View.GONE);
                }
                break;
        }
        live_info_aim.setText(Livei.getSubject());
        // The end shows only hour and minute, joined to the full start date and time by '至'.
        live_info_time.setText(String.format("%s 至 %s", TimeUtil.getDateByDateStr(Livei.getMettingStartTime(), "yyyy-MM-dd HH:mm"), TimeUtil.getDateByDateStr(Livei.getMettingEndTime(), "HH:mm")));
        // Type 1 is labelled in-person, 2 video and 3 in-person plus video; the place row hides
        // only for type 2.
        switch (Livei.getMettingType()) {
            case 1:
                info_address_view.setVisibility(View.VISIBLE);
                live_info_shape.setText("线下会议");
                break;
            case 2:
                info_address_view.setVisibility(View.GONE);
                live_info_shape.setText("视频会议");
                break;
            case 3:
                info_address_view.setVisibility(View.VISIBLE);
                live_info_shape.setText("线下+视频会议");
                break;
        }


        // Room names are joined with '、' and no trailing separator; rooms A and B give 'A、B'. With
        // no places the address text keeps what it had.
        List<LiveInfoAddress> placeList = Livei.getPlaceList();
        if (placeList != null && placeList.size() > 0) {
            StringBuilder address = new StringBuilder();
            for (int i = 0; i < placeList.size(); i++) {
                LiveInfoAddress item = placeList.get(i);
                if (i == placeList.size() - 1) {
                    address.append(item.getRoomName());
                } else {
                    address.append(item.getRoomName());
                    address.append("、");
                }
            }
            live_info_address.setText(address.toString());
        }
        // The title falls back to '无' when the server gives none.
        live_info_meettitle.setText(!StringUtils.isEmpty(Livei.getTopics()) ? Livei.getTopics() : "无");

        // selfShoeSign is set when the user has no sign record or the first record has sign-in
        // status 4; showSignView uses it to offer the sign button to leaders.
        if(Livei.getSignInfo().size() == 0){
            Livei.setSelfShoeSign(true);
        }else{
            LiveInfoMmber member = Livei.getSignInfo().get(0);
            if(member.getSignInStatus() == 4){
                Livei.setSelfShoeSign(true);
            }
        }

        live_info_presenter.setText(Livei.getPresenterName());
        live_info_members.setText(Livei.getMemberName());
        // Rule 0 means no sign-in: the sign area hides and the loading dialog closes here.
        // Otherwise a first sign record with status 2 or 3 counts as signed, and showSignView lays
        // out the rest.
        if (Livei.getSignInRule() == 0) {//不需要签到
            live_info_signOrFalse.setVisibility(View.GONE);
            hideProgressDialog();
        } else {
            if (Livei.getSignInfo().size() > 0) {
                LiveInfoMmber mmber = Livei.getSignInfo().get(0);
                if (mmber.getSignInStatus() == 2 || mmber.getSignInStatus() == 3)
                    Livei.setSignManSign(true);
            }
            showSignView();
        }

    }

    /**
     * 界面发生点击时间调用
     *
     * @param view
     */
    //----------------------以下是点击事件以及其原接口所实现的逻辑---------------------------------------
    @OnClick({R.id.live_info_back, R.id.live_info_more, R.id.live_info_sign, R.id.live_info_in_upload, R.id.live_info_mem_size})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_info_sign:
                showProgressDialog("");
                getData(true);
                break;
            case R.id.live_info_mem_size:
                // The member dialog is reused and its arguments are reset on every tap; liveInfo
                // must already be loaded to read the status.
                if (mLiveInfoMemberDialog == null) {
                    mLiveInfoMemberDialog = new LiveInfoMemberDialog();
                }
                Bundle bundle = new Bundle();
                bundle.putString("meeting", meetingId);
                bundle.putInt("status", liveInfo.getStatus());
                mLiveInfoMemberDialog.setArguments(bundle);
                //相当于点击了返回键的效果，点击其他地方可以消失
                mLiveInfoMemberDialog.setCancelable(true);
                mLiveInfoMemberDialog.show(getFragmentManager(), "member");
                break;
            case R.id.live_info_in_upload:
                if (liveInfo.getStatus() == 4) {
                    // Type 4 makes the dialog's answer start the camera or the image picker for
                    // minutes uploads, handled in showOrderDialog.
                    showOrderDialog(4, file_index);
                } else {
                    handler.sendEmptyMessage(11);
                }
                break;
            case R.id.live_info_more:
                // Items by status: in progress offers copy; not started offers change and cancel;
                // cancelled offers copy for userType 1 and delete for the creator or a sign-in
                // leader; ended and any other status offer copy for userType 1 and delete for the
                // creator. The menu is anchored under the header.
                menu = new PopupMenu(this);
                menu.setOnItemSelectedListener(this);
                if (liveInfo.getStatus() == 1) {
                    menu.add(COPY_MEETING, R.string.live_info_copy);
                    menu.show(live_info_top);
                } else if (liveInfo.getStatus() == 2) {
                    menu.add(CHANGE_MEETING, R.string.live_info_change);
                    menu.add(CANCEL_MEETING, R.string.live_info_cancel);
                    menu.show(live_info_top);
                } else if (liveInfo.getStatus() == 3) {
                    if (userType == 1) {
                        menu.add(COPY_MEETING, R.string.live_info_copy);
                    }
                    if (liveInfo.isCreater()) {
                        menu.add(DELETE_MEETING, R.string.live_info_delete);
                    }else if (liveInfo.isSelfSign()) {
                        menu.add(DELETE_MEETING, R.string.live_info_delete);
                    }
                    menu.show(live_info_top);
                } else {
                    if (userType == 1) {
                        menu.add(COPY_MEETING, R.string.live_info_copy);
                    }
                    if (liveInfo.isCreater()) {
                        menu.add(DELETE_MEETING, R.string.live_info_delete);
                    }
                    menu.show(live_info_top);
                }

                break;
            case R.id.live_info_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * menu数据动态加载
     *
     * @param item
     */
    @Override
    public void onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CANCEL_MEETING:
                if (mDialogLiveQuit == null) {
                    mDialogLiveQuit = new DialogLiveQuit();
                }
                mDialogLiveQuit.show(getFragmentManager(), "exit");
                Bundle bundle = new Bundle();
                bundle.putInt("titleType", 2);
                mDialogLiveQuit.setArguments(bundle);
                mDialogLiveQuit.setOnLiveQuitListener(new DialogLiveQuit.OnLiveQuitListener() {
                    @Override
                    public void onQuit() {
                        // 3 is the status refreshView labels cancelled.
                        updateMeetingStatus(3);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case DELETE_MEETING:
                updateMeetingStatus(6);
                break;
            case CHANGE_MEETING:
                Intent intent = new Intent(this, LiveCreate2Activity.class);
                intent.putExtra("change", true);
                intent.putExtra("item", liveInfo);
                startActivity(intent);
                finish();
                break;
            case COPY_MEETING:
                Intent intent2 = new Intent(this, LiveCreate2Activity.class);
                intent2.putExtra("copy", true);
                intent2.putExtra("item", liveInfo);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * menu子项目的网络申请
     *
     * @param status
     */
    private void updateMeetingStatus(final int status) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", newTokenManager.myToken);
        map.put("mettingId", meetingId);
        map.put("status", "" + status);
        OKHttpCustomUtils.get(URLs.UPDATE_METTING_STATUS, map, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject object, int id) {
                Integer sta = object.getInteger("status");
                if (sta == 0) {
                    if (status == 3) {

                        ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.live_info_cancel_success, 500);
                    } else {
                        ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.live_info_delete_success, 500);
                    }
                    finish();
                } else {
                    if (status == 3) {
                        ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.live_info_cancel_fail, 500);
                    } else {
                        ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.live_info_delete_fail, 500);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (status == 3) {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.live_info_cancel_fail, 500);
                } else {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.live_info_delete_fail, 500);
                }
            }

        });
    }

    /**
     * 处理选图和拍照的结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> result = Matisse.obtainPathResult(data);
                    // An empty selection adds nothing and starts no upload.
                    if (result.size() > 0) {
                        List<LiveInfoFile> files = new ArrayList<>();
                        LiveInfoFile fi;
                        for (String item : result) {
                            ImageFile imageFile = new ImageFile(item);
                            fi = new LiveInfoFile();
                            fi.setIsSuccess(0);
                            fi.setFile(imageFile);
                            fi.setFileName(imageFile.getName());
                            fi.setSize(imageFile.length());
                            fi.setType(2);
                            files.add(fi);
                            // Rows are added before the upload starts, so they appear at once in
                            // state 0 and the listener later finds them by file name.
                            recordFiles.add(fi);
                        }
                        handler.sendEmptyMessage(7);
                        UploadRecordFileTask task = new UploadRecordFileTask(LastLoginUserSP.getLoginUserNo(LiveInfoActivity.this), meetingId, LiveInfoActivity.this);
                        task.setUploadListener(transUploadListener);
                        task.execute(files);
                    }
                }
                break;
            case 4:
                String currentPhotoPath = mCameraPhotoPath;
                // Only a non-empty path from ImageUtil.getimage lets the photo through; the row
                // and the upload still use the original camera path.
                String imagePath =  ImageUtil.getimage(currentPhotoPath, LiveInfoActivity.this);
                if (!StringUtils.isEmpty(imagePath)) {
                    List<LiveInfoFile> files = new ArrayList<>();
                    ImageFile imageFile = new ImageFile(currentPhotoPath);
                    LiveInfoFile item = new LiveInfoFile();
                    item.setIsSuccess(0);
                    item.setFile(imageFile);
                    item.setFileName(imageFile.getName());
                    item.setSize(imageFile.length());
                    item.setType(2);
                    files.add(item);
                    recordFiles.addAll(files);
                    handler.sendEmptyMessage(7);
                    UploadRecordFileTask task = new UploadRecordFileTask(LastLoginUserSP.getLoginUserNo(LiveInfoActivity.this), meetingId, LiveInfoActivity.this);
                    task.setUploadListener(transUploadListener);
                    task.execute(files);
                }
                break;
        }
    }

    /**
     * Main-thread message switch used by the callbacks for UI work: 2 redraws the record list, 4
     * redraws the screen, 5 shows the just-signed state, 6 builds the QR tabs, 7 shows and
     * re-seeds the record list, 8 removes a deleted pre-meeting file, 9 refreshes sign-in info and
     * 11 enters the meeting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mLiveInfoRecordFilesAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    refreshView(liveInfo);
                    break;
                case 5:
                    live_info_sign.setVisibility(View.GONE);
                    my_self_sign_view.setVisibility(View.VISIBLE);
                    // The time shown is the device's current time, not a value from the server.
                    my_self_signtime.setText(String.format("我已签到，签到时间：%s", TimeUtil.getCurrenDateTime("yyyy-MM-dd HH:mm:ss")));
                    break;
                case 6:
                    // Video-only meetings (type 2) get no QR tabs. Each place adds one title and
                    // one QR fragment in place order, so tab i and place i are the same room.
                    if(liveInfo.getMettingType() !=2){
                        List<LiveInfoAddress> placeList = liveInfo.getPlaceList();
                        if(placeList!=null && placeList.size()>0){
                            live_sign_qr_view.setVisibility(View.VISIBLE);
                            for(LiveInfoAddress address : placeList){
                                mTitles.add(address.getRoomName());
                                mFragments.add(SimpleQrFragment.getInstance(address,meetingId));
                            }
                            // A new pager adapter is set each time and the tab strip is bound to
                            // the pager again.
                            mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                            vp.setAdapter(mAdapter);
                            tablayout_move.setViewPager(vp);
                        }
                    }
                    break;
                case 7:
                    // Shows the record section, gives the adapter the download and upload rights
                    // and the creator and presenter flags, and re-seeds TaskRecordFilesManager
                    // from recordFiles before redrawing.
                    if (live_info_record_view.getVisibility() == View.GONE) {
                        live_info_record_view.setVisibility(View.VISIBLE);
                    }
                    mLiveInfoRecordFilesAdapter.setInfo(liveInfo.getRecordDownloadRight(),
                            liveInfo.getRecordUploadRight(), liveInfo.isCreater(), liveInfo.isPresenter());
                    TaskRecordFilesManager.getImpl().releaseTask();
                    TaskRecordFilesManager.getImpl().setData(recordFiles);

                    mLiveInfoRecordFilesAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    // obj carries the position captured in onItemClick; that index is removed from
                    // the meeting's pre-meeting list, which is handed to TaskFilesManager again.
                    int index = (int)msg.obj;

                    ArrayList<LiveInfoFile> beforeFileFastDfs = liveInfo.getBeforeFileFastDfs();
                    beforeFileFastDfs.remove(index);
                    TaskFilesManager.getImpl().setData(beforeFileFastDfs);

                    mLiveInfoFilesAdapter.notifyDataSetChanged();
                    break;
                case 9://刷新签到信息
                    getSignInfo();
                    break;
                case 11:
                    goInLive();
                    break;
            }
        }
    };
    /**
     * Copies upload results onto rows by file name, so two rows with the same name both take the
     * result. Only the state, plus the server file id when done, is copied; the redraw is posted
     * as message 2 rather than touching the adapter here.
     */
    private TransUploadListener transUploadListener = new TransUploadListener() {
        @Override
        public void onUploadDone(LiveInfoFile item) {
            for (LiveInfoFile mitem : recordFiles) {
                if (mitem.getFileName().equals(item.getFileName())) {
                    mitem.setIsSuccess(item.getIsSuccess());
                    mitem.setFileId(item.getFileId());
                }
            }
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onFailedUpload(LiveInfoFile item) {
            for (LiveInfoFile mitem : recordFiles) {
                if (mitem.getFileName().equals(item.getFileName())) {
                    mitem.setIsSuccess(item.getIsSuccess());
                }
            }
            handler.sendEmptyMessage(2);
        }

        // Nothing happens once the whole batch finishes; each file has already redrawn on its own
        // result.
        @Override
        public void onAllDone() {

        }
    };


    /**
     * The three dialogs are created on first use and reused afterwards.
     */
    private LiveOrderDialog mLiveOrderDialog;
    private DialogLiveQuit mDialogLiveQuit;
    private LiveInfoMemberDialog mLiveInfoMemberDialog;

    /**
     * mFragments and mTitles run side by side, index i of each belonging to the same place; both
     * only grow, in message 6.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private final List<String> mTitles = new ArrayList<>();

    /**
     * Guard that stops a second entry attempt while one is running; it is set back to true on
     * token error and in each request's onAfter.
     */
    private boolean click = true;
    private int file_index = -1;

    /**
     * fragmentAdapter
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * 进行会议跳转
     */
    private void goInLive() {
        if (click) {
            click = false;
            showProgressDialog("");
            if (TextUtils.isEmpty(newTokenManager.myToken)) {
                NewTokenManager.getInstance(LiveInfoActivity.this).setNewTokenListener(new NewTokenManager.NewTokenListener() {
                    @Override
                    public void getNewToken(String token) {
                        sendMsgToMessage(token);

                    }

                    @Override
                    public void onError(Throwable e) {
                        click = true;
                        hideProgressDialog();
                    }
                });

            } else {
                sendMsgToMessage(newTokenManager.myToken);
            }

        }

    }

    /**
     * 拓展执行过程
     *
     * @param token
     */
    private void sendMsgToMessage(String token) {
        // The token and then the meeting id fill the URL pattern.
        String url = MessageFormat.format(URLs.PRESONL_IN_OUT, token, meetingId);
        OKHttpCustomUtils.post(url, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject object, int id) {
                Integer status = object.getInteger("status");
                // Status 2 is toasted as not a participant, 0 goes on to the video screen, and any
                // other status is toasted as a server error.
                if (status == 2) {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "您不是参会人员，无法进入", 500);
                } else if (status == 0) {
                    startToLiveActivity();
                } else {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "服务器错误", 500);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                click = true;
                hideProgressDialog();
            }
        });
    }

    /**
     * 视频会议
     */
    private void startToLiveActivity() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String im_token = ImTokenManager.obtain(LastLoginUserSP.getServerInfoCode(LiveInfoActivity.this));
                String url = MessageFormat.format(URLs.GET_LIVE_USER_SIGN, mySelfNo, im_token);
                OKHttpCustomUtils.get(url, new JSONObjectCallBack1() {

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        Integer status = object.getInteger("status");
                        // This endpoint reports success as 200, unlike the status-0 replies
                        // elsewhere on this screen; any other code opens nothing and only closes
                        // the dialog in onAfter.
                        if (status == 200) {
                            JSONObject result = object.getJSONObject("result");
                            Intent intent = new Intent(LiveInfoActivity.this, LiveActivity.class);
                            intent.putExtra("groupId", liveInfo.getRoomNo());
                            intent.putExtra("mettingId", liveInfo.getMettingId());
                            intent.putExtra("state", liveInfo.getStatus());
                            intent.putExtra("startTime", liveInfo.getMettingStartTime());
                            intent.putExtra("userSign", result.getString("userSign"));
                            intent.putExtra("domain", result.getString("domain"));
                            intent.putExtra("sdkAppId", result.getInteger("sdkAppId"));
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, R.string.request_failed, 500);
                        hideProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        click = true;
                        hideProgressDialog();
                    }

                });

            }
        }).start();

    }

    /**
     * 动态刷新signView
     */
    private void getSignInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("mettingId", meetingId);
        map.put("access_token", newTokenManager.myToken);
        OKHttpCustomUtils.get(mApplication.CONFIG_YNEDUT_V8_URL + URLs.GET_SIGN_INFO, map, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject object, int id) {
                Integer status = object.getInteger("status");
                if (status == 0) {
                    liveInfo.setSignManSign(true);
                    live_info_mem_size.setText("签到详情");
                } else if (status == 2) {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "您不是参会人员，无需签到", 1000);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });
    }

    //-------------实现数据的删除接口--------------------------------
    @Override
    public boolean onItemClick(final GroupsharedViewHolder holder, final int position) {
        TaskFilesManager.getImpl().releaseTask();
        LiveInfoFile file = liveInfo.getBeforeFileFastDfs().get(position);

        UploadRecodFile uploadRecordFile = new UploadRecodFile();
        uploadRecordFile.setMettingId(meetingId);
        uploadRecordFile.setType(0);
        List<LiveInfoFile> recordFileFastDfs = new ArrayList<>();
        recordFileFastDfs.add(file);
        uploadRecordFile.setRecordFileFastDfs(recordFileFastDfs);


        String url = MessageFormat.format(URLs.GET_LIVE_RECORD_DELETE, newTokenManager.myToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(uploadRecordFile));
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "删除文件失败", 500);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = JSONObject.parseObject(response.body().string());
                Integer status = json.getInteger("status");
                if (status == 0) {
                    Message message = new Message();
                    message.what = 8;
                    // The position captured at tap time travels in the message; message 8 removes
                    // that index.
                    message.obj = position;
                    handler.sendMessage(message);
                }
            }
        });
        return false;
    }
    //---------------------------------签到处理逻辑---------------------------------------------------------
    /*
    自己签到
     */
    private void selfSign() {
        // The current tab index is used directly as an index into the place list. This works
        // because message 6 builds one tab per place, in place-list order. The chosen room's id
        // and name become the sign-in location. A meeting with no place (a video-only one) signs
        // in with no room, and a missing room id or name is sent as an empty string.
        int currentTab = tablayout_move.getCurrentTab();
        List<LiveInfoAddress> placeList = liveInfo.getPlaceList();
        // An index beyond the place list, such as tab 0 when there are no places, falls back to an
        // empty address object.
        LiveInfoAddress address = placeList != null && currentTab < placeList.size() ? placeList.get(currentTab) : new LiveInfoAddress();
        Map<String, String> map = new HashMap<>();
        map.put("mettingId", liveInfo.getMettingId());
        map.put("roomId", StringUtils.isNotEmpty(address.getRoomId()) ? address.getRoomId() : "");
        map.put("roomName", StringUtils.isNotEmpty(address.getRoomName()) ? address.getRoomName() : "");
        map.put("access_token", newTokenManager.myToken);
        // On success, message 5 shows the signed state at once and message 9 fetches the sign info
        // from the server; status 2 means the user is not a participant; any other status or a
        // network error toasts failure.
        OKHttpCustomUtils.get(URLs.LIVE_SELF_SIGN, map, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject object, final int id) {
                Integer status = object.getInteger("status");
                if (status == 0) {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "签到成功", 500);
                    handler.sendEmptyMessage(5);
                    handler.sendEmptyMessage(9);
                } else if (status == 2) {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "您不是参会人员，无需签到", 1000);
                } else {
                    ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "签到失败", 500);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastOldUtil.toastAlerMessageCenter(LiveInfoActivity.this, "签到失败", 500);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideProgressDialog();
            }
        });

    }


    /**
     * 原签到视图功能显示
     */
    private void showSignView() {
        if (liveInfo.isSelfSign()) {//都显示我是签到相关数据
            live_info_sign_name.setText(liveInfo.getSelfName());
            live_info_mem_size.setVisibility(View.VISIBLE);
            live_info_mem_size.setText(String.format("签到详情"));
            my_self_sign_view.setVisibility(View.GONE);
            if (liveInfo.isSignManSign()) {//已签到类型隐藏签到按钮
                live_info_sign.setVisibility(View.GONE);
            }else{
                my_self_sign_view.setVisibility(View.GONE);
                if(liveInfo.getStatus() ==1 || liveInfo.getStatus() == 2){
                    if(liveInfo.isPresenter()|| liveInfo.isSelfShoeSign()){
                        live_info_sign.setVisibility(View.VISIBLE);
                        live_info_sign.setText("签到");
                    }
                }else{
                    live_info_sign.setVisibility(View.GONE);
                }
            }

            if (liveInfo.getStatus() == 1 || liveInfo.getStatus() == 2) {//发送二维码信息
                // Message 6 is handled after this method returns, so the QR tabs are built on a
                // later main-thread turn.
                handler.sendEmptyMessage(6);
            } else {

                // For other statuses the QR area is hidden.
                if (live_sign_qr_view.getVisibility() != View.GONE) {
                    live_sign_qr_view.setVisibility(View.GONE);
                }
            }
        } else {
            // The sign area appears only for meetings that have a place; video-only meetings keep
            // it as it was.
            if(liveInfo.getMettingType() !=2){
                live_info_signOrFalse.setVisibility(View.VISIBLE);
            }
            live_sign_qr_view.setVisibility(View.GONE);
            ArrayList<LiveInfoMmber> signInLeader = liveInfo.getSignInLeader();
            StringBuilder builders = new StringBuilder();
            // Leader names are joined with '、' and no trailing separator, the same way as room
            // names.
            for (int i = 0; i < signInLeader.size(); i++) {
                LiveInfoMmber member = signInLeader.get(i);
                if (i == signInLeader.size() - 1) {
                    builders.append(member.getUserName());
                } else {
                    builders.append(member.getUserName());
                    builders.append("、");
                }
            }
            live_info_sign_name.setText(builders.toString());
            live_info_mem_size.setVisibility(View.GONE);
            if (liveInfo.isSignManSign()) {
                my_self_sign_view.setVisibility(View.VISIBLE);
                no_sign_hint_view.setVisibility(View.GONE);
                // The room is added in brackets only when the first sign record has a room name;
                // sign time T with room A reads '我已签到，签到时间：T(A)'.
                my_self_signtime.setText(String.format("我已签到，签到时间：%s%s", liveInfo.getSignInfo().get(0).getSignTime(),
                        StringUtils.isNotEmpty(liveInfo.getSignInfo().get(0).getRoomName()) ? "(" + liveInfo.getSignInfo().get(0).getRoomName() + ")" : ""));
            } else {
                live_info_sign.setVisibility(View.GONE);
                if(liveInfo.getMettingType() != 2){
                    if (liveInfo.getStatus() == 2 || liveInfo.getStatus() == 1) {
                        no_sign_hint_view.setVisibility(View.VISIBLE);
                    }
                }

                no_sign_hint.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("未签到，请到签到负责人处签到");
                // Only the first three characters, 未签到 (not signed), take the highlight color.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e4007f")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                no_sign_hint.setText(spannableString);
            }
        }
    }

    /**
     * 显示dialog
     * @param type
     * @param index
     */
    private void showOrderDialog(final int type, final int index) {
        if (mLiveOrderDialog == null) {
            mLiveOrderDialog = new LiveOrderDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        mLiveOrderDialog.setArguments(bundle);
        //相当于点击了返回键的效果，点击其他地方可以消失
        mLiveOrderDialog.setCancelable(true);
        mLiveOrderDialog.show(getFragmentManager(), "orderDialog");
        mLiveOrderDialog.setLiveDialogListener(new LiveOrderDialog.onClickListener() {
            @Override
            public void clickDialogListener(int type, int index, String file_name) {
                if (type == 4) {
                    if (index == 0) {
                        mCameraPhotoPath = ImageUtil.takePhoto(LiveInfoActivity.this);
                    } else if (index == 1) {
                        // Picks are portrait-only, numbered, without the picker's own camera or
                        // original-size option, with GIFs limited by GifSizeFilter to 240 by 240
                        // and 5 MB.
                        Matisse.from(LiveInfoActivity.this)
                                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF), false)
                                .countable(true)
                                .capture(false)
                                .maxSelectable(9)
                                .addFilter(new GifSizeFilter(240, 240, 5 * 1024 * 1024))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new Glide4Engine())
                                .originalEnable(false)
                                .maxOriginalSize(10)
                                .autoHideToolbarOnSingleTap(true)
                                .forResult(ACTIVITY_REQUEST_CODE);
                    }
                }
            }
        });
    }

    /**
     * 在主线程刷新文件列表
     */
    public void postNotifyDataChanged(){
        if (mLiveInfoRecordFilesAdapter != null) {
            runOnUiThread(() -> {
                if (mLiveInfoRecordFilesAdapter != null) {
                    mLiveInfoRecordFilesAdapter.notifyDataSetChanged();
                }
            });
        }
        if (mLiveInfoFilesAdapter != null) {
            runOnUiThread(() -> {
                if (mLiveInfoFilesAdapter != null) {
                    mLiveInfoFilesAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Request code for the picker, matched in onActivityResult; the camera result is matched as 4.
     */
    private static final int ACTIVITY_REQUEST_CODE = 18;
    /**
     * Path of the last photo taken, set when the camera starts in showOrderDialog and read when
     * request 4 returns.
     */
    String mCameraPhotoPath;

}
