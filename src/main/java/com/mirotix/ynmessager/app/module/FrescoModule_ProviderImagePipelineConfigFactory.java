/*
 * Supplies ImagePipelineConfig from FrescoModule through get or the static proxy method. Each call
 * runs providerImagePipelineConfig again and builds a new config, so this factory does not reuse
 * instances. A null result throws NullPointerException with the given message.
 */
package com.mirotix.ynmessager.app.module;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FrescoModule_ProviderImagePipelineConfigFactory
  implements Factory<ImagePipelineConfig>
{
  private final FrescoModule module;

  public FrescoModule_ProviderImagePipelineConfigFactory(FrescoModule module)
  {
    this.module = module;
  }

  public static FrescoModule_ProviderImagePipelineConfigFactory create(FrescoModule module)
  {
    return new FrescoModule_ProviderImagePipelineConfigFactory(module);
  }

  public static ImagePipelineConfig proxyProviderImagePipelineConfig(FrescoModule module)
  {
    return Preconditions.checkNotNull(module.providerImagePipelineConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImagePipelineConfig get()
  {
    return Preconditions.checkNotNull(this.module.providerImagePipelineConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
