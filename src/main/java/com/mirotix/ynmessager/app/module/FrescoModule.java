/*
 * Initializes Fresco at construction with a pipeline config that downsamples, resizes and rotates
 * network images and decodes bitmaps as RGB_565. The same config is also offered as a singleton
 * binding.
 */
package com.mirotix.ynmessager.app.module;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class FrescoModule {

    private Context mContext;


    public FrescoModule(Context context) {
        this.mContext = context;
        // mContext must already be assigned here, because the config builder reads it.
        Fresco.initialize(context, providerImagePipelineConfig());
    }

    @Provides
    @Singleton
    ImagePipelineConfig providerImagePipelineConfig() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
        return config;
    }

}
