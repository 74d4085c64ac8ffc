/*
 * Supplies the default DisplayImageOptions from ImageLoaderModule through get or the static proxy
 * method. Every call reruns providerDisplayImageOptions and builds a fresh options object rather
 * than returning the one given to the loader. A null result throws NullPointerException with the
 * given message.
 */
package com.mirotix.ynmessager.app.module;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImageLoaderModule_ProviderDisplayImageOptionsFactory
  implements Factory<DisplayImageOptions>
{
  private final ImageLoaderModule module;

  public ImageLoaderModule_ProviderDisplayImageOptionsFactory(ImageLoaderModule module)
  {
    this.module = module;
  }

  public static ImageLoaderModule_ProviderDisplayImageOptionsFactory create(ImageLoaderModule module)
  {
    return new ImageLoaderModule_ProviderDisplayImageOptionsFactory(module);
  }

  public static DisplayImageOptions proxyProviderDisplayImageOptions(ImageLoaderModule module)
  {
    return Preconditions.checkNotNull(module.providerDisplayImageOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DisplayImageOptions get()
  {
    return Preconditions.checkNotNull(this.module.providerDisplayImageOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
