/*
 * Dagger factory that hands out the CloudPushService built by a PushModule. Each get() asks the
 * module again and passes the result through a null check, so a null from the provider method
 * becomes a NullPointerException with the shown message.
 */
package com.mirotix.ynmessager.app.module;

import com.alibaba.sdk.android.push.CloudPushService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushModule_ProviderCloudPushServiceFactory implements Factory<CloudPushService> {
  private final PushModule module;

  public PushModule_ProviderCloudPushServiceFactory(PushModule module) {
    this.module = module;
  }

  @Override
  public CloudPushService get() {
    return Preconditions.checkNotNull(
        module.providerCloudPushService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PushModule_ProviderCloudPushServiceFactory create(PushModule module) {
    return new PushModule_ProviderCloudPushServiceFactory(module);
  }

  /**
   * Same null-checked call as get(), for callers that hold only a module and no factory.
   */
  public static CloudPushService proxyProviderCloudPushService(PushModule instance) {
    return Preconditions.checkNotNull(
        instance.providerCloudPushService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
