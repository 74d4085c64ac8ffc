/*
 * Loads the notice types for the logged-in user and hands them to the view. start first asks
 * V8TokenManager for a token, then sends a GET to URLs.GET_NOTICE_TYPE with that token and the
 * user number, and parses the reply's result field into OrgItem objects. The progress indicator is
 * shown before the token request. It is hidden either when the token request fails or after the
 * HTTP call finishes.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.model.NoticeDetailContract;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NoticeDetailPresenterImpl implements NoticeDetailContract.NoticeDetailPresenter {
    private NoticeDetailContract.NoticeDetailView  noticeDetailView;
    private Context mContext;

    public NoticeDetailPresenterImpl(Context context, NoticeDetailContract.NoticeDetailView  noticeDetailView) {
        this.mContext = context;
        this.noticeDetailView = noticeDetailView;
    }

    @Override
    public void start() {

        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
                noticeDetailView.showProgress();
            }

            @Override
            public void onResponse(String response) {

                // The string given to onResponse is sent as access_token, alongside the userId
                // from LastLoginUserSP.
                HashMap<String,String> param = new HashMap<>();
                param.put("access_token",response);
                param.put("userId", LastLoginUserSP.getLoginUserNo(mContext));

                OKHttpCustomUtils.get(URLs.GET_NOTICE_TYPE, param, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int status = response.optInt("status");
                        // Only a status of 0 with a non-empty result reaches the view. Any other
                        // status, or an empty result, leaves the view unchanged apart from hiding
                        // progress.
                        if (status == 0){
                            String result = response.optString("result");
                            if (!TextUtils.isEmpty(result)){
                                List<OrgItem> orgItems = JSON.parseArray(result, OrgItem.class);
                                noticeDetailView.showNoticeType(orgItems);
                            }
                        }
                    }

                    // Hides the progress shown in onBefore once the request has finished.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        noticeDetailView.hideProgress();
                    }
                });
            }

            // A failed token request never reaches the HTTP call, so progress is hidden here
            // instead.
            @Override
            public void onError() {
                noticeDetailView.hideProgress();
            }
        });

    }
}
