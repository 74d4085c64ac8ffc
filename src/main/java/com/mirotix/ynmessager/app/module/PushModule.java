/*
 * Sets up notifications and cloud push at construction. Notification channels are created first;
 * then the push service is initialized, given an optional sound and icons, and registered.
 * Registration reports back asynchronously. On success, if a user number is stored, the device is
 * bound to the account userNo@serverInfoCode, for example 1001@abc. MiPushRegister and
 * HuaWeiRegister run after main registration has started, and CloudPushService is also exposed as
 * a singleton.
 */
package com.mirotix.ynmessager.app.module;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.TimberUtil;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@dagger.Module
public class PushModule {
    /**
     * 默认的声音和图片资源类型
     */
    private String DEFAULT_RES_PATH_FREFIX = "android.resource://";
    /**
     * Resource folder types passed to getIdentifier: raw for the sound and mipmap for the icons.
     */
    private String DEFAULT_RES_SOUND_TYPE = "raw";
    private String DEFAULT_RES_ICON_TYPE = "mipmap";

    public PushModule(Context context) {
        // 初始化push服务
        createNotificationChannel(context);
        final String packageName = context.getPackageName();
        final Resources resources = context.getResources();

        // Initializes the factory before the service is fetched from it on the next line.
        PushServiceFactory.init(context);
        final CloudPushService cloudPushService = providerCloudPushService();
        //关闭debug日志
        cloudPushService.setDebug(false);

        final int soundId = resources.getIdentifier("office", DEFAULT_RES_SOUND_TYPE, packageName);
        if (soundId != 0) {
            //设置声音路径
            cloudPushService.setNotificationSoundFilePath(DEFAULT_RES_PATH_FREFIX + packageName + "/" + soundId);
        }

        //设置大图标
        final int iconId = resources.getIdentifier("icon_logo_about", DEFAULT_RES_ICON_TYPE, packageName);
        // The same zero check applies to the large icon; its bitmap is set only when the resource
        // exists.
        if (iconId != 0) {
            Drawable drawable = resources.getDrawable(iconId);
            if (drawable != null) {
                cloudPushService.setNotificationLargeIcon(((BitmapDrawable) drawable).getBitmap());
            }
        }
        cloudPushService.setNotificationSmallIcon(resources.getIdentifier("icon_logo_about", DEFAULT_RES_ICON_TYPE, packageName));
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String reponse) {
                TimberUtil.d( "阿里推送初始化 成功");
                // The account is bound only when a user number is stored. With none, registration
                // still succeeds but no account is bound.
                if(!StringUtils.isEmpty(LastLoginUserSP.getLoginUserNo(context))){
                    String account = LastLoginUserSP.getLoginUserNo(context) + "@" + LastLoginUserSP.getServerInfoCode(context);
                    TimberUtil.d( "生成的阿里推送帐号：" + account);
                    cloudPushService.bindAccount(account, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            TimberUtil.d( "绑定阿里推送帐号 成功");
                        }

                        @Override
                        public void onFailed(final String errorCode, String errorMessage) {
                            TimberUtil.e( "绑定阿里推送帐号 失败" + errorCode + "   " + errorMessage);
                        }
                    });
                }
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                TimberUtil.e("PushModule", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(context);

    }


    /**
     * 创建用于显示新消息通知的 Channel
     * <p>
     * 对于 Android 8.0 以上的系统，需要为每个通知指定一个 Channel
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 8.0 以下版本的系统不需要这样子
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知 Channel
        CharSequence name1 = "新消息通知";
        String description1 = "新消息通知提醒";
        int importance1 = NotificationManager.IMPORTANCE_HIGH;
        // Notifications must use the channel IDs "1" or "2" to land in these channels. Channel 1
        // is high importance and private on the lock screen, with a red light. It vibrates after a
        // 100 ms delay for 200 ms.
        NotificationChannel channel1 = new NotificationChannel("1", name1, importance1);
        channel1.setDescription(description1);
        channel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel1.enableLights(true);
        channel1.setLightColor(Color.RED);
        channel1.enableVibration(true);
        channel1.setVibrationPattern(new long[]{100, 200});

        // 其他通知
        CharSequence name2 = "其他通知";
        String description2 = "其他通知提醒";
        int importance2 = NotificationManager.IMPORTANCE_MIN;
        NotificationChannel channel2 = new NotificationChannel("2", name2, importance2);
        channel2.setDescription(description2);
        channel2.enableVibration(false);
        // A null sound together with vibration turned off keeps channel 2 silent.
        channel2.setSound(null, null);

        // 将 Channel 注册到系统
        List<NotificationChannel> channels = new ArrayList<>();
        channels.add(channel1);
        channels.add(channel2);

        // If the notification service is unavailable, no channels are created and nothing is
        // logged.
        if (nm != null) {
            nm.createNotificationChannels(channels);
            TimberUtil.d( "通知 Channel 已创建: " + name1 + ", " + name2);
        }
    }
    @Provides
    @Singleton
    CloudPushService providerCloudPushService(){
        return PushServiceFactory.getCloudPushService();
    }

    private void bindAliAcount(final Context context) {
    }
}
