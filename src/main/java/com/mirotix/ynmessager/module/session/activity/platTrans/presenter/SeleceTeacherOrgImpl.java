/*
 * Loads the organisations the logged-in user can choose from and feeds them to the selection view.
 * start obtains an access token through V8TokenManager, then sends a GET to URLs.SELECT_ORG with
 * the token, the user number and an operateType of 1. The result array is parsed into OrgList
 * items with fastjson. Each failure path ends in showEmpty: token error, HTTP error, non-zero
 * status or blank result. Progress shown in onBefore is hidden either in the token error handler
 * or in the HTTP onAfter.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.model.SeleceTeacherOrg;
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

/***
 * des:选择机构   
 *
 */
public class SeleceTeacherOrgImpl implements SeleceTeacherOrg.SelectOrgPresenter {

    private Context mContxt;
    private SeleceTeacherOrg.SelectOrgView selectOrgView;

    public SeleceTeacherOrgImpl(Context mContxt, SeleceTeacherOrg.SelectOrgView selectOrgView) {
        this.mContxt = mContxt;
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
            public void onResponse(String response) {
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", response);
                params.put("userId", LastLoginUserSP.getLoginUserNo(mContxt));
                // operateType is fixed at 1 here, while queryClassStu in the student presenter
                // fills the same parameter with the chosen node's orgId.
                params.put("operateType", "1");
                OKHttpCustomUtils.get(URLs.SELECT_ORG, params, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response.optInt("status") == 0) {
                            String result = response.optString("result");
                            // isNotBlank also rejects whitespace-only text, so a result of "  "
                            // goes to showEmpty instead of the JSON parser.
                            if (StringUtils.isNotBlank(result)) {
                                List<OrgList> orgList = JSON.parseArray(result, OrgList.class);
                                selectOrgView.showData(orgList);

                            } else {
                                selectOrgView.showEmpty();
                            }
                        } else {
                            selectOrgView.showEmpty();
                        }
                    }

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

            // A token failure never reaches the HTTP callbacks, so this handler must both hide the
            // spinner and show the empty state itself.
            @Override
            public void onError(Exception e) {
                selectOrgView.hideProgress();
                selectOrgView.showEmpty();
            }
        });

    }
}
