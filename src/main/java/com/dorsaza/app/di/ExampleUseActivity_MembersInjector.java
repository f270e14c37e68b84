/*
 * Dagger injector that assigns ExampleUseActivity's ksoapUtil field. injectMembers takes a value
 * from the provider and passes it to the static injectKsoapUtil, which callers holding a KsoapUtil
 * can also call directly.
 */
package com.dorsaza.app.di;

import com.hj.hjinternetviewer.KsoapUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExampleUseActivity_MembersInjector implements MembersInjector<ExampleUseActivity> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  public ExampleUseActivity_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
  }

  public static MembersInjector<ExampleUseActivity> create(
      Provider<KsoapUtil> ksoapUtilProvider) {
    return new ExampleUseActivity_MembersInjector(ksoapUtilProvider);
  }

  @Override
  public void injectMembers(ExampleUseActivity instance) {
    injectKsoapUtil(instance, ksoapUtilProvider.get());
  }

  public static void injectKsoapUtil(ExampleUseActivity instance, KsoapUtil ksoapUtil) {
    // This is a direct field write, so ksoapUtil must stay non-private and in this package.
    instance.ksoapUtil = ksoapUtil;
  }
}
