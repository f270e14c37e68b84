/*
 * Supplies the AppDatabase for injection by resolving a Context from its provider and passing it
 * to ApplicationModule.getDB, throwing NullPointerException if that returns null. get() serves
 * provider-based wiring, while the static proxy lets a caller that already holds a Context invoke
 * the same module method directly.
 */
package com.dorsaza.app.di.module;

import android.content.Context;

import com.dorsaza.app.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetDBFactory implements Factory<AppDatabase> {
  private final ApplicationModule module;

  /**
   * Read only inside get(), so the Context is resolved on each request rather than when the
   * factory is built.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_GetDBFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return Preconditions.checkNotNull(
        module.getDB(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetDBFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_GetDBFactory(module, contextProvider);
  }

  public static AppDatabase proxyGetDB(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getDB(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
