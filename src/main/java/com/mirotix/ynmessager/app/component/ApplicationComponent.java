/*
 * Dagger singleton component listing what the application's modules supply: the Application, image
 * loader and Fresco settings, a QbSdk pre-init callback, the push service, an OkHttp client and
 * two named strings. DaggerApplicationComponent implements it, and its builder ignores FaceModule
 * and SensorModule.
 */
package com.mirotix.ynmessager.app.component;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.smtt.sdk.QbSdk;
import com.mirotix.ynmessager.app.module.FaceModule;
import com.mirotix.ynmessager.app.module.FileDownloaderModule;
import com.mirotix.ynmessager.app.module.FrescoModule;
import com.mirotix.ynmessager.app.module.ImageLoaderModule;
import com.mirotix.ynmessager.app.module.OkhttpModule;
import com.mirotix.ynmessager.app.module.PushModule;
import com.mirotix.ynmessager.app.module.QbSdkModule;
import com.mirotix.ynmessager.app.module.SensorModule;
import com.mirotix.ynmessager.app.module.SignKeyModule;
import com.mirotix.ynmessager.app.module.StringIconNameModule;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
@Component(modules = { FileDownloaderModule.class, FrescoModule.class, ImageLoaderModule.class, PushModule.class, QbSdkModule.class, OkhttpModule.class, StringIconNameModule.class, SignKeyModule.class,
        FaceModule.class, SensorModule.class })
public interface ApplicationComponent {

    Application getApplication();

    DisplayImageOptions getDisplayImageOption();

    ImagePipelineConfig getImagePipelineConfig();

    QbSdk.PreInitCallback getQbSdkCall();

    CloudPushService getCloudPushService();

    OkHttpClient getOkHttpClient();

    // Both String accessors share one type, so the @Named qualifiers "icon" and "sign" select
    // which module binding each returns.
    @Named("icon")
    String getIon_name();

    @Named("sign")
    String getSignKey();

}
