/*
 * Builds the participant list for a live meeting by filling each member's name from the local user
 * database and tagging roles from the meeting info. The member objects from getMemberList are
 * changed in place and returned in their original order in a new list.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.content.Context;
import android.net.Uri;

import com.mirotix.ynmessager.activity.live.item.LiveMettingInfo;
import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.bean.live.LiveMeeting;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.util.ArrayList;
import java.util.List;

public class MeetingInteractorImpl implements MeetingInteractor {

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";

    private Context context;
    private GreenDaoManager greenDaoManager;
    private LastLoginUserSP lastLoginUserSP;

    public MeetingInteractorImpl(Context context) {
        this.context = context;
        greenDaoManager = GreenDaoManager.getInstance(context);
        lastLoginUserSP = LastLoginUserSP.getInstance(context);
    }

    @Override
    public List<LiveMeeting> getLiveMeetingData(LiveMettingInfo liveMettingInfo) {
        List<LiveMeeting> meetings = new ArrayList<>();
        //获取参会人员列表
        for (LiveMeeting liveMeeting : liveMettingInfo.getMemberList()) {
            // 查询本地数据库用户信息
            User user = greenDaoManager.queryUserInfoByUserNo(context, liveMeeting.getId());
            //这里把用户名字赋给了变量
            liveMeeting.setName(user.getUserName());
            // Only the logged-in user can be tagged Presenter here, and only when their account
            // equals the meeting's presenter.
            if (liveMeeting.getId()
                    .equals(lastLoginUserSP.getUserAccount())) {
                //如果是本人
                if (lastLoginUserSP.getUserAccount()
                        .equals(liveMettingInfo.getPresenter())) {
                    //设置主持人身份
                    liveMeeting.setIdentityEnum(IdentityEnum.Presenter);
                }
            }
            // The speaker tag never overrides Presenter. For example, if account, presenter and
            // speaker are all u1, member u1 becomes Presenter and skips this branch.
            if ((liveMettingInfo.getSpeaker()
                    .equals(liveMeeting.getId()))
                    && (liveMeeting.getIdentityEnum() != IdentityEnum.Presenter)) {
                //如果是发言人员
                liveMeeting.setIdentityEnum(IdentityEnum.Spokesman);
            }
            meetings.add(liveMeeting);
        }
        return meetings;
    }

    /**
     * 根据资源id返回uri
     */
    private static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resourceId);
    }
}
