/*
 * Shows the participants of a live meeting as a dialog, in two groups: a rostrum group with the
 * presenter first and then the spokesmen, and an audience group. The presenter can tap rows to
 * invite, approve, cancel or remove speakers. On start it does one of two things. It may page the
 * member list from the server, merge it with the host activity's live member states and hand the
 * result back to the activity. Otherwise it regroups the members the activity already holds. The
 * close button only works once do_close is set, after loading ends or fails, and the window is
 * resized to a share of the screen on every resume and rotation.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.adapter.MeetingAdapter;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.util.InputUtil;
import com.mirotix.ynmessager.util.ToastOldUtil;
import com.mirotix.ynmessager.util.address.URLs;
import com.mirotix.ynmessager.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * Shares member state with LiveActivity: it reads and writes the activity's LiveMettingInfo, so
 * the host must be a LiveActivity for the cast in work() to succeed.
 */
public class DialogMettingFragment extends BaseFragmentDialog implements BaseQuickAdapter.OnItemChildClickListener {
    private LinearLayout btnClose;
    private RecyclerView recyclerView;
    private TextView tv_live_attendee_num;
    private MeetingAdapter meetingAdapter;
    private LiveActivity liveActivity;
    /**
     * Backing list for the adapter, rebuilt in place by onStart and both refresh methods. It holds
     * two header rows besides the members.
     */
    private List<LiveMeeting> liveMeetings;
    /**
     * Starts as Attendee, which is the identity the adapter is built with in initView. work()
     * replaces it with the activity's real identity.
     */
    private IdentityEnum identityEnum = IdentityEnum.Attendee;
    private RelativeLayout loading_view;
    private RelativeLayout add_person;
    private addListener mAddListener;
    /**
     * Set when the add-person row is tapped, so that the onStart that follows on returning to the
     * dialog does not rebuild the list. Cleared on dismiss.
     */
    private boolean isAdd = false;

    public void setAddListener(addListener addListener) {
        mAddListener = addListener;
    }

    /**
     * Only the close button gets a listener here; row taps go through onItemChildClick and the add
     * row is wired in initView.
     */
    private void initListener() {
        btnClose.setOnClickListener(clickListener);
    }

    private NewTokenManager newTokenManager;
    private GreenDaoManager mGreenDaoManager;

    @Override
    protected void initParms(Bundle parms) {
    }

    @Override
    protected void initView(View view) {
        btnClose = view.findViewById(R.id.btn_live_dialog_close);
        recyclerView = view.findViewById(R.id.rv_live_meeting);
        tv_live_attendee_num = view.findViewById(R.id.tv_live_attendee_num);
        loading_view = view.findViewById(R.id.loading_view);
        add_person = view.findViewById(R.id.add_person);
        // Token manager and local user database are used later by onStart, getPageData and
        // changeContent.
        newTokenManager = NewTokenManager.getInstance(getActivity());
        mGreenDaoManager = GreenDaoManager.getInstance(getActivity());

        liveMeetings = new ArrayList<>();

        meetingAdapter = new MeetingAdapter(liveMeetings, getActivity(), identityEnum);
        meetingAdapter.bindToRecyclerView(recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 1));
        recyclerView.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemChildClickListener(this);

        // The add-person row is only made visible to the presenter in work(). With no listener
        // set, a tap changes nothing but is still tracked.
        add_person.setOnClickListener(v -> {
            if (mAddListener != null) {
                isAdd = true;
                mAddListener.addPerson();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resetting isAdd means that the next time the dialog is shown, onStart rebuilds the list.
        isAdd = false;
        InputUtil.hideKeyboard(getActivity());
    }

    @Override
    protected void work() {
        // Throws ClassCastException if the host is not a LiveActivity. Only the presenter gets the
        // add-person row.
        liveActivity = (LiveActivity) getActivity();
        identityEnum = liveActivity.getIdentityEnum();
        if (identityEnum == IdentityEnum.Presenter) {
            add_person.setVisibility(View.VISIBLE);
        } else {
            add_person.setVisibility(View.GONE);
        }
        initListener();
    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_metting;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes only while showing, because changeSize works on the dialog's window.
        if (isVisible()) {
            changeSize();
        }
    }

    /**
     * Zero-based index of the next member page to request. It is reset to 0 in onStart and
     * advanced by one for each page that is not the last.
     */
    private int page = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. Network callbacks post view
     * changes and do_close updates through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Close-button gate: it stays false until the member list is ready or loading fails, so the
     * button cannot dismiss the dialog mid-load.
     */
    private boolean do_close = false;


    /**
     * Taps on the close button before do_close is true are only tracked, not acted on.
     */
    private View.OnClickListener clickListener = (view -> {
        if (view.getId() == R.id.btn_live_dialog_close) {
            if (do_close) {
                dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Counts members already on or headed to the rostrum: invited members, the presenter and
        // spokesmen. A presenter plus two spokesmen gives num 3, so num > 2 blocks adding. A
        // presenter plus one invitee gives 2, which still allows a third seat, matching the
        // three-person limit in the toast below.
        int num = 0;
        for (LiveMeeting liveMeeting : liveActivity.getLiveMettingInfo().getMembers()) {
            if (liveMeeting.getIdentityEnum() == IdentityEnum.BeInvited
                    || liveMeeting.getIdentityEnum() == IdentityEnum.Presenter
                    || liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman) {
                num++;
            }
        }
        boolean canAdd = true;
        if (num > 2) {
            canAdd = false;
        }
        // Only a presenter can ever get addButton true, so approve and invite stay blocked for
        // every other identity.
        boolean addButton = false;
        if (identityEnum == IdentityEnum.Presenter) {
            addButton = canAdd;
        }
        // The adapter's list includes the header rows, so position indexes the grouped view, not
        // the raw member list.
        final List<LiveMeeting> data = meetingAdapter.getData();

        int state = liveActivity.getMettingState();
        // The tap is handled when the meeting state is neither 3 nor 4, or when the fragment is no
        // longer added. Otherwise only a state-error toast appears.
        if (state != 3 && state != 4 || !isAdded()) {
            LiveMeeting liveMeeting2 = data.get(position);
            //主持人才能邀请发言，同意发言，取消发言，下台
            if (liveActivity.getIdentityEnum() == IdentityEnum.Presenter) {
                // The tapped row's identity picks the action; Presenter rows do nothing.
                switch (liveMeeting2.getIdentityEnum()) {
                    case Applicant:
                        //同意发言
                        if (addButton) {
                            // Approving a speaker request closes the dialog at once without
                            // changing the row locally.
                            liveActivity.httpXmppPresenter.presenterToSpeakerAgree(liveMeeting2.getUserId());
                            dismiss();
                        } else {
                            ToastOldUtil.toastAlerMessageCenter(getActivity(),
                                    "主席台不能超过3人", 500);
                        }
                        break;
                    case BeInvited:
                        //取消邀请
                        if (liveActivity.httpXmppPresenter.cancelToSpeakerByUserNo(liveMeeting2.getUserId())) {
                            liveMeeting2.setIdentityEnum(IdentityEnum.Attendee);
                            meetingAdapter.setData(position, liveMeeting2);
                        }
                        break;
                    case Presenter:

                        break;
                    case Spokesman:
                        //下台
                        liveActivity.httpXmppPresenter.stopDownByPresenter(liveMeeting2.getUserId());
                        dismiss();
                        break;
                    case Attendee:
                        //邀请发言
                        if (state == 1) {
                            if (liveMeeting2.getClient() != 4) {
                                if (liveMeeting2.isInMetting()) {
                                    if (addButton) {//主持人能邀请发言
                                        //可以邀请发言
                                        if (liveActivity.httpXmppPresenter.invitToSpeakerByUserNo(liveMeeting2.getUserId())) {
                                            // On success the row becomes BeInvited locally. If the
                                            // same object is also in the activity's members, it
                                            // counts toward the rostrum limit on the next tap.
                                            liveMeeting2.setIdentityEnum(IdentityEnum.BeInvited);
                                            meetingAdapter.setData(position, liveMeeting2);
                                        } else {
                                            ToastOldUtil.toastAlerMessageCenter(liveActivity, R.string.live_invited_request_failed, 500);
                                        }
                                    }
                                } else {
                                    ToastOldUtil.toastAlerMessageCenter(liveActivity, R.string.live_invited_offline, 500);
                                }
                            } else {
                                ToastOldUtil.toastAlerMessageCenter(liveActivity, R.string.live_invited_no_web, 500);
                            }
                        } else {
                            // getResources needs an attached fragment, hence the isAdded check
                            // before the toast.
                            if (isAdded()) {
                                ToastOldUtil.toastAlerMessageCenter(getActivity(), getResources().getString(R.string.live_meeting_state_ready_error), 500);
                            }
                        }
                        break;
                }
            } else if (liveActivity.getIdentityEnum() == IdentityEnum.Spokesman) {
                // A spokesman tapping any row ends their own speaking and puts that tapped row
                // into a loading state. Taps by attendees do nothing.
                liveActivity.httpXmppPresenter.overSelfSpeaker();
                liveMeeting2.setLoading(true);
                meetingAdapter.setData(position, liveMeeting2);
            }
        } else {
            ToastOldUtil.toastAlerMessageCenter(getActivity(), getResources().getString(R.string.live_meeting_state_error), 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped when returning from the add-person flow, so the list is not rebuilt then.
        if (!isAdd) {
            LiveMettingInfo liveMettingInfo = liveActivity.getLiveMettingInfo();
            // Non-presenters load members from the server until the meeting info is flagged
            // hasDoneData. The presenter, and anyone after that first load, regroups the members
            // the activity already holds.
            if (identityEnum != IdentityEnum.Presenter && !liveMettingInfo.isHasDoneData()) {
                // meetings accumulates across pages, so it must be emptied and paging restarted
                // before a new load.
                meetings.clear();
                page = 0;
                // With no cached token, loading waits for the token listener. A token error only
                // enables closing, and nothing is loaded.
                if (TextUtils.isEmpty(newTokenManager.myToken)) {
                    newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                        @Override
                        public void getNewToken(String accessToken) {
                            getPageData(accessToken, liveMettingInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mHandler.post(() -> do_close = true);
                        }
                    });
                } else {
                    getPageData(newTokenManager.myToken, liveMettingInfo);
                }
            } else {
                // The data is already local, so closing is allowed at once. The grouping below
                // matches refreshMemberData, except that the top counter is wrapped in
                // parentheses.
                do_close = true;
                List<LiveMeeting> members = liveMettingInfo.getMembers();
                List<LiveMeeting> temps = new ArrayList<LiveMeeting>();
                List<LiveMeeting> members2 = new ArrayList<LiveMeeting>();
                int AttendeeCount = 0;
                int inMChatCount = 0;
                for (LiveMeeting liveMeeting : members) {
                    if (liveMeeting.isInMetting()) {
                        inMChatCount++;
                    }
                    if (liveMeeting.getIdentityEnum() == IdentityEnum.Presenter) {
                        // The presenter goes to index 0 of the rostrum group and spokesmen are
                        // appended in the order met. Every other identity lands in the audience
                        // group.
                        temps.add(0, liveMeeting);
                    } else if (liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman) {
                        temps.add(liveMeeting);
                    } else {
                        if (liveMeeting.isInMetting()) {
                            AttendeeCount++;
                        }
                        members2.add(liveMeeting);
                    }
                }

                liveMeetings.clear();
                LiveMeeting liveMeeting1 = new LiveMeeting();
                liveMeeting1.setUserName("");
                liveMeeting1.setType(1);
                liveMeeting1.setNum_string("主席台发言席");
                liveMeetings.add(liveMeeting1);
                liveMeetings.addAll(temps);
                Collections.sort(members2);
                LiveMeeting liveMeeting2 = new LiveMeeting();
                liveMeeting2.setUserName("");
                liveMeeting2.setType(1);
                // With 10 members, of whom 1 is the presenter and 2 are spokesmen, and 4 of the
                // remaining 7 in the meeting, the header reads 观众席(4/7).
                liveMeeting2.setNum_string(String.format("观众席(%s/%s)", AttendeeCount + "", members.size() - temps.size() + ""));
                // 主持人标记可以增员的人员
                if (identityEnum == IdentityEnum.Presenter) {
                    liveMeeting2.setIdentityEnum(identityEnum);
                }
                liveMeetings.add(liveMeeting2);
                liveMeetings.addAll(members2);

                // Counts in-meeting members across every group against all members, for example
                // (6/10).
                String s = "(" + inMChatCount + "/" + liveMettingInfo.getMembers().size() + ")";
                tv_live_attendee_num.setText(s);
                meetingAdapter.setNewData(liveMeetings, identityEnum);
            }

        }

    }

    /**
     * Requests one page of up to 2000 members and calls itself with page + 1 until the server
     * reports lastPage, appending every page to the meetings field. Only the final page triggers
     * the merge and the view update.
     */
    private void getPageData(String token, LiveMettingInfo liveMettingInfo) {
        loading_view.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("mettingId", liveMettingInfo.getMettingId());
        params.put("pageSize", "2000");
        params.put("pageNumber", page + "");
        params.put("access_token", token);
        OKHttpCustomUtils.post(URLs.LIVE_MEMBER_REQUEST, params, new JSONObjectCallBack1() {

            @Override
            public void onResponse(JSONObject response, int id) {
                JSONObject result = response.getJSONObject("result");
                Boolean lastPage = result.getBoolean("lastPage");
                JSONArray jsonArray = result.getJSONArray("content");
                // Each content entry yields a userId, a userName and, when present and non-empty,
                // a numeric gender.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    LiveMeeting llLiveMeeting = new LiveMeeting();
                    llLiveMeeting.setUserId(object.getString("userId"));
                    llLiveMeeting.setUserName(object.getString("userName"));
                    String gender = object.getString("gender");
                    if (StringUtils.isNotEmpty(gender)) {
                        llLiveMeeting.setGender(Integer.parseInt(gender));
                    }
                    meetings.add(llLiveMeeting);
                }
                if (lastPage) {
                    // The presenter is not taken from the pages. It is built from the meeting
                    // info, gets gender and head URL from the local user table when a record
                    // exists, and is inserted first.
                    LiveMeeting llLiveMeeting = new LiveMeeting();
                    User user = mGreenDaoManager.queryUserInfoByUserNo(getActivity(), liveMettingInfo.getPresenter());
                    llLiveMeeting.setUserId(liveMettingInfo.getPresenter());
                    llLiveMeeting.setUserName(liveMettingInfo.getPresenterName());
                    llLiveMeeting.setIdentityEnum(IdentityEnum.Presenter);
                    if (user != null) {
                        llLiveMeeting.setGender(user.getGender());
                        llLiveMeeting.setHeadUri(user.getHeadUrl());
                    }
                    meetings.add(0, llLiveMeeting);

                    // Overlays live state from the activity's memberlist by userId: each match
                    // copies that entry's identity and in-meeting flag. Members without a match
                    // keep the values they were created with.
                    List<LiveMeeting> memberlist = liveMettingInfo.getMemberlist();
                    if (memberlist.size() > 0) {
                        for (LiveMeeting liveMeeting : meetings) {
                            for (LiveMeeting liveMeeting1 : memberlist) {
                                if (liveMeeting.getUserId().equals(liveMeeting1.getUserId())) {
                                    if (liveMeeting1.getIdentityEnum() == IdentityEnum.Attendee) {
                                        liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                                    } else {
                                        liveMeeting.setIdentityEnum(liveMeeting1.getIdentityEnum());
                                    }
                                    liveMeeting.setInMetting(liveMeeting1.isInMetting());
                                }
                            }
                        }
                    }

                    // Shared meeting info and views change on the handler's thread. Members are
                    // replaced, rebuilt by changeContent, flagged loaded so later onStart calls
                    // skip the fetch, passed to the activity and shown.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveMettingInfo.setMembers(meetings);
                            changeContent(liveMettingInfo);
                            liveMettingInfo.setHasDoneData(true);
                            liveActivity.getInfoSuccess(liveMettingInfo);
                            refreshMemberData(liveMettingInfo.getMembers());
                            loading_view.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            do_close = true;
                        }
                    });
                } else {
                    // The next page is requested from this callback, so pages arrive strictly one
                    // after another.
                    page++;
                    getPageData(token, liveMettingInfo);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On failure both the spinner and the list are hidden and closing is enabled,
                // leaving the dialog without member rows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading_view.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        do_close = true;
                    }
                });
            }
        });
    }

    /**
     * Accumulator for paged results. Once loading ends it is handed to the meeting info as its
     * members list.
     */
    List<LiveMeeting> meetings = new ArrayList<>();

    //先刷新当前会议信息，同时保存
    private void changeContent(LiveMettingInfo liveMettingInfo) {
        List<LiveMeeting> members = liveMettingInfo.getMembers();
        List<LiveMeeting> temps = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            LiveMeeting liveMeeting = members.get(i);
            LiveMeeting meeting = new LiveMeeting();
            meeting.setInMetting(false);
            User user = mGreenDaoManager.queryUserInfoByUserNo(getActivity(), liveMeeting.getUserId());
            if (user != null) {
                meeting.setGender(liveMeeting.getGender());
                meeting.setHeadUri(user.getHeadUrl());
                meeting.setUserName(liveMeeting.getUserName());
                meeting.setUserId(liveMeeting.getUserId());
            } else {
                meeting.setUserId(liveMeeting.getUserId());
                meeting.setUserName(liveMeeting.getUserName());
                meeting.setHeadUri(liveMeeting.getHeadUri());
                meeting.setGender(liveMeeting.getGender());
            }
            meeting.setIdentityEnum(liveMeeting.getIdentityEnum());
            meeting.setInMetting(liveMeeting.isInMetting());
            temps.add(meeting);
        }

        members.clear();
        members.addAll(temps);
        liveMettingInfo.setMembers(members);
    }

    /**
     * Callback fired from the add-person row, which only the presenter sees.
     */
    public interface addListener {
        void addPerson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizing on every resume re-applies the size each time the dialog comes back to the
        // front.
        changeSize();
    }

    /**
     * Centres the dialog and sizes it to 4/5 of the activity display's width and 2/3 of its
     * height. On a 1080x1920 screen that gives 864x1280.
     */
    private void changeSize() {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        ;
        p.width = (dm.widthPixels * 4 / 5);
        p.height = dm.heightPixels * 2 / 3;
        getDialog().getWindow().setAttributes(p);
    }

    /**
     * Public entry point that regroups the activity's current members into the adapter list: a
     * rostrum header, the presenter and then spokesmen, an audience header, and the remaining
     * members in LiveMeeting's natural order.
     */
    public void refreshMemberData() {
        List<LiveMeeting> members = liveActivity.getLiveMettingInfo().getMembers();
        List<LiveMeeting> temps = new ArrayList<>();
        List<LiveMeeting> members2 = new ArrayList<>();
        int AttendeeCount = 0;
        int inMChatCount = 0;
        for (LiveMeeting liveMeeting : members) {
            if (liveMeeting.isInMetting()) {
                inMChatCount++;
            }
            if (liveMeeting.getIdentityEnum() == IdentityEnum.Presenter) {
                temps.add(0, liveMeeting);
            } else if (liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman) {
                temps.add(liveMeeting);
            } else {
                if (liveMeeting.isInMetting()) {
                    AttendeeCount++;
                }
                members2.add(liveMeeting);
            }
        }

        liveMeetings.clear();
        // Header rows are LiveMeeting objects of type 1 with empty names that carry their label in
        // num_string.
        LiveMeeting liveMeeting1 = new LiveMeeting();
        liveMeeting1.setUserName("");
        liveMeeting1.setType(1);
        liveMeeting1.setNum_string("主席台发言席");
        liveMeetings.add(liveMeeting1);
        liveMeetings.addAll(temps);
        Collections.sort(members2);
        LiveMeeting liveMeeting2 = new LiveMeeting();
        liveMeeting2.setUserName("");
        liveMeeting2.setType(1);
        liveMeeting2.setNum_string(String.format("观众席(%s/%s)", AttendeeCount + "", members.size() - temps.size() + ""));
        // 主持人标记可以增员的人员
        if (identityEnum == IdentityEnum.Presenter) {
            liveMeeting2.setIdentityEnum(identityEnum);
        }
        liveMeetings.add(liveMeeting2);
        liveMeetings.addAll(members2);

        // The counter covers in-meeting members in every group against the full member count,
        // without the parentheses used in onStart.
        String s = inMChatCount + "/" + liveActivity.getLiveMettingInfo().getMembers().size();
        tv_live_attendee_num.setText(s);
        meetingAdapter.setNewData(liveMeetings, identityEnum);
    }

    /**
     * Same grouping as the no-argument version, but over the given list. The counter's total still
     * comes from the activity's members, which getPageData has just set to this same list.
     */
    public void refreshMemberData(List<LiveMeeting> members) {
        List<LiveMeeting> temps = new ArrayList<>();
        List<LiveMeeting> members2 = new ArrayList<>();
        int AttendeeCount = 0;
        int inMChatCount = 0;
        for (LiveMeeting liveMeeting : members) {
            if (liveMeeting.isInMetting()) {
                inMChatCount++;
            }
            if (liveMeeting.getIdentityEnum() == IdentityEnum.Presenter) {
                temps.add(0, liveMeeting);
            } else if (liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman) {
                temps.add(liveMeeting);
            } else {
                if (liveMeeting.isInMetting()) {
                    AttendeeCount++;
                }
                members2.add(liveMeeting);
            }
        }

        liveMeetings.clear();
        LiveMeeting liveMeeting1 = new LiveMeeting();
        liveMeeting1.setUserName("");
        liveMeeting1.setType(1);
        liveMeeting1.setNum_string("主席台发言席");
        liveMeetings.add(liveMeeting1);
        liveMeetings.addAll(temps);
        Collections.sort(members2);
        LiveMeeting liveMeeting2 = new LiveMeeting();
        liveMeeting2.setUserName("");
        liveMeeting2.setType(1);
        liveMeeting2.setNum_string(String.format("观众席(%s/%s)", AttendeeCount + "", members.size() - temps.size() + ""));
        // 主持人标记可以增员的人员
        if (identityEnum == IdentityEnum.Presenter) {
            liveMeeting2.setIdentityEnum(identityEnum);
        }
        liveMeetings.add(liveMeeting2);
        liveMeetings.addAll(members2);

        String s = inMChatCount + "/" + liveActivity.getLiveMettingInfo().getMembers().size();
        tv_live_attendee_num.setText(s);
        meetingAdapter.setNewData(liveMeetings, identityEnum);
    }
}
