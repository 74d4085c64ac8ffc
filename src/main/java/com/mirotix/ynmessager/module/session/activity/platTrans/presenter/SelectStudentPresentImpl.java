/*
 * Drives a two-level student picker. start loads the user's organisation list for the parent
 * level, and queryClassStu loads the students under one chosen OrgItem for the node level. Both
 * first obtain an access token from V8TokenManager and send their GET inside the token callback,
 * passing the token and the stored login user number. Student lists are tagged with an upper-case
 * initial and sorted with PinyinComparator before they reach the view. HTTP failures and unusable
 * replies lead to the matching empty-state call, while token failures only hide progress.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.module.session.activity.platTrans.model.SelectStudentContract;
import com.mirotix.ynmessager.ait.pinyin.CharacterParser;
import com.mirotix.ynmessager.module.session.activity.platTrans.pinyin.PinyinComparator;
import com.mirotix.ynmessager.okHttp.OKHttpCustomUtils;
import com.mirotix.ynmessager.okHttp.callback.JSONObjectCallBack;
import com.mirotix.ynmessager.okHttp.callback.V8ResponseBack;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.V8TokenManager;
import com.mirotix.ynmessager.util.address.URLs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SelectStudentPresentImpl implements SelectStudentContract.SelectStudentPresenter {

    private Context mContext;
    private SelectStudentContract.SelectStudentView selectStudentView;

    /**
     * Shared by every queryClassStu reply: the parser turns names into spellings for the initials,
     * and the comparator orders the tagged list.
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    public SelectStudentPresentImpl(Context mContext, SelectStudentContract.SelectStudentView selectStudentView) {
        this.mContext = mContext;
        this.selectStudentView = selectStudentView;

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void start() {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
                selectStudentView.showProgress();
            }

            @Override
            public void onResponse(String response) {
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", response);
                params.put("userId", LastLoginUserSP.getLoginUserNo(mContext));
                OKHttpCustomUtils.get(URLs.QUETY_MY_STUDENT_LIST, params, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response.optInt("status") == 0) {
                            String result = response.optString("result");
                            // With a single argument isNoneBlank behaves like isNotBlank, so null,
                            // empty and whitespace-only results all go to showParentEmpey.
                            if (StringUtils.isNoneBlank(result)) {
                                List<OrgList> orgLists = JSON.parseArray(result, OrgList.class);
                                selectStudentView.showParentData(orgLists);
                            } else {
                                selectStudentView.showParentEmpey();
                            }
                        } else {
                            selectStudentView.showParentEmpey();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        selectStudentView.showParentEmpey();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        selectStudentView.hideProgress();
                    }
                });
            }

            // A token failure here only hides progress; the parent level gets no empty-state call.
            @Override
            public void onError(Exception e) {
                selectStudentView.hideProgress();
            }
        });
    }

    /**
     * Tags each student in place with a sort letter taken from the first character of the spelling
     * of its name. For example, a spelling of "zhang" gives "Z", while one starting with "3" fails
     * the [A-Z] match and gets "#". The caller sees the result through the mutated StudentInfo
     * objects, because queryClassStu sorts and displays that same list.
     */
    private void seperateLists(List<StudentInfo> mStudents) {
        if (mStudents != null && mStudents.size() > 0) {
            List<StudentInfo> mSortList = new ArrayList<>();
            for (int i = 0; i < mStudents.size(); i++) {
                StudentInfo mStudentsInfo = mStudents.get(i);
                String pinyin = characterParser.getSelling(mStudents.get(i).getName());
                // Upper-casing first lets a lower-case spelling such as "li" match [A-Z] and
                // become "L".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    mStudentsInfo.setSortLetters(sortString.toUpperCase());
                } else {
                    mStudentsInfo.setSortLetters("#");
                }
                mSortList.add(mStudentsInfo);
            }
        }
    }

    @Override
    public void queryClassStu(final OrgItem orgList) {
        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(String response) {
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", response);
                params.put("userId", LastLoginUserSP.getLoginUserNo(mContext));
                // The chosen node's dataId is sent as id and its orgId as operateType, so the
                // OrgItem must carry both.
                params.put("id", orgList.getDataId());
                params.put("operateType", orgList.getOrgId());
                OKHttpCustomUtils.get(URLs.QUETY_CLASS_STU, params, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response.optInt("status") == 0) {
                            String result = response.optString("result");
                            if (StringUtils.isNoneBlank(result)) {
                                List<StudentInfo> studentInfos = JSON.parseArray(result, StudentInfo.class);
                                // seperateLists runs before Collections.sort, so every student
                                // carries its sort letter by the time the list is sorted and
                                // shown.
                                if (studentInfos.size() > 0) {
                                    seperateLists(studentInfos);
                                }

                                Collections.sort(studentInfos, pinyinComparator);
                                selectStudentView.showNodeData(studentInfos);
                            } else {
                                selectStudentView.showNodeEmpey();
                            }
                        } else {
                            selectStudentView.showNodeEmpey();
                        }
                    }

                    // HTTP failures report through showNodeEmpey, the node-level counterpart of
                    // showParentEmpey used by start.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        selectStudentView.showNodeEmpey();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        selectStudentView.hideProgress();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                selectStudentView.hideProgress();
            }
        });


    }
}
