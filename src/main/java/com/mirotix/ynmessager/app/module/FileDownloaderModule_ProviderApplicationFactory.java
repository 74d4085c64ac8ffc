/*
 * Supplies the Application bound by FileDownloaderModule, through get or through the static proxy
 * method. Both call providerApplication on every request and throw NullPointerException with the
 * given message if it returns null.
 */
package com.mirotix.ynmessager.app.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileDownloaderModule_ProviderApplicationFactory
  implements Factory<Application>
{
  /**
   * Module whose provider method runs on each request.
   */
  private final FileDownloaderModule module;

  public FileDownloaderModule_ProviderApplicationFactory(FileDownloaderModule module)
  {
    this.module = module;
  }

  public static FileDownloaderModule_ProviderApplicationFactory create(FileDownloaderModule module)
  {
    return new FileDownloaderModule_ProviderApplicationFactory(module);
  }

  public static Application proxyProviderApplication(FileDownloaderModule module)
  {
    return Preconditions.checkNotNull(module.providerApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Application get()
  {
    return Preconditions.checkNotNull(this.module.providerApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
