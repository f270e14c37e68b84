/*
 * Serves the Context from ApplicationModule.getContext to Dagger. Both get and proxyGetContext ask
 * the module on every call and throw a NullPointerException if it returns null, as the provides
 * method is not marked nullable.
 */
package com.dorsaza.app.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_GetContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module; nothing is fetched until get.
   */
  public static ApplicationModule_GetContextFactory create(ApplicationModule module) {
    return new ApplicationModule_GetContextFactory(module);
  }

  public static Context proxyGetContext(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
