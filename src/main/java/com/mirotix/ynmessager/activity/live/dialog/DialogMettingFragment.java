/*
 * Lists meeting members for the live room and lets the presenter act on them. work() pulls the
 * meeting id, the user's identity and the shared HttpInteractorImpl from LiveActivity and builds a
 * MeetingPresenterImpl. onStart requests the online members and shows a progress dialog.
 * showMeetingData merges the reply into the activity's member list, marking who is present and
 * copying roles. Taps on rows are routed by the user's role and each member's state to invite,
 * cancel, hand over or end speaking.
 */
package com.mirotix.ynmessager.activity.live.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.live.LiveActivity;
import com.mirotix.ynmessager.activity.live.interactor.HttpInteractorImpl;
import com.mirotix.ynmessager.activity.live.interactor.MeetingInteractorImpl;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.presenter.MeetingPresenter;
import com.mirotix.ynmessager.activity.live.presenter.MeetingPresenterImpl;
import com.mirotix.ynmessager.activity.live.view.MeetingView;
import com.mirotix.ynmessager.activity.live.view.adapter.MeetingAdapter;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.util.ToastUtil;
import com.mirotix.ynmessager.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 直播间会议列表Dialog
 */
public class DialogMettingFragment extends BaseFragmentDialog implements MeetingView, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * List behind the adapter; each refresh replaces it with a new list instead of editing it in
     * place.
     */
    private List<LiveMeeting> liveMeetings;

    private LinearLayout btnClose;

    private RecyclerView recyclerView;

    private MeetingAdapter meetingAdapter;

    /**
     * Stays Attendee until work() reads the real identity; initView, which runs first, builds the
     * adapter with this default.
     */
    private IdentityEnum identityEnum = IdentityEnum.Attendee;

    private String mettingId;

    private MeetingPresenter meetingPresenter;

    private HttpInteractorImpl httpInteractor;

    /**
     * Set by casting the host in work(), so this dialog only works inside LiveActivity; any other
     * host throws ClassCastException.
     */
    private LiveActivity liveActivity;
    /**
     * 在会人数/总人数
     */
    private TextView tv_live_attendee_num;

    @Override
    protected void initParms(Bundle mBndle) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.layout_dialog_metting;
    }

    /**
     * Must run after work() has set liveActivity and mettingId; the interactor is the activity's
     * own, so refreshMemberData reads the same response the activity holds.
     */
    private void initPresenter() {
        httpInteractor = liveActivity.httpInteractor;
        meetingPresenter = new MeetingPresenterImpl(liveActivity, this, httpInteractor, new MeetingInteractorImpl(getActivity()));
        meetingPresenter.setMeetingId(mettingId);
    }

    private void initListener() {
        btnClose.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_live_dialog_close:
                dismiss();
                break;
        }
    };

    @Override
    protected void initView(View v) {
        btnClose = (LinearLayout) v.findViewById(R.id.btn_live_dialog_close);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_live_meeting);
        tv_live_attendee_num = (TextView) v.findViewById(R.id.tv_live_attendee_num);
        liveMeetings = new ArrayList<>();
        meetingAdapter = new MeetingAdapter(liveMeetings, getActivity(), identityEnum);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void work() {
        liveActivity = (LiveActivity) getActivity();
        mettingId = liveActivity.meetingId;
        identityEnum = liveActivity.getIdentityEnum();
        initPresenter();
        initListener();

    }

    /**
     * Resizes only while visible, since changeSize uses the dialog window; a rotation recomputes
     * the size from the new screen metrics.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isVisible()) {
            changeSize();

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Stays true only if no member is loading or already invited and the user is Presenter; it
        // gates every presenter action except cancelling an invitation.
        boolean click = true;

        // Scans the activity's whole member list, so a single pending member anywhere blocks new
        // actions.
        for (LiveMeeting liveMeeting : liveActivity.getLiveMettingInfo().getMemberList()) {
            if (liveMeeting.isLoading() || liveMeeting.getIdentityEnum() == IdentityEnum.BeInvited) {
                click = false;
                break;
            }
        }

        if (identityEnum != IdentityEnum.Presenter) {
            click = false;
        }
        List<LiveMeeting> data = meetingAdapter.getData();
        // States 3 and 4 reject the tap with a toast; if the fragment is no longer added, the
        // toast is skipped and handling carries on.
        int state = liveActivity.getMettingState();
        switch (state) {
            case 3:
            case 4:
                if (isAdded()) {
                    ToastUtil.toastAlerMessageCenter(getActivity(), getResources().getString(R.string.live_meeting_state_error), 500);
                    return;
                }
                break;
        }

        // position indexes the adapter's current data, which showMeetingData set from the
        // activity's member list.
        LiveMeeting liveMeeting = data.get(position);
        if (liveActivity.getIdentityEnum() == IdentityEnum.Presenter) {
            switch (liveMeeting.getIdentityEnum()) {
                // Tapping the current speaker asks httpXmppPresenter to change speaker with the
                // Presenter role and this member's id, then closes the list.
                case Spokesman://发言人 自己点击
                    if (click) {
                        liveActivity.httpXmppPresenter.changeSpeaker(IdentityEnum.Presenter, liveMeeting.getId());
                        dismiss();
                    }
                    break;
                case Applicant://申请发言 同意
                    if (click) {
                        liveActivity.httpXmppPresenter.presenterToSpeakerAgree(liveMeeting.getId());
                        dismiss();
                    }
                    break;
                case Attendee://旁听 点击则变成受邀发言人
                    // Inviting needs meeting state 1 and the member present. On success the row
                    // shows BeInvited at once; on failure a toast appears and the row is
                    // unchanged.
                    if (state == 1) {
                        if (liveMeeting.isInMetting()) {
                            if (click) {
                                boolean b = liveActivity.httpXmppPresenter.invitToSpeakerByUserNo(liveMeeting.getId());
                                if (b) {
                                    liveMeeting.setIdentityEnum(IdentityEnum.BeInvited);
                                    meetingAdapter.setData(position, liveMeeting);
                                } else {
                                    ToastUtil.toastAlerMessageCenter(liveActivity, R.string.live_invited_request_failed, 500);
                                }
                            }
                        } else {
                            ToastUtil.toastAlerMessageCenter(liveActivity, R.string.live_invited_offline, 500);
                        }

                    } else {
                        if (isAdded()) {
                            ToastUtil.toastAlerMessageCenter(getActivity(), getResources().getString(R.string.live_meeting_state_ready_error), 500);
                            return;
                        }
                    }
                    break;
                case BeInvited://已经受邀　点击　则取消邀请
                    // Cancelling ignores click and meeting state; the row reverts to Attendee only
                    // when the request returns true.
                    boolean b = liveActivity.httpXmppPresenter.cancelToSpeakerByUserNo(liveMeeting.getId());
                    if (b) {
                        liveMeeting.setIdentityEnum(IdentityEnum.Attendee);
                        meetingAdapter.setData(position, liveMeeting);
                    }
                    break;
            }
        } else if (liveActivity.getIdentityEnum() == IdentityEnum.Spokesman) {
            // A speaker tapping any row ends their own speaking, and the tapped row is marked
            // loading.
            liveActivity.httpXmppPresenter.overSelfSpeaker();
            liveMeeting.setLoading(true);
            meetingAdapter.setData(position, liveMeeting);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fetch repeats on every onStart; the progress dialog is hidden again in
        // showMeetingData or showFaile.
        meetingPresenter.getMeetingData();
        liveActivity.showProgressDialog("");
    }

    @Override
    public void onResume() {
        super.onResume();
        changeSize();
    }

    /**
     * Centers the window at 4/5 of screen width and 2/3 of height, overriding the base class
     * layout; for example, 1080x1920 gives 864x1280.
     */
    private void changeSize() {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = dpMetrics.widthPixels * 4 / 5;
        p.height = dpMetrics.heightPixels * 2 / 3;
        getDialog().getWindow().setAttributes(p);
    }


    /**
     * Rebuilds from the interactor's last response. It counts members with isInMetting, shows that
     * count over the activity's member total, sorts by LiveMeeting's natural order and resets the
     * adapter.
     */
    public void refreshMemberData() {
        LiveMettingInfo liveMettingInfo = httpInteractor.getReqContent();
        liveMeetings = liveMettingInfo.getMemberList();
        int num_in = 0;
        for (int i = 0; i < liveMeetings.size(); i++) {
            LiveMeeting liveMeeting = liveMeetings.get(i);
            if (liveMeeting.isInMetting()) {
                num_in++;
            }
        }

        String showText = num_in + "/" + liveActivity.getLiveMettingInfo().getMemberList().size();
        tv_live_attendee_num.setText(showText);
        Collections.sort(liveMeetings);
        meetingAdapter.setNewData(liveMeetings);
        meetingAdapter.notifyDataSetChanged();
    }
    
    public void refreshMemberData(List<LiveMeeting> liveMeetings){
        // Collections.sort reorders the caller's own list in place before the adapter takes it.
        Collections.sort(liveMeetings);
        meetingAdapter.setNewData(liveMeetings);
        meetingAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMeetingData(List<LiveMeeting> liveMeetings) {
        liveActivity.hideProgressDialog();
        // The present count is the size of the reply itself; for example, 3 online members out of
        // 10 shows "3/10".
        int num_in = liveMeetings.size();
        List<LiveMeeting> liveMeetingList = liveActivity.getLiveMettingInfo().getMemberList();
        // Everyone is reset to absent first, so members missing from the reply end up absent.
        for (LiveMeeting meeting : liveMeetingList) {
            meeting.setInMetting(false);
        }

        for (LiveMeeting inMeeting : liveMeetings) {
            for (LiveMeeting liveMeeting : liveMeetingList) {
                if (inMeeting.getId().equals(liveMeeting.getId())) {
                    liveMeeting.setInMetting(true);
                    // Only Attendee or Spokesman take the server's role; other local roles such as
                    // Applicant or BeInvited are kept.
                    if (liveMeeting.getIdentityEnum() == IdentityEnum.Attendee || liveMeeting.getIdentityEnum() == IdentityEnum.Spokesman) {
                        liveMeeting.setIdentityEnum(inMeeting.getIdentityEnum());
                    }
                }
            }
        }
        liveActivity.getLiveMettingInfo().setMemberList(liveMeetingList);
        this.liveMeetings = liveMeetingList;
        String showText = num_in + "/" + liveActivity.getLiveMettingInfo().getMemberList().size();
        tv_live_attendee_num.setText(showText);
        // Also hands the adapter the identity read in work(), replacing the Attendee default it
        // was built with.
        meetingAdapter.setNewData(this.liveMeetings, identityEnum);
    }

    @Override
    public void showFaile() {
        // Hides the progress dialog shown in onStart before telling the user the list could not be
        // loaded.
        liveActivity.hideProgressDialog();
        ToastUtil.toastAlerMessage(getActivity(), "获取列表失败,请关闭重新进入!", 500);
    }


}
