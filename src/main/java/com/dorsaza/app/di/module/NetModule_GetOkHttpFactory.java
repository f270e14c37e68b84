/*
 * Hands out the OkHttpClient built by NetModule.getOkHttp, needing nothing but the module and
 * throwing NullPointerException if the module returns null.
 */
package com.dorsaza.app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetModule_GetOkHttpFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  public NetModule_GetOkHttpFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.getOkHttp(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_GetOkHttpFactory create(NetModule module) {
    return new NetModule_GetOkHttpFactory(module);
  }

  /**
   * Lets code holding a NetModule call getOkHttp with the same non-null check, without building a
   * factory first.
   */
  public static OkHttpClient proxyGetOkHttp(NetModule instance) {
    return Preconditions.checkNotNull(
        instance.getOkHttp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
