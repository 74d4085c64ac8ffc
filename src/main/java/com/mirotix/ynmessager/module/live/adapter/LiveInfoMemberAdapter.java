/*
 * Binds meeting members into rows showing name, sign-in time with room, a labeled sign-in status
 * and an avatar. Avatars are looked up by user id in the local database and loaded from a cached
 * file when present, otherwise from a fixed resource image.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.live.item.LiveInfoMmber;
import com.mirotix.ynmessager.util.FileUtil;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LiveInfoMemberAdapter extends BaseQuickAdapter<LiveInfoMmber, BaseViewHolder> {

    private Context mContext;
    private GreenDaoManager mGreenDaoManager;

    // status 4 hides the status image
    private int status;

    public LiveInfoMemberAdapter(Context context, List<LiveInfoMmber> data, int status) {
        super(R.layout.layout_live_info_member_pop, data);
        this.mContext = context;
        this.status = status;
        mGreenDaoManager = GreenDaoManager.getInstance(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoMmber item) {
        helper.setText(R.id.live_info_member_name, item.getUserName());
        String roomName = StringUtils.isNotEmpty(item.getRoomName()) ? item.getRoomName() : "";
        String signTime = item.getSignTime();
        // Joins time and room with a comma only when both are present: "09:05" and "Room A" give
        // "09:05,Room A", a time alone stays as it is, and with no time only the room is shown.
        signTime = StringUtils.isNotEmpty(signTime) ? (StringUtils.isNotEmpty(roomName) ? (signTime + ",") : signTime) : "";

        helper.setText(R.id.live_info_member_time, signTime + roomName);
        // The status image is hidden only when the adapter's status is 4, and shown for every
        // other value.
        if (status == 4) {
            helper.setGone(R.id.img_status, true);
        } else {
            helper.setGone(R.id.img_status, false);
        }
        // Codes 1, 3 and 4 share the lose background while 2 uses the on-time one; any other code
        // leaves the label and background as the row last had them.
        switch (item.getSignInStatus()) {
            case 1:
                helper.setText(R.id.live_info_mem_sta_tv, "缺席");
                helper.setBackgroundRes(R.id.live_info_member_status, R.drawable.live_info_member_lose);
                break;
            case 2:
                helper.setText(R.id.live_info_mem_sta_tv, "按时到");
                helper.setBackgroundRes(R.id.live_info_member_status, R.drawable.live_info_member_ontime);
                break;
            case 3:
                helper.setText(R.id.live_info_mem_sta_tv, "迟到");
                helper.setBackgroundRes(R.id.live_info_member_status, R.drawable.live_info_member_lose);
                break;
            case 4:
                helper.setText(R.id.live_info_mem_sta_tv, "未签到");
                helper.setBackgroundRes(R.id.live_info_member_status, R.drawable.live_info_member_lose);
                break;
            default:
                break;
        }

        //跳层
        helper.addOnClickListener(R.id.live_info_member_status);

        // The status view is registered as a child click target, so its taps reach the adapter's
        // child click listener rather than the row click.
        SimpleDraweeView img = (SimpleDraweeView) helper.getView(R.id.live_info_per_img);
        // 获取头像文件
        User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, item.getUserId());
        // Falls back to the fixed resource URI both when the user is unknown locally and when no
        // avatar file exists.
        if (user != null) {
            File avatarFile = FileUtil.getAvatarByName(user.getUserNo());
            if (avatarFile != null && avatarFile.exists()) {
                img.setImageURI(Uri.fromFile(avatarFile));
            } else {
                img.setImageURI(Uri.parse("res://com.mirotix.ynmessager/2131558840"));
            }
        } else {
            img.setImageURI(Uri.parse("res://com.mirotix.ynmessager/2131558840"));
        }
    }
}
