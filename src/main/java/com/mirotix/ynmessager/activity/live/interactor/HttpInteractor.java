/*
 * Declares the HTTP calls of a live meeting: loading the meeting record, which getReqContent then
 * returns, and sending presence, meeting status, speaker and stream updates, each answered
 * asynchronously through the given callback.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;

public interface HttpInteractor {
    LiveMettingInfo getReqContent();
    void initMettingInfo(String mettingId, LiveRequestCallBack liveRequestCallBack, String tag);
    void outOfVideoLive(JSONObjectCallBack jsonObjectCallBack);
    void startVideoLive(JSONObjectCallBack jsonObjectCallBack);
    void overVideoLive(JSONObjectCallBack jsonObjectCallBack);
    void cancelVideoLive(JSONObjectCallBack jsonObjectCallBack);
    void updateMettingSpeaker(String speaker,int type,String stream,JSONObjectCallBack jsonObjectCallBack);
    void enforcementUpdateSpeaker(String stream,JSONObjectCallBack jsonObjectCallBack);
}
