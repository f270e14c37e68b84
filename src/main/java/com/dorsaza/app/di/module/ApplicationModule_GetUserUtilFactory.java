/*
 * Supplies UserUtil for injection: get() pulls a Context from its provider, hands it to
 * ApplicationModule.getUserUtil and throws NullPointerException with the given message if the
 * module returns null.
 */
package com.dorsaza.app.di.module;

import android.content.Context;

import com.hj.userutil.UserUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetUserUtilFactory implements Factory<UserUtil> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetUserUtilFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserUtil get() {
    // Nothing in this factory caches the result, so two get() calls make two calls to getUserUtil.
    return Preconditions.checkNotNull(
        module.getUserUtil(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetUserUtilFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_GetUserUtilFactory(module, contextProvider);
  }

  /**
   * Applies the same null check as get(), but the caller passes the Context directly instead of
   * through a provider.
   */
  public static UserUtil proxyGetUserUtil(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getUserUtil(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
