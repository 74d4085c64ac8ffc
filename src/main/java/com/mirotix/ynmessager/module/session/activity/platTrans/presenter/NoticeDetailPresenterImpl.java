/*
 * Fetches the notice types for the logged-in user and hands them to the detail view as a list of
 * OrgItem. start first asks V8TokenManager for an access token and shows progress beforehand. The
 * token callback then sends a GET with that token and the stored login user number, and the JSON
 * result array is parsed with fastjson. Progress is hidden if the token request fails, or in the
 * HTTP callback's onAfter.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.model.NoticeDetailContract;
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

    private Context mContext;
    private NoticeDetailContract.NoticeDetailView noticeDetailView;

    public NoticeDetailPresenterImpl(Context mContext, NoticeDetailContract.NoticeDetailView noticeDetailView) {
        this.mContext = mContext;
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
                // The request is built inside the token callback because the token is delivered
                // only as this response string.
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", response);
                params.put("userId", LastLoginUserSP.getLoginUserNo(mContext));
                OKHttpCustomUtils.get(URLs.GET_NOTICE_TYPE, params, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // optInt yields 0 when status is absent, so such a reply is handled like
                        // success. Any other status makes no view call, and neither does an empty
                        // result (optString gives "" when the key is missing), so the view stays
                        // as it was.
                        if (response.optInt("status") == 0) {
                            String result = response.optString("result");
                            if (!TextUtils.isEmpty(result)) {
                                List<OrgItem> orgItems = JSON.parseArray(result, OrgItem.class);
                                noticeDetailView.showNoticeType(orgItems);
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        noticeDetailView.hideProgress();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                noticeDetailView.hideProgress();
            }
        });

    }
}
