/*
 * Supplies OkhttpModule's status-checking Interceptor through get or the static proxy method. Each
 * call runs providerInterceptor again and creates a new lambda instance. A null result throws
 * NullPointerException with the given message.
 */
package com.mirotix.ynmessager.app.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class OkhttpModule_ProviderInterceptorFactory
  implements Factory<Interceptor>
{
  /**
   * Module whose Application the interceptor uses.
   */
  private final OkhttpModule module;

  public OkhttpModule_ProviderInterceptorFactory(OkhttpModule module)
  {
    this.module = module;
  }

  public static OkhttpModule_ProviderInterceptorFactory create(OkhttpModule module)
  {
    return new OkhttpModule_ProviderInterceptorFactory(module);
  }

  public static Interceptor proxyProviderInterceptor(OkhttpModule module)
  {
    return Preconditions.checkNotNull(module.providerInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Interceptor get()
  {
    return Preconditions.checkNotNull(this.module.providerInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
