/*
 * Supplies an OkHttpClient from OkhttpModule through get or the static proxy method. Each call
 * builds a new client, separate from the one given to OkHttpUtils in the module constructor. A
 * null result throws NullPointerException with the given message.
 */
package com.mirotix.ynmessager.app.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkhttpModule_ProviderOkhttpClientFactory
  implements Factory<OkHttpClient>
{
  private final OkhttpModule module;

  public OkhttpModule_ProviderOkhttpClientFactory(OkhttpModule module)
  {
    this.module = module;
  }

  public static OkhttpModule_ProviderOkhttpClientFactory create(OkhttpModule module)
  {
    return new OkhttpModule_ProviderOkhttpClientFactory(module);
  }

  public static OkHttpClient proxyProviderOkhttpClient(OkhttpModule module)
  {
    return Preconditions.checkNotNull(module.providerOkhttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get()
  {
    return Preconditions.checkNotNull(this.module.providerOkhttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
