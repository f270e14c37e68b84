/*
 * Supplies the Picasso instance from NetModule.getPicasso, giving it a Context resolved from the
 * provider at call time and rejecting a null result with a NullPointerException.
 */
package com.dorsaza.app.di.module;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_GetPicassoFactory implements Factory<Picasso> {
  private final NetModule module;

  private final Provider<Context> contextProvider;

  public NetModule_GetPicassoFactory(NetModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    // The provider is read here rather than in the constructor, so the factory can be built before
    // any Context is needed.
    return Preconditions.checkNotNull(
        module.getPicasso(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_GetPicassoFactory create(
      NetModule module, Provider<Context> contextProvider) {
    return new NetModule_GetPicassoFactory(module, contextProvider);
  }

  /**
   * Direct path for callers that already hold both the module and a Context.
   */
  public static Picasso proxyGetPicasso(NetModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getPicasso(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
