/*
 * Dagger factory for the @Named("sign") String. get() and the static proxy both call StringSignKey
 * on the module and throw a NullPointerException if it returns null. The factory keeps no copy and
 * calls the module each time.
 */
package com.mirotix.ynmessager.app.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignKeyModule_StringSignKeyFactory implements Factory<String> {
  private final SignKeyModule module;

  public SignKeyModule_StringSignKeyFactory(SignKeyModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.StringSignKey(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SignKeyModule_StringSignKeyFactory create(SignKeyModule module) {
    return new SignKeyModule_StringSignKeyFactory(module);
  }

  public static String proxyStringSignKey(SignKeyModule instance) {
    return Preconditions.checkNotNull(
        instance.StringSignKey(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
