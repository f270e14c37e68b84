/*
 * Serves the Gson from NetModule.getGson to Dagger. get asks the module on each call, so any reuse
 * is up to the module; a null Gson throws a NullPointerException instead of being injected.
 */
package com.dorsaza.app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

public final class NetModule_GetGsonFactory implements Factory<Gson> {
  private final NetModule module;

  public NetModule_GetGsonFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.getGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_GetGsonFactory create(NetModule module) {
    return new NetModule_GetGsonFactory(module);
  }

  /**
   * The same null check, without a factory instance.
   */
  public static Gson proxyGetGson(NetModule instance) {
    return Preconditions.checkNotNull(
        instance.getGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
