/*
 * Implementation of ApplicationComponent, created through its Builder. build checks that all eight
 * needed modules were supplied, and the constructor then wraps one module factory per binding in a
 * DoubleCheck provider. Each accessor just calls get on its provider, so a binding's module method
 * runs on the first request and the same instance is returned afterwards, matching the singleton
 * scope. Builder setters reject null modules at once, while an unset module is only reported by
 * build. FaceModule and SensorModule are accepted but discarded.
 */
package com.mirotix.ynmessager.app.component;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.smtt.sdk.QbSdk;
import com.mirotix.ynmessager.app.module.FaceModule;
import com.mirotix.ynmessager.app.module.FileDownloaderModule;
import com.mirotix.ynmessager.app.module.FileDownloaderModule_ProviderApplicationFactory;
import com.mirotix.ynmessager.app.module.FrescoModule;
import com.mirotix.ynmessager.app.module.FrescoModule_ProviderImagePipelineConfigFactory;
import com.mirotix.ynmessager.app.module.ImageLoaderModule;
import com.mirotix.ynmessager.app.module.ImageLoaderModule_ProviderDisplayImageOptionsFactory;
import com.mirotix.ynmessager.app.module.OkhttpModule;
import com.mirotix.ynmessager.app.module.OkhttpModule_ProviderOkhttpClientFactory;
import com.mirotix.ynmessager.app.module.PushModule;
import com.mirotix.ynmessager.app.module.PushModule_ProviderCloudPushServiceFactory;
import com.mirotix.ynmessager.app.module.QbSdkModule;
import com.mirotix.ynmessager.app.module.QbSdkModule_ProviderQbSdkFactory;
import com.mirotix.ynmessager.app.module.SensorModule;
import com.mirotix.ynmessager.app.module.SignKeyModule;
import com.mirotix.ynmessager.app.module.SignKeyModule_StringSignKeyFactory;
import com.mirotix.ynmessager.app.module.StringIconNameModule;
import com.mirotix.ynmessager.app.module.StringIconNameModule_StringIconNameModuleFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {

    /**
     * Each Provider field is assigned once in initialize and never reassigned. Every one is a
     * DoubleCheck wrapper, so its value is computed at most once per component instance.
     */
    private Provider<Application> providerApplicationProvider;

    private Provider<DisplayImageOptions> providerDisplayImageOptionsProvider;

    private Provider<ImagePipelineConfig> providerImagePipelineConfigProvider;

    private Provider<QbSdk.PreInitCallback> providerQbSdkProvider;

    private Provider<CloudPushService> providerCloudPushServiceProvider;

    private Provider<OkHttpClient> providerOkhttpClientProvider;

    private Provider<String> StringIconNameModuleProvider;

    private Provider<String> StringSignKeyProvider;

    /**
     * Private so that instances come only from Builder.build, after every required module has been
     * checked.
     */
    private DaggerApplicationComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // The Application binding is supplied by FileDownloaderModule, not by a module named for
        // it.
        this.providerApplicationProvider = DoubleCheck.provider(FileDownloaderModule_ProviderApplicationFactory.create(builder.fileDownloaderModule));
        this.providerDisplayImageOptionsProvider = DoubleCheck.provider(ImageLoaderModule_ProviderDisplayImageOptionsFactory.create(builder.imageLoaderModule));
        this.providerImagePipelineConfigProvider = DoubleCheck.provider(FrescoModule_ProviderImagePipelineConfigFactory.create(builder.frescoModule));
        this.providerQbSdkProvider = DoubleCheck.provider(QbSdkModule_ProviderQbSdkFactory.create(builder.qbSdkModule));
        this.providerCloudPushServiceProvider = DoubleCheck.provider(PushModule_ProviderCloudPushServiceFactory.create(builder.pushModule));
        this.providerOkhttpClientProvider = DoubleCheck.provider(OkhttpModule_ProviderOkhttpClientFactory.create(builder.okhttpModule));
        this.StringIconNameModuleProvider = DoubleCheck.provider(StringIconNameModule_StringIconNameModuleFactory.create(builder.stringIconNameModule));
        this.StringSignKeyProvider = DoubleCheck.provider(SignKeyModule_StringSignKeyFactory.create(builder.signKeyModule));
    }

    @Override
    public Application getApplication() {
        // The first call runs FileDownloaderModule's provider method; later calls return the
        // cached Application.
        return providerApplicationProvider.get();
    }

    @Override
    public DisplayImageOptions getDisplayImageOption() {
        return providerDisplayImageOptionsProvider.get();
    }

    @Override
    public ImagePipelineConfig getImagePipelineConfig() {
        return providerImagePipelineConfigProvider.get();
    }

    @Override
    public QbSdk.PreInitCallback getQbSdkCall() {
        return providerQbSdkProvider.get();
    }

    @Override
    public CloudPushService getCloudPushService() {
        return providerCloudPushServiceProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return providerOkhttpClientProvider.get();
    }

    @Override
    public String getIon_name() {
        // Returns the icon string from StringIconNameModule, cached after the first call like
        // every other binding here.
        return StringIconNameModuleProvider.get();
    }

    @Override
    public String getSignKey() {
        // Returns the sign key string from SignKeyModule.
        return StringSignKeyProvider.get();
    }

    /**
     * A builder for {@link DaggerApplicationComponent}.
     */
    public static final class Builder {
        /**
         * Module references stay null until their setter runs; build reads them to detect a
         * missing module.
         */
        private FileDownloaderModule fileDownloaderModule;

        private FrescoModule frescoModule;

        private ImageLoaderModule imageLoaderModule;

        private PushModule pushModule;

        private QbSdkModule qbSdkModule;

        private OkhttpModule okhttpModule;

        private StringIconNameModule stringIconNameModule;

        private SignKeyModule signKeyModule;

        /**
         * Private so that a Builder is obtained only through DaggerApplicationComponent.builder().
         */
        private Builder() {
        }

        public ApplicationComponent build() {
            // Each check throws IllegalStateException naming the first unset module in this order.
            // For example, a builder with every module except pushModule fails with the PushModule
            // canonical name plus " must be set". Only after all eight checks pass is the
            // component created, so no provider ever wraps a null module.
            if (fileDownloaderModule == null)
                throw new IllegalStateException(FileDownloaderModule.class.getCanonicalName() + " must be set");
            if (imageLoaderModule == null)
                throw new IllegalStateException(ImageLoaderModule.class.getCanonicalName() + " must be set");
            if (frescoModule == null)
                throw new IllegalStateException(FrescoModule.class.getCanonicalName() + " must be set");
            if (qbSdkModule == null)
                throw new IllegalStateException(QbSdkModule.class.getCanonicalName() + " must be set");
            if (pushModule == null)
                throw new IllegalStateException(PushModule.class.getCanonicalName() + " must be set");
            if (okhttpModule == null)
                throw new IllegalStateException(OkhttpModule.class.getCanonicalName() + " must be set");
            if (stringIconNameModule == null)
                throw new IllegalStateException(StringIconNameModule.class.getCanonicalName() + " must be set");
            if (signKeyModule == null)
                throw new IllegalStateException(SignKeyModule.class.getCanonicalName() + " must be set");
            return new DaggerApplicationComponent(this);
        }

        public Builder fileDownloaderModule(FileDownloaderModule fileDownloaderModule) {
            // checkNotNull throws NullPointerException on null, so a null module is caught here
            // rather than reported later by build; calling a setter again replaces the earlier
            // module.
            this.fileDownloaderModule = Preconditions.checkNotNull(fileDownloaderModule);
            return this;
        }

        public Builder frescoModule(FrescoModule frescoModule) {
            this.frescoModule = Preconditions.checkNotNull(frescoModule);
            return this;
        }

        public Builder imageLoaderModule(ImageLoaderModule imageLoaderModule) {
            this.imageLoaderModule = Preconditions.checkNotNull(imageLoaderModule);
            return this;
        }

        public Builder pushModule(PushModule pushModule) {
            this.pushModule = Preconditions.checkNotNull(pushModule);
            return this;
        }

        public Builder qbSdkModule(QbSdkModule qbSdkModule) {
            this.qbSdkModule = Preconditions.checkNotNull(qbSdkModule);
            return this;
        }

        public Builder okhttpModule(OkhttpModule okhttpModule) {
            this.okhttpModule = Preconditions.checkNotNull(okhttpModule);
            return this;
        }

        public Builder stringIconNameModule(StringIconNameModule stringIconNameModule) {
            this.stringIconNameModule = Preconditions.checkNotNull(stringIconNameModule);
            return this;
        }

        public Builder signKeyModule(SignKeyModule signKeyModule) {
            this.signKeyModule = Preconditions.checkNotNull(signKeyModule);
            return this;
        }

        @Deprecated
        public Builder faceModule(FaceModule faceModule) {
            Preconditions.checkNotNull(faceModule);
            return this;
        }

        @Deprecated
        public Builder sensorModule(SensorModule sensorModule) {
            Preconditions.checkNotNull(sensorModule);
            return this;
        }
    }
}
