/*
 * Loads the data for a two-level student picker: start fetches the organization lists shown as
 * parents, and queryClassStu fetches the students of one chosen item. Both first get a token from
 * V8TokenManager and then send a GET with the token and the user number from LastLoginUserSP.
 * Student lists are given sort letters from the spelling of each name and sorted with
 * PinyinComparator before they reach the view. Failures and blank results end in the matching
 * empty callback for each level.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StudentInfo;
import com.mirotix.ynmessager.activity.session.activity.platTrans.model.SelectStudentContract;
import com.mirotix.ynmessager.activity.session.activity.platTrans.pinyin.CharacterParser;
import com.mirotix.ynmessager.activity.session.activity.platTrans.pinyin.PinyinComparator;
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
     * Obtained once through getInstance in the constructor and used by seperateLists for every
     * name.
     */
    private CharacterParser characterParser;
    /**
     * Reused for each sort in queryClassStu.
     */
    private PinyinComparator pinyinComparator;

    public SelectStudentPresentImpl(Context context,SelectStudentContract.SelectStudentView selectStudentView) {
        this.mContext = context;
        this.selectStudentView = selectStudentView;

        characterParser=CharacterParser.getInstance();
        pinyinComparator=new PinyinComparator();
    }

    @Override
    public void start() {

        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {
                selectStudentView.showProgress();
            }

            @Override
            public void onResponse(String token) {
                HashMap<String,String> param = new HashMap<>();
                param.put("access_token",token);
                param.put("userId",LastLoginUserSP.getLoginUserNo(mContext));
                OKHttpCustomUtils.get(URLs.QUETY_MY_STUDENT_LIST, param, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int status = response.optInt("status");
                        // Status 0 with a non-blank result shows the parent lists. A non-zero
                        // status, a blank result or a failed request shows the parent empty state.
                        if (status == 0){
                            String result = response.optString("result");
                            if (StringUtils.isNoneBlank(result)){
                                List<OrgList> orgListList = JSON.parseArray(result, OrgList.class);
                                selectStudentView.showParentData(orgListList);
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

            // A failed token request only hides progress; neither showParentData nor
            // showParentEmpey is called.
            @Override
            public void onError() {
                selectStudentView.hideProgress();
            }
        });

    }

    /**
     * Sets the sort letters on each student in place, and the later sort in queryClassStu reads
     * them. The first character of the spelling from getSelling is uppercased. If it is a letter A
     * to Z it becomes the sort letters; otherwise "#" is used. So a spelling beginning with "z"
     * gives "Z", and one beginning with "7" gives "#". An empty spelling would make substring(0,
     * 1) throw.
     */
    private void seperateLists(List<StudentInfo> mModel) {
        if(mModel!=null&&mModel.size()>0){
            List<StudentInfo> list=new ArrayList<>();
            for (int i = 0; i < mModel.size(); i++) {
                StudentInfo user1= mModel.get(i);
                String sortString = characterParser.getSelling(mModel.get(i).getName()).substring(0, 1).toUpperCase();// 汉字转换成拼音
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    user1.setSortLetters(sortString.toUpperCase());
                } else {
                    user1.setSortLetters("#");
                }
                list.add(user1);
            }

        }
    }

    /**
     * Builds the request from the chosen item: getDataId is sent as id and getOrgId as
     * operateType.
     */
    @Override
    public void queryClassStu(OrgItem orgItem) {

        V8TokenManager.obtain(new V8ResponseBack() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onResponse(String token) {
                HashMap<String,String> param = new HashMap<>();
                param.put("access_token",token);
                param.put("userId",LastLoginUserSP.getLoginUserNo(mContext));
                // orgItem is read inside the token callback, so it must be non-null when that
                // callback runs.
                param.put("id",orgItem.getDataId());
                param.put("operateType",orgItem.getOrgId());
                OKHttpCustomUtils.get(URLs.QUETY_CLASS_STU, param, new JSONObjectCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        int status = response.optInt("status");
                        if (status == 0){
                            String result = response.optString("result");
                            if (StringUtils.isNoneBlank(result)){
                                List<StudentInfo> studentInfos = JSON.parseArray(result, StudentInfo.class);
                                // Sort letters are set only for a non-empty list. The comparator
                                // needs them on every item, and an empty list is sorted with
                                // nothing to compare.
                                if (studentInfos.size()>0){
                                    seperateLists(studentInfos);
                                }

                                // With letters such as "B", "#" and "A", the sorted order is "A",
                                // "B", "#", so names whose spelling does not start with a letter
                                // end up last.
                                Collections.sort(studentInfos,pinyinComparator);
                                selectStudentView.showNodeData(studentInfos);
                            } else {
                                selectStudentView.showNodeEmpey();
                            }
                        } else {
                            selectStudentView.showNodeEmpey();
                        }
                    }

                    // A failed request shows the node empty state; onAfter still hides progress.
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

            // A failed token request only hides progress and leaves the student list as it was.
            @Override
            public void onError() {
                selectStudentView.hideProgress();
            }
        });

    }
}
