/*
 * Supplies the KsoapUtil returned by NetModule.getSoapApiService, which takes no Context, and
 * turns a null return into a NullPointerException with the given message.
 */
package com.dorsaza.app.di.module;

import com.hj.hjinternetviewer.KsoapUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_GetSoapApiServiceFactory implements Factory<KsoapUtil> {
  private final NetModule module;

  public NetModule_GetSoapApiServiceFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public KsoapUtil get() {
    // Each get() calls the module again, because this factory keeps no result.
    return Preconditions.checkNotNull(
        module.getSoapApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_GetSoapApiServiceFactory create(NetModule module) {
    return new NetModule_GetSoapApiServiceFactory(module);
  }

  public static KsoapUtil proxyGetSoapApiService(NetModule instance) {
    return Preconditions.checkNotNull(
        instance.getSoapApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
