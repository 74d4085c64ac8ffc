/*
 * Dagger factory that supplies the QbSdk.PreInitCallback from a QbSdkModule, calling providerQbSdk
 * on each get() and turning a null result into a NullPointerException.
 */
package com.mirotix.ynmessager.app.module;

import com.tencent.smtt.sdk.QbSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QbSdkModule_ProviderQbSdkFactory implements Factory<QbSdk.PreInitCallback> {
  private final QbSdkModule module;

  public QbSdkModule_ProviderQbSdkFactory(QbSdkModule module) {
    this.module = module;
  }

  @Override
  public QbSdk.PreInitCallback get() {
    return Preconditions.checkNotNull(
        module.providerQbSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static QbSdkModule_ProviderQbSdkFactory create(QbSdkModule module) {
    return new QbSdkModule_ProviderQbSdkFactory(module);
  }

  /**
   * Static path to the same checked value, used without building a factory.
   */
  public static QbSdk.PreInitCallback proxyProviderQbSdk(QbSdkModule instance) {
    return Preconditions.checkNotNull(
        instance.providerQbSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
