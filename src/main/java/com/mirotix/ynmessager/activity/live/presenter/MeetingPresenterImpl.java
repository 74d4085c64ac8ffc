package com.mirotix.ynmessager.activity.live.presenter;

import android.content.Context;

import com.mirotix.ynmessager.activity.live.interactor.HttpInteractor;
import com.mirotix.ynmessager.activity.live.interactor.MeetingInteractor;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.activity.live.view.MeetingView;

/**
 * Requests meeting info over HTTP and receives the result itself as the LiveRequestCallBack.
 */
public class MeetingPresenterImpl implements MeetingPresenter, LiveRequestCallBack {
    private HttpInteractor httpInteractor;
    private MeetingView meetingView;
    private MeetingInteractor meetingInteractor;
    /**
     * meetingId
     */
    private String meetingId;

    public MeetingPresenterImpl(Context context, MeetingView meetingView, HttpInteractor httpInteractor, MeetingInteractor meetingInteractor) {
        this.meetingView = meetingView;
        this.httpInteractor = httpInteractor;
        this.meetingInteractor = meetingInteractor;
    }

    @Override
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public void getMeetingData() {
        // setMeetingId must be called first, or a null id is requested. The tag is "", and success
        // and failure ignore it.
        httpInteractor.initMettingInfo(meetingId, this,"");
    }

    /**
     * The raw response is converted by meetingInteractor before the view shows it.
     */
    @Override
    public void success(LiveMettingInfo response, String tag) {
        //刷新
        this.meetingView.showMeetingData(meetingInteractor.getLiveMeetingData(response));

    }


    @Override
    public void failure(String tag) {
        this.meetingView.showFaile();
    }
}
