/*
 * Loads the organization lists for the logged-in user and reports either data or an empty state to
 * the view. start obtains a token through V8TokenManager, then sends a GET to URLs.SELECT_ORG with
 * the token, the user number and operateType "1", and parses the result field into OrgList
 * objects. Every failure path, whether from the token request, the HTTP call or the reply itself,
 * ends in showEmpty. Progress shown in onBefore is hidden when the call ends or the token request
 * fails.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.model.SeleceTeacherOrg;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SeleceTeacherOrgImpl implements SeleceTeacherOrg.SelectOrgPresenter {
    private Context mContxt;
    private SeleceTeacherOrg.SelectOrgView selectOrgView;
    public SeleceTeacherOrgImpl(Context context, SeleceTeacherOrg.SelectOrgView selectOrgView) {
        this.mContxt = context;
        this.selectOrgView = selectOrgView;
    }

    @Override
    public void start() {

        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
                selectOrgView.showProgress();
            }

            @Override
            public void onResponse(String token) {
                HashMap<String,String> param = new HashMap<>();
                param.put("access_token",token);
                param.put("userId", LastLoginUserSP.getLoginUserNo(mContxt));
                // operateType is always the fixed string "1" in this request.
                param.put("operateType","1");
                OKHttpCustomUtils.get(URLs.SELECT_ORG, param, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int status = response.optInt("status");
                        // Status 0 with a non-blank result shows data. A whitespace-only result
                        // counts as blank under isNotBlank, so it shows the empty state, as a
                        // non-zero status does.
                        if (status == 0){
                            String result = response.optString("result");
                            if (StringUtils.isNotBlank(result)){
                                List<OrgList> orgItems = JSON.parseArray(result, OrgList.class);
                                selectOrgView.showData(orgItems);
                            } else {
                                selectOrgView.showEmpty();
                            }
                        } else {
                            selectOrgView.showEmpty();
                        }
                    }

                    // A failed request shows the empty state; progress is still hidden in onAfter.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        selectOrgView.showEmpty();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        selectOrgView.hideProgress();
                    }
                });

            }

            // Without a token no request is sent, so both the progress and the empty state are
            // handled here.
            @Override
            public void onError() {
                selectOrgView.hideProgress();
                selectOrgView.showEmpty();
            }
        });

    }
}
