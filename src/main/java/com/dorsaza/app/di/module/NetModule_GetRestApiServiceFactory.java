/*
 * Supplies the Retrofit object returned by NetModule.getRestApiService. get() and the static proxy
 * run the same non-null check, one through the stored module and one through a module passed in.
 */
package com.dorsaza.app.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetModule_GetRestApiServiceFactory implements Factory<Retrofit> {
  private final NetModule module;

  public NetModule_GetRestApiServiceFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    // A null from the module surfaces here as a NullPointerException that carries the message
    // below.
    return Preconditions.checkNotNull(
        module.getRestApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_GetRestApiServiceFactory create(NetModule module) {
    return new NetModule_GetRestApiServiceFactory(module);
  }

  public static Retrofit proxyGetRestApiService(NetModule instance) {
    return Preconditions.checkNotNull(
        instance.getRestApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
