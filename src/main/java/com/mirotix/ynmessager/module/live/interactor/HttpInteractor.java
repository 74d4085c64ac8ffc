/*
 * Declares the live meeting's server calls: loading meeting info, starting, ending or cancelling
 * the meeting on the business and IM servers, changing the speaker or stream, registering with IM,
 * adding members and paging the member list. Results come back through JSONObjectCallBack1 or
 * LiveRequestCallBack, and getReqContent returns the loaded meeting info.
 */
package com.mirotix.ynmessager.module.live.interactor;

import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;

public interface HttpInteractor {

    LiveMettingInfo getReqContent();

    void initMettingInfo(String mettingId, LiveRequestCallBack liveRequestCallBack, String tag);

    void startVideoLive(String memberList, JSONObjectCallBack1 callBack);

    void startLiveIm(String mettingId);

    void overVideoLive( JSONObjectCallBack1 callBack);

    void overLiveIm(String meetingId);

    void cancelVideoLive(JSONObjectCallBack1 callBack);

    void updateMettingSpeaker(String loginUserNo, int status, String streamId, JSONObjectCallBack1 callBack);

    void enforcementUpdateSpeaker(String streamId, JSONObjectCallBack1 callBack);

    void imRegister(String loginUserNo, JSONObjectCallBack1 jsonObjectCallBack1);

    void addPerson(String checkedMember, String mMettingId, JSONObjectCallBack1 onCallBack);

    void getPageData(String mettingId, String checkedMember, int pageIndex, JSONObjectCallBack1 onCallBack1);
}
