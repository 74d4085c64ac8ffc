/*
 * Starts the web core once, when the module is constructed during the Dagger build, and hands
 * Dagger the same callback it registered.
 */
package com.mirotix.ynmessager.app.module;

import android.content.Context;

import com.mirotix.ynmessager.util.TimberUtil;
import com.tencent.smtt.sdk.QbSdk;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** Starts the X5 web core that TabTencentWebActivity uses. */
@Module
public class QbSdkModule {

    private final QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
        }

        @Override
        public void onViewInitFinished(boolean isX5) {
            // Only logs whether the core that loaded is X5; no state is kept.
            TimberUtil.i("QbSdk", "X5 core loaded: " + isX5);
        }
    };

    public QbSdkModule(Context context) {
        QbSdk.initX5Environment(context, callback);
    }

    @Provides
    @Singleton
    QbSdk.PreInitCallback providerQbSdk() {
        return callback;
    }
}
