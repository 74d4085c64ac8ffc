/*
 * Loads one meeting's details for a MeetingView. setMeetingId stores the id, and getMeetingData
 * requests it through HttpInteractor with this object as the callback. The reply returns through
 * success, where MeetingInteractor converts the LiveMettingInfo into the view's data, or through
 * failure, where the view shows its failure state. The Context passed to the constructor is not
 * kept.
 */
package com.mirotix.ynmessager.module.live.presenter;

import android.content.Context;

import com.mirotix.ynmessager.module.live.interactor.HttpInteractor;
import com.mirotix.ynmessager.module.live.interactor.MeetingInteractor;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.module.live.view.MeetingView;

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
        // setMeetingId must be called first, or a null id is requested. The tag is "".
        httpInteractor.initMettingInfo(meetingId, this,"");
    }

    @Override
    public void success(LiveMettingInfo response, String position, String title) {
        //刷新
        this.meetingView.showMeetingData(meetingInteractor.getLiveMeetingData(response));

    }


    @Override
    public void failure(String msg) {
        // The failure message is dropped, and the view only switches to its failure state.
        this.meetingView.showFaile();
    }
}
