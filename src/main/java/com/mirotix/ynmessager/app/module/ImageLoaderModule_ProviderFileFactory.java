/*
 * Supplies ImageLoaderModule's cache directory through get or the static proxy method. Each call
 * asks providerFile again, and a null directory throws NullPointerException with the given
 * message.
 */
package com.mirotix.ynmessager.app.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class ImageLoaderModule_ProviderFileFactory
  implements Factory<File>
{
  /**
   * Module holding the context that the directory is resolved against.
   */
  private final ImageLoaderModule module;

  public ImageLoaderModule_ProviderFileFactory(ImageLoaderModule module)
  {
    this.module = module;
  }

  public static ImageLoaderModule_ProviderFileFactory create(ImageLoaderModule module)
  {
    return new ImageLoaderModule_ProviderFileFactory(module);
  }

  public static File proxyProviderFile(ImageLoaderModule module)
  {
    return Preconditions.checkNotNull(module.providerFile(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public File get()
  {
    return Preconditions.checkNotNull(this.module.providerFile(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
