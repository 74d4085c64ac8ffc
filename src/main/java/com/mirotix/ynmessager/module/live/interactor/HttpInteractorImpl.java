/*
 * Sends the live meeting's HTTP requests through OKHttpCustomUtils, each carrying an access token.
 * Business-server calls take the token from NewTokenManager, while the two IM meeting calls get
 * theirs from ImTokenManager. initMettingInfo must succeed first: it stores the parsed
 * LiveMettingInfo in content, and the status, speaker, stream and cancel builders read content's
 * meeting id. Each public method picks the cached or awaited token and hands it to a private
 * token* builder, which fills a parameter map and sends the request with the caller's callback.
 */
package com.mirotix.ynmessager.module.live.interactor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mirotix.ynmessager.manager.NewTokenManager;
import com.mirotix.ynmessager.module.live.LiveActivity;
import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.module.live.liveInterface.LiveRequestCallBack;
import com.mirotix.ynmessager.module.live.manager.ImTokenManager;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack1;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;
import com.mirotix.ynmessager.util.address.URLs;

import java.text.MessageFormat;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Each token-protected call uses the cached token if there is one; otherwise it waits for a token
 * listener. Outside the meeting-info load, token errors are ignored, so the caller's callback is
 * then never invoked.
 */
public class HttpInteractorImpl implements HttpInteractor {

    /**
     * Simple class name, used as the log tag by the meeting status builders.
     */
    private final String mTag;
    /**
     * Set once in the constructor; imRegister sends this value rather than its own argument.
     */
    private String loginUserNo;

    private NewTokenManager newTokenManager;
    private LiveActivity mLiveActivity;
    /**
     * Filled only by a successful meeting-info load; the token* builders dereference it, so
     * calling them earlier throws NullPointerException.
     */
    private LiveMettingInfo content;

    public HttpInteractorImpl(LiveActivity liveActivity, String loginUserNo) {
        this.mTag = getClass().getSimpleName();
        this.mLiveActivity = liveActivity;
        this.loginUserNo = loginUserNo;
        this.newTokenManager = NewTokenManager.getInstance(liveActivity);
    }

    @Override
    public LiveMettingInfo getReqContent() {
        // Returns the activity's meeting info, not the content field set in this class.
        return mLiveActivity.getLiveMettingInfo();
    }

    @Override
    public void initMettingInfo(String mettingId, LiveRequestCallBack liveRequestCallBack, String tag) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            // A listener is set on each request made while the cache is empty; the request is sent
            // from getNewToken once a token arrives.
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    tokenInitMettingInfo(mettingId, liveRequestCallBack, newToken, tag);
                }

                @Override
                public void onError(Throwable errorMsg) {
                    liveRequestCallBack.failure(tag);
                }
            });
        } else {
            tokenInitMettingInfo(mettingId, liveRequestCallBack, newTokenManager.myToken, tag);
        }
    }

    /**
     * Sends a GET with the meeting id and token; on success it parses the result string into
     * LiveMettingInfo, keeps it in content and passes it with the tag and the token used to
     * success. A missing result, a JSONException or a network error each end in failure(tag).
     */
    private void tokenInitMettingInfo(String mettingId, final LiveRequestCallBack liveRequestCallBack, final String myToken, final String tag) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("mettingId", mettingId);
        postParams.put("access_token", myToken);
        OKHttpCustomUtils.get(URLs.METTING_INFO, postParams, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject object, int id) {
                try {
                    TimberUtil.e("初始化会议信息：", object.toJSONString());
                    int status = object.getInteger("status");
                    // Only status 0 is handled; any other status, or an empty result, is
                    // reported as a failure.
                    if (status == 0) {
                        String result = object.getString("result");
                        if (TextUtils.isEmpty(result)) {
                            liveRequestCallBack.failure(tag);
                            return;
                        }
                        LiveMettingInfo liveMettingInfo = JSON.parseObject(result, LiveMettingInfo.class);
                        liveMettingInfo.setPresenter(liveMettingInfo.getPresenter());
                        liveMettingInfo.setCreator(liveMettingInfo.getCreator());
                        content = liveMettingInfo;
                        // The token passed to success is the one used for this request, whether
                        // cached or newly delivered.
                        liveRequestCallBack.success(liveMettingInfo, tag, myToken);
                    } else {
                        liveRequestCallBack.failure(tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    liveRequestCallBack.failure(tag);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // super.onError runs the base callback's own handling before failure is reported.
                super.onError(call, e, id);
                liveRequestCallBack.failure(tag);
            }
        });
    }

    @Override
    public void startVideoLive(String memberList, JSONObjectCallBack1 callBack) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    tokenStartVideoLive(memberList, callBack, newToken);
                }

                @Override
                public void onError(Throwable errorMsg) {

                }
            });
        } else {
            tokenStartVideoLive(memberList, callBack, newTokenManager.myToken);
        }
    }

    @Override
    public void startLiveIm(String mettingId) {
        // Needs no business token: ImTokenManager.obtain returns an IM token at once, token and
        // meeting id are appended to the URL, and the reply is only logged, with no callback to
        // the caller.
        String serverInfoCode = LastLoginUserSP.getServerInfoCode(mLiveActivity);
        //网络访问im开始会议
        String imToken = ImTokenManager.obtain(serverInfoCode);
        OKHttpCustomUtils.get(URLs.IM_YNEDUT_LIVE + "/video-meeting/api/v1/start?access_token="
                + imToken + "&meetingId=" + mettingId, new JSONObjectCallBack1() {
            @Override
            public void onResponse(JSONObject object, int id) {
                TimberUtil.i("云端开始视频会议成功");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                TimberUtil.i("云端开始视频会议失败");
            }
        });
    }

    /**
     * Sends status 1 to UPDATE_METTING_STATUS; tokenOverVideo and tokenCancelVideo send status 2
     * to the same endpoint.
     */
    private void tokenStartVideoLive(String memberList, JSONObjectCallBack1 callBack, String newToken) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mettingId", content.getMettingId());
        param.put("client", "2");
        param.put("status", "1");
        param.put("memberList", memberList);
        // logged before the token is added so it stays out of the log
        TimberUtil.i(mTag, "开始直播会议:" + URLs.UPDATE_METTING_STATUS + "?" + param.toString());
        param.put("access_token", newToken);
        OKHttpCustomUtils.get(URLs.UPDATE_METTING_STATUS, param, callBack);
    }

    @Override
    public void overVideoLive(JSONObjectCallBack1 callBack) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    tokenOverVideo(callBack, newToken);
                }

                @Override
                public void onError(Throwable errorMsg) {

                }
            });
        } else {
            tokenOverVideo(callBack, newTokenManager.myToken);
        }
    }

    @Override
    public void overLiveIm(final String meetingId) {
        String serverInfoCode = LastLoginUserSP.getServerInfoCode(mLiveActivity);
        ImTokenManager.getImToken(serverInfoCode, new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(String response) {
                //网络访问im结束会议
                String url = MessageFormat.format(URLs.LIVE_OVER_IM, response, meetingId);
                TimberUtil.i("云端结束会议地址：", MessageFormat.format(URLs.LIVE_OVER_IM, "***", meetingId));
                OKHttpCustomUtils.get(url, new JSONObjectCallBack1() {
                    @Override
                    public void onResponse(JSONObject object, int id) {
                        TimberUtil.i("云端结束视频会议成功", object.toJSONString());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        TimberUtil.i("云端结束视频会议失败");
                    }
                });
            }

            @Override
            public void onError(Exception exception) {

            }
        });

    }

    /**
     * Builds the same request as tokenCancelVideo; only the log label differs.
     */
    private void tokenOverVideo(JSONObjectCallBack1 callBack, String newToken) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mettingId", content.getMettingId());
        param.put("client", "2");
        param.put("status", "2");
        TimberUtil.i(mTag, "结束会议:" + URLs.UPDATE_METTING_STATUS + "?" + param.toString());
        param.put("access_token", newToken);
        OKHttpCustomUtils.get(URLs.UPDATE_METTING_STATUS, param, callBack);
    }

    @Override
    public void cancelVideoLive(JSONObjectCallBack1 callBack) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    tokenCancelVideo(callBack, newToken);
                }

                @Override
                public void onError(Throwable errorMsg) {

                }
            });
        } else {
            tokenCancelVideo(callBack, newTokenManager.myToken);
        }

    }

    @Override
    public void updateMettingSpeaker(String userNo, int status, String streamId, JSONObjectCallBack1 callBack) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    tokenupdateMettingSpeaker(userNo, status, streamId, callBack, newToken);
                }

                @Override
                public void onError(Throwable errorMsg) {

                }
            });
        } else {
            tokenupdateMettingSpeaker(userNo, status, streamId, callBack, newTokenManager.myToken);
        }
    }

    @Override
    public void enforcementUpdateSpeaker(String streamId, JSONObjectCallBack1 callBack) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    tokenEnforceMentUpdateSpeaker(streamId, callBack, newToken);
                }

                @Override
                public void onError(Throwable errorMsg) {

                }
            });
        } else {
            tokenEnforceMentUpdateSpeaker(streamId, callBack, newTokenManager.myToken);
        }
    }

    private void tokenEnforceMentUpdateSpeaker(String streamId, JSONObjectCallBack1 callBack, String newToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mettingId", content.getMettingId());
        params.put("streamId", streamId);
        TimberUtil.i("强制修改流地址:" + URLs.ENFORCEMENT_UPDATE_MEETING_STREAM + "?" + params.toString());
        params.put("access_token", newToken);
        OKHttpCustomUtils.get(URLs.ENFORCEMENT_UPDATE_MEETING_STREAM, params, callBack);
    }

    /**
     * Unlike the other builders it logs nothing. status is sent as a decimal string, so 1 becomes
     * "1", the user number goes under speaker and the stream id under nowStreamId.
     */
    private void tokenupdateMettingSpeaker(String loginUserNo, int status, String mStreamId, JSONObjectCallBack1 callBack, String newToken) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mettingId", content.getMettingId());
        param.put("client", "2");
        param.put("speaker", loginUserNo);
        param.put("status", status + "");
        param.put("nowStreamId", mStreamId);
        param.put("access_token", newToken);
        OKHttpCustomUtils.get(URLs.UPDATE_METTING_SPEAKER, param, callBack);
    }

    @Override
    public void imRegister(String loginUserNo, JSONObjectCallBack1 jsonObjectCallBack1) {
        HashMap<String, String> param = new HashMap<>();
        param.put("username", this.loginUserNo);
        param.put("password", LastLoginUserSP.getInstance(mLiveActivity).getPassId());
        OKHttpCustomUtils.get(URLs.IM_YNEDUT_LIVE + "/im/api/v1/register", param, jsonObjectCallBack1);
    }

    /**
     * 新增人员
     */
    @Override
    public void addPerson(final String userList, final String meetingId, final JSONObjectCallBack1 callBack) {
        if (TextUtils.isEmpty(newTokenManager.myToken)) {
            newTokenManager.setNewTokenListener(new NewTokenManager.NewTokenListener() {
                @Override
                public void getNewToken(String newToken) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("mettingId", meetingId);
                    param.put("members", userList);
                    param.put("access_token", newToken);
                    OKHttpCustomUtils.post(URLs.LIVE_MEMBER_ADD, param, callBack);
                }

                @Override
                public void onError(Throwable errorMsg) {

                }
            });
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("mettingId", meetingId);
            param.put("members", userList);
            param.put("access_token", newTokenManager.myToken);
            OKHttpCustomUtils.post(URLs.LIVE_MEMBER_ADD, param, callBack);
        }
    }

    @Override
    public void getPageData(String mettingId, String checkedMember, int pageIndex, JSONObjectCallBack1 onCallBack1) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mettingId", mettingId);
        param.put("pageSize", "1000");
        param.put("pageNumber", pageIndex + "");
        param.put("access_token", newTokenManager.myToken);
        OKHttpCustomUtils.post(URLs.LIVE_MEMBER_REQUEST, param, onCallBack1);
    }

    /**
     * Sends status 2 like tokenOverVideo, logging the parameters before the token is added.
     */
    private void tokenCancelVideo(JSONObjectCallBack1 callBack, String newToken) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("mettingId", content.getMettingId());
        postParams.put("client", "2");
        postParams.put("status", "2");
        TimberUtil.i(mTag, "取消直播会议:" + URLs.UPDATE_METTING_STATUS + "?" + postParams.toString());
        postParams.put("access_token", newToken);
        OKHttpCustomUtils.get(URLs.UPDATE_METTING_STATUS, postParams, callBack);
    }
}
