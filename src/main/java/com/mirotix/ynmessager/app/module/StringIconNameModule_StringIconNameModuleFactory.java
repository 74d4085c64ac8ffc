/*
 * Dagger factory that returns the String from StringIconNameModule.StringIconNameModule(). It
 * calls that method on each get() and turns a null into a NullPointerException with the shown
 * message. create builds a factory, and the static proxy runs the same check without one.
 */
package com.mirotix.ynmessager.app.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringIconNameModule_StringIconNameModuleFactory implements Factory<String> {
  private final StringIconNameModule module;

  public StringIconNameModule_StringIconNameModuleFactory(StringIconNameModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.StringIconNameModule(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StringIconNameModule_StringIconNameModuleFactory create(StringIconNameModule module) {
    return new StringIconNameModule_StringIconNameModuleFactory(module);
  }

  public static String proxyStringIconNameModule(StringIconNameModule instance) {
    return Preconditions.checkNotNull(
        instance.StringIconNameModule(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
