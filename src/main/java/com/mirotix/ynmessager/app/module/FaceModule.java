/*
 * Initializes face recognition when the module is constructed. The face SDK is licensed first.
 * Then the APIService singleton is set up, given a group ID, and asked to fetch an access token
 * with the key and secret from Config. The token request answers through a listener, so the
 * constructor can return before it finishes. The module declares no provider methods, so all of
 * its effect comes from these constructor calls.
 */
package com.mirotix.ynmessager.app.module;

import android.content.Context;

import com.baidu.idl.face.library.FaceConfig;
import com.baidu.idl.face.library.FaceSDKManager;
import com.baidu.idl.face.library.LivenessTypeEnum;
import com.mirotix.ynmessager.module.face.APIService;
import com.mirotix.ynmessager.module.face.Config;
import com.mirotix.ynmessager.module.face.exception.FaceError;
import com.mirotix.ynmessager.module.face.model.AccessToken;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.OnResultListener;

import java.util.ArrayList;

@dagger.Module
public class FaceModule {
    public FaceModule(Context context) {
        initLib(context);
        APIService.getInstance().init(context);
        // The group ID is the face code stored for the last logged-in user, read once at
        // construction.
        APIService.getInstance().setGroupId(LastLoginUserSP.getFaceCode(context));
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(FaceError error) {
                // A token failure is only printed; nothing retries the request.
                error.printStackTrace();
            }
        }, context, Config.apiKey, Config.secretKey);
    }

    /**
     * Runs first in the constructor, so the SDK is licensed before APIService is set up.
     */
    private void initLib(Context context) {
        FaceSDKManager.getInstance().initialize(context, Config.licenseID, Config.licenseFileName);
    }


    private void setFaceConfig() {
        // 活体动作列表为空
        ArrayList<LivenessTypeEnum> livenessList = new ArrayList<>();
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作
        config.setLivenessTypeList(livenessList);
        // 设置模糊度阈值
        config.setBlurnessValue(0.2f);
        // 设置最小光照阈值
        config.setBrightnessValue(80f);
        // 设置裁剪图人脸大小
        config.setCropFaceValue(600);
        // 设置人脸上下偏转角度范围
        config.setHeadPitchValue(5);
        // 设置人脸左右偏转角度范围
        config.setHeadRollValue(5);
        // 设置人脸水平方向旋转角度范围
        config.setHeadYawValue(5);
        // 最小检测人脸阈值
        config.setMinFaceSize(400);
        // 非人脸阈值
        config.setNotFaceValue(0.2f);
        // 人脸遮挡范围
        config.setOcclusionValue(0.2f);
        // 开启质量检测
        config.setCheckFaceQuality(true);

        int multiple = 2;
        /**
         * 多线程配置，数字为启动线程数
         */
        config.setFaceDecodeNumberOfThreads(multiple);
        // 设置动作活体是否随机
        config.setLivenessRandom(true);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
