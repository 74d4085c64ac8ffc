/*
 * Sends the live-meeting requests as HTTP GET calls and caches the most recently loaded meeting
 * record. Each public method checks the token held by NewTokenManager. When that token is empty,
 * the request is deferred into a token listener and sent once a token arrives; otherwise it is
 * sent at once. initMettingInfo parses the response into a LiveMettingInfo, marks the presenter
 * and speaker members, and stores it in content. Every other request reads mettingId, and most
 * also read groupId, from content, so they carry real values only after initMettingInfo has
 * succeeded.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.activity.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInteractorImpl implements HttpInteractor {

    private final String mTag = this.getClass().getSimpleName();
    private AppController mApplication;
    /**
     * Starts as an empty LiveMettingInfo and is replaced only when an initMettingInfo response is
     * parsed successfully.
     */
    private LiveMettingInfo content;
    private NewTokenManager newTokenManager;

    public HttpInteractorImpl(Context context) {
        content = new LiveMettingInfo();
        mApplication = AppController.getInstance();
        newTokenManager = NewTokenManager.getInstance(context);
    }

    @Override
    public LiveMettingInfo getReqContent() {
        if (content != null) {
            return content;
        }
        // This fallback object is returned without being cached.
        return new LiveMettingInfo();
    }

    @Override
    public void initMettingInfo(final String mettingId, LiveRequestCallBack liveRequestCallBack,
            String flag) {
        // With no cached token the request is not sent now; it runs only when NewTokenManager
        // calls the listener with a token.
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> {tokenInitMettingInfo(mettingId,liveRequestCallBack,newToken,flag);});
            return;
        }
       tokenInitMettingInfo(mettingId,liveRequestCallBack,newTokenManager.myToken,flag);

    }

    /**
     * The response is parsed in three layers: result is a string that is parsed again as JSON, and
     * its content string is parsed into LiveMettingInfo. The flag is passed back unchanged to
     * success or failure.
     */
    private void tokenInitMettingInfo(final String mettingId, LiveRequestCallBack liveRequestCallBack,
                                      String myToken,String flag) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId",mettingId);
        params.put("access_token", myToken);
        url = URLs.METTING_INFO;
        OKHttpCustomUtils.get(url,params, new JSONObjectCallBack() {
            @Override
            public void onResponse(JSONObject response, int tag) {
                try {
                    TimberUtil.e("初始化会议信息：");
                    int status = response.optInt("status");
                    // Only status 0 can reach success. Any other status, an empty content string or
                    // a JSONException is reported through failure.
                    if (status == 0) {
                        String result = response.getString("result");
                        JSONObject jsonObject = new JSONObject(result);
                        String content1 = jsonObject.getString("content");
                        if(TextUtils.isEmpty(content1)){
                            liveRequestCallBack.failure(flag);
                            return;
                        }
                        LiveMettingInfo liveMettingInfo = JSON.parseObject(content1,
                                LiveMettingInfo.class);
                        // Presenter is tested first, so a member matching both presenter and
                        // speaker is marked Presenter, and members matching neither keep their
                        // parsed identity; e.g. presenter "a", speaker "b", members a, b, c gives
                        // a Presenter, b Spokesman, c unchanged.
                        for (LiveMeeting liveMeeting : liveMettingInfo.getMemberList()) {
                            if (liveMettingInfo.getPresenter().equals(liveMeeting.getId())) {
                                liveMeeting.setIdentityEnum(IdentityEnum.Presenter);
                            } else if (liveMettingInfo.getSpeaker().equals(liveMeeting.getId())) {
                                liveMeeting.setIdentityEnum(IdentityEnum.Spokesman);
                            }
                        }
                        // Cached before success is called, so the callback can already read it
                        // through getReqContent.
                        HttpInteractorImpl.this.content = liveMettingInfo;
                        liveRequestCallBack.success(liveMettingInfo,flag);
                    } else {
                        liveRequestCallBack.failure(flag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    liveRequestCallBack.failure(flag);
                }
            }

            @Override
            public void onError(Call call, Exception e, int tag) {
                super.onError(call, e, tag);
                // failure is also reported for transport errors.
                liveRequestCallBack.failure(flag);
            }
        });
    }

    @Override
    public void outOfVideoLive(final JSONObjectCallBack jsonobjectCallBack) {
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> tokenOutOfVideoLive(newToken,jsonobjectCallBack));
            return;
        }
        tokenOutOfVideoLive(newTokenManager.myToken,jsonobjectCallBack);

    }

    /**
     * Sends status 0 with client 2 and the cached meeting and group ids to URLs.PRESONL_IN_OUT,
     * passing the response straight to the caller's callback.
     */
    private void tokenOutOfVideoLive(String myToken,JSONObjectCallBack jsonobjectCallBack) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId",content.getMettingId());
        params.put("client","2");
        params.put("status", "0");
        params.put("groupId", content.getGroupId());
        params.put("access_token", myToken);
        url = URLs.PRESONL_IN_OUT;
        OKHttpCustomUtils.get(url,params, jsonobjectCallBack);
    }

    @Override
    public void startVideoLive(JSONObjectCallBack jsonobjectCallBack) {
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> tokenStartVideoLive(jsonobjectCallBack,newToken));
            return;
        }
        tokenStartVideoLive(jsonobjectCallBack, newTokenManager.myToken);

    }

    /**
     * Sends status 1 to the meeting status endpoint with the cached meeting and group ids.
     */
    private void tokenStartVideoLive(JSONObjectCallBack jsonobjectCallBack, String myToken) {
        String url;
        //开始会议
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId",content.getMettingId());
        params.put("client","2");
        params.put("status", "1");
        params.put("groupId", content.getGroupId());
        url = URLs.UPDATE_METTING_STATUS;
        // Logged before access_token is added, so the token is not written to the log.
        Log.i(mTag, "开始直播会议:" + url + "?" + params.toString());
        params.put("access_token", myToken);
        OKHttpCustomUtils.get(url,params, jsonobjectCallBack);
    }

    @Override
    public void overVideoLive(JSONObjectCallBack jsonobjectCallBack) {
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> tokenOverVideo(jsonobjectCallBack,newToken));
            return;
        }
        tokenOverVideo(jsonobjectCallBack, newTokenManager.myToken);
    }

    /**
     * Sends status 2 to the meeting status endpoint; the token is again added after logging.
     */
    private void tokenOverVideo(JSONObjectCallBack jsonobjectCallBack, String myToken) {
        String url;
        //结束会议
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId",content.getMettingId());
        params.put("client","2");
        params.put("status", "2");
        params.put("groupId", content.getGroupId());
        url = URLs.UPDATE_METTING_STATUS;
        Log.i(mTag, "结束会议:" + url + "?" + params.toString());
        params.put("access_token", myToken);
        OKHttpCustomUtils.get(url,params, jsonobjectCallBack);
    }

    @Override
    public void cancelVideoLive(JSONObjectCallBack jsonobjectCallBack) {
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> tokenCancelVideo(jsonobjectCallBack,newToken));
            return;
        }
        tokenCancelVideo(jsonobjectCallBack, newTokenManager.myToken);
    }

    /**
     * Sends the same endpoint and parameters as tokenOverVideo, including status 2; only the log
     * text differs.
     */
    private void tokenCancelVideo(JSONObjectCallBack jsonobjectCallBack, String myToken) {
        String url;
        //结束会议
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId",content.getMettingId());
        params.put("client","2");
        params.put("status", "2");
        params.put("groupId", content.getGroupId());
        url = URLs.UPDATE_METTING_STATUS;
        Log.i(mTag, "取消视频会议:" + url + "?" + params.toString());
        params.put("access_token", myToken);
        OKHttpCustomUtils.get(url,params, jsonobjectCallBack);
    }

    @Override
    public void updateMettingSpeaker(final String speakerId,final int
            type,final String nowStreamId,final JSONObjectCallBack jsonobjectCallBack) {
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> tokenupdateMettingSpeaker(speakerId,type,nowStreamId,jsonobjectCallBack,newToken));
            return;
        }
        tokenupdateMettingSpeaker(speakerId,type,nowStreamId,jsonobjectCallBack,newTokenManager.myToken);
    }

    @Override
    public void enforcementUpdateSpeaker(String stream, JSONObjectCallBack jsonobjectCallBack) {
        if(TextUtils.isEmpty(newTokenManager.myToken)){
            newTokenManager.setNewTokenListener(newToken -> tokenEnforceMentUpdateSpeaker(stream,jsonobjectCallBack,newToken));
            return;
        }
        tokenEnforceMentUpdateSpeaker(stream,jsonobjectCallBack,newTokenManager.myToken);
    }

    /**
     * Sends just the meeting id and the new stream id, with no client or groupId, and adds the
     * token after logging.
     */
    private void tokenEnforceMentUpdateSpeaker(String stream, JSONObjectCallBack jsonobjectCallBack, String token) {
        HashMap<String,String> params = new HashMap<>();
        params.put("mettingId",content.getMettingId());
        params.put("streamId",stream);
        TimberUtil.i("强制修改流地址:"+URLs.ENFORCEMENT_UPDATE_MEETING_STREAM+"?"+params.toString());
        params.put("access_token",token);
        OKHttpCustomUtils.get(URLs.ENFORCEMENT_UPDATE_MEETING_STREAM,params,jsonobjectCallBack);
    }

    /**
     * type is sent as the status value in decimal, e.g. type 3 becomes "3"; unlike the other
     * update calls, this one writes no log line.
     */
    private void tokenupdateMettingSpeaker(String speakerId, int type, String nowStreamId, JSONObjectCallBack jsonobjectCallBack, String myToken) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId",content.getMettingId());
        params.put("client","2");
        params.put("speaker", speakerId);
        params.put("status", type + "");
        params.put("nowStreamId",nowStreamId);
        params.put("groupId", content.getGroupId());
        params.put("access_token", myToken);
        url = URLs.UPDATE_METTING_SPEAKER;
        OKHttpCustomUtils.get(url,params, jsonobjectCallBack);
    }
}
